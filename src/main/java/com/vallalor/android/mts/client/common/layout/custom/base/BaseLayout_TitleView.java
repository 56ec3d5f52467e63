/*
 * Base LinearLayout for title views that gives subclasses a factory for thin full-width divider
 * lines, each a new plain View in the common_line color.
 */
package com.vallalor.android.mts.client.common.layout.custom.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.vallalor.android.mts.client.R;
import com.vallalor.views.utils.UIUtils;

public class BaseLayout_TitleView extends LinearLayout {

	public BaseLayout_TitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaseLayout_TitleView(Context context) {
		super(context);
	}

	/**
	 * Returns a new view on each call, sized for a LinearLayout parent: match_parent width and a
	 * height of 0.6dp converted to pixels.
	 */
	protected View createDividerView(Context context) {
		View v = new View(context);
		v.setBackgroundColor(UIUtils.getColor(context, R.color.common_line));
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UIUtils.convertDip2Px(context, 0.6f));
		v.setLayoutParams(params);
		return v;
	}

}
