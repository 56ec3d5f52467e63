/*
 * Looks up the four views of a Layout_Customer_Stock by resource id and stores them in the
 * target's fields, then returns an Unbinder that clears those fields again. bind only wraps the
 * construction of InnerUnbinder, where all lookups happen, and unbind may run at most once.
 */
package com.vallalor.android.mts.client.biz.customervisit.ui.view;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.vallalor.android.mts.client.R;

public class Layout_Customer_Stock$$ViewBinder<T extends Layout_Customer_Stock> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends Layout_Customer_Stock> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // findRequiredViewAsType fails if no view has this id or the view is of another type; the
      // quoted string names the field in that error.
      target.imgRequiredSalestock = finder.findRequiredViewAsType(source, R.id.img_required_salestock, "field 'imgRequiredSalestock'", ImageView.class);
      target.txvSalestockName = finder.findRequiredViewAsType(source, R.id.txv_salestock_name, "field 'txvSalestockName'", TextView.class);
      target.imgSalestock = finder.findRequiredViewAsType(source, R.id.img_salestock, "field 'imgSalestock'", ImageView.class);
      target.layout_stock = finder.findRequiredViewAsType(source, R.id.layout_stock, "field 'layout_stock'", FrameLayout.class);
    }

    @Override public void unbind() {
      T target = this.target;
      // A second unbind finds target already null and throws instead of silently doing nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.imgRequiredSalestock = null;
      target.txvSalestockName = null;
      target.imgSalestock = null;
      target.layout_stock = null;

      // Dropping the reference is what lets the check above detect a repeated unbind.
      this.target = null;
    }
  }
}
