/*
 * Binds the stock screen's add-product row and product list into an Activity_Stock and attaches
 * the add and scan click handlers, then undoes all of it on unbind. The constructor looks each
 * view up in source by id; the "required" lookups throw if a view is absent, so a layout without
 * one of these ids fails at bind time. Both clickable views are kept in fields so that unbind can
 * detach their listeners.
 */
package com.vallalor.android.mts.client.biz.customervisit.ui.activity;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.vallalor.android.mts.client.R;
import com.vallalor.views.recyclerview.XRecyclerView;

public class Activity_Stock$$ViewBinder<T extends Activity_Stock> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends Activity_Stock> implements Unbinder {
    protected T target;

    private View view2131690805;

    private View view2131690806;

    /**
     * Fields are assigned before the listeners are installed. Each listener captures the final
     * target, and DebouncingOnClickListener collapses rapid repeated clicks into one call.
     */
    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      target.layoutAddProduct = finder.findRequiredViewAsType(source, R.id.layout_add_product, "field 'layoutAddProduct'", LinearLayout.class);
      target.recyclerView = finder.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", XRecyclerView.class);
      View view;
      view = finder.findRequiredView(source, R.id.tvt_add_product, "method 'addProduct'");
      view2131690805 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.addProduct();
        }
      });
      view = finder.findRequiredView(source, R.id.img_scan_product, "method 'scanProduct'");
      view2131690806 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.scanProduct();
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind throws, because target is cleared on the first one.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.layoutAddProduct = null;
      target.recyclerView = null;

      // Listeners are removed from the stored views so they no longer hold the activity after
      // unbind.
      view2131690805.setOnClickListener(null);
      view2131690805 = null;
      view2131690806.setOnClickListener(null);
      view2131690806 = null;

      this.target = null;
    }
  }
}
