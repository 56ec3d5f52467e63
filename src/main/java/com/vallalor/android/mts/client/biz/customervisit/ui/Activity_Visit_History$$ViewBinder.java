package com.vallalor.android.mts.client.biz.customervisit.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.vallalor.android.mts.client.R;

/**
 * Binds Activity_Visit_History's annotated fields and its onClick handler to views found in the
 * given source. bind looks up each required view by id, casts it into the matching field, and
 * wires layout_salestock to target.onClick through a DebouncingOnClickListener. The Unbinder it
 * returns keeps that clicked view so it can detach the listener later. unbind nulls the three
 * fields, removes the listener, and may be called only once.
 */
public class Activity_Visit_History$$ViewBinder<T extends Activity_Visit_History> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.img_required_salestock, "field 'imgRequiredSalestock'");
    target.imgRequiredSalestock = finder.castView(view, R.id.img_required_salestock, "field 'imgRequiredSalestock'");
    view = finder.findRequiredView(source, R.id.txv_salestock_name, "field 'txvSalestockName'");
    target.txvSalestockName = finder.castView(view, R.id.txv_salestock_name, "field 'txvSalestockName'");
    view = finder.findRequiredView(source, R.id.layout_sale, "field 'layoutSale'");
    target.layoutSale = finder.castView(view, R.id.layout_sale, "field 'layoutSale'");
    // The click target is stored on the unbinder because no field holds it, and unbind needs it to
    // remove the listener.
    view = finder.findRequiredView(source, R.id.layout_salestock, "method 'onClick'");
    unbinder.view = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends Activity_Visit_History> implements Unbinder {
    private T target;

    View view;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target is nulled after the first unbind, so a second call fails here instead of touching a
      // released activity.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.imgRequiredSalestock = null;
      target.txvSalestockName = null;
      target.layoutSale = null;

      view.setOnClickListener(null);
    }
  }
}
