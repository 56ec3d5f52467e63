/*
 * Lets the user choose which weekdays a sign-in reminder repeats on, and returns the choice to the
 * caller as a seven-bit mask. On create, the stored mask from C.GetInstance().getSignAlarmDate is
 * split into one flag per weekday, and the list is filled with the seven weekday labels. Each tap
 * flips one flag, redraws that row's icon and rebuilds the mask. The header back button and the
 * system back key both go through done(), which returns the mask in the "value_policy" extra with
 * RESULT_OK. The flag array is shared: the activity writes it, and the adapter reads it when
 * binding rows.
 */
package com.vallalor.android.mts.client.biz.sign.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.android.mts.client.global.C;
import com.vallalor.views.baseadapter.BaseAdapterHelper;
import com.vallalor.views.baseadapter.QuickAdapter;
import com.vallalor.views.xpull.Mode;
import com.vallalor.views.xpull.XListView;

import java.util.Arrays;
import java.util.List;

public class Activity_SignSetting_Date extends SimpleActivity implements AdapterView.OnItemClickListener {
    private XListView listView;
    private SettingDateAdapter mAdapter;
    private int value_policy = 0;
    /**
     * Entry i matches label i of date (Monday at 0 through Sunday at 6) and bit i of value_policy.
     */
    private boolean[] isReminddays = new boolean[7];
    private static String[] date = {"每星期一" , "每星期二" , "每星期三" , "每星期四" , "每星期五" , "每星期六" , "每星期日"};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signsetting_date);

        setTitle("日期");

        initView();
        // The flags are loaded before the adapter is created in initDate, so rows it binds show
        // the stored choice.
        initRemindWeek();
        initDate();
    }

    private void initView(){
        listView = (XListView) findViewById(R.id.listView_date);
        listView.setOnItemClickListener(this);
        listView.setMode(Mode.DISABLED);
    }

    private void initRemindWeek(){
        value_policy = C.GetInstance().getSignAlarmDate(this);
        setRemindDays();

        setOnBackButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                done();
            }
        });
    }

    /**
     * 拆分策略组合
     */
    private void setRemindDays() {
        // Bit i sets entry i, lowest bit first, and only the lowest seven bits are read; for
        // example mask 5 (binary 101) sets Monday and Wednesday and clears the rest.
        int tempPoplcy = value_policy;
        for(int i=0; i<7;i++)
        {
            if ((tempPoplcy & 1) > 0) {
                isReminddays[i] = true;
            } else {
                isReminddays[i] = false;
            }
            tempPoplcy >>>=1;
        }
    }

    /**
     * 计算出提醒时间
     */
    private int caculatePolocyValue() {
        // This is the inverse of setRemindDays: temp walks 1, 2, 4 … 64, and set days are OR-ed
        // in, so Monday plus Sunday gives 1 | 64 = 65.
        int tempPolocy = 0;
        int temp = 1;
        for(int i=0;i<7;i++){
            if (isReminddays[i]) {
                tempPolocy |= temp;
            }
            temp<<=1;
        }
        return tempPolocy;
    }

    private void initDate() {
        mAdapter = new SettingDateAdapter(this , R.layout.adapter_signsetting_date , Arrays.asList(date));
        listView.setAdapter(mAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The click position is one higher than the index convert() uses through
        // helper.getPosition(), so position - 1 selects the day shown in the tapped row.
        isReminddays[position - 1] = !isReminddays[position - 1];
        // Only the tapped row's icon is redrawn here; the adapter is not notified.
        TextView tv_choice_date = (TextView) view.findViewById(R.id.tv_choice_date);
        setTextViewDrawable(tv_choice_date, isReminddays[position - 1] ? R.drawable.img_template_item_option_selected: R.drawable.img_template_item_option_unselect);
        // The mask is kept current after every tap, so done() can return it whenever the screen is
        // left.
        value_policy = caculatePolocyValue();
    }

    private void setTextViewDrawable(TextView tv, int resId) {
        Drawable img = getResources().getDrawable(resId);
        img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
        tv.setCompoundDrawables(null, null, img, null);
    }


    private void done() {
        Intent intent = getIntent();
        // The launching intent is reused as the result, so any extras the caller sent come back
        // alongside the mask.
        intent.putExtra("value_policy", value_policy);
        setResult(RESULT_OK, intent);

        finish();
        overridePendingTransition(R.anim.activity_push_right_in, R.anim.activity_push_right_out);
    }

    @Override
    public void onBackPressed() {
        done();
    }

    /************************************** 自定义继承类 *********************************************/

    private class SettingDateAdapter extends QuickAdapter<String> {

        public SettingDateAdapter(Context context, int layoutResId, List<String> data) {
            super(context, layoutResId, data);
        }

        @Override
        protected void convert(BaseAdapterHelper helper, String item) {
            helper.setText(R.id.tv_choice_date, item);
            // The icon is picked from the shared flags on every bind, so a recycled row shows the
            // state of the day it now holds.
            helper.setTextViewLRDrawable(R.id.tv_choice_date, Activity_SignSetting_Date.this.isReminddays[helper.getPosition()] ? R.drawable.img_template_item_option_selected :R.drawable.img_template_item_option_unselect, true);
        }
    }
}
