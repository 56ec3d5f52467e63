/*
 * Binds and releases the speech screen's views for ButterKnife. bind creates an InnerUnbinder,
 * whose constructor looks up each view by id in the source and assigns it to the matching field of
 * the target. Its unbind clears those same fields. The unbinder keeps the target between the two
 * calls, so unbind only works after a bind and only once.
 */
package com.vallalor.android.mts.client.common.activity.speech;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.vallalor.android.mts.client.R;
import com.vallalor.views.edittext.limit.EditText_Limit;
import com.vallalor.views.edittext.limit.TextLengthIndicator;

/**
 * Activity_Speech$$ViewBinder
 */

public class Activity_Speech$$ViewBinder<T extends Activity_Speech> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return new InnerUnbinder<>(target, finder, source);
    }

    protected static class InnerUnbinder<T extends Activity_Speech> implements Unbinder {
        protected T target;

        protected InnerUnbinder(T target, Finder finder, Object source) {
            this.target = target;

            // Each lookup is required, so a layout missing any of these ids fails during binding
            // rather than leaving a field null.
            target.edtSpeech = finder.findRequiredViewAsType(source, R.id.edt_speech, "field 'edtSpeech'", EditText_Limit.class);
            target.imgSpeech = finder.findRequiredViewAsType(source, R.id.img_speech, "field 'imgSpeech'", ImageView.class);
            target.tvtAction = finder.findRequiredViewAsType(source, R.id.tvt_action, "field 'tvtAction'", TextView.class);
            target.img_loading = finder.findRequiredViewAsType(source, R.id.img_loading, "field 'img_loading'", ImageView.class);
            target.layoutLoading = finder.findRequiredViewAsType(source, R.id.layout_loading, "field 'layoutLoading'", LinearLayout.class);
            target.indicatorLength = finder.findRequiredViewAsType(source, R.id.indicator_length, "field 'indicatorLength'", TextLengthIndicator.class);
        }

        @Override
        public void unbind() {
            T target = this.target;
            // A second unbind finds the target already cleared below and throws instead of doing
            // nothing silently.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.edtSpeech = null;
            target.imgSpeech = null;
            target.tvtAction = null;
            target.img_loading = null;
            target.layoutLoading = null;
            target.indicatorLength = null;

            // Dropping the target reference is also what makes the check above trip on a repeated
            // call.
            this.target = null;
        }
    }
}
