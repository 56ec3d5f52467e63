/*
 * Binds eight view fields of an Activity_InspectionMap to views looked up by id through Butter
 * Knife's Finder, and clears them again on unbind. bind returns an InnerUnbinder whose constructor
 * does every lookup at once, so the fields are set before bind returns. The unbinder keeps the
 * target until unbind nulls each field and then its own reference.
 */
package com.vallalor.android.mts.client.biz.line.ui.activity;

import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.baidu.mapapi.map.MapView;
import com.vallalor.android.mts.client.R;

public class Activity_InspectionMap$$ViewBinder<T extends Activity_InspectionMap> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends Activity_InspectionMap> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // findRequiredViewAsType fails when the id is absent or the view is not of the given class,
      // and the quoted field name describes the field in that error.
      target.mMapView = finder.findRequiredViewAsType(source, R.id.bmapView, "field 'mMapView'", MapView.class);
      target.tvtInspectionLocation = finder.findRequiredViewAsType(source, R.id.tvt_inspection_location, "field 'tvtInspectionLocation'", LinearLayout.class);
      target.tvtInspectionAddWork = finder.findRequiredViewAsType(source, R.id.tvt_inspection_addWork, "field 'tvtInspectionAddWork'", LinearLayout.class);
      target.tvtCheckLine = finder.findRequiredViewAsType(source, R.id.tvt_checkLine, "field 'tvtCheckLine'", LinearLayout.class);
      target.tvtCheckWork = finder.findRequiredViewAsType(source, R.id.tvt_checkWork, "field 'tvtCheckWork'", LinearLayout.class);
      target.tvtLineState = finder.findRequiredViewAsType(source, R.id.tvt_line_state, "field 'tvtLineState'", TextView.class);
      target.tvtRefresh = finder.findRequiredViewAsType(source, R.id.tvt_refresh, "field 'tvtRefresh'", TextView.class);
      target.tvtTrackState = finder.findRequiredViewAsType(source, R.id.tvt_track_state, "field 'tvtTrackState'", TextView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // Because target is nulled at the end, a second unbind call lands here and throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mMapView = null;
      target.tvtInspectionLocation = null;
      target.tvtInspectionAddWork = null;
      target.tvtCheckLine = null;
      target.tvtCheckWork = null;
      target.tvtLineState = null;
      target.tvtRefresh = null;
      target.tvtTrackState = null;

      this.target = null;
    }
  }
}
