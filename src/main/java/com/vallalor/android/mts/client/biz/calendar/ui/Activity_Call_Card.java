/*
 * Drives the caller-card settings screen: a switch turns the feature on or off, and related rows
 * and icons are enabled or greyed to match. Turning it on needs the overlay (draw-over-other-apps)
 * permission, which is either already granted or requested through a dialog that opens a
 * ROM-specific or system settings page. When the user comes back with the permission granted and
 * no first sync has finished, a PostListOutworkersThread download starts. Its success saves
 * contacts through contaceImp and asks the presenter for caller displays; the presenter answers
 * through success, which saves them through callerDisplayImp. Both saves run on the RxJava io
 * scheduler and update the UI on the main thread, sharing the timeStamp field and the preference
 * keys below.
 */
package com.vallalor.android.mts.client.biz.calendar.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.Interface.ContactInterface;
import com.vallalor.android.mts.client.biz.Interface.imp.CallerDisplayImp;
import com.vallalor.android.mts.client.biz.Interface.imp.ContactImp;
import com.vallalor.android.mts.client.biz.background.data.SyncDataRxBus;
import com.vallalor.android.mts.client.biz.background.data.SyncDataTemplate;
import com.vallalor.android.mts.client.biz.background.data.UpDataRxBus;
import com.vallalor.android.mts.client.biz.background.version.Activity_VersionDialog;
import com.vallalor.android.mts.client.biz.calendar.model.bean.CallRecord;
import com.vallalor.android.mts.client.biz.calendar.model.bean.CallerDisplay;
import com.vallalor.android.mts.client.biz.calendar.presenter.CallerDisplayPresenter;
import com.vallalor.android.mts.client.biz.calendar.ui.widget.PopWindow_AddCallerPlayer;
import com.vallalor.android.mts.client.biz.protocal.contact.PostListOutWorkersListener;
import com.vallalor.android.mts.client.biz.protocal.contact.PostListOutworkersResponse;
import com.vallalor.android.mts.client.biz.protocal.contact.PostListOutworkersThread;
import com.vallalor.android.mts.client.biz.tools.bcardrecognize.Activity_TakePhoto_CRC;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.android.mts.client.common.bus.BaseBusCallback;
import com.vallalor.android.mts.client.common.floatwindowpermission.FloatWindowManager;
import com.vallalor.android.mts.client.common.floatwindowpermission.rom.HuaweiUtils;
import com.vallalor.android.mts.client.common.floatwindowpermission.rom.MeizuUtils;
import com.vallalor.android.mts.client.common.floatwindowpermission.rom.MiuiUtils;
import com.vallalor.android.mts.client.common.floatwindowpermission.rom.QikuUtils;
import com.vallalor.android.mts.client.common.floatwindowpermission.rom.RomUtils;
import com.vallalor.android.mts.client.common.manager.permission.PermissionManagerMode;
import com.vallalor.android.mts.client.entity.biz.ContactInfo;
import com.vallalor.android.mts.client.global.C;
import com.vallalor.android.mts.client.global.P;
import com.vallalor.android.mts.client.sqlite.SqliteException;
import com.vallalor.android.mts.client.util.MTSUtils;
import com.vallalor.logs.Logger;
import com.vallalor.utils.DateUtil;
import com.vallalor.views.corner.MaterialBadgeTextView;
import com.vallalor.views.switchbutton.SwitchButton;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 来电名片界面
 */
public class Activity_Call_Card extends SimpleActivity implements CallerDisplayPresenter.OnGetCallerDisplaysView, PopWindow_AddCallerPlayer.IScanner {

    /**
     * Tag used when logging a failure to open the overlay-permission settings page.
     */
    private static final String TAG = "FloatWindowManager";

    // 来电名片开关
    private SwitchButton sb_start_call;
    /**
     * Header row; it is given the click listener, but the listener's switch has no case for this
     * id.
     */
    private RelativeLayout rl_callerdisplay_start;
    private RelativeLayout rl_callerdisplay_addcaller;
    private RelativeLayout rl_callerdisplay_record;
    private TextView txv_callerdisplay_getdata;
    private TextView txv_callerdisplay_addcaller;
    private TextView txv_callerdisplay_record;

    private ImageView imv_callerdisplay_getdata;
    private ImageView imv_callerdisplay_addcaller;
    private ImageView imv_callerdisplay_record;

    /**
     * Last saved on/off value of the feature, read from preferences in initData.
     */
    private boolean isStartCall = false;
    private MaterialBadgeTextView mTxv_tips;

    private CallerDisplayPresenter presenter;

    /**
     * Created on first use in showPopWindow and then reused for later clicks.
     */
    PopWindow_AddCallerPlayer popWindow_addCallerPlayer;

    private TextView txv_ethnicity;
    /**
     * Saves downloaded outworker contacts in saveAndShowContacts.
     */
    private ContactInterface contaceImp;
    /**
     * Saves caller displays in saveCallerDisplays.
     */
    private CallerDisplayImp callerDisplayImp;
    private TextView txv_getdata_time;
    private TextView txv_record_name;
    private TextView txv_record_time;
    private TextView txv_record_status;
    /**
     * Server time from the last successful download. saveAndShowContacts writes it on an io
     * thread, and the success handler in saveCallerDisplays reads it to label the update time.
     */
    private long timeStamp;


    /**
     * Reads the title from the launching intent's "title" extra, styles the title bar, then builds
     * views before loading state, because initData writes into views that initView looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_card);

        // A missing extra yields null, which is passed to setTitle as is.
        String title = getIntent().getStringExtra("title");
        this.setTitle(title);
        this.setTitleColor(Color.WHITE);
        this.setStatusBarColor(R.color.mts_blue);
        this.setTitleBarBackground(ContextCompat.getColor(this, R.color.mts_blue));
        this.hideBottomLine();

        initView();
        initData();
    }

    private void initView() {
        // The presenter and both data helpers take this activity as context; the presenter also
        // reports results back through the OnGetCallerDisplaysView callbacks below.
        presenter = new CallerDisplayPresenter(this, this);
        contaceImp = new ContactImp(this);
        callerDisplayImp = new CallerDisplayImp(this);

        sb_start_call = (SwitchButton) findViewById(R.id.sb_start_call);
        rl_callerdisplay_start = (RelativeLayout) findViewById(R.id.rl_callerdisplay_start);
        rl_callerdisplay_addcaller = (RelativeLayout) findViewById(R.id.rl_callerdisplay_addcaller);
        rl_callerdisplay_record = (RelativeLayout) findViewById(R.id.rl_callerdisplay_record);

        txv_callerdisplay_getdata = (TextView) findViewById(R.id.txv_callerdisplay_getdata);
        txv_callerdisplay_addcaller = (TextView) findViewById(R.id.txv_callerdisplay_addcaller);
        txv_callerdisplay_record = (TextView) findViewById(R.id.txv_callerdisplay_record);
        txv_ethnicity = (TextView) findViewById(R.id.txv_ethnicity);
        mTxv_tips = (MaterialBadgeTextView) findViewById(R.id.txv_tips);
        txv_getdata_time = (TextView) findViewById(R.id.txv_getdata_time);
        txv_record_name = (TextView) findViewById(R.id.txv_record_name);
        txv_record_time = (TextView) findViewById(R.id.txv_record_time);
        txv_record_status = (TextView) findViewById(R.id.txv_record_status);

        imv_callerdisplay_getdata = (ImageView) findViewById(R.id.imv_callerdisplay_getdata);
        imv_callerdisplay_addcaller = (ImageView) findViewById(R.id.imv_callerdisplay_addcaller);
        imv_callerdisplay_record = (ImageView) findViewById(R.id.imv_callerdisplay_record);

        //设置事件监听
        rl_callerdisplay_start.setOnClickListener(onClickListener);
        rl_callerdisplay_addcaller.setOnClickListener(onClickListener);
        rl_callerdisplay_record.setOnClickListener(onClickListener);

        // On each UpDataRxBus event, the "last fetched" label shows the current device time, not a
        // server time.
        UpDataRxBus.listen(new BaseBusCallback<Integer>() {
            @Override
            public void callback(Integer instance) {
                String date = DateUtil.GetFullFormatDateString(new Date(System.currentTimeMillis()));
                txv_getdata_time.setText(date);
            }
        });
    }

    /**
     * Restores the switch, the last update time, the last call record and the reminder badge from
     * stored state, then attaches the switch listener.
     */
    private void initData() {
        isStartCall = getPreference("PREFERENCE_CALLERDISPLAY_ISSTARTCALL", false);

        // A stored 0 means no download has saved a time yet, so the label keeps its layout
        // default.
        long time = getPreference("PREFERENCE_CALLERDISPLAY_UPDATETIME", 0L);
        if (time != 0) {
            txv_getdata_time.setText(DateUtil.GetFullFormatDateString(new Date(time)));
        }
        // Both conditions must hold. Example: the stored value is true but the overlay permission
        // was revoked in system settings, so the screen starts disabled.
        if (isStartCall && FloatWindowManager.getInstance().checkOpenFloatWindowPermission(this)) {
            isChecked(true);
            sb_start_call.setChecked(true);
        } else {
            isChecked(false);
            sb_start_call.setChecked(false);
        }

        // Turning on goes through the permission check. Turning off stores false and greys the
        // screen right away.
        sb_start_call.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    applyOrShowFloatWindow();
                } else {
                    setPreference("PREFERENCE_CALLERDISPLAY_ISSTARTCALL", false);
                    Activity_Call_Card.this.isChecked(false);
                }
            }
        });

        //如果有上次使用完成的信息，显示出来
        Object object = SyncDataTemplate.getInstance().getDataByKey("caller_record");
        if (object != null) {
            CallRecord callRecord = (CallRecord) object;
            int flag = callRecord.getFlag();

            // Flags 1 and 2 both show the name; any other flag leaves the name label unchanged,
            // while date and type are always shown.
            if (flag == 1) {
                txv_record_name.setText(callRecord.getName());
            } else if (flag == 2) {
                txv_record_name.setText(callRecord.getName());
            }
            txv_record_time.setText(callRecord.getDate());
            txv_record_status.setText(callRecord.getType());
        }

        mTxv_tips.setHighLightMode();
        // The badge is visible only when isSkipOver7Day returns true. saveCallerDisplays hides it
        // again after a completed update.
        if (P.getInstance(this).isSkipOver7Day()) {
            mTxv_tips.setVisibility(View.VISIBLE);
        } else {
            mTxv_tips.setVisibility(View.GONE);
        }
    }

    /**
     * Shared by all rows and by the ethnicity label, routing on view id: the label starts a
     * download, the add row opens the popup, and the record row opens the call record list.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.txv_ethnicity:
                    new PostListOutworkersThread(Activity_Call_Card.this, postListOutWorkerListener).start();
                    break;
                case R.id.rl_callerdisplay_addcaller:
                    showPopWindow();
                    break;
                case R.id.rl_callerdisplay_record:
                    Activity_Call_Record.start(Activity_Call_Card.this, false);
                    break;
            }
        }
    };

    /**
     * Switches the screen between its enabled palette (black text, check background, blue label,
     * active icons) and its disabled palette (grey #d7d7d7, uncheck background, inactive icons).
     * Only the enabled state lets the ethnicity label start a download.
     */
    public void isChecked(boolean isChecked) {

        int txv_color;
        Drawable background;
        int ethnicity_color;

        if (isChecked) {
            txv_color = Color.BLACK;
            background = getResources().getDrawable(R.drawable.bg_caller_display_check);
            ethnicity_color = Color.parseColor("#0097ff");
            imv_callerdisplay_getdata.setImageResource(R.drawable.callerdisplay_getdata);
            imv_callerdisplay_addcaller.setImageResource(R.drawable.callerdisplay_addcaller);
            imv_callerdisplay_record.setImageResource(R.drawable.callerdisplay_record);

            txv_ethnicity.setOnClickListener(onClickListener);
        } else {
            txv_color = Color.parseColor("#d7d7d7");
            background = getResources().getDrawable(R.drawable.bg_caller_display_uncheck);
            ethnicity_color = Color.parseColor("#d7d7d7");
            imv_callerdisplay_getdata.setImageResource(R.drawable.callerdisplay_ungetdata);
            imv_callerdisplay_addcaller.setImageResource(R.drawable.callerdisplay_unaddcaller);
            imv_callerdisplay_record.setImageResource(R.drawable.callerdisplay_unrecord);

            txv_ethnicity.setOnClickListener(null);
        }
        // Passes the chosen colors and background to isNoStart, which applies them to the shared
        // views.
        isNoStart(txv_color, isChecked, background, ethnicity_color);
    }

    /**
     * Applies the palette and makes the add and record rows clickable only while enabled.
     */
    private void isNoStart(int txv_color, boolean isChecked, Drawable background, int ethnicity_color) {

        txv_callerdisplay_getdata.setTextColor(txv_color);
        txv_callerdisplay_addcaller.setTextColor(txv_color);
        txv_callerdisplay_record.setTextColor(txv_color);

        rl_callerdisplay_addcaller.setClickable(isChecked);
        rl_callerdisplay_record.setClickable(isChecked);

        txv_ethnicity.setTextColor(ethnicity_color);
        // View.setBackground exists only from API 16; on older devices the label keeps its
        // background and only its text color changes.
        if (Build.VERSION.SDK_INT >= 16) {
            txv_ethnicity.setBackground(background);
        }
    }

    /**
     * 已有悬浮窗权限则直接开启；没有的话，弹窗引导用户去赋权界面
     */
    private void applyOrShowFloatWindow() {
        // The preference is stored as true in both branches. If the user leaves without granting,
        // onRestart finds the permission still missing and resets it to false.
        if (FloatWindowManager.getInstance().checkOpenFloatWindowPermission(this)) {
            setPreference("PREFERENCE_CALLERDISPLAY_ISSTARTCALL", true);
            isChecked(true);
        } else {
            setPreference("PREFERENCE_CALLERDISPLAY_ISSTARTCALL", true);
            // The positive button opens a permission page that depends on the Android version and
            // ROM; the negative button turns the switch back off.
            getDialogManager().showYesNoDialog("提示", "\"来电名片\"需要您开启应用的悬浮窗权限",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Before Android M, overlay permission is reached through ROM-specific
                            // pages for MIUI, Meizu, Huawei and 360 ROMs. On any other ROM the
                            // button does nothing.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                                if (RomUtils.checkIsMiuiRom()) {
                                    MiuiUtils.applyMiuiPermission(Activity_Call_Card.this);
                                } else if (RomUtils.checkIsMeizuRom()) {
                                    MeizuUtils.applyPermission(Activity_Call_Card.this);
                                } else if (RomUtils.checkIsHuaweiRom()) {
                                    try {
                                        // Opening Huawei's page may throw; the user is then told
                                        // to set the permission by hand.
                                        HuaweiUtils.applyPermission(Activity_Call_Card.this);
                                    } catch (Exception e) {
                                        Toast.makeText(Activity_Call_Card.this, "进入设置页面失败，请手动设置", Toast.LENGTH_LONG).show();
                                    }
                                } else if (RomUtils.checkIs360Rom()) {
                                    QikuUtils.applyPermission(Activity_Call_Card.this);
                                }
                            } else {
                                // Meizu keeps its own page even on M and above; other devices use
                                // the system overlay settings screen.
                                if (RomUtils.checkIsMeizuRom()) {
                                    MeizuUtils.applyPermission(Activity_Call_Card.this);
                                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    try {
                                        Class clazz = Settings.class;
                                        // The action string is read by reflection from the
                                        // Settings constant. The "package:" URI scopes the
                                        // settings screen to this app, and any failure is only
                                        // logged.
                                        Field field = clazz.getDeclaredField("ACTION_MANAGE_OVERLAY_PERMISSION");

                                        Intent intent = new Intent(field.get(null).toString());
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        Uri uri = Uri.parse("package:" + Activity_Call_Card.this.getPackageName());
                                        intent.setData(uri);
                                        startActivity(intent);
                                    } catch (Exception e) {
                                        Logger.e(TAG, Log.getStackTraceString(e));
                                    }
                                }
                            }
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Activity_Call_Card.this.sb_start_call.setChecked(false);
                        }
                    });
        }
    }

    /**
     * Runs when the user comes back, for example from a permission settings page, so the
     * permission is checked again here. If it is missing, the switch, screen state and preference
     * are all reset to off.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (!FloatWindowManager.getInstance().checkOpenFloatWindowPermission(this)) {
            showToast("您需要开启悬浮窗权限才可使用此功能");
            sb_start_call.setChecked(false);
            isChecked(false);
            setPreference("PREFERENCE_CALLERDISPLAY_ISSTARTCALL", false);
            sb_start_call.setChecked(false);
        } else {
            // An empty value means no full sync has finished. saveCallerDisplays stores "finish"
            // once the caller displays are saved, which stops later restarts from downloading
            // again.
            String isFirstStart = getPreference("PREFERENCE_CALLERDISPLAY_ISFIRSTSTART", "");
            if (isFirstStart.isEmpty()) {
                new PostListOutworkersThread(this, postListOutWorkerListener).start();
            }
        }
    }

    /**
     * Callbacks of the outworker download. onPrev shows the spinner, the error callbacks close it
     * and show a message, and updatable closes it and opens the version dialog.
     */
    private PostListOutWorkersListener postListOutWorkerListener = new PostListOutWorkersListener() {

        @Override
        public void onSuccess(PostListOutworkersResponse response) {
            // Starts the caller-display request and the contact save together. The presenter's
            // callbacks (onPreExecute, success, onFailed) then drive the rest of the update.
            presenter.getAlldatas();
            saveAndShowContacts(response);
            // A successful download leaves the feature on and the screen enabled.
            sb_start_call.setChecked(true);
            Activity_Call_Card.this.isChecked(true);
        }

        @Override
        public void onTimeout() {
            dismissSpinnerDialog();
            showToast(getResources().getString(R.string.tips_timeout_network));
        }

        @Override
        public void onUnavaiableNetwork() {
            dismissSpinnerDialog();
            showToast(getResources().getString(R.string.tips_unavaliable_network));
        }

        @Override
        public void onServerException(String message) {
            dismissSpinnerDialog();
            showToast(message);
        }

        @Override
        public void onPrev() {
            showSpinnerDialog("正在更新，请稍等");
        }

        @Override
        public void updatable() {
            dismissSpinnerDialog();
            Intent intent = new Intent(Activity_Call_Card.this, Activity_VersionDialog.class);
            startActivity(intent);
        }
    };

    /**
     * 弹出添加来电名片popWindow
     */
    private void showPopWindow() {
        if (popWindow_addCallerPlayer == null) {
            popWindow_addCallerPlayer = new PopWindow_AddCallerPlayer(this, this);
        }
        popWindow_addCallerPlayer.showPopupWindow();
    }

    /**
     * Called back by the presenter before its request starts.
     */
    @Override
    public void onPreExecute() {
        showSpinnerDialog("正在更新，请稍等");
    }

    /**
     * Called by the presenter when its request fails; it closes the spinner and shows the message.
     */
    @Override
    public void onFailed(String message) {
        dismissSpinnerDialog();
        showToast(message);
    }

    /**
     * Scanner entry of the add-caller popup, which first asks for the camera-related permission
     * mode.
     */
    @Override
    public void makeScanner() {
        requestPermission(PermissionManagerMode.MODE_TAKE_PHOTO);
    }

    /**
     * Contacts entry of the add-caller popup, which asks for contact access.
     */
    @Override
    public void startContacts() {
        requestPermission(PermissionManagerMode.MODE_CHECK_CONTACTS);
    }

    /**
     * Runs the superclass hook first, then opens the card-photo activity.
     */
    @Override
    public void doTakePicture() {
        super.doTakePicture();

        startOpenCameraActivity();
    }

    /**
     * Runs the superclass hook first, then opens the contact picker screen.
     */
    @Override
    public void doCheckContacts() {
        super.doCheckContacts();

        Activity_Call_Contacts.start(this);
    }

    private void startOpenCameraActivity() {
        Intent intent = new Intent(this, Activity_TakePhoto_CRC.class);
        startActivity(intent);
    }

    /**
     * Presenter result callback, which closes the spinner and starts saving the received caller
     * displays.
     */
    @Override
    public void success(ArrayList<CallerDisplay> callerDisplays) {

        this.dismissSpinnerDialog();

        saveCallerDisplays(callerDisplays);
    }

    /**
     * Posts 0 on SyncDataRxBus, then writes the caller displays to the database on the io
     * scheduler. A SqliteException is logged with MTSUtils.write and passed to onError.
     */
    private void saveCallerDisplays(final ArrayList<CallerDisplay> callerDisplays) {

        SyncDataRxBus.post(0);

        Observable.create(new Observable.OnSubscribe<List<CallerDisplay>>() {

            @Override
            public void call(Subscriber<? super List<CallerDisplay>> subscriber) {
                try {
                    callerDisplayImp.saveCallers(callerDisplays);

                    // A null item is emitted only so that the main-thread success action runs
                    // after the write; its argument is not used.
                    subscriber.onNext(null);
                    subscriber.onCompleted();

                } catch (SqliteException e) {
                    MTSUtils.write(e);
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<CallerDisplay>>() {
            @Override
            public void call(List<CallerDisplay> contactInfos) {

                Activity_Call_Card.this.dismissSpinnerDialog();
                // If no download has stored an update time, the label asks the user to update.
                // Otherwise it shows the server time kept in timeStamp followed by " 更新".
                if (getPreference("PREFERENCE_CALLERDISPLAY_UPDATETIME", 0L) == 0) {
                    txv_getdata_time.setText("请更新数据");
                } else {
                    txv_getdata_time.setText(DateUtil.GetFullFormatDateString(new Date(timeStamp)) + " 更新");
                }

                //更新完成后将时间记录下来
                P.getInstance(Activity_Call_Card.this).saveCallUpdateTime();
                mTxv_tips.setVisibility(View.GONE);

                Activity_Call_Card.this.showToast("全部更新完成");

                // Marks the first full sync as done, which onRestart checks before starting
                // another download.
                setPreference("PREFERENCE_CALLERDISPLAY_ISFIRSTSTART", "finish");
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // The failure has already been written to the log.
                Activity_Call_Card.this.dismissSpinnerDialog();
            }
        });
    }

    /**
     * 保存ContactInfo
     *
     * @param response
     */
    private void saveAndShowContacts(final PostListOutworkersResponse response) {
        // Stores the server time both in the timeStamp field and in the UPDATETIME preference. It
        // then saves the downloaded outworkers, stamped with that time formatted as a date string,
        // and sets the updated-outworker flag on C.
        Observable.create(new Observable.OnSubscribe<List<ContactInfo>>() {

            @Override
            public void call(Subscriber<? super List<ContactInfo>> subscriber) {
                try {
                    timeStamp = response.getServerTime();

                    setPreference("PREFERENCE_CALLERDISPLAY_UPDATETIME", timeStamp);

                    contaceImp.saveContacts(response.getResponse().getOutworkers(), DateUtil.GetFullFormatDateString(new Date(timeStamp)));

                    C.GetInstance().setUpdated_Outworker(true);

                    // Completes without emitting an item, so only the error action below can be
                    // reached from this stream.
                    subscriber.onCompleted();
                } catch (SqliteException e) {
                    // Logs the database failure before passing it to the error action.
                    MTSUtils.write(e);
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<ContactInfo>>() {
            @Override
            public void call(List<ContactInfo> contactInfos) {

                dismissSpinnerDialog();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // The failure has already been written to the log.
                dismissSpinnerDialog();
            }
        });
    }
}
