/*
 * Records the start and end of a business trip. The user types a reason of up to 80 characters,
 * and the right-hand title button sends a PostTravel request through PostTravelThread to
 * postTravelListener. The server result moves the State field through TobeStart, Started and
 * Ended, and initTime redraws the screen for that state: the input editor in TobeStart, the
 * summary panel otherwise. Trip progress persists in default SharedPreferences under
 * travel_hasstarted, travel_describe, travel_starttime and travel_startclienttime, so initData
 * restores the state and the elapsed time when the screen reopens.
 */
package com.vallalor.android.mts.client.biz.travel.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.background.version.Activity_VersionDialog;
import com.vallalor.android.mts.client.biz.protocal.travel.PostTravel;
import com.vallalor.android.mts.client.biz.protocal.travel.PostTravelListener;
import com.vallalor.android.mts.client.biz.protocal.travel.PostTravelResponse;
import com.vallalor.android.mts.client.biz.protocal.travel.PostTravelThread;
import com.vallalor.android.mts.client.biz.protocal.travel.TravelResponse;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.android.mts.client.common.layout.edittext.EditText_Limit;
import com.vallalor.android.mts.client.common.layout.edittext.OnTextChangeListener;
import com.vallalor.android.mts.client.global.C;
import com.vallalor.android.mts.client.util.MTSUtils;
import com.vallalor.statistics.CtsiStatistics;
import com.vallalor.utils.DateUtil;
import com.vallalor.utils.Utils;

import java.util.Date;

public class Activity_Travel extends SimpleActivity implements OnTextChangeListener {
	/**
	 * Built in code with an 80-character limit; its own length counter is hidden in favour of
	 * tv_Numble.
	 */
	private EditText_Limit travelInput;
	/**
	 * Shows "[count/80]" and is updated through the change callback.
	 */
	private TextView tv_Numble;
	private LinearLayout vfp_container;

	private TextView txv_starttime, txv_lasttime, txv_endtime,
			txv_reason_title, txv_reason;
	private View txv_endtime_line;
	/**
	 * Summary panel inflated from layout_traveltoend; visible only in Started and Ended.
	 */
	private ScrollView layout_travellast;

	private String reason, startTime, endTime, lastedTime, userName;
	private Context mContext;
	/**
	 * Client width in pixels; sizes both panels and is the start offset of the slide-in animation.
	 */
	private int width;

	/**
	 * Vertical holder for the header row and the input; visible only in TobeStart.
	 */
	private LinearLayout editerParent;
	public enum State {
		TobeStart, Started, Ended
	};
	
	/**
	 * Initial value only; initData overwrites it from the stored travel_hasstarted flag before the
	 * first draw.
	 */
	private State state = State.TobeStart;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_travel);
		
		String title = getIntent().getStringExtra("title");
		
		setTitle(getDefaultApplication().getSkinManager().title_main_travel(title));
		setRightButton("开始差旅", onViewClickListener);
		// Views must exist before initData and initTime run, since initTime sets their text and
		// visibility; initTime(false, false) draws the restored state without animation.
		initView();
		initData();
		initTime(false, false);
		guideManager.show(R.drawable.guide_travel_registration);
	}

	private void initView() {
		vfp_container = (LinearLayout) findViewById(R.id.vfp_container);
		
		int padding = Utils.convertDip2Px(this, 10);		
		int height = Utils.convertDip2Px(this, 180);
		
		editerParent = new LinearLayout(this);
		editerParent.setOrientation(LinearLayout.VERTICAL);
		LinearLayout editerHeard = new LinearLayout(this);
		
		LinearLayout.LayoutParams editerHeardParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		int editerHeardPadding =Utils.convertDip2Px(this, 10);
		editerHeard.setPadding(editerHeardPadding, editerHeardPadding,editerHeardPadding, 0);
		editerHeard.setOrientation(LinearLayout.HORIZONTAL);
		editerParent.setLayoutParams(editerHeardParams);
		float textsize =getResources().getDimension(R.dimen.textsize_3);
		LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// The same params instance with weight 1 is given to both header labels, so they split the
		// row width equally, reason on the left and counter on the right.
		tvParams.weight = 1;

		TextView tv_Reason = new TextView(this);
		tv_Reason.setTextColor(getResources().getColor(R.color.mts_blue));
		tv_Reason.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
		tv_Reason.setLayoutParams(tvParams);
		tv_Reason.setGravity(Gravity.LEFT);
		tv_Reason.setText("差旅事由");

		tv_Numble = new TextView(this);
		tv_Numble.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
		tv_Numble.setLayoutParams(tvParams);
		tv_Numble.setGravity(Gravity.RIGHT);
		tv_Numble.setText("[0/80]");
		tv_Numble.setTextColor(getResources().getColor(R.color.mts_blue));

		editerHeard.addView(tv_Reason);
		editerHeard.addView(tv_Numble);
		editerParent.addView(editerHeard);

		travelInput = new EditText_Limit(this, 80);
		travelInput.setOnTextChangeListener(this);
		travelInput.setIsShowLengthNumber(false);
		travelInput.setPadding(padding, 0, padding, padding);
		travelInput.edit.setHeight(height);
		travelInput.edit.setTextColor(getResources().getColor(
				R.color.mts_gray_1));
		travelInput.setHint("请填写差旅事由...");

		layout_travellast = (ScrollView)getLayoutInflater()
				.inflate(R.layout.layout_traveltoend, null);
		txv_starttime = (TextView) layout_travellast
				.findViewById(R.id.txv_starttime);
		txv_lasttime = (TextView) layout_travellast
				.findViewById(R.id.txv_lasttime);
		txv_endtime = (TextView) layout_travellast
				.findViewById(R.id.txv_endtime);
		txv_endtime_line = layout_travellast
				.findViewById(R.id.txv_endtime_line);
		txv_reason_title = (TextView) layout_travellast
				.findViewById(R.id.txv_reason_title);
		txv_reason = (TextView) layout_travellast.findViewById(R.id.txv_reason);
		width = Utils.GetWidthOfClient(this);
		
		FrameLayout.LayoutParams togoParams = new FrameLayout.LayoutParams(width, height);
		FrameLayout.LayoutParams toendParams = new FrameLayout.LayoutParams(width, LayoutParams.MATCH_PARENT);
		// With end 4 and the extra colour, character 0 (the asterisk) turns red and characters 1
		// to 4 turn blue, which covers the whole five-character title.
		setTextSpannableRed(txv_reason_title, "*出差事由", 4, getResources()
				.getColor(R.color.mts_blue), true);

		
		editerParent.addView(travelInput,togoParams);
		
		
		// Both panels stay in the container; initTime only toggles their visibility.
		vfp_container.addView(editerParent);
		vfp_container.addView(layout_travellast,toendParams);
	}

	@Override
	public void change(String change) {
		// For example, a 12-character input shows "[12/80]".
		tv_Numble.setText("[" + change.length() + "/80]");
	}

	private OnClickListener onViewClickListener = new OnClickListener() {
		@Override
		public void onClick(View arg0) {

			// The current state decides the button's action. Starting needs a non-empty reason.
			// Ending asks for confirmation first. After an end, the state simply resets to
			// TobeStart with no request.
			switch (state) {
			case TobeStart:
				// Only an exactly empty string is rejected; a reason made only of spaces is
				// uploaded.
				if (travelInput.getText().toString().equals("")) {
					getDialogManager()
							.showInfoAlertDialog("提示", "请输入差旅描述！");
				} else {
					uploadTravel();
				}
				break;
			case Started:
				getDialogManager().showYesNoDialog(
						"结束差旅",
						"确定要结束差旅?",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								uploadTravel();
								dialog.dismiss();
							}
						}, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});

				break;
			case Ended:
				state = State.TobeStart;
				initTime(true, true);
				break;

			}
		}

	};

	/**
	 * Saves the reason to preferences before sending. The start or end direction comes from the
	 * stored flag, not from the in-memory state.
	 */
	private void uploadTravel() {
		PostTravel up = new PostTravel();
		if (state == State.TobeStart)
			reason = travelInput.getText().toString();
		else {
			reason = txv_reason.getText().toString();
		}
		startTime = DateUtil.GetFullFormatDateString(new Date());
		up.setReason(reason);
		Editor editor = PreferenceManager.getDefaultSharedPreferences(mContext)
				.edit();

		editor.putString("travel_describe", reason);
		editor.commit();
		boolean statu = PreferenceManager.getDefaultSharedPreferences(mContext)
				.getBoolean("travel_hasstarted", false);
		up.setMdn(C.GetInstance().getPhoneNumber(this));
		// A false flag sends 1 (start) and a true flag sends 0 (end); onSuccess reads this value
		// back to choose between setTravelstarted and setTravelended.
		up.setTravelStatus(statu ? 0 : 1);
		try {
			// The spinner is shown by the listener's onPrev; if starting the thread throws, the
			// error is logged and the spinner is dismissed.
			new PostTravelThread(mContext, up, postTravelListener).start();
		} catch (Exception e) {
			MTSUtils.write(e);
			dismissSpinnerDialog();
		}
	}

	private void setTravelended(TravelResponse res) {
		state = State.Ended;
		// endTime is set only for response code 1; otherwise it keeps its previous value.
		if (res.getResponseCode() == 1)
			endTime = DateUtil.GetFullFormatDateString(new Date(res.getTime()));
		// Drawn before the preferences below are cleared, so the Ended view still computes the
		// start time and duration from the stored values.
		initTime(true, false);

		Editor editor = PreferenceManager.getDefaultSharedPreferences(mContext)
				.edit();
		editor.putBoolean("travel_hasstarted", false);
		editor.putString("travel_describe", "");
		editor.putLong("travel_starttime", 0);
		editor.commit();
	}

	/**
	 * Server time arrives in milliseconds and is stored in seconds. For code 1, the duration base
	 * is the device clock at confirmation. For code 106, the base is the server time of the
	 * unfinished trip. Any other code writes no times.
	 */
	private void setTravelstarted(TravelResponse res) {
		Editor ie = PreferenceManager.getDefaultSharedPreferences(mContext)
				.edit();
		ie.putBoolean("travel_hasstarted", true);
		ie.putString("travel_describe", res.getReason());
		if (res.getResponseCode() == 1) {
			ie.putLong("travel_starttime", res.getTime() / 1000);
			ie.putLong("travel_startclienttime", new Date().getTime() / 1000);
		} else if (res.getResponseCode() == 106) {
			ie.putLong("travel_starttime", res.getTime() / 1000);
			ie.putLong("travel_startclienttime", res.getTime() / 1000);
		}
		// Committed synchronously before initTime, because the Started branch calls initData,
		// which rereads these preferences.
		ie.commit();
		reason = res.getReason();
		state = State.Started;
		initTime(true, false);
	}

	private PostTravelListener postTravelListener = new PostTravelListener() {

		@Override
		public void onUnavaiableNetwork() {
			dismissSpinnerDialog();
			showToast(getResources().getString(
					R.string.tips_unavaliable_network));
		}

		@Override
		public void onTimeout() {
			dismissSpinnerDialog();
			showToast(getResources().getString(R.string.tips_timeout_network));
		}

		@Override
		public void
		onServerException(String message) {
			dismissSpinnerDialog();
			showToast(message);
		}

		@Override
		public void onPrev() {
			showSpinnerDialog("上传中...");
		}

		@Override
		public void updatable() {
			dismissSpinnerDialog();
			Intent intent = new Intent(Activity_Travel.this,
					Activity_VersionDialog.class);
			startActivity(intent);
		}
		

		@Override
		public void onSuccess(final PostTravelResponse response, PostTravel travel) {
			dismissSpinnerDialog();
			// Result codes: 0 applies the requested start or end; 106 reports an unfinished
			// earlier trip, which is adopted once the dialog is confirmed; 107 reports a trip that
			// has already ended. State changes for code 0 are posted through baseHandler instead
			// of running inline.
			switch (response.getResponse().getRcode()) {
			case 0: // 成功
				if (travel.getTravelStatus() == 1) {
					baseHandler.post(new Runnable() {

						@Override
						public void run() {
							setTravelstarted(response.getResponse());
						}
					});
					showToast("差旅已开始！");
					CtsiStatistics.travelStart(Activity_Travel.this);
				} else {
					baseHandler.post(new Runnable() {

						@Override
						public void run() {
							setTravelended(response.getResponse());
						}
					});
					showToast("差旅已结束！");
				}
				break;
			case 106:
				showToast("有未完成差旅，请提交后重试");
				getDialogManager().showSimpleDialog("错误",
						"上次差旅任务尚未结束，请结束后再执行本次差旅",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								setTravelstarted(response.getResponse());
							}
						});
				break;
			case 107:
				getDialogManager().showSimpleDialog("错误",
						"本次差旅任务已经结束",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// setTravelended clears the stored flag first, so the TobeStart
								// redraw that follows stays in TobeStart and slides the empty
								// editor in.
								setTravelended(response.getResponse());
								state = State.TobeStart;
								initTime(true, true);
							}
						});
				break;
			default:
				showToast("其他错误");
				break;
			}
		}
	};

	/**
	 * Times are stored in seconds and multiplied by 1000 for Date. The duration is the current
	 * time minus travel_startclienttime, with zero or negative differences kept at 0. For example,
	 * start 1000 and now 4725 give 3725 s, shown as "1小时2分钟5秒".
	 */
	private void initData() {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		boolean hasStart = sp.getBoolean("travel_hasstarted", false);
		if (hasStart) {
			state = State.Started;
		} else {
			state = State.TobeStart;
		}
		reason = sp.getString("travel_describe", "");
		userName = sp.getString("PREFERENCE_USERNAME", "");
		startTime = DateUtil.GetFullFormatDateString(new Date(sp.getLong(
				"travel_starttime", 0) * 1000));
		long signedtime = sp.getLong("travel_startclienttime", 0);
		Date now = new Date();
		long nowseconds = now.getTime() / 1000;
		long durn = 0;
		if ((nowseconds - signedtime) > 0) {
			durn = nowseconds - signedtime;
		}
		lastedTime = DateToStringTime(durn);

	}

	/**
	 * Passing true for changeState slides the container in from the right in TobeStart and
	 * Started.
	 */
	private void initTime(boolean changeState, boolean isback) {
		switch (state) {
		case TobeStart:
			initData();

			layout_travellast.setVisibility(View.GONE);
			editerParent.setVisibility(View.VISIBLE);
			travelInput.setText("");
			setTextSpannable(txv_starttime, "开始时间   ");
			setTextSpannable(txv_endtime, "结束时间   ");
			setTextSpannable(txv_lasttime, "持续时间   ");
			// Relabels the right-hand button so its text matches the action the click listener
			// will take in the new state.
			txv_button.setText("开始差旅");
			
			if (changeState)
				setViewAnimation(vfp_container, width, 0);
			break;
		case Started:
			initData();
			editerParent.setVisibility(View.GONE);
			
			layout_travellast.setVisibility(View.VISIBLE);
			txv_endtime_line.setVisibility(View.GONE);
			txv_endtime.setVisibility(View.GONE);
			
			setTextSpannable(txv_starttime, "开始时间   " + startTime);
			setTextSpannable(txv_lasttime, "持续时间   " + lastedTime);
			txv_button.setText("结束差旅");
			txv_reason.setText(reason);
			
			if (changeState)
				setViewAnimation(vfp_container, width, 0);
			break;
		// Does not call initData, because initData would set state back from the stored flag,
		// which is still true when setTravelended draws this view.
		case Ended:
			startTime = DateUtil.GetFullFormatDateString(new Date(
					getPreference("travel_starttime", 0L) * 1000));
			long signedtime = getPreference("travel_startclienttime", 0L);
			Date now = new Date();
			long nowseconds = now.getTime() / 1000;
			long durn = 0;
			if ((nowseconds - signedtime) > 0) {
				durn = nowseconds - signedtime;
			}
			lastedTime = DateToStringTime(durn);
			editerParent.setVisibility(View.GONE);
			layout_travellast.setVisibility(View.VISIBLE);
			
			txv_endtime.setVisibility(View.VISIBLE);
			txv_endtime_line.setVisibility(View.VISIBLE);
			setTextSpannable(txv_starttime, "开始时间   " + startTime);
			setTextSpannable(txv_endtime, "结束时间   " + endTime);
			setTextSpannable(txv_lasttime, "持续时间   " + lastedTime);
			txv_reason.setText(reason);
			txv_button.setText("新建差旅");

			break;
		}

	}

	/**
	 * Splits seconds into days, hours, minutes and seconds, dropping zero units except seconds.
	 * For example, 90061 gives 1 day, 1 hour, 1 minute and 1 second, written "1天1小时1分钟1秒", and 0
	 * gives "0秒".
	 */
	private String DateToStringTime(long seconds) {
		// 86400s = 24h
		long day = seconds / ( 24 * 60 * 60);
		long remainDSecond = seconds % (24 * 60 * 60);
		long hour = remainDSecond / (60 * 60);
		long remainHSecond = remainDSecond % (60 * 60);
		long min = remainHSecond / 60;
		long sec = remainHSecond % 60;
		StringBuilder result = new StringBuilder();
		if (day > 0) {
			result.append(day + "天");
		}
		if (hour > 0) {
			result.append(hour + "小时");
		}
		if (min > 0) {
			result.append(min + "分钟");
		}
		result.append(sec + "秒");

		return result.toString();

	}

	private void setTextSpannable(TextView tv, String text) {
		// Colours only the four-character label blue; the appended value keeps the view's default
		// colour.
		setTextSpannableRed(tv, text, 4, getResources().getColor(
				R.color.mts_blue), false);
	}

	/**
	 * The text must hold at least end characters, or end + 1 with the extra red first character,
	 * for setSpan to accept the span range.
	 */
	private void setTextSpannableRed(TextView tv, String text, int end,
			int color, boolean isHasMoreColor) {
		tv.setText(text);
		SpannableStringBuilder builder = new SpannableStringBuilder(tv.getText());
		ForegroundColorSpan blueSpan = new ForegroundColorSpan(color);
		if (isHasMoreColor) {
			ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
			builder.setSpan(redSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			builder.setSpan(blueSpan, 1, end + 1,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else {
			builder.setSpan(blueSpan, 0, end,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		}
		tv.setText(builder);
	}

	private void setViewAnimation(View view, float fromXDelta, float toXDelta) {
		// Moves horizontally from fromXDelta to toXDelta pixels with an overshoot, lasting 1000 ms
		// after a 100 ms delay.
		TranslateAnimation animation = new TranslateAnimation(fromXDelta, toXDelta, 0, 0);
		animation.setInterpolator(new OvershootInterpolator());
		animation.setDuration(1000);
		animation.setStartOffset(100);
		view.startAnimation(animation);
	}

	@Override
	public void onBackPressed() {
		// When the guide consumes the back press, the activity stays open.
		if(guideManager.onBackPressed())
			return;
		super.onBackPressed();
	}
}
