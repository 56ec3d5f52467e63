/*
 * Connects an ImageView_Speech to this editor. setTrigger installs a speech listener whose
 * callbacks call protected hooks, empty here, which subclasses override. Each recognized result is
 * appended to the editor.
 */
package com.vallalor.android.mts.client.common.layout.edittext.speech;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.vallalor.android.mts.client.common.layout.edittext.EditText_Limit;
import com.vallalor.plugin.speech.CtsiSpeechListener;

public class EditText_Speech extends EditText_Limit{

	
	private Context mContext;
	ImageView ivSpeech;
	ImageView_Speech trigger;
	
	protected void BackResult(String result){
		
	}
	EditText_Speech instance ; 
	public EditText_Speech(Context context) {
		this(context, null);
	}
	public EditText_Speech(Context context, int length) {
		super(context, length);
		this.mContext = context;
	}
	
	
	
	public EditText_Speech(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public EditText_Speech(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Only this constructor path sets instance; the Context-only constructor reaches it
		// through the AttributeSet chain.
		instance = this;
		this.mContext = context;
	}
	
	public void setTrigger(ImageView_Speech trigger){
		this.trigger =trigger;
		if(trigger!=null){
			trigger.setSpeechListener(listener);
		}
	}
	
	protected void PrevSpeech() {
		 
	}
	
	private CtsiSpeechListener listener = new CtsiSpeechListener() {
		
		@Override
		public void onVolumeChanged(int volume) {
		}
		
		@Override
		public void onResult(String result, boolean isLast) {
			// The hook runs before the text is appended, so an override sees the editor without
			// the new result.
			BackResult(result);
			edit.append(result);
		}
		
		@Override
		public void onNotFindComponents() {
			
		}
		
		@Override
		public void onError(int code, String messsage) {
			ErrorSpeech();
			
		}
		
		@Override
		public void onEndOfSpeech() {
			EndSpeech();
		}
		
		@Override
		public void onBeginOfSpeech() {
			PrevSpeech();
			// The hook runs first, and focus then moves to the editor that will receive the
			// results.
			edit.requestFocus();
		}
	}; 

	protected void EndSpeech(){
		
	}


	protected void ErrorSpeech() {
		
		
	}
	
	 
}
