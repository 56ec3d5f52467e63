/*
 * Keeps the editor visible above the speech dialog when it sits inside a ScrollView. When speech
 * begins, and again after each result, the scroll view gets bottom padding the height of the
 * dialog and scrolls so parentView ends above it; on end or error the padding is removed.
 * setRootScrollView and setParentView must be called first, or no scrolling happens.
 * setSpeechTrigger adds a second route: it opens Activity_Speech and receives the text back over
 * RxBus.
 */
package com.vallalor.android.mts.client.common.layout.edittext.speech;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.common.activity.speech.Activity_Speech;
import com.vallalor.utils.Utils;
import com.vallalor.utils.compact.ViewHelper;
import com.vallalor.views.utils.ViewUtils;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;

public class EditText_Speech_InScrollview extends EditText_Speech {

	private static final int HEIGHT_DIALOG_DP = 150;//语音对话框的高度

	private Context mContext;
	ScrollView scroll;
	View parentView;

	public EditText_Speech_InScrollview(Context context) {
		this(context, null);
	}

	public EditText_Speech_InScrollview(Context context, int length) {
		super(context, length);
		this.mContext = context;
	}

	public EditText_Speech_InScrollview(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
	}

	public void setRootScrollView(ScrollView scroll) {
		this.scroll = scroll;

	}

	public void setParentView(View parentView) {
		this.parentView = parentView;
	}

	@Override
	protected void PrevSpeech() {
		super.PrevSpeech();
		// The dialog height in pixels is 150 dp converted to pixels, minus the height_tool
		// dimension.
		final int dialog_height = Utils.convertDip2Px(getContext(),HEIGHT_DIALOG_DP)- getContext().getResources().getDimensionPixelSize(R.dimen.height_tool);
		//如果要插入的控件的 高度 小于 对话框，则会滚动
		if (scroll != null && parentView != null) {
			// Posting defers the measurement until the scroll view has been laid out.
			scroll.post(new Runnable() {

				@Override
				public void run() {
					// Position of parentView in the visible area. Its own Y minus the scroll
					// offset, plus the Y of each ancestor from its direct parent up to, but not
					// including, scroll. parentView must lie inside scroll.
					int y = (int) (ViewHelper.getY(parentView)
							- scroll.getScrollY());

					View v = (View) parentView.getParent();
					while (v != scroll) {
						y += ViewHelper.getY(v);
						v = (View) v.getParent();
					}

					int from_view_to_end = scroll.getHeight() - y;// 其实 这个地方应该 再 减去 键盘可见 的偏移 的
					int offset = dialog_height - from_view_to_end;

					// Setting the padding first gives the scroll view room to scroll past its
					// content when the field is near the bottom.
					scroll.setPadding(0, 0, 0, dialog_height);

					int height_parentView = parentView.getMeasuredHeight();
					// Example: scroll height 1000, y 700, dialog_height 300 and field height 200
					// give 300 − 200 = 100 < 300. So move = (300 − 300) + 200 = 200, which leaves
					// the field's bottom 300 above the scroll view's bottom.
					if (from_view_to_end - height_parentView < dialog_height) {
						int move = offset + height_parentView;
						scroll.scrollBy(0, move);
					}
				}
			});
		}

	}

	@Override
	protected void EndSpeech() {
		super.EndSpeech();
		// 初始化控件
		if (scroll != null) {
			scroll.post(new Runnable() {

				@Override
				public void run() {
					// 初始化
					scroll.setPadding(0, 0, 0, 0);
					scroll.scrollBy(0, 1);
				}
			});
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
	
	@Override
	protected void ErrorSpeech() {
		super.ErrorSpeech();
		if (scroll != null ) {
			scroll.post(new Runnable() {

				@Override
				public void run() {
					// 初始化
					scroll.setPadding(0, 0, 0, 0);
					scroll.scrollBy(0, 1);
				}
			});
		}
	}

	@Override
	protected void BackResult(String result) {
		super.BackResult(result);
		// Re-runs the scroll after each result, because appended text can make the field taller.
		PrevSpeech();
	}
	
	/**
	 * 设置语音的Imageview 触发的控件，一般用来跳转到activity里面，做语音转换的地方
	 * @param ivSpeech
	 */
	public void setSpeechTrigger(ImageView ivSpeech){
		this.ivSpeech = ivSpeech;
		if(ivSpeech!=null){
			ViewUtils.clicks(this.ivSpeech, speechOnClickListener);
		}
	}
	private OnClickListener speechOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Registration happens only when the activity is opened; both subscribers below
			// unregister this view again.
			RxBus.get().register(EditText_Speech_InScrollview.this);
			Activity_Speech.startToActivity(mContext,getWordsLen());
 
		}
	};
	
	@Subscribe(
			tags = { 
					@Tag("RXBUS_TAG_CONTENT") 
			} )
	public void speechRxBus(String content) {
		if(!TextUtils.isEmpty(content)){
			edit.setText(content);
			// Moves the cursor to the end of the replaced text. Empty content leaves the text
			// unchanged but still unregisters.
			edit.setSelection(content.length());
		}
		RxBus.get().unregister(EditText_Speech_InScrollview.this);
	}
	
	@Subscribe(
			tags = { 
					@Tag("RXBUS_TAG_UNREGISTER") 
			} )
	public void unRegisterRxBus(String result) {
		RxBus.get().unregister(EditText_Speech_InScrollview.this);
	}

}
