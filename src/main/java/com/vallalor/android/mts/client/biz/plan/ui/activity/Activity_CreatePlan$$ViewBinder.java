/*
 * Binds five view fields of the create-plan screen to their layout views and later releases them.
 * bind passes the target, finder and source to InnerUnbinder, and its constructor looks up each
 * required view by id and casts it to the field's type. unbind sets the same fields to null and
 * then drops the held target, so calling unbind a second time throws IllegalStateException.
 */
package com.vallalor.android.mts.client.biz.plan.ui.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.plan.ui.layout.Layout_InputNum_View;
import com.vallalor.android.mts.client.biz.plan.ui.layout.Layout_PickTime_View;
import com.vallalor.android.mts.client.biz.template.ui.view.Layout_Common_Text;

public class Activity_CreatePlan$$ViewBinder<T extends Activity_CreatePlan> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends Activity_CreatePlan> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // Each lookup passes the field's name so that ButterKnife can name it in the exception it
      // throws when the view is missing or has the wrong type.
      target.tvtStartTime = finder.findRequiredViewAsType(source, R.id.tvt_startTime, "field 'tvtStartTime'", Layout_PickTime_View.class);
      target.tvtEndTime = finder.findRequiredViewAsType(source, R.id.tvt_endTime, "field 'tvtEndTime'", Layout_PickTime_View.class);
      target.viewPlanTitle = finder.findRequiredViewAsType(source, R.id.view_planTitle, "field 'viewPlanTitle'", Layout_Common_Text.class);
      target.viewPlanRemark = finder.findRequiredViewAsType(source, R.id.view_planRemark, "field 'viewPlanRemark'", Layout_Common_Text.class);
      target.layout_PlanCount = finder.findRequiredViewAsType(source, R.id.layout_PlanCount, "field 'layout_PlanCount'", Layout_InputNum_View.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.tvtStartTime = null;
      target.tvtEndTime = null;
      target.viewPlanTitle = null;
      target.viewPlanRemark = null;
      target.layout_PlanCount = null;

      // Clearing the target marks this unbinder as spent, which is what the check at the top of
      // unbind relies on.
      this.target = null;
    }
  }
}
