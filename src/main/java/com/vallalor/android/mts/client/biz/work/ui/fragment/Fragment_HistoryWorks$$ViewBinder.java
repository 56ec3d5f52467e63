/*
 * Loads the two reply icons from the resources of the source's context, applying that context's
 * theme, and assigns them to the fragment's replyDrawable and replyDrawableNew fields. No views or
 * listeners are bound, so the returned unbinder has nothing to release.
 */
package com.vallalor.android.mts.client.biz.work.ui.fragment;

import android.content.Context;
import android.content.res.Resources;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.Utils;
import butterknife.internal.ViewBinder;

import com.vallalor.android.mts.client.R;

public class Fragment_HistoryWorks$$ViewBinder<T extends Fragment_HistoryWorks> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    Context context = finder.getContext(source);
    Resources res = context.getResources();
    Resources.Theme theme = context.getTheme();
    bindToTarget(target, res, theme);
    return Unbinder.EMPTY;
  }

  protected static void bindToTarget(Fragment_HistoryWorks target, Resources res, Resources.Theme theme) {
    target.replyDrawable = Utils.getDrawable(res, theme, R.drawable.img_reply);
    target.replyDrawableNew = Utils.getDrawable(res, theme, R.drawable.img_reply_new);
  }
}
