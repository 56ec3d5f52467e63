package com.vallalor.views.bottomnavigation;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Bar of equal tabs at the bottom of a screen. Items are added, then initialise draws them;
 * tapping a tab (or onSelectFirstTab/onSelectSecondTab) selects it and reports its position.
 */
public class BottomNavigationBar extends LinearLayout {
    private static final int COLOR_ACTIVE = 0xff0097ff;
    private final List<BottomNavigationItem> items = new ArrayList<>();
    private OnTabSelectedListener tabSelectedListener;
    private int selectedPosition;

    public BottomNavigationBar(Context context) {
        this(context, null);
    }

    public BottomNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public BottomNavigationBar addItem(BottomNavigationItem item) {
        items.add(item);
        return this;
    }

    /**
     * Takes item out; null or an item not in the bar is ignored.
     */
    public BottomNavigationBar removeItem(BottomNavigationItem item) {
        items.remove(item);
        return this;
    }

    public void setTabSelectedListener(OnTabSelectedListener listener) {
        tabSelectedListener = listener;
    }

    /**
     * Draws the tabs, keeping the selected position.
     */
    public void initialise() {
        removeAllViews();
        int padding = (int) (4 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < items.size(); i++) {
            final int position = i;
            LinearLayout tab = new LinearLayout(getContext());
            tab.setOrientation(VERTICAL);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, padding, 0, padding);
            tab.addView(new ImageView(getContext()));
            tab.addView(new TextView(getContext()));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(position);
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        if (selectedPosition >= items.size()) {
            selectedPosition = 0;
        }
        updateTabs();
    }

    private void updateTabs() {
        for (int i = 0; i < getChildCount(); i++) {
            LinearLayout tab = (LinearLayout) getChildAt(i);
            BottomNavigationItem item = items.get(i);
            boolean selected = i == selectedPosition;
            ((ImageView) tab.getChildAt(0)).setImageResource(selected ? item.activeIconRes : item.inactiveIconRes);
            TextView title = (TextView) tab.getChildAt(1);
            title.setText(item.title);
            title.setTextColor(selected ? COLOR_ACTIVE : Color.GRAY);
        }
    }

    private void selectTab(int position) {
        selectedPosition = position;
        updateTabs();
        if (tabSelectedListener != null) {
            tabSelectedListener.onTabSelected(position);
        }
    }

    public void onSelectFirstTab() {
        selectTab(0);
    }

    public void onSelectSecondTab() {
        selectTab(1);
    }

    public interface OnTabSelectedListener {
        void onTabSelected(int position);
    }
}
