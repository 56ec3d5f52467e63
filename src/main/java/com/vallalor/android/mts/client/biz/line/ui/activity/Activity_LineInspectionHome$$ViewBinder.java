/*
 * Binds the inspection home activity's three annotated views and clears them again on unbind. bind
 * returns an InnerUnbinder whose constructor looks up each view by resource id right away and
 * casts it to the field's type. unbind nulls those fields and then its own target reference, so it
 * works only once.
 */
package com.vallalor.android.mts.client.biz.line.ui.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.common.layout.custom.Layout_ImageText;
import com.vallalor.views.recyclerview.ExtendXRecyclerView;

public class Activity_LineInspectionHome$$ViewBinder<T extends com.vallalor.android.mts.client.biz.line.ui.activity.Activity_LineInspectionHome> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends com.vallalor.android.mts.client.biz.line.ui.activity.Activity_LineInspectionHome> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // findRequiredViewAsType throws if source lacks the id, so the layout must contain all three
      // ids; the quoted string names the field in that error message.
      target.mExtendXRecyclerView = finder.findRequiredViewAsType(source, R.id.lines_recyclerView, "field 'mExtendXRecyclerView'", ExtendXRecyclerView.class);
      target.mLineCheckPlan = finder.findRequiredViewAsType(source, R.id.line_check_plan, "field 'mLineCheckPlan'", Layout_ImageText.class);
      target.mLineCheckHistory = finder.findRequiredViewAsType(source, R.id.line_check_history, "field 'mLineCheckHistory'", Layout_ImageText.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind ends here, because the first one nulls target on its way out.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mExtendXRecyclerView = null;
      target.mLineCheckPlan = null;
      target.mLineCheckHistory = null;

      this.target = null;
    }
  }
}
