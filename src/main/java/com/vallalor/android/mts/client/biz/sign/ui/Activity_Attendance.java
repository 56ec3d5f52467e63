/*
 * Shows today's attendance periods as a list and runs the whole clock-in and clock-out flow for
 * them. On start it loads the period list from the server through PostAttendanceThread, saves it
 * with attendanceImp, re-reads it from the database and binds it to AttendanceAdapter. Tapping an
 * open sign-in or sign-out cell stores that row's id and SignInfo, then passes through a network
 * or GPS/Wi-Fi check, a confirm dialog, an optional photo capture and upload, and a location step
 * chosen by locationType. That chain ends in singleSign, which starts PutSignThread. On success,
 * signListener writes the server time back into the same SignInfo and the database and redraws the
 * list. Several fields carry state between these asynchronous steps, so the calls must happen in
 * this order: attendanceId and signInfo, then time and isSignIn, then pics, then request.
 */
package com.vallalor.android.mts.client.biz.sign.ui;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.Interface.imp.AttendanceImp;
import com.vallalor.android.mts.client.biz.background.version.Activity_VersionDialog;
import com.vallalor.android.mts.client.biz.leave.Activity_LeaveCalendar;
import com.vallalor.android.mts.client.biz.protocal.entity.template.NewFile;
import com.vallalor.android.mts.client.biz.protocal.entity.template.TaskPic;
import com.vallalor.android.mts.client.biz.protocal.sign.AttendancePostRequest;
import com.vallalor.android.mts.client.biz.protocal.sign.Location_Sign;
import com.vallalor.android.mts.client.biz.protocal.sign.PostAttendanceListener;
import com.vallalor.android.mts.client.biz.protocal.sign.PostAttendanceResponse;
import com.vallalor.android.mts.client.biz.protocal.sign.PostAttendanceThread;
import com.vallalor.android.mts.client.biz.protocal.sign.PutSignListener;
import com.vallalor.android.mts.client.biz.protocal.sign.PutSignThread;
import com.vallalor.android.mts.client.biz.protocal.sign.ScanLocation;
import com.vallalor.android.mts.client.biz.setting.ClientLocationType;
import com.vallalor.android.mts.client.biz.setting.Dialog_LocationType_FastTipGPS;
import com.vallalor.android.mts.client.biz.setting.Dialog_LocationType_FastTipWIFI;
import com.vallalor.android.mts.client.biz.setting.Dialog_LocationType_GPS;
import com.vallalor.android.mts.client.biz.setting.Dialog_LocationType_Special;
import com.vallalor.android.mts.client.biz.setting.Dialog_LocationType_Special_NFC;
import com.vallalor.android.mts.client.biz.sign.model.bean.SignEntityContent;
import com.vallalor.android.mts.client.biz.sign.presenter.SignEntityContentPresenter;
import com.vallalor.android.mts.client.biz.travel.ui.Activity_Travel;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.android.mts.client.common.activity.photodisplay.Activity_TakePhoto;
import com.vallalor.android.mts.client.common.application.CTSIApplication;
import com.vallalor.android.mts.client.common.dialog.Dialog_MapView;
import com.vallalor.android.mts.client.common.dialog.download.CtcFileUploadItem;
import com.vallalor.android.mts.client.common.dialog.download.Dialog_CTCFilesUpload;
import com.vallalor.android.mts.client.common.location.CtsiLocationListener;
import com.vallalor.android.mts.client.common.location.CtsiLocationManager;
import com.vallalor.android.mts.client.common.manager.MenuCustomManager;
import com.vallalor.android.mts.client.common.manager.permission.PermissionManagerMode;
import com.vallalor.android.mts.client.entity.biz.Attendance;
import com.vallalor.android.mts.client.entity.biz.SignInfo;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.android.mts.client.global.P;
import com.vallalor.android.mts.client.sqlite.SqliteException;
import com.vallalor.android.mts.client.util.MTSUtils;
import com.vallalor.android.mts.client.util.tuple.TwoTuple;
import com.vallalor.cache.bitmap.CtsiBitmapCacheManager;
import com.vallalor.statistics.CtsiStatistics;
import com.vallalor.utils.DateUtil;
import com.vallalor.utils.EncodeUtils;
import com.vallalor.utils.Utils;
import com.vallalor.views.baseadapter.BaseAdapterHelper;
import com.vallalor.views.baseadapter.QuickAdapter;
import com.vallalor.views.utils.UIUtils;
import com.vallalor.views.utils.ViewUtils;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Besides being the screen, this class is the click listener for the travel, leave and
 * location-type labels and the callback target that contentPresenter reports to.
 */
public class Activity_Attendance extends SimpleActivity implements View.OnClickListener, SignEntityContentPresenter.OnLoadSignEntityContent {

    /**
     * These values are compared with the number of periods in the list, not with a user setting. A
     * count of 1 picks the single layout, and counts of 2 and 3 get numbered period labels.
     */
    private static final int ATTENDANCT_MODE_SINGLE = 1;  //单次打卡
    private static final int ATTENDANCT_MODE_TWO = 2;  //2次打卡
    private static final int ATTENDANCT_MODE_THREE = 3;  //3次打卡

    /**
     * The whole period list is stored here as JSON after every refresh. isAttendanceTimeChange
     * reads it back before the next save overwrites it.
     */
    private static final String KEY_ATTENDANCE = "key_attendance"; // KEY：打卡信息保存，用于比对考勤时间是否发生变更

    /**
     * Compared with signMode, the value the server returned and that was stored under
     * PREFERENCE_ATTENDANCE_SIGNMODE.
     */
    private static final int NORMALSIGN = 0;
    private static final int PHOTOSIGN = 1;
    private static final String TAG = "Activity_Attendance";

    private TextView tv_module_travel;
    private TextView tv_module_leave;
    private View reloadView;
    private Button btnReload;
    private ListView lvAttendance;
    private TextView tvLocationType;

    private AttendanceAdapter adapter;

    private int signMode;//打卡类型：0:普通打卡，1：图片打卡
    /**
     * The id of the row whose cell was tapped last. refreshStatus passes it to updateSignIn or
     * updateSignOut, so it must be set before sign() starts the flow.
     */
    private String attendanceId;

    private List<Attendance> attendances;
    private PutSignThread signThread;
    /**
     * The SignInfo object taken directly from the tapped row, not a copy. So setActualTime in
     * refreshStatus also changes the list item before the reload. onSaveInstanceState keeps it
     * because singleSign later needs its id.
     */
    private SignInfo signInfo;

    private AttendanceImp attendanceImp;
    CTSIApplication application;
    CtsiLocationManager locationManager;
    /**
     * Also used as an index into ClientLocationType.type_text, and it decides which branch
     * checkAvaliable and uploadDataAfterUploadPic take.
     */
    public int locationType;//用户打卡方式：0：基站 1：GPS 2：NFC 3：手动 4：扫码
    /**
     * Built in singleSign and read again by fastLocationListener, which uses its location to
     * compute the scan distance. It therefore has to exist before getLonAndLat runs.
     */
    private AttendancePostRequest request;
    File returnedFile;
    /**
     * Filled only in onActivityResult, with one TaskPic. It is reused if an upload is retried, and
     * singleSign reads its first element.
     */
    private ArrayList<CtcFileUploadItem> pics;//上传图片
    /**
     * Holds the picture of a finished cell. The detail view receives it in
     * LoadSignEntityContentSuccess. It is assigned both while rows are bound and when a cell is
     * clicked.
     */
    private NewFile picFile;
    /**
     * Set by sign(). It chooses whether refreshStatus writes the sign-in or the sign-out record.
     */
    private boolean isSignIn;//签到，否则为签出
    /**
     * The scheduled HH:mm value for the tapped cell, the start time for sign-in or the end time
     * for sign-out. checkSignTip compares it with the clock.
     */
    private String time;

    private String module_Trave_Title;
    private String module_Leave_Title;
    /**
     * Request code for the camera activity. onActivityResult accepts the photo only when the
     * request code matches this value.
     */
    private int mRequestCode = 5000;
    /**
     * Created while the activity is being constructed, so any Runnable posted to it runs on the
     * activity's looper, where views may be changed.
     */
    private Handler handler = new Handler();
    /**
     * The yyyyMMdd date recorded on each pause. It stays empty until the first pause, so the first
     * onResume never closes the screen.
     */
    private String time_pause = "";
    private String Attendance_No_punch_card = "- -    ";

    /**
     * Read only by doTakePicture. When it is true and locationType is 4, the take-photo permission
     * step leads to locating instead of to the camera.
     */
    private boolean isScanCode = false; //是否扫码
    private boolean isSignContent = false; //是有由签到签退内容

    /**
     * 页面标题栏右提醒设置监听
     */
    private View.OnClickListener onRightButtonClickListener = new View.OnClickListener() {

        public void onClick(View v) {
            startToActivity(Activity_SignSetting.class,null);
        }
    };

    /**
     * Handles the result of loading the period list. Every failure path hides the spinner and
     * shows the reload view, so the user can start the request again.
     */
    private PostAttendanceListener postAttendanceListener = new PostAttendanceListener() {

        public void onTimeout() { // 网络信号环境较差
            dismissSpinnerDialog();
            showToast("网络信号环境较差，请检查网络配置或者选择较好的网络环境进行重试");
            // The visibility change is posted to handler so it runs on the activity's looper
            // whatever thread delivers this callback.
            handler.post(new Runnable() {
                public void run() {
                    setReloadViewVisible(true);
                }
            });
        }

        public void onSuccess(PostAttendanceResponse response) {
            // The server decides both the periods and whether signing needs a photo. The mode is
            // stored and later read by initAttendanceData.
            List<Attendance> attendances = response.getResponse().getAtts();
            int signMode = response.getResponse().getSignMode();
            setPreference("PREFERENCE_ATTENDANCE_SIGNMODE", signMode);
            try {
                attendanceImp.saveAttendances(attendances);
                // Builds 11:00:00 on the server's date in the device time zone. The refresh time
                // is stored only when the server time is later than that. For example, a reply at
                // 10:30 leaves the preference unchanged, and one at 11:05 stores it.
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(response.getServerTime());
                c.set(Calendar.HOUR_OF_DAY, 11);
                c.set(Calendar.MINUTE, 0);
                c.set(Calendar.SECOND, 0);
                if (response.getServerTime() > c.getTimeInMillis()) {
                    setPreference("PREFERENCE_ATTENDANCE_REFRESHTIME", response.getServerTime());
                }
                // Reloads from the database rather than using the reply list, so the screen shows
                // exactly what was saved. If saving throws, this line is skipped and the list is
                // not redrawn.
                initAttendanceData();
            } catch (SqliteException e) {
                MTSUtils.write(e);
            }
            dismissSpinnerDialog();
            handler.post(new Runnable() {

                public void run() {
                    setReloadViewVisible(false);
                }
            });
        }

        public void onServerException(String message) {
            dismissSpinnerDialog();
            showToast(message);
            handler.post(new Runnable() {
                public void run() {
                    setReloadViewVisible(true);
                }
            });
        }

        public void onUnavaiableNetwork() {
            dismissSpinnerDialog();
            showToast("网络信号环境较差，请检查网络配置或者选择较好的网络环境进行重试");
            handler.post(new Runnable() {

                @Override
                public void run() {
                    setReloadViewVisible(true);
                }
            });
        }

        public void onPrev() {
            showSpinnerDialog("获取打卡列表中..");
        }

        @Override
        public void updatable() {
            dismissSpinnerDialog();
            // The server reported that a newer app version is needed, so the version dialog opens
            // instead of the list.
            Intent intent = new Intent(Activity_Attendance.this, Activity_VersionDialog.class);
            startActivity(intent);
        }
    };
    /**
     * The type the user picks in the location-type dialog becomes the current locationType and the
     * label text. Cancel leaves both unchanged.
     */
    private Dialog_LocationType_Special.OnItemSelectedListener onLocationSpecialSelectedListener = new Dialog_LocationType_Special.OnItemSelectedListener() {

        @Override
        public void success(String preference, int type) {
            tvLocationType.setText(ClientLocationType.type_text[type]);
            locationType = type;
        }

        @Override
        public void cancel() {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance, R.layout.layout_attendance_buttons);
        setTitleDate();
        hideBottomLine();
        setRightButton("提醒", onRightButtonClickListener);
        // initView must run before setListener and setTravelAndLeaveStatus because they use the
        // views it looks up. initData comes last because its network callbacks need the views,
        // attendanceImp and contentPresenter.
        initView();
        setListener();
        setTravelAndLeaveStatus();
        initData();
    }

    private void setTitleDate() {
        Date today = new Date();
        // For example, a Monday gives "2024年01月01日 " followed by the string that
        // DateUtil.getWeekOfDate returns.
        String title = DateUtil.Date2String(today, "yyyy年MM月dd日 ") + DateUtil.getWeekOfDate(today);
        setTitle(title);
    }

    private void initView() {
        tv_module_travel = (TextView) findViewById(R.id.tv_module_travel);
        tv_module_leave = (TextView) findViewById(R.id.tv_module_leave);
        reloadView = findViewById(R.id.view_reload);
        btnReload = (Button) findViewById(R.id.btn_reload);
        lvAttendance = (ListView) findViewById(R.id.lv_attendance);
        tvLocationType = (TextView)findViewById(R.id.tv_locationType);
    }


    private void initData() {
        // attendanceImp has to exist before initAttendances starts the thread, because
        // postAttendanceListener.onSuccess saves through it.
        attendanceImp = new AttendanceImp(this);
        application = (CTSIApplication) getApplicationContext();
        initLocationType();
        initAttendances();
    }

    private void setListener() {
        tvLocationType.setOnClickListener(this);
    }

    private void setTravelAndLeaveStatus() {
        // The presenter is created here, during onCreate, so requestSignContent can use it for any
        // finished cell.
        contentPresenter = new SignEntityContentPresenter(this,this);
        TwoTuple<String, Boolean> module_Travel = MenuCustomManager.getInstance().getModule_Travel();
        TwoTuple<String, Boolean> module_Leave = MenuCustomManager.getInstance().getModule_Leave();
        boolean isrTavelModeClose = module_Travel.second;
        boolean isrLeaveModeClose = module_Leave.second;

        module_Trave_Title = getDefaultApplication().getSkinManager().title_main_travel(module_Travel.first);
        module_Leave_Title = getDefaultApplication().getSkinManager().title_main_leave(module_Leave.first);
        tv_module_travel.setText(module_Trave_Title);
        tv_module_leave.setText(module_Leave_Title);

        // When a module's second flag is true, its label gets the closed icon and no click
        // listener, so onClick never receives that label's id.
        if (isrTavelModeClose) {
            Drawable img = UIUtils.getDrawable(this, R.drawable.img_module_travel_close);
            img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
            tv_module_travel.setCompoundDrawables(img, null, null, null);
        } else {
            tv_module_travel.setOnClickListener(this);
        }

        if (isrLeaveModeClose) {
            Drawable img = UIUtils.getDrawable(this, R.drawable.img_module_leave_close);
            img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
            tv_module_leave.setCompoundDrawables(img, null, null, null);
        } else {
            tv_module_leave.setOnClickListener(this);
        }
    }

    private void setReloadViewVisible(boolean flag) {
        // The reload button gets a listener only while the view is shown. Each press starts a new
        // PostAttendanceThread with the same listener.
        if (flag) {
            reloadView.setVisibility(View.VISIBLE);
            btnReload.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    new PostAttendanceThread(Activity_Attendance.this,
                            postAttendanceListener).start();
                }
            });
        } else {
            reloadView.setVisibility(View.GONE);
            btnReload.setOnClickListener(null);
        }
    }

    // 初始化考勤列表
    private void initAttendances() {
        // The request runs on its own thread. Results come back through postAttendanceListener,
        // whose onPrev shows the spinner.
        new PostAttendanceThread(this,
                postAttendanceListener).start();
    }

    private void initLocationType() {
        // The stored type is used as an array index into type_text, so it must lie within that
        // array's range.
        locationType = P.getInstance(this).getAttendanceLocationType();
        tvLocationType.setText(ClientLocationType.type_text[locationType]);
    }

    private void initAttendanceData() {
        try {
            attendances = attendanceImp.getAttendances();
            signMode = getPreference("PREFERENCE_ATTENDANCE_SIGNMODE", 0);//0 普通打卡，1：图片打卡

        } catch (SqliteException e) {
            MTSUtils.write(e);
        }
        handler.post(new Runnable() {
            public void run() {
                // An empty or failed database read falls back to two built-in periods. Their cells
                // are not clickable because their sign flags are false.
                if (attendances == null || attendances.size() == 0) {
                    attendances = addDefaultAttenance();

                }
                // The adapter is built only once, on the first load in this activity instance, so
                // the layout and the period count stay fixed. The time-change dialog is also
                // checked only then.
                if (adapter == null && attendances != null) {
                    adapter = new AttendanceAdapter(Activity_Attendance.this);
                    lvAttendance.setAdapter(adapter);
                    // This runs before saveAttendanceToString below, so the list is compared with
                    // what the previous load saved.
                    if (isAttendanceTimeChange()) {
                        getDialogManager().showFullDialog("提示", "您的考勤时间已经更改,请按规定时间打卡", "我知道了", "设置提醒", null,
                                null, new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface arg0, int arg1) {
                                        startToActivity(Activity_SignSetting.class,null);
                                    }
                                }, null);
                    }
                } else {
                    // Later loads only swap the data in the existing adapter.
                    adapter.refreshData(attendances);
                }
                // Saved after every load, including the two default periods when the database had
                // none.
                saveAttendanceToString();
            }
        });
    }

    /**
     * 将打卡数据转换成字符串保存
     * 用于比对数据源是否发生变化
     */
    private void saveAttendanceToString() {
        String json = G.toJson(attendances);
        setPreference(KEY_ATTENDANCE, json);
    }

    /**
     * 比对考勤时间是否发生改变
     *
     * @return 改变：true
     */
    private boolean isAttendanceTimeChange() {
        boolean ischange = false;

        // On the very first load nothing is stored yet, so json is null and the method reports no
        // change.
        String json = getPreference(KEY_ATTENDANCE, null);
        String[] oldAttendanceTime = null;
        String[] newAttendanceTime = null;

        if (json != null) {
            // Only the workTime strings are compared. A change in sign flags or ids alone does not
            // count as a change.
            List<Attendance> list = G.fromJson(json,
                    new TypeToken<List<Attendance>>() {
                    });
            oldAttendanceTime = new String[list.size()];
            for (int i = 0; i < list.size(); i++) {
                oldAttendanceTime[i] = list.get(i).getWorkTime();
            }

            // If the current list is empty, newAttendanceTime stays null. It then never equals the
            // stored array, so a stored list of any length, even an empty one, reports a change.
            if (attendances != null && attendances.size() > 0) {
                newAttendanceTime = new String[attendances.size()];
                for (int i = 0; i < attendances.size(); i++) {
                    newAttendanceTime[i] = attendances.get(i).getWorkTime();
                }
            }
            // For example, stored ["08:30-12:00","13:30-17:30"] against current
            // ["09:00-12:00","13:30-17:30"] differ in the first element, so the result is true.
            // The same times in a different order also count as a change.
            if (Arrays.equals(oldAttendanceTime, newAttendanceTime)) {
               ischange= false;
            }else{
                ischange= true;
            }

        }
        return ischange;
    }



    private void showDialog_LocationType_Special_NFC() {
        // Uses the same preference key as the GPS and Wi-Fi tip dialogs. The chosen type comes
        // back through onLocationSpecialSelectedListener.
        Dialog_LocationType_Special_NFC dialog = new Dialog_LocationType_Special_NFC(this,
        		"PREFERENCE_CONFIG_UPLOAD_LOCATION_TYPE_ATTENDANCE",
        		onLocationSpecialSelectedListener);
        dialog.show();
    }

    private void showSignSuccessToast() {
        Toast toast = Toast.makeText(this, "打卡成功", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        // The image is inserted at index 0 of the toast's own layout, so it shows before the
        // "打卡成功" text.
        LinearLayout toastView = (LinearLayout) toast.getView();
        ImageView imgOk = new ImageView(this);
        imgOk.setImageResource(R.drawable.sign_ok);
        toastView.addView(imgOk, 0);
        toast.show();
    }

    private void sign(boolean isSignOut, String value) {
        // time and isSignIn must be set before the checks, because checkSignTip and refreshStatus
        // read them later, possibly after several dialogs.
        time = value;
        isSignIn = !isSignOut;

        // Only the NFC, manual and scan types return true here. For types 0 and 1, the GPS and
        // Wi-Fi checks reach checkSignTip on their own paths.
        if (checkAvaliable()) {
            checkSignTip();
        }
    }


    private void takePhoto() {
        // Does nothing in normal mode, so the camera opens only when the server asked for photo
        // signing.
        if (signMode == PHOTOSIGN) {
            Activity_TakePhoto.TakePhoto(this, mRequestCode,"");
        }
    }

    private void uploadPic(ArrayList<CtcFileUploadItem> files) {
        // Results come back through onFileUploadListener. onAllFinished moves on to the location
        // step.
        new Dialog_CTCFilesUpload(this, "提示", "上传图片中...", files, 4, onFileUploadListener).show();

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A touch-down that ViewUtils.isFastClick() flags is consumed here, so no view in the
        // window receives that gesture.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (ViewUtils.isFastClick()) {
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private Dialog_CTCFilesUpload.OnFileUploadListener onFileUploadListener = new Dialog_CTCFilesUpload.OnFileUploadListener() {

        @Override
        public void onSuccess(CtcFileUploadItem item, File f, String key, String url) {

        }

        @Override
        public void onFailed(CtcFileUploadItem item, String message) {
            // The dialog is skipped once the activity is finishing, because it cannot be shown on
            // a closing window.
            if (!isFinishing()) {
                getDialogManager().showYesNoDialog("提示", "文件上传失败:" + message,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // A retry uploads the same one-item pics list again.
                                uploadPic(pics);
                                dialogInterface.dismiss();
                            }
                        }, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Declining removes the local photo. The sign flow stops here.
                                deletePic();
                                dialogInterface.dismiss();
                            }
                        });
            }
        }

        @Override
        public void onAllFinished() {
            // Also reached directly from signOklistener in normal mode, where no photo was taken.
            uploadDataAfterUploadPic();
        }

        @Override
        public void OnCancel() {
            deletePic();
            showToast("文件上传已取消");
        }
    };

    private void deletePic() {
        // returnedFile is set only in onActivityResult, so this depends on a photo having been
        // returned first.
        if (returnedFile.isFile() && returnedFile.exists()) {
            returnedFile.delete();
        }
    }

    private void uploadDataAfterUploadPic() {
        // Each type reaches singleSign by a different path. NFC goes directly. Scan goes through
        // the take-photo permission to location(). Manual goes to location(). GPS and base station
        // go through the location permission and doLocation.
        if (locationType == 2) {//NFC:nfc
            Location_Sign location = new Location_Sign();
            // NFC submits an empty Location_Sign with locType 1, without any map step.
            singleSign(location, 1);

        } else if (locationType == 4) {//扫码
            // With isScanCode true and type 4, doTakePicture goes on to location() instead of
            // opening the camera.
            isScanCode=true;
            requestPermission(PermissionManagerMode.MODE_TAKE_PHOTO);

        } else if (locationType == 3) {//手动
            location();

        } else {//GPS或者基站
            // The permission result arrives in doLocation, which calls location().
            requestPermission(PermissionManagerMode.MODE_LOCATION);

        }
    }

    private void singleSign(Location_Sign location, int locType) {
        // This local variable hides the picFile field, so the field used by the detail view is not
        // changed here.
        NewFile picFile = null;
        if (pics != null && pics.size() > 0) {
            // The cast holds because onActivityResult fills pics only with TaskPic objects.
            TaskPic pic = (TaskPic) pics.get(0);
            picFile = pic;
            signInfo.setPicFile(picFile);//signInfo:对签到bean进行图片信息的保存设置
            MTSUtils.write(TAG, "上传到服务器中的signPic的信息，url:" + picFile.getFile_url() + "--path:" + picFile.getLocalFilePath());
        }
        request = new AttendancePostRequest();
        request.setLocation(location);
        request.setLocType(locType);
        request.setSignPic(picFile);//签到提交信息 ：request :添加的图片信息

        // For scan signing, the request is sent only after a second, fast location fix arrives in
        // fastLocationListener.
        if (locationType == 4) {// 扫码打卡：先获取当前位置，用于计算与打卡地点的距离
            getLonAndLat();
        } else {
            // Clears any scan location left from an earlier request, because only the scan type
            // sends one.
            request.setScanLocation(null);
            signThread = new PutSignThread(this, signInfo.getId(), request, signListener);
            signThread.start();
        }
    }

    CtsiLocationListener fastLocationListener = new CtsiLocationListener() {

        @Override
        public void success(double latitude, double longitude, int resultCode, boolean isOver, String describe) {
            dismissSpinnerDialog();
            ScanLocation scanLocation = new ScanLocation();
            scanLocation.setLat(latitude);
            scanLocation.setLon(longitude);
            scanLocation.setLocationDesc(describe);
            // The fast fix is measured against the location confirmed on the map, which
            // submitListener stored in request. The float result is cut to whole meters.
            int distance = (int) getDistance(latitude,longitude,request.getLocation().getLat(),request.getLocation().getLon());
            scanLocation.setDistance(distance);
            request.setScanLocation(scanLocation);
            // This starts the same thread as the non-scan branch of singleSign, but now with the
            // scan location attached.
            signThread = new PutSignThread(Activity_Attendance.this, signInfo.getId(), request, signListener);
            signThread.start();
        }

        @Override
        public void failed(String error) {
            showToast(error);
        }
    };

    /**
     * 扫码签退或签到，需要求取误差距离
     */
    private void getLonAndLat() {
        // A separate manager in mode 0 is used, so the shared one keeps reporting to the map
        // dialog. Its result goes to fastLocationListener.
        CtsiLocationManager fastLocationManager = new CtsiLocationManager(this, fastLocationListener);
        fastLocationManager.setMode(CtsiLocationManager.LOCATIONTYPE_FAST);
        fastLocationManager.start();
    }

    /**
     * 计算两点之间的距离（米）
     * @param lat1 纬度1
     * @param lon1 经度1
     * @param lat2 纬度2
     * @param lon2 经度2
     * @return distance
     */
    public double getDistance(double lat1, double lon1, double lat2,
                              double lon2) {
        float distance = 0;
        float[] results = new float[1];
        // The distance in meters between the two points is written to results[0]. The float result
        // is widened to double on return.
        Location.distanceBetween(lat1, lon1, lat2, lon2, results);
        distance = results[0];
        return  distance;
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A photo is accepted only for this request code and the success result. The other two
        // branches check only the result code.
        if (requestCode == mRequestCode  && resultCode == Activity_TakePhoto.RESULTCODE_SUCCESS_PHOTO) {

            String finalFilePath = data.getStringExtra("Intent_Return_PhotoPath");
            returnedFile = new File(finalFilePath);
            if (returnedFile.isFile() && returnedFile.exists()) {
                TaskPic picFile = new TaskPic();
                picFile.setLocalFilePath(finalFilePath);
                picFile.setFile_name(returnedFile.getName());
                // The file's name, path and MD5 go into the upload item. The single-item list is
                // what uploadPic and singleSign use.
                picFile.setMd5(EncodeUtils.MD5(returnedFile));
                pics = new ArrayList<CtcFileUploadItem>();
                pics.add(picFile);// 上传 返回的图片，单个图片
                uploadPic(pics);
            } else {
                showToast("拍照文件未找到");
            }
        } else if (resultCode == Activity_TakePhoto.RESULTCODE_CREATEFILE_FAILED) {
            // Storing the photo failed, so nothing is uploaded and the sign flow ends.
            showToast("照片存储失败,请检查sd卡容量和状态");
        } else if (resultCode == Activity_TakePhoto.RESULTCODE_CANCEL) {
            showToast("取消照片采集");
        }
    }

    private void requestSignContent(String Id) {
        // The presenter reports back through onPreExecute, onFailed and
        // LoadSignEntityContentSuccess.
        contentPresenter.loadSignEntityContent(Id);
    }

    private DialogInterface.OnClickListener signOklistener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Normal mode skips the camera and goes straight to routing. Photo mode first asks for
            // the take-photo permission.
            if (signMode == NORMALSIGN) {
            	//普通打卡
                isScanCode = true;
                uploadDataAfterUploadPic();
            } else {
                //图片打卡
                isScanCode = false;
                requestPermission(PermissionManagerMode.MODE_TAKE_PHOTO);
            }
        }
    };

    /**
     * 使用不同方式定位时，通过Setting设置的地点编号
     */
    private int mLocationType = 0;

    private Dialog_MapView.OnMapButtonClickListener submitListener = new Dialog_MapView.OnMapButtonClickListener() {

        @Override
        public void onClick(Dialog_MapView dialog, double lat, double lon, boolean offseted, String describe) {
            // The map dialog returns the confirmed point. Its offset flag becomes 1 or 0, and the
            // mode of the fix is converted before the request is built.
            Location_Sign location = new Location_Sign();
            location.setLat(lat);
            location.setLon(lon);
            location.setLocMode(locationModeConvert());
            location.setIsOffset(offseted ? 1 : 0);
            location.setActualLocdesc(describe);
            singleSign(location, 2);
        }
    };

    // 重新定位
    private Dialog_MapView.OnMapButtonClickListener reLocationListener = new Dialog_MapView.OnMapButtonClickListener() {
        @Override
        public void onClick(Dialog_MapView dialog, double lat, double lon, boolean offseted, String describe) {
            // Starts a new fix of the same type. Its result opens a new map dialog through
            // locationListener.
            location();
        }
    };

    private int locationModeConvert() { // 自定义定位方式转换为云平台定位方式
        int locMode;
        // Only 1, 2 and 4 are remapped: 1 becomes 6, 2 becomes 5 and 4 becomes 2. All other values
        // pass through unchanged, so a manual fix of type 3 is sent as 3.
        switch (mLocationType) {
            case 1:
                locMode = 6;
                break;
            case 2:
                locMode = 5;
                break;
            case 4:
                locMode = 2;
                break;
            default:
                locMode = mLocationType;
                break;
        }
        return locMode;
    }

    CtsiLocationListener locationListener = new CtsiLocationListener() {

        @Override
        public void success(double latitude, double longitude, int resultCode, boolean isOver, final String describe) {
            dismissSpinnerDialog();
            // Spaces are removed from the address before it is shown on the map dialog.
            mAdress = describe.toString().replace(" ", "");
            if (!isFinishing()) {
                // The dialog's buttons lead to submitListener, to reLocationListener or to no
                // action.
                Dialog_MapView dialog = new Dialog_MapView(Activity_Attendance.this, latitude, longitude, isOver, mAdress,
                        "直接提交", "重新定位", "取消打卡", submitListener, reLocationListener, null);
                dialog.show();
            }

        }

        @Override
        public void failed(String error) {
            showToast(error);
        }
    };

    private void location() {
        // Always locates by the current locationType. clientLocation also records that type for
        // locationModeConvert.
        clientLocation(locationType);
    }

    private String mAdress;

    /**
     * Handles the result of submitting a punch. Only onSuccess and onSigned write to the database
     * and redraw the list.
     */
    private PutSignListener signListener = new PutSignListener() {

        @Override
        public void updatable() {
            dismissSpinnerDialog();
            Intent intent = new Intent(Activity_Attendance.this, Activity_VersionDialog.class);
            startActivity(intent);
        }

        public void onUnavaiableNetwork() {
            dismissSpinnerDialog();
            showToast(getResources().getString(R.string.tips_unavaliable_network));
        }

        @Override
        public void onTimeout() {
            dismissSpinnerDialog();
            showToast(getResources().getString(R.string.tips_timeout_network));
        }

        @Override
        public void onServerException(String message) {
            dismissSpinnerDialog();
            getDialogManager().showInfoAlertDialog("提示", message);
        }

        @Override
        public void onPrev() {
            showSpinnerDialog("打卡中..");
        }

        @Override
        public void onSuccess(long time) {
            // The spinner is hidden first, and the toast and statistics call are posted to the
            // activity's looper.
            dismissSpinnerDialog();
            handler.post(new Runnable() {

                @Override
                public void run() {
                    showToast("打卡成功");
                    CtsiStatistics.signAttendanceCommit(Activity_Attendance.this);
                }
            });
            NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(android.content.Context.NOTIFICATION_SERVICE);
            // The drawable's resource id is used as the notification id, so this cancels any
            // notification posted under that id.
            notificationManager.cancel(R.drawable.icon_signin_);

            // time is the server's timestamp, which replaces the phone's clock for the stored sign
            // time.
            refreshStatus(time);
        }

        public void onSigned(long time) {
            // The server reports the cell as already signed. Its timestamp is shown as HH:mm, for
            // example 08:27, and is stored the same way as a fresh punch.
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(time);
            String signedTime = String.format(Locale.getDefault(), "%02d:%02d", cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE));
            showToast("您今天已于" + signedTime + "完成打卡。");
            NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(android.content.Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(R.drawable.icon_signin_);

            dismissSpinnerDialog();
            refreshStatus(time);
        }

        public void onRespondMsg(String msg) {
            dismissSpinnerDialog();
            showToast(msg);
        }
    };

    private void refreshStatus(long time) {

        // Both branches store the server time in signInfo. They differ only in which database
        // update gets attendanceId.
        if (isSignIn) {
            signInfo.setActualTime(time);
            if (signInfo.getPicFile() != null && !TextUtils.isEmpty(signInfo.getPicFile().getFile_url()) &&  !TextUtils.isEmpty(signInfo.getPicFile().getLocalFilePath())) {
                MTSUtils.write(TAG, "更新存储到数据库signIn中的picFile信息，url:" + signInfo.getPicFile().getFile_url() + "--path:" + signInfo.getPicFile().getLocalFilePath());
            }
            try {
                attendanceImp.updateSignIn(attendanceId, signInfo);
            } catch (SqliteException e) {
                MTSUtils.write(e);
            }
        } else {
            signInfo.setActualTime(time);
            if (signInfo.getPicFile() != null && !TextUtils.isEmpty(signInfo.getPicFile().getFile_url()) && !TextUtils.isEmpty(signInfo.getPicFile().getLocalFilePath())) {
                MTSUtils.write(TAG, "更新存储到数据库signOut中的picFile信息，url:" + signInfo.getPicFile().getFile_url() + "--path:" + signInfo.getPicFile().getLocalFilePath());
            }
            try {
                attendanceImp.updateSignOut(attendanceId, signInfo);
            } catch (SqliteException e) {
                MTSUtils.write(e);
            }
        }
        // Re-reads the database so the redrawn cell shows "HH:mm 已打卡 >".
        initAttendanceData();
    }

    private boolean checkAvaliable() {
        boolean available = false;
        // Without a network connection no location type can continue, so the toast is the only
        // result.
        if (!Utils.IsNetworkAvailable(this)) {
            showToast("无法连接网络，请检查网络设置");
        } else if (locationType == 2 || locationType == 3 || locationType == 4) {// NFC、手动和扫码
            available = true;
        } else if (locationType == 0) {// 基站
            // Returns false here. If the checks pass, checkGPSWiFiIsOpen itself opens the confirm
            // dialog.
            checkGPSWiFiIsOpen();
        } else if (locationType == 1) {

            checkGPSIsOpen();
        }
        return available;
    }

    /**
     * 检测Gps，Wifi是否开启，用于基站打卡
     */
    private void checkGPSWiFiIsOpen(){
        boolean gspLocationAvaliable = Utils.IsGPSAvailable(this);
        // The GPS tip is shown only when GPS is off and the "cta_v1.9.6_tip" preference has not
        // been set to true. Otherwise the flow moves on to the Wi-Fi check.
        if (!gspLocationAvaliable && !P.getBooleanPerferenceValue(this, "cta_v1.9.6_tip", false)) {
            mDialog_LocationType_FastTipGPS = new Dialog_LocationType_FastTipGPS(this,
            		"PREFERENCE_CONFIG_UPLOAD_LOCATION_TYPE_ATTENDANCE",
                    onLocationGpsSkipListener);
            mDialog_LocationType_FastTipGPS.show();
        } else {
            checkWifiOnFastMode();
        }

    }

    Dialog_LocationType_FastTipGPS mDialog_LocationType_FastTipGPS;
    private Dialog_LocationType_FastTipGPS.OnItemSelectedListener onLocationGpsSkipListener = new Dialog_LocationType_FastTipGPS.OnItemSelectedListener() {

        @Override
        public void success(String preference, int type) {
            // Picking a type only switches locationType and the label. It does not continue to the
            // confirm step, so the user taps the cell again.
            tvLocationType.setText(ClientLocationType.type_text[type]);
            locationType = type;
        }

        @Override
        public void cancel() {
            checkWifiOnFastMode();
        }
    };

    /**
     * 判断wifi网络是否开启，未开启且未选择不再提示时弹出提示，否则进入打卡确认
     */
    private void checkWifiOnFastMode() {
        // When Wi-Fi is on, or the Wi-Fi tip was turned off through that preference, the flow goes
        // straight to the confirm dialog.
        if (!isWifiEnable()) {
            if (P.getWifiBooleanPerferenceValue(this, "cta_v1.9.6_tip", false)) {
                checkSignTip();

            } else {
                Dialog_LocationType_FastTipWIFI mDialog_LocationType_FastTipWIFI = new Dialog_LocationType_FastTipWIFI(this,
                        "PREFERENCE_CONFIG_UPLOAD_LOCATION_TYPE_ATTENDANCE",
                        onLocationWifiSkipListener);
                mDialog_LocationType_FastTipWIFI.show();
            }
        } else {
            checkSignTip();
        }
    }

    /**
     * 判断Wifi是否可用
     *
     * @return true：可用
     */
    private boolean isWifiEnable() {
        WifiManager wifiManager = (WifiManager) getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        boolean iswifi = wifiManager.isWifiEnabled();
        return iswifi;
    }

    private Dialog_LocationType_FastTipWIFI.OnItemSelectedListener onLocationWifiSkipListener = new Dialog_LocationType_FastTipWIFI.OnItemSelectedListener() {

        @Override
        public void success(String preference, int type) {
            tvLocationType.setText(ClientLocationType.type_text[type]);
            locationType = type;
        }

        @Override
        public void cancel() {
            // Dismissing the Wi-Fi tip still continues to the confirm dialog.
            checkSignTip();
        }
    };

    /**
     * 检测GPS是否开启，用于GPS打卡
     */
    protected void checkGPSIsOpen() {
        boolean gspLocationAvaliable = Utils.IsGPSAvailable(this);
        if (!gspLocationAvaliable) {
            // No listener is given, so closing this dialog does not continue to checkSignTip. A
            // GPS punch cannot go on while GPS is off.
            Dialog_LocationType_GPS mDialog_LocationType_GPS = new Dialog_LocationType_GPS(this,
            		"PREFERENCE_CONFIG_UPLOAD_LOCATION_TYPE_VISIT",
                    null);
            mDialog_LocationType_GPS.show();
        } else {
            checkSignTip();
        }
    }

    private void checkSignTip() { // 打卡前确认
        String signTitle = "打卡";
        String signMsg;
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        String currentTime = formatter.format(curDate);
        // For example, confirming at 08:40 for an 08:30 start is 10 minutes apart, so the longer
        // warning text is shown.
        if (compareTime(currentTime, time)) { // 打卡时间与设置时间相差6分钟以上时，提示用户
            signMsg = "您当前打卡时间与预设打卡时间相差较多,确定现在打卡?(打卡时间以服务器时间为准)";
        } else {
            signMsg = "确定现在打卡?(打卡时间以服务器时间为准)";
        }
        // Only the positive button has a listener, signOklistener. Any other answer ends the flow.
        getDialogManager().showYesNoDialog(signTitle, signMsg, signOklistener, null);
    }

    /**
     * 无考勤数据时使用的默认考勤时段
     */
    private List<Attendance> addDefaultAttenance() {
        // Two periods, 08:30-12:00 and 13:30-17:30, with every sign flag false. They fill the list
        // when the server gave no data, but none of their cells can be tapped.
        List<Attendance> defaultAttendace = new ArrayList<Attendance>();

        Attendance attendance = new Attendance();
        attendance.setWorkTime("08:30-12:00");
        SignInfo signIn = new SignInfo();
        signIn.setSignFlag(false);
        attendance.setSignIn(signIn);
        SignInfo signOut = new SignInfo();
        signOut.setSignFlag(false);
        attendance.setSignOut(signOut);
        defaultAttendace.add(attendance);

        Attendance attendance1 = new Attendance();
        attendance1.setWorkTime("13:30-17:30");
        SignInfo signIn1 = new SignInfo();
        signIn1.setSignFlag(false);
        attendance1.setSignIn(signIn1);
        SignInfo signOut1 = new SignInfo();
        signOut1.setSignFlag(false);
        attendance1.setSignOut(signOut1);
        defaultAttendace.add(attendance1);

        return defaultAttendace;
    }

    /**
     * 打卡时间是否晚于规定时间
     */
    private boolean compareSignTime(String ruleTime, String signTime) {
        // Both values are parsed as HH:mm on the same day. For example, a rule of 08:30 and a sign
        // time of 08:31 give true, and equal times give false. A value that cannot be parsed
        // returns false.
        SimpleDateFormat dateformat = new SimpleDateFormat("HH:mm");
        boolean after;
        try {
            Date d1 = dateformat.parse(ruleTime);
            Date d2 = dateformat.parse(signTime);
            after = d2.after(d1);
        } catch (ParseException e) {
            e.printStackTrace();
            after = false;
        }
        return after;
    }

    /**
     * 当前时间与预设打卡时间相差是否超过6分钟
     */
    private boolean compareTime(String currentTime, String signTime) {
        SimpleDateFormat dateformat = new SimpleDateFormat("HH:mm");
        boolean farApart;
        try {
            Date d1 = dateformat.parse(currentTime);
            Date d2 = dateformat.parse(signTime);
            long time1 = d1.getTime();
            long time2 = d2.getTime();
            // 360000 ms is six minutes. For example, 08:36 against 08:30 is exactly 360000 and
            // returns false, while 08:37 returns true. A value that cannot be parsed also returns
            // false.
            farApart = Math.abs(time1 - time2) > 360000L;
        } catch (ParseException e) {
            e.printStackTrace();
            farApart = false;
        }
        return farApart;
    }

    @Override
    protected void onResume() {
        super.onResume();
        String time_resume = DateUtil.Date2String(new Date(), "yyyyMMdd");
        // When the date at resume differs from the date of the last pause, the activity closes
        // instead of showing a list for the previous day.
        if (!TextUtils.isEmpty(time_pause) && !time_resume.equals(time_pause)) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        time_pause = DateUtil.Date2String(new Date(), "yyyyMMdd");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // singleSign needs signInfo.getId() after the camera returns, so the tapped SignInfo
        // survives the activity being recreated.
        if (signInfo != null)
            outState.putString("signInfo", G.toJson(signInfo));
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores signInfo only when onSaveInstanceState stored it. The other flow fields start
        // again from their defaults.
        String json_signInfo = savedInstanceState.getString("signInfo");
        if (!TextUtils.isEmpty(json_signInfo))
            signInfo = G.fromJson(json_signInfo, SignInfo.class);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CtsiBitmapCacheManager.clearMemoryCache(this);
    }

    private void startToActivity(Class<?> cls, String title) {
        Intent intent = new Intent(this, cls);
        // The title extra is null when opening the settings screen, and the module's title for
        // travel and leave.
        intent.putExtra("title", title);
        startActivity(intent);
    }

    private class AttendanceAdapter extends QuickAdapter<Attendance> {

        private Context context;
        /**
         * Read once, after the superclass constructor has set data. refreshData does not change
         * it, so the row layout mode stays the same for this adapter's life.
         */
        private int size = data.size();

        public AttendanceAdapter(Context context) {
            // One period uses the single layout. Any other count, including the two default
            // periods, uses the multiple layout.
            super(context,(attendances.size() == ATTENDANCT_MODE_SINGLE) ? R.layout.adapter_attendance_single : R.layout.adapter_attendance_multiple, attendances);
            this.context = context;
        }

        private void refreshData(List<Attendance> list) {
            // Skipped when the same list instance is passed in, because clearing data would then
            // also empty the source.
            if (data != list) {
                data.clear();
                data.addAll(list);
            }
            notifyDataSetChanged();
        }

        @Override
        protected void convert(BaseAdapterHelper helper, final Attendance item) {
            // workTime must hold two times joined by '-'. For example, "08:30-12:00" gives "08:30"
            // and "12:00". Without a '-', reading index 1 throws.
            final String[] workTimes = item.getWorkTime() // workTimes:拆分之后的例：08:30、12:00
                    .split("-");
            // Counts of 2 and 3 fall through to default. Any other count, such as 4, sets no
            // period labels.
            switch (size) {
                case ATTENDANCT_MODE_SINGLE:
                    //只有一次打卡
                    helper.setText(R.id.tv_work_starttime, workTimes[0]);
                    helper.setText(R.id.tv_work_endtime, workTimes[1]);
                    break;
                case ATTENDANCT_MODE_TWO:
                case ATTENDANCT_MODE_THREE:
                    //两次或三次打卡
                    helper.setText(R.id.tv_worktime, "考勤时段" + (helper.getPosition() + 1));
                    helper.setText(R.id.tv_work_starttime, "上班 " + workTimes[0]);
                    helper.setText(R.id.tv_work_endtime, "下班 " + workTimes[1]);
                default:
                    break;
            }

            final SignInfo signIn = item.getSignIn();//signIn:例：上下班 单个打卡对象
            // When a cell does not need signing, it shows the "- -" placeholder and cannot be
            // tapped, as in the else branch below.
            if (signIn.isSignFlag()) {//是否需要签到
                long signInTime = signIn.getActualTime();//实际打卡时间戳（毫秒），0表示未打卡
                if (signInTime == 0) {//未打卡
                    // Only the multiple layout shows a blue punch icon, and the icon depends on
                    // the sign mode. The single layout just removes the tag drawable in normal
                    // mode.
                    if (size != ATTENDANCT_MODE_SINGLE) {
                        helper.setText(R.id.tv_sign_start, "");
                        if (signMode == NORMALSIGN) {
                            helper.setTextViewLRDrawable(R.id.tv_sign_start, R.drawable.icon_attendact_card_normal_blue, true);
                        } else {
                            helper.setTextViewLRDrawable(R.id.tv_sign_start, R.drawable.icon_attendact_card_blue, true);
                        }
                    } else {
                        if (signMode == NORMALSIGN) {
                        	helper.setTextViewLRDrawable(R.id.tv_sign_startTag, -1, false);
                        }

                    }
                    helper.setViewClickable(R.id.tv_sign_start, true);
                    helper.setOnClickListener(R.id.tv_sign_start, new View.OnClickListener() {
                        public void onClick(View v) {
                            // The row's id and its SignInfo are stored before sign() starts,
                            // because the rest of the asynchronous flow reads them from these
                            // fields.
                            attendanceId = item.getId();
                            signInfo = signIn;
                            sign(false, workTimes[0]);
                        }
                    });
                } else {
                    // A finished cell shows its actual time, for example "08:27 已打卡 >", and stays
                    // tappable so the details can be opened.
                    String signTime = DateUtil.Date2String(new Date(signInTime),
                            "HH:mm");// signTime:打卡时间
                    helper.setText(R.id.tv_sign_start, signTime + " 已打卡 >");
                    if (size == ATTENDANCT_MODE_SINGLE) {
                        if (signMode == NORMALSIGN) {
                        	helper.setTextViewLRDrawable(R.id.tv_sign_startTag, -1, false);
                        }
                        // In the single layout, a finished cell gets a 45dp left and top padding.
                        // A cell that does not need signing gets 80dp instead.
                        helper.setViewPading(R.id.tv_sign_start, UIUtils.convertDip2Px(context, 45f), UIUtils.convertDip2Px(context, 45f), 0, 0);
                    }
                    helper.setTextViewLRDrawable(R.id.tv_sign_start, -1, false);
                    helper.setViewClickable(R.id.tv_sign_start, true);
                    // picFile is set again at click time, so the detail view receives this cell's
                    // picture and not the one from the last row bound.
                    helper.setOnClickListener(R.id.tv_sign_start, new View.OnClickListener() {
                        public void onClick(View view) {
                            picFile = signIn.getPicFile();
                            requestSignContent(item.getSignIn().getId());
                        }
                    });
                    // In photo mode these checks run every time the row is bound. So the toasts
                    // can appear again whenever the list is redrawn.
                    if (signMode != NORMALSIGN) {
                        picFile = signIn.getPicFile();
                        if (null != picFile) {
                            MTSUtils.write(TAG, "signIn中获取到的图片信息picFile不为空");
                            if (!TextUtils.isEmpty(picFile.getFile_url())) {
                                MTSUtils.write(TAG, "获取picFile--url:" + picFile.getFile_url());

                            } else {
                                MTSUtils.write(TAG, "signIn中的picFile的url为null,可能未上传或上传失败");
                                showToast("文件未上传或上传失败，文件url不存在");
                            }
                        } else {
                            MTSUtils.write(TAG, "signIn中的图片信息picFile为空,无法获取图片");
                            showToast("本地和服务器上，图片文件都不存在");
                        }
                    }
                }
            } else {
                helper.setText(R.id.tv_sign_start, Attendance_No_punch_card);
                helper.setTextViewLRDrawable(R.id.tv_sign_start, -1, false);
                if (size == ATTENDANCT_MODE_SINGLE) {
                    if (signMode == NORMALSIGN) {
                    	helper.setTextViewLRDrawable(R.id.tv_sign_startTag, -1, false);
                    }
                    helper.setViewPading(R.id.tv_sign_start, UIUtils.convertDip2Px(context, 80f), UIUtils.convertDip2Px(context, 45f), 0, 0);

                }
                helper.setViewClickable(R.id.tv_sign_start, false);

            }
            final SignInfo signOut = item.getSignOut();//signOut:例：上下班 单个打卡对象
            // The sign-out cell follows the same rules as sign-in, with green icons and the end
            // time.
            if (signOut.isSignFlag()) {//是否需要签退
                long signOutTime = signOut
                        .getActualTime();
                if (signOutTime == 0) {
                    if (size != ATTENDANCT_MODE_SINGLE) {
                        helper.setText(R.id.tv_sign_end, "");
                        if (signMode == NORMALSIGN) {
                            helper.setTextViewLRDrawable(R.id.tv_sign_end, R.drawable.icon_attendact_card_normal_green, true);
                        } else {
                            helper.setTextViewLRDrawable(R.id.tv_sign_end, R.drawable.icon_attendact_card_green, true);
                        }
                    } else {
                        if (signMode == NORMALSIGN) {
                        	helper.setTextViewLRDrawable(R.id.tv_sign_endTag, -1, false);
                        }
                    }
                    helper.setViewClickable(R.id.tv_sign_end, true);
                    helper.setOnClickListener(R.id.tv_sign_end, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            attendanceId = item.getId();
                            signInfo = signOut;
                            // true marks this as a sign-out, and the end time becomes the
                            // scheduled time for the confirm check.
                            sign(true, workTimes[1]);
                        }

                    });
                } else {
                    String signTime = DateUtil.Date2String(new Date(signOutTime),
                            "HH:mm");
                    helper.setText(R.id.tv_sign_end, signTime + " 已打卡 >");
                    if (size == ATTENDANCT_MODE_SINGLE) {
                        //打卡签退：一次
                        if (signMode == NORMALSIGN) {
                        	helper.setTextViewLRDrawable(R.id.tv_sign_endTag, -1, false);
                        }
                        helper.setViewPading(R.id.tv_sign_end, UIUtils.convertDip2Px(context, 45f), UIUtils.convertDip2Px(context, 45f), 0, 0);
                    }
                    helper.setTextViewLRDrawable(R.id.tv_sign_end, -1, false);
                    helper.setViewClickable(R.id.tv_sign_end, true);
                    helper.setOnClickListener(R.id.tv_sign_end, new View.OnClickListener() {
                        public void onClick(View view) {
                            picFile = signOut.getPicFile();
                            requestSignContent(item.getSignOut().getId());
                        }
                    });
                    if (signMode != NORMALSIGN) {
                        picFile = signOut.getPicFile();
                        if (null != picFile) {
                            MTSUtils.write(TAG, "signOut中获取到的图片信息picFile不为空");
                            if (!TextUtils.isEmpty(picFile.getFile_url())) {
                                MTSUtils.write(TAG, "获取picFile--url:" + picFile.getFile_url());
                            } else {
                                MTSUtils.write(TAG, "signOut中的picFile的url为null,可能未上传或上传失败");
                                showToast("文件未上传或上传失败，文件url不存在");
                            }
                        } else {
                            MTSUtils.write(TAG, "signOut中的图片信息picFile为空,无法获取图片");
                            showToast("本地和服务器上，图片文件都不存在");
                        }
                    }
                }
            } else {
                helper.setText(R.id.tv_sign_end, Attendance_No_punch_card);
                helper.setTextViewLRDrawable(R.id.tv_sign_end, -1, false);
                helper.setViewClickable(R.id.tv_sign_end, false);

                if (size == ATTENDANCT_MODE_SINGLE) {
                    if (signMode == NORMALSIGN) {
                    	helper.setTextViewLRDrawable(R.id.tv_sign_endTag, -1, false);
                    }
                    helper.setViewPading(R.id.tv_sign_end, UIUtils.convertDip2Px(context, 80f), UIUtils.convertDip2Px(context, 45f), 0, 0);

                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Travel and leave reach this switch only when their modules are open, because only then
        // does setTravelAndLeaveStatus set a listener on them.
        switch (v.getId()) {
            case R.id.tv_module_leave: {// 前往请假页面
                startToActivity(Activity_LeaveCalendar.class,module_Leave_Title);

                break;
            }
            case R.id.tv_module_travel: {// 前往出差页面
                startToActivity(Activity_Travel.class,module_Trave_Title);
                break;
            }
            case R.id.tv_locationType:{
                showDialog_LocationType_Special_NFC();
                break;
            }
        }
    }

    private void clientLocation(int locSource) {
        // One manager is created and reused for every fix. All its results go to locationListener
        // and the map dialog.
        if (locationManager == null) {
            locationManager = new CtsiLocationManager(this, locationListener);
        }
        // The location type is passed straight through as the manager's mode.
        locationManager.setMode(locSource);
        // the map-confirmed location is sent with the mode of this fix
        mLocationType = locSource;
        locationManager.start();
    }

    @Override
    public void doLocation() {
        location();
    }

    @Override
    public void doTakePicture() {
        // For the scan path, the take-photo permission is used only as a gate before locating.
        // Every other path goes on to the storage permission and then the camera.
        if (isScanCode == true && locationType == 4) {
            location();
        } else {
            requestPermission(PermissionManagerMode.MODE_RW_SDCARD);
        }

    }

    @Override
    public void doRWSDcard() {
        // takePhoto does nothing unless the sign mode is photo.
        takePhoto();
    }

    @Override
    public void onPreExecute() {
        showSpinnerDialog("请求数据中,请稍候..");
    }

    @Override
    public void onFailed(String message) {
        showToast(message);
        dismissSpinnerDialog();
    }


    @Override
    public void LoadSignEntityContentSuccess(final SignEntityContent signEntityContent, final String Id) {
        dismissSpinnerDialog();
        // isSignContent is true only when the loaded entity has content. The detail screen
        // receives it along with picFile, which was set when the cell was clicked.
        isSignContent = !(null == signEntityContent.getSignEntityContent()) ? true : false;

        Activity_AttendanceContent.start(this, isSignContent, signEntityContent, Id, picFile);
    }
    /**
     * Assigned in setTravelAndLeaveStatus during onCreate. requestSignContent dereferences it.
     */
    private SignEntityContentPresenter contentPresenter;

}
