/*
 * Shows a four-row settings list for the SMS card feature and reacts to row clicks. The adapter
 * builds each row from stored preferences read through P and from database counts, while the click
 * listener maps positions 0–3 to a repeat-mode dialog, a toggle of the unreachable-caller flag,
 * and the whitelist and sent-history screens. Both the dialog callback and onResume call
 * notifyDataSetChanged so that the rows are rebuilt from fresh values. The public constants are
 * preference keys and repeat-mode values, and the message-content screen also reads them.
 */
package com.vallalor.android.mts.client.biz.setting;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.Interface.imp.SmsFilterImp;
import com.vallalor.android.mts.client.biz.Interface.imp.SmsWhiteListImp;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.android.mts.client.global.P;
import com.vallalor.android.mts.client.sqlite.SqliteException;
import com.vallalor.android.mts.client.util.MTSUtils;

public class Activity_Setting_SmsCard_Advanced extends SimpleActivity {
    private ListView lv_setting_smscard_advanced;
    private ImageView iv_setting_smscard;

    /**
     * Row positions here must match the switch in the adapter's getView: 0 is repeat mode, 1 is
     * the unreachable-caller toggle, 2 is the whitelist and 3 is sent history. Any other position
     * does nothing.
     */
    private AdapterView.OnItemClickListener smsCardAdvancedClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                long arg3) {
            switch (arg2) {
                case 0:
                    repeatSendSetting();// 重复发送设置
                    break;
                case 1:
                    onCheckStatusChange();// 发送对象包括未接通来电手机
                    break;
                case 2:
                    toWhiteList();// 免发送名单
                    break;
                case 3:
                    toSentHistory();// 发送记录
                    break;
                default:
                    break;
            }

        }
    };
    private SmsFilterImp smsFilterImp;
    private SmsWhiteListImp smsWhiteListImp;

    /**
     * Repeat-mode values are stored as ints and are also used as indexes into
     * R.array.entries_smscard_repeatMode, so each must be a valid index of that array.
     */
    public static final int PREFERENCE_CONFIG_SMSCARD_REPEAT_MODE_VALUE_1 = 0;

    public static final int PREFERENCE_CONFIG_SMSCARD_REPEAT_MODE_VALUE_7 = 1;

    public static final int PREFERENCE_CONFIG_SMSCARD_REPEAT_MODE_VALUE_30 = 2;

    public static final int PREFERENCE_CONFIG_SMSCARD_REPEAT_MODE_VALUE_UPDATE = 3;

    /**
     * The default repeat mode equals the _7 value (1) and is used when no value has been stored.
     */
    public static final int PREFERENCE_CONFIG_SMSCARD_REPEAT_MODE_VALUE_EDFAULE = PREFERENCE_CONFIG_SMSCARD_REPEAT_MODE_VALUE_7;

    public static final String PREFERENCE_CONFIG_SMSCARD_ENABLE_KEY = "PREFERENCE_CONFIG_SMSCARD_ENABLE_KEY";

    public static final String PREFERENCE_CONFIG_SMSCARD_REPEAT_MODE_KEY = "PREFERENCE_CONFIG_SMSCARD_REPEAT_MODE_KEY";

    public static final String PREFERENCE_CONFIG_SMSCARD_UNREACHABLE_KEY = "PREFERENCE_CONFIG_SMSCARD_UNREACHABLE_KEY";

    public static final String PREFERENCE_CONFIG_SMSCARD_MESSAGE_CONTENT_KEY = "PREFERENCE_CONFIG_SMSCARD_MESSAGE_CONTENT_KEY";

    /**
     * Key for an int counter that the content screen raises by one on each save.
     */
    public static final String PREFERENCE_CONFIG_SMSCARD_MESSAGE_CONTENT_VERSION = "PREFERENCE_CONFIG_SMSCARD_CONTENT_VERSION";

    private BaseAdapter adapter_smsCard_Advanced = new BaseAdapter() {

        @SuppressLint({"ViewHolder", "InflateParams"})
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call inflates a fresh row, and convertView is ignored.
            View mView = getLayoutInflater().inflate(R.layout.adapter_setting,
                    null);

            TextView txv_title = (TextView) mView.findViewById(R.id.tv_setting_title);
            TextView txv_content = (TextView) mView.findViewById(R.id.tv_setting_content);

            String title = "";
            String content = "";

            switch (position) {
                case 0:
                    title = "重复发送";
                    // The stored repeat mode is used directly as the array index. For example,
                    // when no value is stored the default 1 applies, so the second entry is shown.
                    content = getResources().getStringArray(
                            R.array.entries_smscard_repeatMode)
                            [P.getSmsCardIntPerferenceValue(Activity_Setting_SmsCard_Advanced.this, PREFERENCE_CONFIG_SMSCARD_REPEAT_MODE_KEY, PREFERENCE_CONFIG_SMSCARD_REPEAT_MODE_VALUE_EDFAULE)];
                    break;
                case 1:
                    title = "发送对象包括未接通来电手机";

                    // The field keeps the switch icon of the most recent row-1 view, and
                    // setCheckStatus updates that icon. Row 1 must therefore be rendered before
                    // setCheckStatus runs.
                    iv_setting_smscard = (ImageView) mView
                            .findViewById(R.id.iv_setting_switch);
                    iv_setting_smscard.setVisibility(View.VISIBLE);

                    iv_setting_smscard.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping the icon flips the same preference as tapping the row. A
                            // missing value reads as false, so the first tap stores true.
                            P.putSmsCardBooleanPerferenceValue(Activity_Setting_SmsCard_Advanced.this, PREFERENCE_CONFIG_SMSCARD_UNREACHABLE_KEY, !P.getSmsCardBooleanPerferenceValue(Activity_Setting_SmsCard_Advanced.this, PREFERENCE_CONFIG_SMSCARD_UNREACHABLE_KEY, false));
                            setCheckStatus();
                        }
                    });
                    setCheckStatus();
                    break;
                case 2:
                    title = "免发送名单";
                    // If the count query throws, the error is logged and content stays empty, so
                    // the row shows only its title.
                    try {
                        int countOfWhiteList = smsWhiteListImp.getAllWhiteNumberCount();
                        content = "共" + countOfWhiteList + "个免发送联系人";
                    } catch (SqliteException e) {
                        MTSUtils.write(e.getMessage());
                    }
                    break;
                case 3:
                    title = "发送记录";
                    try {
                        int countOfSentHistory = smsFilterImp.getAllSentHistoryCount();
                        content = "共" + countOfSentHistory + "条发送记录";
                    } catch (SqliteException e) {
                        MTSUtils.write(e.getMessage());
                    }
                    break;

                default:
                    break;
            }

            txv_title.setText(title);
            txv_content.setText(content);

            return mView;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            return 0;
        }

        @Override
        public int getCount() {
            // Fixed at four to match the positions handled in getView and in the click listener.
            return 4;
        }
    };


    /**
     * Static flag. When it is true, the next onResume rebuilds the rows, which refreshes the
     * whitelist count, and then resets it to false.
     */
    public static boolean isWhiteListChange = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_setting_smscard_advanced);
        setTitle("短信名片高级设置");
        // The data helpers are created before initViews because setting the adapter can trigger
        // getView, which queries them for the row counts.
        smsWhiteListImp = new SmsWhiteListImp(this);
        smsFilterImp = new SmsFilterImp(this);
        initViews();
    }

    private void initViews() {
        lv_setting_smscard_advanced = (ListView) findViewById(R.id.lv_setting_smscard_advanced);
        lv_setting_smscard_advanced.setAdapter(adapter_smsCard_Advanced);
        lv_setting_smscard_advanced.setOnItemClickListener(smsCardAdvancedClickListener);
        // Sizes the list to fit all its rows, using a helper in Activity_Setting.
        Activity_Setting.setListViewHeightBasedOnChildren(lv_setting_smscard_advanced);
    }

    /**
     * 根据是否向未接通来电发送短信名片的设置刷新开关图标
     */
    private void setCheckStatus() {
        // A missing preference reads as false, which shows the off icon.
        if (P.getSmsCardBooleanPerferenceValue(Activity_Setting_SmsCard_Advanced.this, PREFERENCE_CONFIG_SMSCARD_UNREACHABLE_KEY, false)) {
            iv_setting_smscard.setImageResource(R.drawable.icon_calendar_setting_on);
        } else {
            iv_setting_smscard.setImageResource(R.drawable.icon_calendar_setting_off);
        }
    }


    private void onCheckStatusChange() {
        // Same toggle as the icon listener in getView: the new value is the negation of the
        // current one, and the icon is then refreshed.
        P.putSmsCardBooleanPerferenceValue(Activity_Setting_SmsCard_Advanced.this, PREFERENCE_CONFIG_SMSCARD_UNREACHABLE_KEY, !P.getSmsCardBooleanPerferenceValue(Activity_Setting_SmsCard_Advanced.this, PREFERENCE_CONFIG_SMSCARD_UNREACHABLE_KEY, false));
        setCheckStatus();
    }

    /**
     * 重复发送设置
     */
    private void repeatSendSetting() {
        // The dialog reports back through onSmsCardRepeatModeSelectedListener, and only success
        // triggers a redraw.
        Dialog_SmsCard_RepeatMode dialog = new Dialog_SmsCard_RepeatMode(Activity_Setting_SmsCard_Advanced.this, onSmsCardRepeatModeSelectedListener);
        dialog.show();
    }

    private void toWhiteList() {
        Intent intent = new Intent(this,
                Activity_Setting_SmsCard_WhiteList.class);
        startActivity(intent);
    }

    private void toSentHistory() {
        Intent intent = new Intent(this,
                Activity_Setting_SmsCard_SentHistory.class);
        startActivity(intent);
    }

    private Dialog_SmsCard_RepeatMode.OnItemSelectedListener onSmsCardRepeatModeSelectedListener = new Dialog_SmsCard_RepeatMode.OnItemSelectedListener() {
        @Override
        public void success(int type) {
            // The selected type is not used here. The row is simply redrawn, and getView reads the
            // stored repeat mode again.
            adapter_smsCard_Advanced.notifyDataSetChanged();
        }

        @Override
        public void cancel() {
        }
    };

    @Override
    protected void onResume() {
        if (isWhiteListChange) {
            adapter_smsCard_Advanced.notifyDataSetChanged();
            isWhiteListChange = false;
        }
        super.onResume();
    }

}
