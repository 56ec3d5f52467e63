/*
 * Lays out tag labels as child TextViews that either wrap across rows or fill a single row ending
 * in an ellipsis marker. setTags creates one styled child per tag and records the preselected ids.
 * onMeasure runs caculate to turn the tags into rows of ViewPosition slots held in position, and
 * onLayout walks those slots in order, placing the child with the same running index. Widths come
 * from mPaint, which is taken from a TextView built like the children. Tapping a child toggles its
 * id in selectedTags, which getSelectedTags reads back.
 */
package com.vallalor.android.mts.client.biz.work.layout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.util.ArrayMap;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.work.model.WorkFlowTag;
import com.vallalor.views.utils.ViewUtils;

import java.util.ArrayList;

public class TagsView extends ViewGroup
{
	Paint mPaint;
	private    float tagsTextSize;
	private    int tagsPading;
	/**
	 * Set by caculate when single-line mode runs out of room; onLayout then turns the last slot of
	 * each row into the ellipsis marker.
	 */
	private boolean   isHasMore;
	private    int between;
	private  int textWidthApostrophe;
	boolean isSingleLine=false;
	private boolean isContinue=false;
	class ViewPosition
	{
		WorkFlowTag tag;
		int left;
		int top;
		int width;
		int height;
		int exceedWidth;
		boolean isExceedWidth;
		String text;
	}


	public TagsView(Context context)
	{
		super(context);
		init();
	}


	public TagsView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// Styleable indices 0 and 1 give text size and padding, with defaults of 35 px and 5 px;
		// the single-argument constructor leaves both at zero.
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TagsView);
		tagsTextSize = typedArray.getDimension(0, 35.0f);
		tagsPading = (int)typedArray.getDimension(1, 5.0f);

		typedArray.recycle();
		init();
	}



	private void init()
	{
		TextView txv_model = getTextViewModel();
		mPaint = txv_model.getPaint();
	}

	/**
	 * Selected tags keyed by id; setTags adds to this map without clearing it, so earlier
	 * selections stay until removeAll is called.
	 */
	ArrayMap<String,WorkFlowTag> selectedTags;
	ArrayList<WorkFlowTag> tags;
	private boolean enable;
	public void setTags(final ArrayList<WorkFlowTag> tags,final ArrayList<WorkFlowTag> selected,boolean singleLine, boolean enable)
	{
		isHasMore=false;
		// All children are rebuilt, so child index i matches tags index i, which onLayout depends
		// on.
		removeAllViews();
		this.isSingleLine=singleLine;
		this.tags = tags;
		this.enable = enable;
		if (selectedTags == null)
		{
			selectedTags = new ArrayMap<String,WorkFlowTag>();
		}
		if (selected!=null)
		{
			for(WorkFlowTag tag:selected){
				selectedTags.put(tag.getId(), tag);
			}
		}

		for (WorkFlowTag tag : tags)
		{
			TextView txv = getTextViewModel();
			txv.setText(tag.getName());
			if (selectedTags.containsKey(tag.getId()))
			{
				OnViewSelected(txv,singleLine);
			} else
			{
				OnViewUnSelected(txv,singleLine);
			}
			addView(txv);
		}
		this.invalidate();
	}

	
	public void removeAll(){
		if (selectedTags!=null){
			selectedTags.clear();
		}
	}

	private TextView getTextViewModel()
	{
		TextView txv = new TextView(getContext());
		txv.setPadding(this.tagsPading, this.tagsPading / 4, this.tagsPading, this.tagsPading / 2);
		txv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tagsTextSize);
		txv.setGravity(Gravity.CENTER);
		return txv;
	}

	ArrayList<ArrayList<ViewPosition>> position;

	private ArrayList<ArrayList<ViewPosition>> caculate(int width)
	{
		int width_controlls = width - getPaddingLeft() - getPaddingRight();
		ArrayList<ArrayList<ViewPosition>> result = new ArrayList<ArrayList<ViewPosition>>();
		if (tags == null || tags.isEmpty())
		{
			return result;
		}
		int widthOfLine = 0;
		ArrayList<ViewPosition> line = new ArrayList<ViewPosition>();
		result.add(line);
		for (int i = 0; i < tags.size(); i++)
		{
			WorkFlowTag tag = tags.get(i);
			String name = tag.getName();
			int textWidth = (int) mPaint.measureText(name) + tagsPading * 2;
			int textHeight = (int) (mPaint.getFontMetrics().descent - mPaint.getFontMetrics().ascent) + tagsPading;
			// A tag wider than the whole line, unless it follows other tags in single-line mode, is
			// clipped to the full width and flagged, so that onLayout shortens its text.
			if(width_controlls<textWidth && !(isSingleLine && !line.isEmpty())){
				ViewPosition vp = new ViewPosition();
				// Keeps the unpadded text width so that onLayout can scale the visible character
				// count against vp.width.
				vp.exceedWidth=(int) mPaint.measureText(name);
				vp.width = width_controlls;
				textWidth=width_controlls;
				vp.tag = tag;
				vp.left = 0;
				int row = result.size() - 1;
					// A too-wide tag takes the current row only when that row is empty; otherwise
					// a new row is opened for it.
					if (line.isEmpty()){
						 vp.top = (getResources().getDimensionPixelSize(R.dimen.padding_workflowtag_between_height)+textHeight) * row;
					}else{
						row=row+1;
						line = new ArrayList<ViewPosition>();
						result.add(line);
						vp.top = (getResources().getDimensionPixelSize(R.dimen.padding_workflowtag_between_height)+textHeight) * row;
					}
				vp.text=name;
				vp.height = textHeight;
				vp.isExceedWidth=true;
				line.add(vp);
				isContinue=true;


				// In multi-line mode the next tag starts on another new row; in single-line mode
				// the loop falls through with textWidth set to the full width.
				if(!isSingleLine){
				line = new ArrayList<ViewPosition>();
				result.add(line);
				widthOfLine=0;
				continue;
				}

			}else{
				isContinue=false;
			}



			between = 0;
			if (widthOfLine != 0)
			{
				between =
						getResources().getDimensionPixelSize(R.dimen.padding_workflowtag_between_width);
			}
			if(isSingleLine){
				ViewPosition vp = new ViewPosition();
				vp.tag = tag;
				vp.left = between + widthOfLine;
				vp.top = 0;
				vp.height = textHeight;
				// Once a tag would reach the right edge, a slot sized for "..." is added if it
				// still fits, and measuring stops; the remaining children get no slot.
				if (width_controlls <= widthOfLine + textWidth + between){
					textWidthApostrophe = (int) mPaint.measureText("...") + tagsPading * 2;
					vp.width = textWidthApostrophe;
					if (width_controlls>textWidthApostrophe+widthOfLine){
						vp.left=widthOfLine;
						line.add(vp);
					}
					isHasMore=true;
					break;
				}else{
					vp.width = textWidth;
					widthOfLine += textWidth + between;
					line.add(vp);
				}
			}else{
			if (width_controlls <= widthOfLine + textWidth + between)
			{
				between = 0;
				widthOfLine = 0;
				line = null;
			}
			if (line == null)
			{
				line = new ArrayList<ViewPosition>();
				result.add(line);
			}

			int row = result.size() - 1;
			ViewPosition vp = new ViewPosition();

				vp.tag = tag;
				vp.left = between + widthOfLine;
				vp.top = (getResources().getDimensionPixelSize(R.dimen.padding_workflowtag_between_height) + textHeight)*row;
				vp.width = textWidth;
				vp.height = textHeight;
				widthOfLine += textWidth + between;
				line.add(vp);

			}
		}

		// Drops the empty row left behind when the last tag was an over-wide one in multi-line
		// mode.
		if (result.get(result.size() - 1).isEmpty())
		{
			result.remove(result.size() - 1);
		}
		return result;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		position = caculate(width);
		// With an exact height the spec size is kept; otherwise the height reaches the bottom of
		// the last row's first slot plus vertical padding. An empty layout also keeps the spec
		// size.
		if (heightMode == MeasureSpec.EXACTLY)
		{
		} else
		{
			if (position == null || position.size() <= 0)
			{

			} else
			{
				ArrayList<ViewPosition> vps = position.get(position.size()-1);
				ViewPosition vp = vps.get(0);
				height = vp.top+vp.height + getPaddingTop() + getPaddingBottom();
			}
		}
		setMeasuredDimension(width, height);
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		// childNumber advances once per slot across all rows, so slots map to children in tag
		// order; children without a slot are never laid out.
		int childNumber = 0;
		for (int i = 0; i < position.size(); i++)
		{
			ArrayList<ViewPosition> vps = position.get(i);
			for (int j = 0; j < vps.size(); j++)
			{
				ViewPosition vp = vps.get(j);
				View v = this.getChildAt(childNumber);
				// When the row was cut short, its last slot shows "..." in a plain, left-aligned
				// style instead of the tag.
				if(isHasMore&&j==vps.size()-1){
					((TextView) v).setText("...");
					((TextView) v).setTextColor(getResources().getColor(R.color.task_subtitle));
					((TextView) v).setGravity(Gravity.LEFT);
					((TextView)v).setBackgroundDrawable(null);
				}else{
					if (vp.isExceedWidth){
						// Example: vp.width 200, exceedWidth 300 and 10 characters give 200*10/300
						// = 6, so the first 4 characters are kept before "...".
						int textLength=vp.text.length();
						//超宽度的宽度-超宽度需要按比例显示的字符串

						int length=vp.width*textLength/vp.exceedWidth;
						((TextView) v).setText(vp.text.substring(0, Math.max(0, length-2))+"...");
					}



					// Clicks are wired only when setTags received enable true; each listener
					// carries this slot's tag.
					if(enable){
						ViewUtils.clicks(v, new OnTagItemClickListener(vp.tag));
					}
				}

				v.layout(vp.left, vp.top, vp.left + vp.width, vp.top + vp.height);
				childNumber++;
			}
		}
	}
	private void OnViewSelected(TextView txv,boolean singleLine)
	{
		txv.setBackgroundResource(R.drawable.bg_tagview_corner_selected);
		txv.setTextColor(Color.WHITE);
	}

	@SuppressLint("ResourceAsColor")
	private void OnViewUnSelected(TextView txv,boolean singleLine)
	{
		txv.setBackgroundResource(R.drawable.bg_tagview_corner);
		txv.setTextColor(getResources().getColor(R.color.mts_gray_2));
	}
	/**
	 * Toggles its tag: a selected id is removed and restyled as unselected, otherwise it is added
	 * and highlighted.
	 */
	class OnTagItemClickListener implements OnClickListener
	{
		WorkFlowTag tag;

		public OnTagItemClickListener(WorkFlowTag tag)
		{
			this.tag = tag;
		}

		@Override
		public void onClick(View v)
		{
			if (selectedTags == null)
			{
				selectedTags = new ArrayMap<String,WorkFlowTag>();
			}

			if (selectedTags.containsKey(tag.getId()))
			{
				OnViewUnSelected((TextView) v,isSingleLine);
				selectedTags.remove(tag.getId());
			} else
			{
				OnViewSelected((TextView) v,isSingleLine);
				selectedTags.put(tag.getId(),tag);
			}

		}

	}




	/**
	 * Returns a new list on each call, in the map's iteration order rather than the order of tags;
	 * the list is empty if nothing was ever selected.
	 */
	public ArrayList<WorkFlowTag> getSelectedTags(){
		ArrayList<WorkFlowTag> selected = new ArrayList<WorkFlowTag>();
		if (selectedTags!=null){
			for(String id:selectedTags.keySet()){
				selected.add(selectedTags.get(id));
			}
		}
		return selected;
	}

}
