/*
 * Fills the four view fields of a TaskProgressViewItem by looking up required views by id in the
 * source, and clears them again on unbind. bind creates an InnerUnbinder, whose constructor does
 * every lookup at once and keeps the target; unbind nulls the fields and drops the target, so each
 * unbinder can be used only once.
 */
package com.vallalor.android.mts.client.biz.collectiontask.ui.view;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.vallalor.android.mts.client.R;

public class TaskProgressViewItem$$ViewBinder<T extends TaskProgressViewItem> implements ViewBinder<T> {

  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  /**
   * Simplest possible implementation of {@link Unbinder}.
   */
  protected static class InnerUnbinder<T extends TaskProgressViewItem> implements Unbinder {
    protected T target;

    /**
     * Each lookup is required and typed: the quoted string names the field in the error the finder
     * raises when the id is missing or the view has another class.
     */
    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      target.txtProgressContent = finder.findRequiredViewAsType(source, R.id.txt_progress_content, "field 'txtProgressContent'", TextView.class);
      target.txtProgressTime = finder.findRequiredViewAsType(source, R.id.txt_progress_time, "field 'txtProgressTime'", TextView.class);
      target.imgStatus = finder.findRequiredViewAsType(source, R.id.img_progress_status_icon, "field 'imgStatus'", ImageView.class);
      target.linearLine = finder.findRequiredViewAsType(source, R.id.linear_progress_line, "field 'linearLine'", LinearLayout.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind finds target already null and throws, since the fields were cleared the
      // first time.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.txtProgressContent = null;
      target.txtProgressTime = null;
      target.imgStatus = null;
      target.linearLine = null;

      this.target = null;
    }
  }
}
