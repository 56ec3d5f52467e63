/*
 * Looks up the title text, the switch and the tags view of a Layout_Customer_TagsView and assigns
 * them to its fields, then returns an Unbinder that nulls them again. All lookups happen in
 * InnerUnbinder's constructor, and unbind may run only once.
 */
package com.vallalor.android.mts.client.biz.customervisit.ui.view;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.work.layout.TagsView;
import com.vallalor.views.switchbutton.SwitchButton;

public class Layout_Customer_TagsView$$ViewBinder<T extends Layout_Customer_TagsView> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends Layout_Customer_TagsView> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // Each lookup throws if the id is missing or the view is not of the given type.
      target.tvTagsTitle = finder.findRequiredViewAsType(source, R.id.tv_tagsTitle, "field 'tvTagsTitle'", TextView.class);
      target.sbTagsState = finder.findRequiredViewAsType(source, R.id.sb_tags_state, "field 'sbTagsState'", SwitchButton.class);
      target.tagsview = finder.findRequiredViewAsType(source, R.id.tagview, "field 'tagsview'", TagsView.class);
    }

    @Override public void unbind() {
      T target = this.target;
      // A repeated unbind throws instead of being ignored.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.tvTagsTitle = null;
      target.sbTagsState = null;
      target.tagsview = null;

      this.target = null;
    }
  }
}
