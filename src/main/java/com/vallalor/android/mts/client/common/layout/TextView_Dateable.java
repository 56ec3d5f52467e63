/*
 * Text view that finds date-like runs in its text, marks each one with a link span and keeps them
 * in times, in text order. When any are found, a click lists them in a dialog, and picking one
 * opens the reminder setting for that year, month and day. setText rebuilds times before the text
 * is shown, and the TextWatcher, which runs during that same call, turns click handling on or off
 * from the new list.
 */
package com.vallalor.android.mts.client.common.layout;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.schedule.Activity_RemindSetting;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextView_Dateable extends TextView {

	List<String> times;
	
	public TextView_Dateable(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		shake.setDuration(1000);

		// TextView's constructor calls the overridden setText, so times already exists here; a
		// field initializer on times would reset it after super returns.
		if(times.size()>0)
        	setOnClickListener(clickListener);
        
        addTextChangedListener(textWatcher);
	}

	public TextView_Dateable(Context context) {
		super(context);
		shake.setDuration(1000);
        

        if(times.size()>0)
        	setOnClickListener(clickListener);
        
        addTextChangedListener(textWatcher);
	}

	public TextView_Dateable(Context context, AttributeSet attrs) {
		super(context, attrs);
		shake.setDuration(1000);
        

        if(times.size()>0)
        	setOnClickListener(clickListener);
        
        addTextChangedListener(textWatcher);
	}


	private TextWatcher textWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			setLongClickable(false);
			setOnLongClickListener(null);
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// The click listener is added once the new text contains a date, and removed when it has none.
			if(times.size()>0)
				setOnClickListener(clickListener);
			else {
				// Setting a listener makes the view clickable but clearing it does not, so
				// clickable is reset here by hand.
				setOnClickListener(null);
				setClickable(false);
			}
		}
	};
	
	
	private OnLongClickListener listener = new OnLongClickListener() {
		
		@Override
		public boolean onLongClick(View v) {
			boolean flag = false;
			if(times.size()>0){
				new AlertDialog.Builder(getContext()).setTitle("日程安排").setCancelable(true)
			      .setItems(times.toArray(new String[times.size()]), dialogListener)
			      .show();
				flag = true;
			}
			return flag;
		}
	};
	
	
	private DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The view's context must be an Activity, or this cast throws.
			Activity activity = (Activity) getContext();
			// which indexes times in the order the dialog items were built. The regex guarantees
			// three digit groups, and the month is lowered by one to a zero-based value, so 1
			// becomes 0.
			String[] date = times.get(which).split("-");
			int year = Integer.valueOf(date[0]);
			int month = Integer.valueOf(date[1])-1;
			int day = Integer.valueOf(date[2]);
			Activity_RemindSetting.AddTodayRemindSettingActivity(activity, year, month, day);
		}
	};
	
	private OnClickListener clickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			new AlertDialog.Builder(getContext()).setTitle("日程安排").setCancelable(true)
		      .setItems(times.toArray(new String[times.size()]), dialogListener)
		      .show();
		}
	};
	
	Animation shake =  AnimationUtils.loadAnimation(getContext(), R.anim.shake);
	


	
	@Override
	public void setText(CharSequence text, BufferType type) {
		// Null is taken as empty text, as TextView does.
		if (text == null)
			text = "";
		// Matches a two- or four-digit year, then a month of one digit, 0x or 10 to 12, then a day
		// of 00 to 29, 30, 31 or one digit, all joined by hyphens. The pattern is unanchored, so
		// in 123-4-5 the match starts at 23.
		Pattern pattern = Pattern.compile("(\\d{2}|\\d{4})(-)(\\d{1}|[0]{1}\\d{1}|[1]{1}[0-2]{1})(-)([0-2]{1}\\d{1}|[3]{1}[0-1]{1}|\\d{1})");
		Matcher matcher = pattern.matcher(text.toString());
		SpannableString spannable = new SpannableString(text.toString());
		
		// times is null on the first call, which comes from TextView's constructor; later calls
		// clear it so no earlier date remains.
		if (times==null) {
			times =  new ArrayList<String>();
		}else {
			times.clear();
		}
		
		while(matcher.find()){
			int start = matcher.start();
			int end = matcher.end();
			String dateStr = matcher.group();
			times.add(dateStr);
			// The empty URLSpan only gives the date link styling; choices are made through the
			// view's click listener.
			URLSpan span = new URLSpan("");
		    spannable.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		
		// times must be filled before this call, because the TextWatcher's afterTextChanged reads
		// it during super.setText.
		super.setText(spannable, type);
	}
}
