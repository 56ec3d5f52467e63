/*
 * Binds the four sale-indicator views of Layout_Customer_Sale by resource id, following the
 * ButterKnife ViewBinder contract. bind builds an unbinder that assigns the target's fields at
 * once. unbind sets those fields back to null and can be called only once.
 */
package com.vallalor.android.mts.client.biz.customervisit.ui.view;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.vallalor.android.mts.client.R;

public class Layout_Customer_Sale$$ViewBinder<T extends Layout_Customer_Sale> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends Layout_Customer_Sale> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // Throws if any view is missing from source or is not of the requested type, so the layout
      // must contain all four ids.
      target.imgRequiredSalestock = finder.findRequiredViewAsType(source, R.id.img_required_salestock, "field 'imgRequiredSalestock'", ImageView.class);
      target.txvSalestockName = finder.findRequiredViewAsType(source, R.id.txv_salestock_name, "field 'txvSalestockName'", TextView.class);
      target.imgSalestock = finder.findRequiredViewAsType(source, R.id.img_salestock, "field 'imgSalestock'", ImageView.class);
      target.layoutSalestock = finder.findRequiredViewAsType(source, R.id.layout_salestock, "field 'layoutSalestock'", FrameLayout.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind throws, because the first one clears target.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.imgRequiredSalestock = null;
      target.txvSalestockName = null;
      target.imgSalestock = null;
      target.layoutSalestock = null;

      // Drops the reference so this unbinder no longer holds the view.
      this.target = null;
    }
  }
}
