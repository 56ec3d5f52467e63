/*
 * Shows paged POI search results for a query string in a list, with a footer row that serves as
 * loading indicator, error panel with retry, and "more" button. Each page is fetched by a
 * PoiQueryTask using the current offset, the screen-derived limit and the default city from
 * preferences. The listener callbacks append filtered rows, advance the offset and switch the
 * footer state. offset and count are shared paging state, reset to 0 and -1 whenever a new intent
 * arrives or the activity restarts. Picking a row saves the query and the row name as recent
 * suggestions and opens the map activity with the row serialized as JSON.
 */
package com.vallalor.android.mts.client.map;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.SearchRecentSuggestions;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.setting.Activity_Setting;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.android.mts.client.global.P;
import com.vallalor.android.mts.client.map.baidu.Activity_Map;
import com.vallalor.android.mts.client.util.MTSUtils;
import com.vallalor.utils.Utils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class Activity_SearchResult extends SimpleActivity {

	/**
	 * Extra key under which the chosen POI's JSON is passed to the map activity.
	 */
	public final static String SEARCHRESULTJSON_STRING = "SEARCHRESULTJSON_STRING";

	ListView lsv_poiresult;
	RelativeLayout layout_loading;
	RelativeLayout layout_timeout;
	RelativeLayout layout_refresh;
	List<PoiDetail> poiDetails;

	TextView txv_exception;
	ImageView img_tip;
	TextView txv_defaultCity;
	Button btn_retry;
	TextView txv_refreshtip;
	RelativeLayout layout_poisearch_nail;
	Adaptor_Poi adaptor_Poi;
	ImageView btn_search;

	String query;
	/**
	 * offset is the next start index to request. count is the server's total, -1 until a first
	 * success, so the two differ before any query.
	 */
	int offset;
	/**
	 * Page size, computed in onCreate from the screen height.
	 */
	int limit;
	int count;

	SearchRecentSuggestions suggestions;

	/**
	 * The single running query; a new search or onStop cancels it.
	 */
	PoiQueryTask querytask;

	/**
	 * True only in the normal footer state, so taps on the refresh row load a page only when more
	 * results are expected.
	 */
	boolean refreshable_footer = false;

	public Activity_SearchResult() {
		offset = 0;
		count = -1;
	}

	/**
	 * Last title passed to setTitle, kept so onCreate can copy it into the default-city text.
	 */
	private CharSequence title = "";

	private PoiQueryListener listener = new PoiQueryListener() {

		@Override
		public void OnTimeout() {
			exception("连接服务器失败,请检查手机网络是否可用");

		}

		@Override
		public void OnSuccess(PoiQueryResult result) {
			// count is the server's total, not the number of rows kept after the filtering below.
			count = result.getCount();
			if (count != 0) {
				// Next start index, e.g. from 0 and limit 9 give offset 9. When count is 0, offset
				// keeps its previous value.
				offset = result.getFrom() + result.getLimit();
			}
			
			// Example with a total of 20 and a limit of 9: pages start at 0, 9 and 18, and the
			// third gives an offset of 27, which is at least 20, so the last-row footer shows.
			// With a count of 0, an offset of 0 already satisfies the test.
			if(offset>=count){
				normallast();
			}else{
				normal();
			}
			
			
			updateDefaultCity();
			if (poiDetails == null) {
				poiDetails = new ArrayList<PoiDetail>();
			}
			// Skips rows with a blank name or a latitude or longitude not above zero; the negated
			// comparison also skips NaN.
			for (PoiDetail detail : result.getResult()) {
				// 过滤无用的数据
				if (TextUtils.isEmpty(detail.getName()) || TextUtils.isEmpty(detail.getName().trim()) || !(detail.getLat() > 0) || !(detail.getLng() > 0)) {
					continue;
				}
				poiDetails.add(detail);
			}
			adaptor_Poi.notifyDataSetChanged();

		}

		@Override
		public void OnProtocolError() {
			exception("服务器交互异常,是否需要重试");
		}

		@Override
		public void OnNoResult() {
			exception("没有找到查询的地点,是否重试");
		}

		@Override
		public void OnPrev() {

			// Runs before each request: resets the title to the default city, or a fixed label
			// when the city is empty, and shows the loading footer.
			P mPreferences2 = P.getInstance(Activity_SearchResult.this);
			String province = mPreferences2.getDefaultCity();

			Activity_SearchResult.this.setTitle(Html.fromHtml("<u><i>" + (TextUtils.isEmpty(province.toString()) ? "全国范围" : province.toString()) + "</i></u>"));
			loading();
		}
	};

	private View.OnClickListener refreshListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (refreshable_footer)
				doSearchQuery();
		}
	};
	private View.OnClickListener retryOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			doSearchQuery();
		}
	};

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The footer is also a list row; a tap on it must not index into poiDetails.
			if (view == layout_poisearch_nail) {
				return;
			}
			suggestions.saveRecentQuery(query, null);
			// id equals the row position (see getItemId), so it serves directly as the list index.
			suggestions.saveRecentQuery(poiDetails.get((int) id).getName(), null);

			Intent intent = new Intent(Activity_SearchResult.this, Activity_Map.class);
			intent.putExtra(SEARCHRESULTJSON_STRING, G.toJson(poiDetails.get((int) id)));

			// If a map activity is already in the task, CLEAR_TOP removes the screens above it;
			// finish also closes this list.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();

		}
	};
	private View.OnClickListener onDefaultCityClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(Activity_SearchResult.this, Activity_Setting.class);
			// NO_HISTORY keeps settings out of the back stack. Coming back here goes through
			// onRestart, which reruns the search with the possibly changed city.
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			startActivity(intent);
		}
	};
	private View.OnClickListener searchClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			onSearchRequested();
		}
	};
	/**
	 * Guards the first query so only the first onStart runs it; later returns are handled by
	 * onRestart.
	 */
	int init = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		disableActionBar();
		setContentView(R.layout.activity_poisearchresult);
		lsv_poiresult = (ListView) findViewById(R.id.lsv_poiresult);
		txv_defaultCity = (TextView) findViewById(R.id.txv_defaultcity);
		btn_search = (ImageView) findViewById(R.id.btn_search);
		btn_search.setOnClickListener(searchClickListener);

		query = getIntent().getStringExtra("query");
		int clientHeight = Utils.GetHeightOfClient(this);
		// Rows that fit the client height, minus one. For example, a height of 800 and an item
		// height of 79 give 800 / 80 - 1 = 9.
		limit = (clientHeight / (getResources().getDimensionPixelSize(R.dimen.poisearchlist_item_height) + 1)) - 1;
		suggestions = new SearchRecentSuggestions(this, SearchSuggestionsProvider.AUTHORITY, SearchSuggestionsProvider.MODE);

		// 最底部的提示框
		layout_poisearch_nail = (RelativeLayout) LinearLayout.inflate(this, R.layout.layout_poisearch_nail, null);
		// 其下类的几个重要控件
		btn_retry = (Button) (layout_poisearch_nail.findViewById(R.id.btn_retry));
		img_tip = (ImageView) layout_poisearch_nail.findViewById(R.id.img_tip);
		txv_exception = (TextView) layout_poisearch_nail.findViewById(R.id.txv_exception);
		// Footer panels whose visibility loading(), exception(), normal() and normallast() switch.
		layout_loading = (RelativeLayout) layout_poisearch_nail.findViewById(R.id.layout_loading);
		layout_timeout = (RelativeLayout) layout_poisearch_nail.findViewById(R.id.layout_timeout);
		layout_refresh = (RelativeLayout) layout_poisearch_nail.findViewById(R.id.layout_refresh);
		txv_refreshtip = (TextView) layout_poisearch_nail.findViewById(R.id.txv_refreshtip);
		layout_refresh.setOnClickListener(refreshListener);
		btn_retry.setOnClickListener(retryOnClickListener);

		// 适配器部分
		adaptor_Poi = new Adaptor_Poi();
		// Created before setAdapter so getCount never sees a null list.
		poiDetails = new ArrayList<PoiDetail>();
		lsv_poiresult.setHeaderDividersEnabled(true);
		// The footer is added before setAdapter, the order that older ListView releases require.
		lsv_poiresult.addFooterView(layout_poisearch_nail);
		lsv_poiresult.setAdapter(adaptor_Poi);
		lsv_poiresult.setOnItemClickListener(itemClickListener);

		txv_defaultCity.setOnClickListener(onDefaultCityClickListener);
		P mPreferences2 = P.getInstance(this);
		String province = mPreferences2.getDefaultCity();
		setTitle(Html.fromHtml("<u><i>" + (TextUtils.isEmpty(province.toString()) ? "全国范围" : province.toString()) + "</i></u>"));
		// title was filled by the setTitle override on the line above.
		txv_defaultCity.setText(title);
	}

	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		this.title = title;
	}

	/**
	 * The title shows the match count once count is positive; with 0 or -1 it shows only the city.
	 */
	private void updateDefaultCity() {
		P mPreferences2 = P.getInstance(this);
		String province = mPreferences2.getDefaultCity();
		if (count > 0) {
			setTitle(Html.fromHtml("在 <u><i>" + (TextUtils.isEmpty(province.toString()) ? "全国范围" : province.toString()) + "</i></u> 找到" + count + "条记录"));
		} else {
			setTitle(Html.fromHtml("<u><i>" + (TextUtils.isEmpty(province.toString()) ? "全国范围" : province.toString()) + "</i></u>"));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Returning to this screen, for example from settings, starts the search over from the
		// first page.
		poiDetails.clear();
		adaptor_Poi.notifyDataSetChanged();
		offset = 0;
		count = -1;
		updateDefaultCity();
		doSearchQuery();

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A new search delivered to this existing instance replaces the query and restarts paging.
		setIntent(intent);
		query = intent.getStringExtra("query");
		poiDetails.clear();
		adaptor_Poi.notifyDataSetChanged();
		offset = 0;
		count = -1;
		updateDefaultCity();
		doSearchQuery();
	}

	/**
	 * <pre>
	 * run the first search query only on the first start
	 * </pre>
	 */
	@Override
	protected void onStart() {
		super.onStart();
		if (init == 0) {
			init++;
			doSearchQuery();
		}
	}

	/**
	 * 
	 * <pre>
	 * call default search dialog and hide its app icon and badge label
	 * </pre>
	 * 
	 */
	@Override
	public boolean onSearchRequested() {
		// Opens the search dialog with an empty initial query, nothing preselected, no app data,
		// and local rather than global search.
		startSearch("", false, null, false);
		if (Utils.GetAndroidSDKVersionCode() > android.os.Build.VERSION_CODES.ECLAIR_MR1) {
			// Reaches private framework fields by reflection: Activity.mSearchManager, then its
			// mSearchDialog, then the dialog's icon and badge views. Any missing field or failed
			// cast is logged, and the dialog stays as it is.
			try {
				Class<?> clazzActivity = Class.forName("android.app.Activity");
				Field activityf = clazzActivity.getDeclaredField("mSearchManager");
				activityf.setAccessible(true);
				Object mSearchManager = activityf.get(this);
				Class<?> clazzSearchManager = Class.forName("android.app.SearchManager");
				Field searchDialogf = clazzSearchManager.getDeclaredField("mSearchDialog");
				searchDialogf.setAccessible(true);
				Object mSearchDialog = searchDialogf.get(mSearchManager);
				Class<?> clazzSearchDialog = Class.forName("android.app.SearchDialog");
				Field appiconf = clazzSearchDialog.getDeclaredField("mAppIcon");
				appiconf.setAccessible(true);
				ImageView imageView = (ImageView) appiconf.get(mSearchDialog);
				imageView.setVisibility(View.GONE);
				Field appLabel = clazzSearchDialog.getDeclaredField("mBadgeLabel");
				appLabel.setAccessible(true);
				TextView textView = (TextView) appLabel.get(mSearchDialog);
				textView.setVisibility(View.GONE);
			} catch (Exception e) {
				MTSUtils.write(e);
			}
		}
		return true;
	}

	/*
	 * 查询Poi
	 */
	private void doSearchQuery() {

		// Stops a request when offset equals the known total. Before any success count is -1, so
		// the first call after a reset always passes.
		if (offset == count) {
			showToast("已经达到最后");
			return;
		}
		/**
		 * <pre>
		 * cancel any unfinished query before starting a new one
		 * </pre>
		 */
		if (querytask != null) {
			querytask.cancel();
		}
		// Each page request sends the current offset, the screen-based limit and the default city
		// as read at this moment.
		querytask = new PoiQueryTask(this, query, offset, limit, P.getInstance(this).getDefaultCity(), listener);
		querytask.start();

	}

	@Override
	protected void onStop() {
		super.onStop();
		// A query still running when the screen stops is cancelled; onRestart starts a fresh one.
		if (querytask != null) {
			querytask.cancel();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Each of the four footer states sets all three panels and the flag, so nothing from the
	 * previous state remains visible. Only normal() lets the refresh row load more.
	 */
	private void loading() {
		refreshable_footer = false;
		layout_loading.setVisibility(View.VISIBLE);
		layout_timeout.setVisibility(View.GONE);
		layout_refresh.setVisibility(View.GONE);
		layout_poisearch_nail.setClickable(false);
	}

	/**
	 * Shows the message next to the retry button, which calls doSearchQuery directly without
	 * checking refreshable_footer.
	 */
	private void exception(String exception) {
		refreshable_footer = false;
		layout_loading.setVisibility(View.GONE);
		layout_timeout.setVisibility(View.VISIBLE);
		txv_exception.setText(exception);
		layout_refresh.setVisibility(View.GONE);
		layout_poisearch_nail.setClickable(false);
	}

	private void normal() {
		refreshable_footer = true;
		layout_loading.setVisibility(View.GONE);
		layout_timeout.setVisibility(View.GONE);
		txv_refreshtip.setText("显示更多...");
		img_tip.setVisibility(View.VISIBLE);
		layout_refresh.setVisibility(View.VISIBLE);
		layout_poisearch_nail.setClickable(true);
	}
	
	/**
	 * Last page: the same row as normal(), but the tip image is hidden and tapping loads nothing.
	 */
	private void normallast() {
		refreshable_footer = false;
		layout_loading.setVisibility(View.GONE);
		layout_timeout.setVisibility(View.GONE);
		txv_refreshtip.setText("已经到达最后一条！");
		img_tip.setVisibility(View.GONE);
		layout_refresh.setVisibility(View.VISIBLE);
		layout_poisearch_nail.setClickable(true);
	}

	/**
	 * Adapter over poiDetails. Item ids equal positions, which the item click listener relies on.
	 */
	class Adaptor_Poi extends BaseAdapter {

		@Override
		public int getCount() {
			return poiDetails.size();
		}

		@Override
		public Object getItem(int position) {
			return poiDetails.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			AdaptorHolder_PoiSearch item;
			// Every row is an AdaptorHolder_PoiSearch, so a recycled convertView can be cast back
			// and refilled.
			if (convertView == null) {
				item = new AdaptorHolder_PoiSearch(Activity_SearchResult.this);
			} else {
				item = (AdaptorHolder_PoiSearch) convertView;
			}
			item.setDetail(poiDetails.get(position).getProvince(), poiDetails.get(position).getName());
			return item;
		}

	}

	/**
	 * Row view that inflates the item layout into itself. setDetail hides the province line when
	 * the province is empty.
	 */
	class AdaptorHolder_PoiSearch extends LinearLayout {

		LinearLayout holder;
		TextView txv_address;
		TextView txv_province;

		public AdaptorHolder_PoiSearch(Context context) {
			super(context);
			holder = (LinearLayout) LinearLayout.inflate(context, R.layout.adaptor_poisearch, this);
			txv_address = (TextView) holder.findViewById(R.id.txv_address);
			txv_province = (TextView) holder.findViewById(R.id.txv_province);
		}

		public void setDetail(String province, String address) {
			if (!TextUtils.isEmpty(province)) {
				txv_province.setVisibility(View.VISIBLE);
				txv_province.setText(province);
			} else {
				txv_province.setVisibility(View.GONE);
				txv_province.setText("");
			}
			txv_address.setText(address);
		}
	};

}
