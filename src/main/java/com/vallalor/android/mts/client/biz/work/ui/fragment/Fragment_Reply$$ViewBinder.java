/*
 * Binds a Fragment_Reply. bind looks up the list view in the source by id and resolves the blue
 * color against the context's resources and theme, stores both on the target, and returns an
 * unbinder that holds the target. unbind clears the list view reference and the held target, so a
 * second call throws IllegalStateException.
 */
package com.vallalor.android.mts.client.biz.work.ui.fragment;

import android.content.Context;
import android.content.res.Resources;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.Utils;
import butterknife.internal.ViewBinder;

import com.vallalor.android.mts.client.R;
import com.vallalor.views.xpull.ExtendXListView;

public class Fragment_Reply$$ViewBinder<T extends Fragment_Reply> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    Context context = finder.getContext(source);
    Resources res = context.getResources();
    Resources.Theme theme = context.getTheme();
    return new InnerUnbinder<>(target, finder, source, res, theme);
  }

  protected static class InnerUnbinder<T extends Fragment_Reply> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source, Resources res,
        Resources.Theme theme) {
      this.target = target;

      // A required lookup, so a layout without lsv_reply fails here at bind time instead of
      // leaving a null field for later.
      target.lsvReply = finder.findRequiredViewAsType(source, R.id.lsv_reply, "field 'lsvReply'", ExtendXListView.class);
      target.mts_blue = Utils.getColor(res, theme, R.color.mts_blue);
    }

    @Override public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");


      target.lsvReply = null;

      this.target = null;
    }
  }
}
