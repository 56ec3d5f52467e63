/*
 * Shows a titled form row whose body is a TagsView. The constructor inflates a shared item
 * template, sets a fixed title and puts a separately inflated tags layout into the template's
 * container. Callers fill the row with setData and read the user's choice back with
 * getSelectedTags; both rely on tagView, which is found during construction.
 */
package com.vallalor.android.mts.client.biz.work.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.work.model.WorkFlowTag;

import java.util.ArrayList;

public class Layout_Common_Tags extends FrameLayout
{
	View			view;
	protected boolean		editable;
	protected LayoutInflater mInflater;
	boolean			require			= false;

	private ImageView			imgRequired;
	TextView					txv_title;
	TagsView					tagView;
	protected FrameLayout	layout_container;

	public Layout_Common_Tags(Context context, AttributeSet attrs)
	{
		super(context,attrs);
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// This local shadows the field of the same name; the field holds the tags layout that
		// mainlayout builds.
		View view = mInflater.inflate(R.layout.layout_templateitem_base, null);
		imgRequired = (ImageView) view.findViewById(R.id.img_required);
		txv_title = (TextView) view.findViewById(R.id.txv_title);
		txv_title.setText("关联标签");
		layout_container = (FrameLayout) view.findViewById(R.id.layout_container);
		layout_container.addView(mainlayout(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		this.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

	}



	/**
	 * Inflates the tags layout once and caches it in the view field, so repeated calls return the
	 * same instance.
	 */
	protected View mainlayout()
	{
		if (view== null)
		{
			view = mInflater.inflate(R.layout.layout_template_tags, null);
			tagView = (TagsView) view.findViewById(R.id.tagview);
		}
		return view;
	}



	public void setData(ArrayList<WorkFlowTag> tags,ArrayList<WorkFlowTag> selectedTags, boolean editable)
	{
		imgRequired.setVisibility(View.INVISIBLE);

		// The required marker is hidden whatever the input, and tags always render in multi-line
		// mode here.
		tagView.setTags(tags,selectedTags, false, editable);
		tagView.setEnabled(editable);

	}

	public ArrayList<WorkFlowTag> getSelectedTags(){
		return tagView.getSelectedTags();
	}

}
