/*
 * Binds a Fragment_LineDetail's fields to views and its click handlers to two of those views, in
 * the style of ButterKnife. bind does all the work in the InnerUnbinder constructor. That
 * constructor looks up each required view in source, stores it into the target's package-visible
 * fields, and attaches debounced listeners that call onClickLocation and onClickPhone. The
 * Unbinder it returns must later have unbind called exactly once. unbind nulls the fields and
 * detaches the listeners; a second call throws.
 */
package com.vallalor.android.mts.client.biz.line.ui.fragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.line.ui.layout.Layout_Title_TextView;

@SuppressWarnings("ALL")
public class Fragment_LineDetail$$ViewBinder<T extends Fragment_LineDetail> implements ViewBinder<T> {
  /**
   * Returns an Unbinder whose constructor has already performed every lookup, so the target's
   * fields are usable as soon as this returns.
   */
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends Fragment_LineDetail> implements Unbinder {
      protected T target;
      /**
       * Kept so unbind can still reach the clickable views after the target's matching fields have
       * been set to null.
       */
      private View viewLocation;
      private View viewPhone;
      protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;
      View view;
      // findRequiredViewAsType fails at bind time if the id is absent from source or the view is
      // not of the requested class; the quoted string names the field in that error.
      target.tvtLineName = finder.findRequiredViewAsType(source,
              R.id.tvt_lineName,"field 'tvtLineName'",Layout_Title_TextView.class);
      target.tvtLineCode = finder.findRequiredViewAsType(source,
              R.id.tvt_lineCode,"field 'tvtLineCode'", Layout_Title_TextView.class);
      target.tvtLineType = finder.findRequiredViewAsType(source,
              R.id.tvt_lineType,"field 'tvtLineType'", Layout_Title_TextView.class);
      target.tvtLineContact = finder.findRequiredViewAsType(source,
              R.id.tvt_lineContact,"field 'tvtLineContact'", Layout_Title_TextView.class);
      target.tvtLineContactPhone = finder.findRequiredViewAsType(source,
              R.id.tvt_lineContact_phone,"field 'tvtLineContactPhone'", Layout_Title_TextView.class);
      // This view backs both a field and a click method, so it is fetched untyped first and then
      // cast. The description names both uses for error messages.
      view = finder.findRequiredView(source,
              R.id.tvt_lineLocation, "field 'tvtLineLocation' and method 'onClickLocation'");
      target.tvtLineLocation = finder.castView(view,
              R.id.tvt_lineLocation, "field 'tvtLineLocation'", Layout_Title_TextView.class);
      this.viewLocation = view;
      // The debouncing listener drops clicks that arrive while an earlier one is still being
      // handled, so a quick double tap opens the location screen once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClickLocation();
        }
      });
      target.tvtLineRemark = finder.findRequiredViewAsType(source,
              R.id.tvt_lineRemark, "field 'tvtLineRemark'", Layout_Title_TextView.class);
      view = finder.findRequiredView(source,
              R.id.img_linePhone, "field 'imgLinePhone' and method 'onClickPhone'");
      target.imgLinePhone = finder.castView(view,
              R.id.img_linePhone, "field 'imgLinePhone'", ImageView.class);
      this.viewPhone = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClickPhone();
        }
      });
    }

    @Override public void unbind() {
      T target = this.target;
      // A null target means unbind already ran; the exception makes a repeated call visible
      // instead of silently passing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tvtLineName = null;
        target.tvtLineCode = null;
        target.tvtLineType = null;
        target.tvtLineContact = null;
        target.tvtLineContactPhone = null;
        target.tvtLineLocation = null;
        target.tvtLineRemark = null;
        target.imgLinePhone = null;

        // Clearing the listeners releases the anonymous listeners, which hold a reference to
        // target, so the views stop keeping the fragment reachable.
        viewLocation.setOnClickListener(null);
        viewPhone.setOnClickListener(null);
        this.target = null;
       viewLocation=null;

      viewPhone=null;
    }
  }
}
