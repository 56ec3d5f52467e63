/*
 * Loads two reply-icon drawables from the activity's resources into its replyDrawable and
 * replyDrawableNew fields. bind resolves the context, resources and theme from the source and
 * passes them to bindToTarget. It returns Unbinder.EMPTY because no views are bound that would
 * later need releasing.
 */
package com.vallalor.android.mts.client.biz.work.ui.activity;

import android.content.Context;
import android.content.res.Resources;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.Utils;
import butterknife.internal.ViewBinder;

import com.vallalor.android.mts.client.R;

public class Activity_WorkSearchList$$ViewBinder<T extends Activity_WorkSearchList> implements ViewBinder<T> {


    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        Context context;
        Resources res;
        Resources.Theme theme;
        context = finder.getContext(source);
        res = context.getResources();
        theme = context.getTheme();
        bindToTarget(target, res, theme);
        return Unbinder.EMPTY;
    }

    protected static void bindToTarget(Activity_WorkSearchList target, Resources res, Resources.Theme theme) {
        target.replyDrawable = Utils.getDrawable(res, theme, R.drawable.img_reply);
        target.replyDrawableNew = Utils.getDrawable(res, theme, R.drawable.img_reply_new);
    }
}
