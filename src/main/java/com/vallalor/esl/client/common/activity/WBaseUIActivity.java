package com.vallalor.esl.client.common.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallalor.esl.client.R;

/**
 * Wraps each activity's content in a RelativeLayout that can hold a title bar at the top and a
 * tool view pinned to the bottom. Every setContentView overload ends in the three-argument one,
 * which reads the hideTitle, showTool and titleTransparency flags, so hideTitleBar, setToolView
 * and setTitleTransparency must be called before the content is set. The title bar's back image
 * finishes the activity. setTitle and the right-image methods write into views that exist only
 * after the title bar has been inflated.
 */
public class WBaseUIActivity extends WBaseLogicActivity {
	private View titleView;
	private TextView tv_title;
	private View toolView;
	public Context context;
	private ImageView img_back, img_right;
	private Boolean hideTitle = false, showTool = false,titleTransparency=false;

	@Override
	public void setContentView (int layoutResID)  {
		View viewTemp = LayoutInflater.from(this).inflate(layoutResID, null);
		setContentView(viewTemp);
	} 
	@Override
	public void setContentView(View view) {
		// Defaults to FILL_PARENT RelativeLayout params, which is the type the three-argument
		// overload casts to.
		ViewGroup.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		setContentView(view, params);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		context = this;

		// Requested before any content is set, as the platform requires, because the custom title
		// bar takes the place of the window title.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		RelativeLayout layout_main = new RelativeLayout(context);

		if (!hideTitle&&!titleTransparency) {
			titleView = LayoutInflater.from(context).inflate(
					R.layout.base_activity_title, null);
			titleView.setBackgroundColor(getResources().getColor(
					R.color.dark_blue));
			img_back = (ImageView) titleView.findViewById(R.id.img_back);
			img_back.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
			tv_title = (TextView) titleView.findViewById(R.id.tv_title);
			img_right = (ImageView) titleView.findViewById(R.id.img_right);
			// Fixed ids 1 and 2 give the content's BELOW and ABOVE rules a target inside
			// layout_main.
			titleView.setId(1);
			android.widget.RelativeLayout.LayoutParams params_title = new android.widget.RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT, (int) getResources()
							.getDimension(R.dimen.normaltitlebar_height));
			layout_main.addView(titleView, params_title);
		}

		if (showTool) {
			toolView.setId(2);
			android.widget.RelativeLayout.LayoutParams params_tool = new android.widget.RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT, (int) getResources()
							.getDimension(R.dimen.tool_height));
			params_tool
					.addRule(android.widget.RelativeLayout.ALIGN_PARENT_BOTTOM);
			layout_main.addView(toolView, params_tool);
		}

		// Callers must pass RelativeLayout.LayoutParams because of this cast, and the rules are
		// added to that same object.
		RelativeLayout.LayoutParams rlparams = (RelativeLayout.LayoutParams) params;
		if (!hideTitle&&!titleTransparency) {
			rlparams.addRule(android.widget.RelativeLayout.BELOW,
					titleView.getId());
		}
		if (showTool) {
			rlparams.addRule(android.widget.RelativeLayout.ABOVE,
					toolView.getId());
		}
		// In transparent mode the content gets no BELOW rule. Instead it gets a top padding equal
		// to the tool_height dimension, because the title bar is drawn over it.
		if(titleTransparency){
			view.setPadding(0, (int)getResources().getDimension(R.dimen.tool_height), 0, 0);
		}
			
		layout_main.addView(view, rlparams);
		
		// A transparent title bar is added last so it overlays the content
		if(titleTransparency){
			titleView = LayoutInflater.from(context).inflate(
					R.layout.base_activity_title, null);
			img_back = (ImageView) titleView.findViewById(R.id.img_back);
			img_back.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
			tv_title = (TextView) titleView.findViewById(R.id.tv_title);
			img_right = (ImageView) titleView.findViewById(R.id.img_right);
			titleView.setId(1);
			android.widget.RelativeLayout.LayoutParams params_title = new android.widget.RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT, (int) getResources()
							.getDimension(R.dimen.normaltitlebar_height));
			layout_main.addView(titleView, params_title);
		}

		super.setContentView(layout_main);
	}

	public void hideTitleBar() {
		hideTitle = true;
	}
	/**
	 * Needs img_right from an inflated title bar, which setContentView creates unless the title is
	 * hidden without transparency.
	 */
	public void setRightImg(int imgId,OnClickListener listener){
		img_right.setImageResource(imgId);
		img_right.setVisibility(View.VISIBLE);
		img_right.setOnClickListener(listener);
	}
	public void hideRightImg(){
		img_right.setVisibility(View.GONE);
	}
	public void showRightImg(){
		img_right.setVisibility(View.VISIBLE);
	}
	public void hideBackBtn(){
		img_back.setVisibility(View.GONE);
	}
	public void setRightImg(int imgId){
		img_right.setImageResource(imgId);
	}

	@Override
	public void setTitle(CharSequence title) {
		// Writes into the custom bar's text view in place of the window title.
		tv_title.setText(title);
	}

	/**
	 * Only stores the view. setContentView positions it the next time it runs.
	 */
	public void setToolView(View v) {
		showTool = true;
		toolView = v;
	}

	public void setTitleTransparency() {
		titleTransparency = true;
	}

}
