/*
 * Binds Activity_PlanDetail's view fields to views found by id, and later releases them. bind
 * creates an InnerUnbinder, whose constructor does every lookup and routes clicks on the
 * tvt_VisitPlanMore text to the activity's onClick. unbind then clears each field and removes that
 * listener. Every lookup is required, so the activity's layout must already be set when bind runs.
 */
package com.vallalor.android.mts.client.biz.plan.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.common.layout.custom.Layout_Common_Title;
import com.vallalor.android.mts.client.common.layout.listview.scroll.ListView_ForScrollView;

public class Activity_PlanDetail$$ViewBinder<T extends Activity_PlanDetail> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  /**
   * Holds the target and the one view that has a listener, so unbind can undo exactly what the
   * constructor set up; target is null once unbinding is done.
   */
  protected static class InnerUnbinder<T extends Activity_PlanDetail> implements Unbinder {
    protected T target;

    private View visitPlanMoreView;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // findRequiredViewAsType throws when the id is absent or the view is not of the given class;
      // the quoted text names the field in that error.
      target.layoutVisit = finder.findRequiredViewAsType(source, R.id.layout_visit, "field 'layoutVisit'", LinearLayout.class);
      target.tvtPlanContent = finder.findRequiredViewAsType(source, R.id.tvt_planContent, "field 'tvtPlanContent'", TextView.class);
      target.lvVisitPlan = finder.findRequiredViewAsType(source, R.id.lv_visitPlan, "field 'lvVisitPlan'", ListView_ForScrollView.class);
      target.lvPlanOperate = finder.findRequiredViewAsType(source, R.id.lv_planOperate, "field 'lvPlanOperate'", ListView_ForScrollView.class);
      target.tvtVisitPlanTitle = finder.findRequiredViewAsType(source, R.id.tvt_visitPlan_title, "field 'tvtVisitPlanTitle'", Layout_Common_Title.class);
      target.tvtLastVisitPlan = finder.findRequiredViewAsType(source, R.id.tvt_lastVisitPlan, "field 'tvtLastVisitPlan'", TextView.class);
      // Looked up untyped and then cast, because this view needs both the field assignment and a
      // click listener; it is kept in visitPlanMoreView so unbind can detach the listener.
      View view = finder.findRequiredView(source, R.id.tvt_VisitPlanMore, "field 'tvtVisitPlanMore' and method 'onClick'");
      target.tvtVisitPlanMore = (TextView) finder.castView(view, R.id.tvt_VisitPlanMore, "field 'tvtVisitPlanMore'", TextView.class);
      visitPlanMoreView = view;
      // DebouncingOnClickListener drops repeat clicks that arrive while one is still being
      // handled, so a quick double tap does not run onClick twice.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      target.layoutPlanComplete = finder.findRequiredViewAsType(source, R.id.layout_plan_complete, "field 'layoutPlanComplete'", LinearLayout.class);
      target.tvtPlanVisitCount = finder.findRequiredViewAsType(source, R.id.tvt_planVisitCount, "field 'tvtPlanVisitCount'", TextView.class);
      target.layoutScrollView = finder.findRequiredViewAsType(source, R.id.layout_ScrollView, "field 'layoutScrollView'", ScrollView.class);
      target.tvtPlanRemark = finder.findRequiredViewAsType(source, R.id.tvt_planRemark, "field 'tvtPlanRemark'", TextView.class);
      target.tvVisitplanState = finder.findRequiredViewAsType(source, R.id.tv_visitplan_state, "field 'tvVisitplanState'", TextView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second call to unbind fails here, because the first call set target to null.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.layoutVisit = null;
      target.tvtPlanContent = null;
      target.lvVisitPlan = null;
      target.lvPlanOperate = null;
      target.tvtVisitPlanTitle = null;
      target.tvtLastVisitPlan = null;
      target.tvtVisitPlanMore = null;
      target.layoutPlanComplete = null;
      target.tvtPlanVisitCount = null;
      target.layoutScrollView = null;
      target.tvtPlanRemark = null;
      target.tvVisitplanState = null;

      // The listener's anonymous class holds the target, so detaching it stops the view from
      // keeping the activity reachable.
      visitPlanMoreView.setOnClickListener(null);
      visitPlanMoreView = null;

      this.target = null;
    }
  }
}
