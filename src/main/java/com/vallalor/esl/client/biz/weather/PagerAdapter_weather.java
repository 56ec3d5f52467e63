/*
 * Builds the three weather pages for the ViewPager and redraws them when new data arrives, sharing
 * its weatherEntities array with the activity that created it. instantiateItem inflates a page,
 * keeps its widgets in a ViewHolder set as the view's tag, and records the view in viewMap by
 * position. notify later writes a new entity into the array and, when a view is recorded for that
 * index, redraws it through showData. Pages 1 and 2 open Activity_SearchCity from their city row,
 * while page 0 shows a location icon instead of the edit icon. The weekday and date text come from
 * a Calendar taken once when the adapter is built.
 */
package com.vallalor.esl.client.biz.weather;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallalor.esl.client.R;
import com.vallalor.weatherlib.manager.WeatherEntity;
import com.vallalor.weatherlib.manager.WeatherUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PagerAdapter_weather extends PagerAdapter {
	private Activity activity;
	private LayoutInflater inflater;
	private List<View> mViews = new ArrayList<>();
	/**
	 * Last view built for each position. destroyItem does not remove entries, so an entry may
	 * point to a page that is no longer attached to the pager.
	 */
	private Map<Integer, View> viewMap = new HashMap<>();
	private WeatherEntity[] weatherEntities = new WeatherEntity[3];
	/**
	 * Captured once at construction and not refreshed here, so the weekday and date on every page
	 * are those of that moment.
	 */
	private Calendar calendar = Calendar.getInstance();

	public PagerAdapter_weather(Activity activity,
			WeatherEntity[] weatherEntities) {
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity);
		// Keeps the caller's array itself, not a copy, so writes made in notify are visible to the
		// activity and the other way round.
		this.weatherEntities = weatherEntities;
	}

	// viewpager的child数量
	@Override
	public int getCount() {
		// Fixed at three pages to match the three array slots; positions 0 to 2 index
		// weatherEntities directly.
		return 3;
	}

	// view是否是来自object的ui真身
	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as its key, so an identity check is enough.
		return view == object;
	}

	// 实例化视图的方法
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A fresh page is inflated on every call; it is added to the container here and taken out
		// again in destroyItem.
		final View view = inflater.inflate(R.layout.adapter_vp_weather, null);
		final ViewHolder viewHolder = new ViewHolder();
		viewHolder.img_ic = (ImageView) view.findViewById(R.id.img_ic);
		viewHolder.img_location = (ImageView) view
				.findViewById(R.id.img_location);
		viewHolder.txt_city = (TextView) view.findViewById(R.id.txt_city);
		viewHolder.img_edit = (ImageView) view.findViewById(R.id.img_edit);
		viewHolder.ll_city = (LinearLayout) view.findViewById(R.id.ll_city);
		viewHolder.txt_temp = (TextView) view.findViewById(R.id.txt_temp);
		viewHolder.txt_week = (TextView) view.findViewById(R.id.txt_week);
		viewHolder.txt_date = (TextView) view.findViewById(R.id.txt_date);

		viewHolder.txt_air_quality_level = (TextView) view
				.findViewById(R.id.txt_airConQulityLevel);
		viewHolder.txt_air_quality = (TextView) view
				.findViewById(R.id.txt_airQuality);

		viewHolder.txt_day1 = (TextView) view.findViewById(R.id.txt_day1);
		viewHolder.img_day1_ic = (ImageView) view.findViewById(R.id.img_day1_ic);
		viewHolder.txt_day1_temp = (TextView) view
				.findViewById(R.id.txt_day1_temp);

		viewHolder.txt_day2 = (TextView) view.findViewById(R.id.txt_day2);
		viewHolder.img_day2_ic = (ImageView) view.findViewById(R.id.img_day2_ic);
		viewHolder.txt_day2_temp = (TextView) view
				.findViewById(R.id.txt_day2_temp);

		viewHolder.txt_day3 = (TextView) view.findViewById(R.id.txt_day3);
		viewHolder.img_day3_ic = (ImageView) view.findViewById(R.id.img_day3_ic);
		viewHolder.txt_day3_temp = (TextView) view
				.findViewById(R.id.txt_day3_temp);

		viewHolder.txt_day4 = (TextView) view.findViewById(R.id.txt_day4);
		viewHolder.img_day4_ic = (ImageView) view.findViewById(R.id.img_day4_ic);
		viewHolder.txt_day4_temp = (TextView) view
				.findViewById(R.id.txt_day4_temp);

		viewHolder.div1 = view.findViewById(R.id.div1);
		viewHolder.div2 = view.findViewById(R.id.div2);
		viewHolder.div3 = view.findViewById(R.id.div3);
		viewHolder.linLayout_nextDays = (LinearLayout) view
				.findViewById(R.id.layout_nextDays);
		viewHolder.layout_today = (FrameLayout) view
				.findViewById(R.id.layout_today);

		// The tag carries the page position to editListener, which all pages share.
		viewHolder.ll_city.setTag(position); // 直接中设置position
		viewHolder.ll_city.setOnClickListener(editListener);
		if (weatherEntities[position] != null) {
			WeatherEntity weatherEntity = weatherEntities[position];
			showData(viewHolder, weatherEntity, position);
		} else {
			// An empty chosen-city slot shows "Please select a city" and the edit icon. An empty
			// slot 0 hides the edit icon and leaves the city text as inflated.
			if (position != 0) {
				viewHolder.txt_city.setText("请选择城市");
				viewHolder.img_edit.setVisibility(View.VISIBLE);
			} else {
				viewHolder.img_edit.setVisibility(View.GONE);
			}
		}
		// The holder is stored as the tag so notify can redraw the page without looking its
		// widgets up again.
		view.setTag(viewHolder);
		container.addView(view);
		viewMap.put(position, view);
		return view;
	}

	View.OnClickListener editListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Integer index = (Integer) v.getTag();
			// Position 0 is the located city and cannot be edited. For 1 and 2 the picker starts
			// with request code 1, which the activity's onActivityResult checks. The activity
			// applies the result to its currentIndex, not to this tag value.
			if (index != 0) {
				Intent intent = new Intent(activity, Activity_SearchCity.class);
				intent.putExtra("index", index.intValue());
				activity.startActivityForResult(intent, 1);
			}
		}
	};

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	/**
	 * Maps Calendar.DAY_OF_WEEK, where 1 is Sunday and 7 is Saturday, to a Chinese weekday label:
	 * 4 gives "周三" (Wednesday). A value outside 1 to 7 returns the prefix "周" alone.
	 */
	private String weekStringTranform(int i) {
		String week = "周";
		switch (i) {
		case 1:
			week += "日";
			break;
		case 2:
			week += "一";
			break;
		case 3:
			week += "二";
			break;
		case 4:
			week += "三";
			break;
		case 5:
			week += "四";
			break;
		case 6:
			week += "五";
			break;
		case 7:
			week += "六";
			break;
		default:
			break;
		}
		return week;
	}

	public void notify(WeatherEntity weatherEntity, int index) {
		// The array is written even when no view exists yet, so a page that instantiateItem builds
		// later still shows this entity.
		weatherEntities[index] = weatherEntity;
		View view = viewMap.get(index);
		if (view != null) {
			ViewHolder viewHolder = (ViewHolder) view.getTag();
			showData(viewHolder, weatherEntity, index);
		}
	}

	private void showData(ViewHolder viewHolder, WeatherEntity weatherEntity,
			int index) {
		// Slot 0 shows the location icon; slots 1 and 2 show the edit icon.
		if (index == 0) {
			viewHolder.img_location.setVisibility(View.VISIBLE);
			viewHolder.img_edit.setVisibility(View.GONE);
		} else {
			viewHolder.img_location.setVisibility(View.GONE);
			viewHolder.img_edit.setVisibility(View.VISIBLE);
		}

		viewHolder.img_ic.setImageResource(WeatherUtil
				.ParseWeatherIcon(weatherEntity.getWeatherCode()));
		viewHolder.txt_city.setText(weatherEntity.getCity());
		viewHolder.txt_temp.setText(WeatherUtil.ParseWeatherCode(weatherEntity
				.getWeatherCode()) + "  " + weatherEntity.getTemp());
		// An air quality of 0 is shown as blank text, but the level label is still looked up with
		// 0.
		if (weatherEntity.getAirQuality() != 0) {
			viewHolder.txt_air_quality.setText(String.valueOf(weatherEntity
					.getAirQuality()));
		} else {
			viewHolder.txt_air_quality.setText("");
		}
		viewHolder.txt_air_quality_level.setText(WeatherUtil
				.ParseAirQualityLevel(weatherEntity.getAirQuality()));

		int week = calendar.get(Calendar.DAY_OF_WEEK);
		viewHolder.txt_week.setText(weekStringTranform(week));
		// Calendar.MONTH counts from 0, hence the + 1, so a MONTH of 2 prints as 03. The year is
		// padded to four digits and month and day to two.
		viewHolder.txt_date.setText(String.format("%04d",
				calendar.get(Calendar.YEAR))
				+ "年"
				+ String.format("%02d", calendar.get(Calendar.MONTH) + 1)
				+ "月"
				+ String.format("%02d", calendar.get(Calendar.DAY_OF_MONTH))
				+ "日");
		// Labels the four days after today. On a Wednesday, DAY_OF_WEEK 4, the columns read
		// Thursday, Friday, Saturday and Sunday, and the day1 to day4 icons and temperatures below
		// fill in the same order.
		switch (week) {
		case 1:
			viewHolder.txt_day1.setText("周一");
			viewHolder.txt_day2.setText("周二");
			viewHolder.txt_day3.setText("周三");
			viewHolder.txt_day4.setText("周四");
			break;
		case 2:
			viewHolder.txt_day1.setText("周二");
			viewHolder.txt_day2.setText("周三");
			viewHolder.txt_day3.setText("周四");
			viewHolder.txt_day4.setText("周五");
			break;
		case 3:
			viewHolder.txt_day1.setText("周三");
			viewHolder.txt_day2.setText("周四");
			viewHolder.txt_day3.setText("周五");
			viewHolder.txt_day4.setText("周六");
			break;
		case 4:
			viewHolder.txt_day1.setText("周四");
			viewHolder.txt_day2.setText("周五");
			viewHolder.txt_day3.setText("周六");
			viewHolder.txt_day4.setText("周日");
			break;
		case 5:
			viewHolder.txt_day1.setText("周五");
			viewHolder.txt_day2.setText("周六");
			viewHolder.txt_day3.setText("周日");
			viewHolder.txt_day4.setText("周一");
			break;
		case 6:
			viewHolder.txt_day1.setText("周六");
			viewHolder.txt_day2.setText("周日");
			viewHolder.txt_day3.setText("周一");
			viewHolder.txt_day4.setText("周二");
			break;
		case 7:
			viewHolder.txt_day1.setText("周日");
			viewHolder.txt_day2.setText("周一");
			viewHolder.txt_day3.setText("周二");
			viewHolder.txt_day4.setText("周三");
			break;
		default:
			break;
		}
		viewHolder.img_day1_ic.setImageResource(WeatherUtil
				.ParseWeatherIcon(weatherEntity.getDay1WeatherCode()));
		viewHolder.img_day2_ic.setImageResource(WeatherUtil
				.ParseWeatherIcon(weatherEntity.getDay2WeatherCode()));
		viewHolder.img_day3_ic.setImageResource(WeatherUtil
				.ParseWeatherIcon(weatherEntity.getDay3WeatherCode()));
		viewHolder.img_day4_ic.setImageResource(WeatherUtil
				.ParseWeatherIcon(weatherEntity.getDay4WeatherCode()));

		viewHolder.txt_day1_temp.setText(weatherEntity.getDay1Temp());
		viewHolder.txt_day2_temp.setText(weatherEntity.getDay2Temp());
		viewHolder.txt_day3_temp.setText(weatherEntity.getDay3Temp());
		viewHolder.txt_day4_temp.setText(weatherEntity.getDay4Temp());

		// All three dividers take the same background, chosen from today's weather code.
		viewHolder.div1.setBackgroundResource(WeatherUtil
				.ParseWeatherDiv(weatherEntity.getWeatherCode()));
		viewHolder.div2.setBackgroundResource(WeatherUtil
				.ParseWeatherDiv(weatherEntity.getWeatherCode()));
		viewHolder.div3.setBackgroundResource(WeatherUtil
				.ParseWeatherDiv(weatherEntity.getWeatherCode()));
	}

	/**
	 * Holds one inflated page's widgets; one holder is made per page and stored as that page's
	 * tag.
	 */
	static class ViewHolder {
		ImageView img_ic;
		ImageView img_location;
		TextView txt_city;
		ImageView img_edit;
		LinearLayout ll_city;
		TextView txt_temp;
		TextView txt_week;
		TextView txt_date;
		TextView txt_air_quality_level;
		TextView txt_air_quality;
		FrameLayout layout_today;
		LinearLayout linLayout_nextDays;

		TextView txt_day1;
		ImageView img_day1_ic;
		TextView txt_day1_temp;

		TextView txt_day2;
		ImageView img_day2_ic;
		TextView txt_day2_temp;

		TextView txt_day3;
		ImageView img_day3_ic;
		TextView txt_day3_temp;

		TextView txt_day4;
		ImageView img_day4_ic;
		TextView txt_day4_temp;

		View div1;
		View div2;
		View div3;

	}

}
