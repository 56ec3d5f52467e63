/*
 * Binds the activity's views and click handler for Butter Knife: bind() creates an InnerUnbinder,
 * whose constructor looks up four required views in the source, stores them in the target's
 * fields, and attaches a debounced click listener to the add-customer layout that calls
 * target.onClick(). unbind() undoes this by nulling those fields, detaching the listener and
 * dropping the target, so a second unbind throws.
 */
package com.vallalor.android.mts.client.biz.plan.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.vallalor.android.mts.client.R;
import com.vallalor.views.recyclerview.swipe.SwipeMenuRecyclerView;

public class Activity_AddVisitCustomer$$ViewBinder<T extends Activity_AddVisitCustomer> implements ViewBinder<T> {
    @Override public Unbinder bind(Finder finder, T target, Object source) {
        return new InnerUnbinder<>(target, finder, source);
    }

    protected static class InnerUnbinder<T extends Activity_AddVisitCustomer> implements Unbinder {
        protected T target;

        /**
         * Kept only so unbind can detach the click listener, since the target has no field for
         * this layout.
         */
        private View layoutAddCustomerView;

        protected InnerUnbinder(final T target, Finder finder, Object source) {
            this.target = target;

            target.swipeMenuRecyclerView = finder.findRequiredViewAsType(source, R.id.recycler_view, "field 'swipeMenuRecyclerView'", SwipeMenuRecyclerView.class);
            target.tvtEmptyView = finder.findRequiredViewAsType(source, R.id.tvt_empty_view, "field 'tvtEmptyView'", TextView.class);
            target.tvtTitle = finder.findRequiredViewAsType(source, R.id.tvt_title, "field 'tvtTitle'", TextView.class);
            target.tvtAddCustomer = finder.findRequiredViewAsType(source, R.id.tvt_addCustomer, "field 'tvtAddCustomer'", TextView.class);
            View view;
            // A required lookup fails at bind time if the layout lacks this id, rather than
            // leaving a null that breaks later.
            view = finder.findRequiredView(source, R.id.layout_addCustomer, "method 'onClick'");
            layoutAddCustomerView = view;
            // The debouncing listener ignores clicks that arrive in quick succession, so a double
            // tap opens the selection screen only once.
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onClick();
                }
            });
        }

        @Override public void unbind() {
            T target = this.target;
            // A null target means unbind has already run, and a repeated call is rejected.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.swipeMenuRecyclerView = null;
            target.tvtEmptyView = null;
            target.tvtTitle = null;
            target.tvtAddCustomer = null;

            layoutAddCustomerView.setOnClickListener(null);
            layoutAddCustomerView = null;

            this.target = null;
        }
    }
}
