/*
 * Butter Knife binding for Activity_Multiple. Binding looks up the required txv_selector view,
 * assigns it to the activity's field and attaches a debouncing click listener that calls
 * selector(). unbind reverses both steps and clears the target, so a second unbind throws
 * IllegalStateException.
 */
package com.vallalor.android.mts.client.biz.template.ui.view.items.selector.multiple;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.vallalor.android.mts.client.R;

public class Activity_Multiple$$ViewBinder<T extends Activity_Multiple> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends Activity_Multiple> implements Unbinder {
    protected T target;

    private View selectorView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // findRequiredView fails with this description if the layout lacks txv_selector, so the
      // layout and the @BindView/@OnClick pair must stay in step.
      view = finder.findRequiredView(source, R.id.txv_selector, "field 'txv_selector' and method 'selector'");
      target.txv_selector = (TextView) finder.castView(view, R.id.txv_selector, "field 'txv_selector'", TextView.class);
      selectorView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.selector();
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.txv_selector = null;

      // The view is kept in its own field so its listener can still be removed after the target's
      // field is nulled.
      selectorView.setOnClickListener(null);
      selectorView = null;

      this.target = null;
    }
  }
}
