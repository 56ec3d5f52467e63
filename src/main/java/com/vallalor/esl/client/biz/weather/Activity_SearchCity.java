/*
 * Lets the user pick a city from the full city table and hands its city number back to the screen
 * that opened it. onCreate loads the cities once and wraps them in SearchCityAdapter. Each edit in
 * the search box runs the adapter's filter. A tap reads the city from the filtered list, returns
 * its number in the "cityNum" extra with RESULT_OK and finishes. A translucent text view is added
 * straight to the window manager and given to the side bar along with the list, so onDestroy must
 * take it off the window again.
 */
package com.vallalor.esl.client.biz.weather;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.vallalor.android.mts.client.biz.contact.ui.view.SideBar;
import com.vallalor.esl.client.R;
import com.vallalor.esl.client.common.activity.WBaseUIActivity;
import com.vallalor.weatherlib.manager.WeatherCity;
import com.vallalor.weatherlib.sqlite.CityIdTable;

import java.util.ArrayList;
import java.util.List;

public class Activity_SearchCity extends WBaseUIActivity {

    private EditText edt_city;
    private ListView lst_city;
    private SideBar sideBar;
    private TextView dialogText;
    private WindowManager windowManager;

    List<WeatherCity> weatherCityList = new ArrayList<>();

    SearchCityAdapter searchCityAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_city);
        // The title text means "Select city".
        setTitle("选择城市");
        windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);

        edt_city = (EditText) findViewById(R.id.edt_city);
        lst_city = (ListView) findViewById(R.id.lst_city);

        weatherCityList = CityIdTable.getCityData(this);
        searchCityAdapter = new SearchCityAdapter(this, weatherCityList);
        lst_city.setAdapter(searchCityAdapter);
        // Inflated with no parent because it goes onto the window manager, not into this
        // activity's layout; it stays invisible until something shows it.
        dialogText = (TextView) LayoutInflater.from(this).inflate(
                R.layout.adapter_list_position, null);
        dialogText.setVisibility(View.INVISIBLE);
        // A WRAP_CONTENT window of application type. NOT_FOCUSABLE and NOT_TOUCHABLE keep it from
        // taking keys or touches, so input still reaches the search box and list beneath it.
        // TRANSLUCENT lets it draw over them.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        windowManager.addView(dialogText, lp);
        // The side bar receives both the city list and the overlay text view; what it does with
        // them is defined in SideBar.
        sideBar = (SideBar) findViewById(R.id.sidebar_letter);
        sideBar.setListView(lst_city);
        sideBar.setTextView(dialogText);
        edt_city.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every change, so each keystroke starts a new filter pass; clearing the
                // box passes an empty sequence to the filter.
                searchCityAdapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        lst_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position follows the rows the list view shows, so the city is read from the
                // adapter's filter list and not from weatherCityList.
                WeatherCity city = searchCityAdapter.getFilterList().get(position);
                String city_num = city.getCity_num();

                Intent intent = new Intent();
                // Activity_Weather.onActivityResult reads the number back under this same
                // "cityNum" key.
                intent.putExtra("cityNum", city_num);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        dialogText.setVisibility(View.GONE);
        // The overlay was added to the window manager directly, so it must be removed here before
        // the activity is destroyed; otherwise Android reports a leaked window.
        windowManager.removeView(dialogText);
        super.onDestroy();
    }
}
