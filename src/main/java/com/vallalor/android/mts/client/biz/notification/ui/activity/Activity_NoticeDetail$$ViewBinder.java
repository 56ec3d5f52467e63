/*
 * Binds and releases Activity_NoticeDetail's header, attachment and web-content views for
 * ButterKnife. bind returns an InnerUnbinder whose constructor looks up each view by resource id
 * in source, casts it to the field's type and stores it on the target. unbind sets the same seven
 * fields back to null.
 */
package com.vallalor.android.mts.client.biz.notification.ui.activity;

import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.task.ui.view.Layout_Task_Attachments;
import com.vallalor.android.mts.client.common.layout.custom.Layout_ImageText;
import com.vallalor.android.mts.client.common.view.webview.ProgressWebView;

public class Activity_NoticeDetail$$ViewBinder<T extends Activity_NoticeDetail> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return new InnerUnbinder<>(target, finder, source);
    }

    /**
     * Holds the target until unbind, after which the null target marks the bindings as released.
     */
    protected static class InnerUnbinder<T extends Activity_NoticeDetail> implements Unbinder {
        protected T target;

        protected InnerUnbinder(final T target, Finder finder, Object source) {
            this.target = target;

            // findRequiredViewAsType fails if the id is absent or the view has another type. The
            // quoted field name labels that failure.
            target.mTxvTitle = finder.findRequiredViewAsType(source, R.id.txv_title, "field 'mTxvTitle'", TextView.class);
            target.mTxvCreator = finder.findRequiredViewAsType(source, R.id.txv_creator, "field 'mTxvCreator'", TextView.class);
            target.mTxvCreatetime = finder.findRequiredViewAsType(source, R.id.txv_createtime, "field 'mTxvCreatetime'", TextView.class);
            target.mLayoutAttachmentTitle = finder.findRequiredViewAsType(source, R.id.layout_attachment_title, "field 'mLayoutAttachmentTitle'", Layout_ImageText.class);
            target.mLayoutAttachments = finder.findRequiredViewAsType(source, R.id.layout_attachments, "field 'mLayoutAttachments'", Layout_Task_Attachments.class);
            target.mLayoutBottomAttachment = finder.findRequiredViewAsType(source, R.id.layout_bottom_attachment, "field 'mLayoutBottomAttachment'", LinearLayout.class);
            target.mWbContent = finder.findRequiredViewAsType(source, R.id.wb_content, "field 'mWbContent'", ProgressWebView.class);
        }


        @Override
        public void unbind() {
            T target = this.target;
            // A second unbind call throws instead of silently doing nothing.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");


            target.mTxvTitle = null;
            target.mTxvCreator = null;
            target.mTxvCreatetime = null;
            target.mLayoutAttachmentTitle = null;
            target.mLayoutAttachments = null;
            target.mLayoutBottomAttachment = null;
            target.mWbContent = null;

            // Clearing the reference lets the activity be released and lets the check above detect
            // a repeated unbind.
            this.target = null;
        }
    }
}
