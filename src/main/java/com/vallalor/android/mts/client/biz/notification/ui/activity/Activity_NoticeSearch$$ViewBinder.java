/*
 * Connects the four search input views of Activity_NoticeSearch to its fields, and clears them
 * again when asked. bind returns an InnerUnbinder that finds each view by id in the given source.
 * The lookup fails if a view is missing or has the wrong type. The unbinder keeps the target so
 * that unbind can null the same fields.
 */
package com.vallalor.android.mts.client.biz.notification.ui.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.common.layout.edittext.search.EditText_Search_Time;
import com.vallalor.android.mts.client.common.layout.edittext.search.EditText_Search_Title;

public class Activity_NoticeSearch$$ViewBinder<T extends Activity_NoticeSearch> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends Activity_NoticeSearch> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      target.tvtNoticeTitle = finder.findRequiredViewAsType(source, R.id.tvt_notice_title, "field 'tvtNoticeTitle'", EditText_Search_Title.class);
      target.tvtNoticeContent = finder.findRequiredViewAsType(source, R.id.tvt_notice_content, "field 'tvtNoticeContent'", EditText_Search_Title.class);
      target.tvtNoticeStartTime = finder.findRequiredViewAsType(source, R.id.tvt_notice_startTime, "field 'tvtNoticeStartTime'", EditText_Search_Time.class);
      target.tvtNoticeEndTime = finder.findRequiredViewAsType(source, R.id.tvt_notice_endTime, "field 'tvtNoticeEndTime'", EditText_Search_Time.class);
    }

    @Override public void unbind() {
      T target = this.target;
      // A second unbind finds target already null and throws instead of passing silently.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.tvtNoticeTitle = null;
      target.tvtNoticeContent = null;
      target.tvtNoticeStartTime = null;
      target.tvtNoticeEndTime = null;

      this.target = null;
    }
  }
}
