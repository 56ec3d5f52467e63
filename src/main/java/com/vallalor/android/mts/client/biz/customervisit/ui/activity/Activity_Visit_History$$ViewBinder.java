/*
 * Binds the views and the click handler that Activity_Visit_History declares with annotations, and
 * clears them again on unbind. bind only creates an InnerUnbinder, whose constructor looks up each
 * view through the Finder, stores it in the activity's field and attaches a debounced click
 * listener to layout_salestock that calls the activity's onClick(). unbind reverses this by
 * nulling those fields, removing the listener and dropping the target, so it can run only once per
 * bind.
 */
package com.vallalor.android.mts.client.biz.customervisit.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.customervisit.ui.view.Layout_Customer_Stock;

public class Activity_Visit_History$$ViewBinder<T extends Activity_Visit_History> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends Activity_Visit_History> implements Unbinder {
    protected T target;

    private View layoutSalestock;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      // Each lookup is required, so a layout without one of these ids makes binding fail, and the
      // quoted text names the field or method in that error.
      target.imgRequiredSalestock = finder.findRequiredViewAsType(source, R.id.img_required_salestock, "field 'imgRequiredSalestock'", ImageView.class);
      target.txvSalestockName = finder.findRequiredViewAsType(source, R.id.txv_salestock_name, "field 'txvSalestockName'", TextView.class);
      target.layoutSale = finder.findRequiredViewAsType(source, R.id.layout_sale, "field 'layoutSale'", LinearLayout.class);
      target.view_important = finder.findRequiredView(source, R.id.view_important, "field 'view_important'");
      target.layout_stock = finder.findRequiredView(source, R.id.layout_stock, "field 'layout_stock'");
      target.view_stock = finder.findRequiredViewAsType(source, R.id.view_stock, "field 'view_stock'", Layout_Customer_Stock.class);
      // This view is kept in the unbinder, not the activity, only so unbind can remove its click
      // listener later.
      layoutSalestock = finder.findRequiredView(source, R.id.layout_salestock, "method 'onClick'");
      layoutSalestock.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick();
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // target is set to null at the end of unbind, so a second call lands here and throws instead
      // of touching the views again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.imgRequiredSalestock = null;
      target.txvSalestockName = null;
      target.layoutSale = null;
      target.view_important = null;
      target.layout_stock = null;
      target.view_stock = null;

      layoutSalestock.setOnClickListener(null);
      layoutSalestock = null;

      this.target = null;
    }
  }
}
