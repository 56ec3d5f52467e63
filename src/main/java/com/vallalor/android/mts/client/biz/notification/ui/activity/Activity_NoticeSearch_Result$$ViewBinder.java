/*
 * Connects the result list, the three criteria labels and the result count label of
 * Activity_NoticeSearch_Result to its fields. bind returns an InnerUnbinder that finds each view
 * by id in the source, failing on a missing or wrongly typed view. unbind nulls those same five
 * fields.
 */
package com.vallalor.android.mts.client.biz.notification.ui.activity;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.vallalor.android.mts.client.R;
import com.vallalor.views.recyclerview.ExtendXRecyclerView;

public class Activity_NoticeSearch_Result$$ViewBinder<T extends Activity_NoticeSearch_Result> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends Activity_NoticeSearch_Result> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      target.extendXRecyclerView = finder.findRequiredViewAsType(source, R.id.recyclerView, "field 'extendXRecyclerView'", ExtendXRecyclerView.class);
      target.txvTitle = finder.findRequiredViewAsType(source, R.id.txv_title, "field 'txvTitle'", TextView.class);
      target.txvContent = finder.findRequiredViewAsType(source, R.id.txv_content, "field 'txvContent'", TextView.class);
      target.txvTime = finder.findRequiredViewAsType(source, R.id.txv_Time, "field 'txvTime'", TextView.class);
      target.txvResult = finder.findRequiredViewAsType(source, R.id.txv_result, "field 'txvResult'", TextView.class);
    }

    @Override public void unbind() {
      T target = this.target;
      // Unbinding twice throws, because the first call cleared target.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.extendXRecyclerView = null;
      target.txvTitle = null;
      target.txvContent = null;
      target.txvTime = null;
      target.txvResult = null;

      this.target = null;
    }
  }
}
