/*
 * Binds one product row of the stock list into an Activity_Stock.VH. It fills the name, spec,
 * delete and count views from the row layout, and routes clicks on the delete view to onDelete
 * through a debouncing listener. unbind clears every bound field and the delete listener, and
 * throws if bindings were already cleared.
 */
package com.vallalor.android.mts.client.biz.customervisit.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.vallalor.android.mts.client.R;
import com.vallalor.views.edittext.cursor.EditText_RightCursor;

public class Activity_Stock$VH$$ViewBinder<T extends Activity_Stock.VH> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends Activity_Stock.VH> implements Unbinder {
    protected T target;

    private View view2131690396;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      target.txv_product_name = finder.findRequiredViewAsType(source, R.id.txv_product_name, "field 'txv_product_name'", TextView.class);
      target.txv_product_spec = finder.findRequiredViewAsType(source, R.id.txv_product_spec, "field 'txv_product_spec'", TextView.class);
      View view;
      // The delete view does two jobs: it is stored as a field so the holder can hide it, and it
      // also receives the click listener.
      view = finder.findRequiredView(source, R.id.img_product_delete, "field 'img_product_delete' and method 'onDelete'");
      target.img_product_delete = view;
      view2131690396 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onDelete();
        }
      });
      target.edt_product_number = finder.findRequiredViewAsType(source, R.id.edt_product_number, "field 'edt_product_number'", EditText_RightCursor.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // target is nulled at the end of unbind, so this guard rejects a repeated unbind.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.txv_product_name = null;
      target.txv_product_spec = null;
      target.img_product_delete = null;
      target.edt_product_number = null;

      // Detaches the delete listener so the row view no longer references the holder.
      view2131690396.setOnClickListener(null);
      view2131690396 = null;

      this.target = null;
    }
  }
}
