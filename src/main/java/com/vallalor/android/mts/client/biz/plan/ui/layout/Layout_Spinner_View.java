/*
 * Shows a titled drop-down row and keeps its current choice as text in value. Before any adapter
 * is set, value holds the first entry of the array_plan_content resource. After setAdapter
 * installs a list, each selection overwrites value and is passed as text to the
 * OnItemSelectedLister. getText returns this cached value rather than asking the spinner.
 */
package com.vallalor.android.mts.client.biz.plan.ui.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.common.layout.custom.base.BaseLayout_TitleView;

import java.util.List;

public class Layout_Spinner_View extends BaseLayout_TitleView {

    TextView tvtTitle;
    Spinner spinner_content;
    View bottomDividerView;
    boolean visible = true;
    String txt_title;

    private OnItemSelectedLister onItemSelectedLister;
    private String value = "";

    public void setOnItemSelectedLister(OnItemSelectedLister onItemSelectedLister) {
        this.onItemSelectedLister = onItemSelectedLister;
    }

    public Layout_Spinner_View(Context context) {
        this(context, null);
    }

    public interface OnItemSelectedLister {
        void onItemSelected(String text);
    }

    public Layout_Spinner_View(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
        addView(context);
    }

    private void init(Context context, AttributeSet attrs) {
        // Index 0 is read without a length check, so the array resource must hold at least one
        // entry or construction fails.
        value = this.getResources().getStringArray(R.array.array_plan_content)[0];
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(Color.WHITE);
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.TitleTextView);
        txt_title = typedArray.getString(0);
        typedArray.recycle();
    }

    private View inflate(Context context) {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = mInflater.inflate(R.layout.layout_spiner_view, null);
        tvtTitle = (TextView) view.findViewById(R.id.tvt_title);
        spinner_content = (Spinner) view.findViewById(R.id.spinner_content);
        // The title is applied here because this is the first point where tvtTitle exists, and
        // init has already read txt_title.
        setTitle(txt_title);
        return view;
    }

    private void addView(Context context) {
        // Children are added as top divider, content row, bottom divider; bottomDividerView keeps
        // the last one for setBottomDividerVisible.
        addView(createDividerView(context));
        addView(inflate(context));
        bottomDividerView = createDividerView(context);
        addView(bottomDividerView);
    }

    public void setTitle(String title) {
        tvtTitle.setText(title);
    }

    public void setBottomDividerVisible(boolean visible) {
        bottomDividerView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setTitleColor(int color) {
        tvtTitle.setTextColor(color);
    }

    public String getText() {
        return value;
    }

    public void setAdapter(Context context, List<String> list) {
        // Each item's toString is what the spinner shows, and it is also what value later
        // receives.
        ArrayAdapter adapter = new ArrayAdapter(context, android.R.layout.simple_spinner_item, list);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_content.setAdapter(adapter);
        // Calling setAdapter again replaces both the adapter and this listener.
        spinner_content.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // value is updated before the callback runs, so a getText call inside
                // onItemSelected already returns the new choice.
                value = adapterView.getItemAtPosition(position).toString();
                if (onItemSelectedLister != null)
                    onItemSelectedLister.onItemSelected(value);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }
}
