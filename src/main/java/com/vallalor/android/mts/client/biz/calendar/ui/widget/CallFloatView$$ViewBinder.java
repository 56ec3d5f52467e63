/*
 * Binds CallFloatView's view fields to views found by id in the inflated layout and wires the
 * close image's click to onViewClicked; unbind later clears these bindings again. bind only
 * creates an InnerUnbinder, whose constructor does every lookup, so each id has to exist in the
 * source layout or the required-view lookup fails. unbind nulls every bound field, detaches the
 * click listener and clears the target, and a second call throws IllegalStateException.
 */
package com.vallalor.android.mts.client.biz.calendar.ui.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.vallalor.android.mts.client.R;

public class CallFloatView$$ViewBinder<T extends CallFloatView> implements ViewBinder<T> {

    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        return new InnerUnbinder<>(target, finder, source);
    }

    /**
     * Keeps the target and the clickable view so unbind can undo exactly what the constructor set.
     */
    protected static class InnerUnbinder<T extends CallFloatView> implements Unbinder {
        protected T target;

        /**
         * The close image, kept so its listener can be removed on unbind.
         */
        private View view2131690087;

        protected InnerUnbinder(final T target, Finder finder, Object source) {
            this.target = target;

            View view;
            target.mImg = finder.findRequiredViewAsType(source, R.id.img, "field 'mImg'", ImageView.class);
            target.mTvtName = finder.findRequiredViewAsType(source, R.id.tvt_name, "field 'mTvtName'", TextView.class);
            target.mTvtCompany = finder.findRequiredViewAsType(source, R.id.tvt_company, "field 'mTvtCompany'", TextView.class);
            target.mTvtDepartment = finder.findRequiredViewAsType(source, R.id.tvt_department, "field 'mTvtDepartment'", TextView.class);
            target.mRlCallView = finder.findRequiredViewAsType(source, R.id.rl_call_view, "field 'mRlCallView'", RelativeLayout.class);
            // The close image is first looked up untyped so the same view can both be cast into
            // its field and get the click listener.
            view = finder.findRequiredView(source, R.id.img_close, "field 'mImgClose' and method 'onViewClicked'");
            target.mImgClose = finder.castView(view, R.id.img_close, "field 'mImgClose'", ImageView.class);
            view2131690087 = view;
            // ButterKnife's debouncing listener ignores a click that follows another too closely,
            // then calls onViewClicked on the target.
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onViewClicked();
                }
            });
            target.mTvtSalesTotal = finder.findRequiredViewAsType(source, R.id.tvt_sales_total, "field 'mTvtSalesTotal'", TextView.class);
            target.mTvtSalesLast = finder.findRequiredViewAsType(source, R.id.tvt_sales_last, "field 'mTvtSalesLast'", TextView.class);
            target.mTvtVisitLast = finder.findRequiredViewAsType(source, R.id.tvt_visit_last, "field 'mTvtVisitLast'", TextView.class);
            target.mTvtCallLast = finder.findRequiredViewAsType(source, R.id.tvt_call_last, "field 'mTvtCallLast'", TextView.class);
            target.mTvtUpdateLast = finder.findRequiredViewAsType(source, R.id.tvt_update_last, "field 'mTvtUpdateLast'", TextView.class);
            target.mViewLine = finder.findRequiredView(source, R.id.view_line, "field 'mViewLine'");
            target.mLayoutSales = finder.findRequiredViewAsType(source, R.id.layout_sales, "field 'mLayoutSales'", LinearLayout.class);
        }

        @Override
        public void unbind() {
            T target = this.target;
            // Guards against a second unbind; BaseFloatView.destroy catches and ignores this
            // exception.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.mImg = null;
            target.mTvtName = null;
            target.mTvtCompany = null;
            target.mTvtDepartment = null;
            target.mRlCallView = null;
            target.mImgClose = null;
            target.mTvtSalesTotal = null;
            target.mTvtSalesLast = null;
            target.mTvtVisitLast = null;
            target.mTvtCallLast = null;
            target.mTvtUpdateLast = null;
            target.mViewLine = null;
            target.mLayoutSales = null;

            // Clearing the listener drops its reference to the target.
            view2131690087.setOnClickListener(null);
            view2131690087 = null;

            this.target = null;
        }
    }
}
