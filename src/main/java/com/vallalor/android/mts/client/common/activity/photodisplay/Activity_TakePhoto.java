/*
 * Runs a custom camera screen that shows a live preview, focuses, captures a JPEG, lets the user
 * review it, and returns a watermarked image file to the caller as an activity result. The static
 * TakePhoto entry point picks this screen or a system-camera screen and starts it for a result.
 * The surface callbacks own the Camera: surfaceCreated opens and configures it, surfaceChanged
 * binds and starts the preview, and surfaceDestroyed releases it. A capture takes one of three
 * paths (touch area focus, plain autofocus, or a direct shot) into callback_takepic, which keeps
 * the bytes and switches the UI into review mode. Confirming then goes through WaterMarkManager
 * for location and server time before saveImage writes the file, while mFocusState and the taken
 * flag are shared by the touch, key, sensor and camera callbacks.
 */
package com.vallalor.android.mts.client.common.activity.photodisplay;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.protocal.watermark.WaterMarkManager;
import com.vallalor.android.mts.client.biz.setting.Adapter_Setting_Item;
import com.vallalor.android.mts.client.common.activity.BaseLogicActivity;
import com.vallalor.android.mts.client.common.application.CTSIApplication;
import com.vallalor.android.mts.client.common.manager.permission.PermissionManagerMode;
import com.vallalor.android.mts.client.common.view.camera.FocusRectangle;
import com.vallalor.android.mts.client.global.C;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.android.mts.client.global.P;
import com.vallalor.android.mts.client.global.SYSTEM;
import com.vallalor.android.mts.client.util.MTSUtils;
import com.vallalor.logs.Logcat;
import com.vallalor.logs.Logger;
import com.vallalor.mdm.device.control.sensor.OnDeviceMoveListener;
import com.vallalor.utils.FileUtil;
import com.vallalor.utils.ImageUtil;
import com.vallalor.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Implements the WaterMarkManager listeners so that location and server-time results, which arrive
 * after the user confirms a shot, drive the final save.
 */
public class Activity_TakePhoto extends BaseLogicActivity implements WaterMarkManager.OnLocationSuccessListener, WaterMarkManager.OnFetchServerTimeListener {

    /**
     * The focus-state values 36 to 40 also serve as Handler message codes, so a delayed message to
     * mHandler can set mFocusState. They must stay distinct from FIRST_TIME_INIT (35) and the
     * private codes 41 to 44.
     */
    public static final int FOCUSING = 38;

    private static final int TOUCH_FOCUS = 44;

    public static final int FOCUS_NOT_STARTED = 36;

    public static final int FOCUSING_SNAP_ON_FINISH = 37;

    public static final int FOCUS_SUCCESS = 39;

    public static final int FOCUS_FAIL = 40;

    /**
     * Request code a caller may pass to TakePhoto; TakePhoto itself forwards whatever requestCode
     * it is given.
     */
    public static final int REQUESTCODE = 30;

    /**
     * Result codes 31 to 33 are what the caller receives: success carries the file path under
     * INTENT_RETURN_PHOTOPATH, 32 means the bitmap could not be written, and 33 is a cancel.
     * Success and cancel both echo INTENT_RESULT_EXTRA back.
     */
    public static final int RESULTCODE_SUCCESS_PHOTO = 31;

    public static final int RESULTCODE_CREATEFILE_FAILED = 32;

    public static final int RESULTCODE_CANCEL = 33;

    /**
     * Padding put in front of the low and high resolution labels, both in tobeTake and in the
     * resolution menu listener.
     */
    private static final String SPACE = "    ";

    private static final int FIRST_TIME_INIT = 35;

    private static final int IDLE = 41;

    private static final int SNAPSHOT_IN_PROGRESS = 42;

    private static final int UPDATE_VIEW_ORIENTATION = 43;

    /**
     * Extra key under which a successful result carries tempFilePath.
     */
    public static final String INTENT_RETURN_PHOTOPATH = "Intent_Return_PhotoPath";

    /**
     * Caller-supplied value read from INTENT_RESULT_EXTRA in onCreate and returned unchanged with
     * every success or cancel result.
     */
    String extra = "";

    /**
     * Passed to createWaterMarkContent when saving; it is null when the screen was started through
     * the three-argument TakePhoto.
     */
    String templateName = null;

    /**
     * Lowercase device model strings. TakePhoto compares the lowercased Build.MODEL against this
     * list, and a match sends the device to this custom screen even when the system-capture path
     * would otherwise be chosen.
     */
    private static final ArrayList<String> filter = new ArrayList<>();
    static {
        filter.add("HM NOTE 1S".toLowerCase());
        filter.add("2014821");
        filter.add("LNV-Lenovo A380e".toLowerCase());

        filter.add("HUAWEI A199".toLowerCase());
        filter.add("M578CE".toLowerCase());
    }
    /**
     * 启动摄像头
     *
     * @param context
     * @param requestCode
     * @param extra
     * @param templateName
     */
    public static void TakePhoto(Activity context, int requestCode, String extra, String templateName) {
        // 检查内存大小
        if (FileUtil.isAvailableInternalMemorySizeLacked()) {
            // Returns before any intent is built, so no activity starts and the caller gets no
            // result for this request.
            Toast.makeText(context, "内存空间小于20MB，请进入设置界面尝试清除缓存", Toast.LENGTH_LONG).show();
            return;
        }
        // Activity_System_TakePhoto is the default target. The choice is made again only when
        // screen density is at least 1.5 and the SDK is 14 or newer: then the system screen is
        // chosen when the trigger is 1, an IMAGE_CAPTURE handler exists and the model is not
        // filtered, and this activity is chosen in every other case. Example: density 2.0, SDK 21,
        // trigger 0 gives Activity_TakePhoto; density 1.0 always gives the system screen.
        int trigger = SYSTEM.getInstance(context).getTakePhotoTrigger();
        Intent intent = new Intent(context, Activity_System_TakePhoto.class);
        CTSIApplication application = (CTSIApplication) context.getApplication();        
        float density = context.getResources().getDisplayMetrics().density;
        if(density>=1.5&&Utils.GetAndroidSDKVersionCode()>=14){
            if(trigger==1&&isSystemCaptureExist(context)&&!filter.contains(Build.MODEL.toLowerCase())){
                intent = new Intent(context,Activity_System_TakePhoto.class); 
            } else {
                intent = new Intent(context,Activity_TakePhoto.class);
            }
        }
        // Both extras are read back in onCreate of whichever screen starts; templateName may be
        // null.
        intent.putExtra("INTENT_RESULT_EXTRA", extra);
        intent.putExtra("INTENT_TEMPLATE_NAME", templateName);
        context.startActivityForResult(intent, requestCode);
    }
   
    /**
     * Returns true when at least one activity resolves the standard IMAGE_CAPTURE action. A null
     * or empty query result is logged and gives false.
     */
    private static boolean isSystemCaptureExist(Context context){
        boolean result = false;
       PackageManager packageManager = context.getPackageManager();
       Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");  
       List<ResolveInfo> list =packageManager.queryIntentActivities(intent, 0);
       if (list == null || list.size() == 0) {  
              result =false;
              MTSUtils.write("take photo", "cant find action_image_captrue");
       } else {  
              result =true;  
       }  
       return result;
    }

    /**
     * 启动摄像头
     *
     * @param context
     * @param requestCode
     * @param extra
     */
    public static void TakePhoto(Activity context, int requestCode, String extra) {
        // Delegates with a null template name, which later reaches createWaterMarkContent as null.
        TakePhoto(context, requestCode, extra, null);
    }

    /**
     * Used by CameraMenuAdapter.getView to inflate each popup row.
     */
    private LayoutInflater mLayoutInflater;

    // =========================UI及绑定-start===========================
    FrameLayout layout_img;

    ImageView img_take;

    /**
     * tv_retake and tv_ok are shown only in review mode (taken) and hidden again by tobeTake.
     */
    private TextView tv_retake;

    private TextView tv_ok;

    /**
     * Shows the resolution and file size of the captured shot, and only while in review mode.
     */
    TextView txv_photo;

    ImageView img_back;

    /**
     * Covers the surface with the decoded capture during review. While it is visible,
     * startFocusing does nothing, so taps and sensor events cannot start a refocus.
     */
    ImageView img_shotcut;

    /**
     * Assigned in initData; the resolution menu listener stores the chosen width and height
     * through it.
     */
    P mPreference;

    private SurfaceView mSurfaceView;

    private FocusRectangle mFocusRectangle;

    /**
     * Created only by initSensor, once area focus has been enabled, and nulled by
     * cancelFocusListener. mAutoFocusCallback returns early while it is null.
     */
    private FocusView mFocusView;

    /**
     * Tapping this row opens the resolution popup built by showOptionMenuWin.
     */
    private LinearLayout mLinearLayoutResolution;

    private TextView tv_takephoto_resolution;

    private ImageButton ib_camera_focuse_choice;

    private Button mButtonSwitchCamera;

    private Button mButtonSwitchFlash;

    private Button mButtonSwitchShutter;

    ArrayList<Adapter_Setting_Item> list_setting_picture;

    CameraMenuAdapter mCameraMenuAdapter;

    // =========================UI及绑定-end===========================

    // 相机实例
    private Camera mCamera;

    // 拍照状态标志
    boolean taken = false;

    // 是否使用自动聚焦
    boolean canAutoFocus = false;

    // 是否使用区域对焦
    private boolean canAreaFocus = false;

    /**
     * Created once in initSensor. It is stopped by cancelFocusListener and when switching to the
     * front camera.
     */
    private OnDeviceMoveListener mOnDeviceMoveListener;

    private MyOrientationDetector myOrientationDetector;

    // 临时文件存储地址
    private String tempFilePath;

    // 状态
    private int mStatus = IDLE;

    int position;

    // 是否可交互
    private boolean mEnabled = true;

    // 对焦状态
    private int mFocusState = FOCUS_NOT_STARTED;

    /**
     * Set once initializeFirstTime has found the focus rectangle. The focus, camera and D-pad keys
     * are ignored until then.
     */
    private boolean mFirstTimeInitialized;

    /**
     * FRONTCAMERA and BACKCAMERA are the type arguments to openCamera, and currentCameraType is
     * compared against them.
     */
    private static final int FRONTCAMERA = 1;

    private static final int BACKCAMERA = 0;

    /**
     * Stays -1 until openCamera runs, which happens only on a camera switch. After that it holds
     * the index of the opened camera from the enumeration, and switchCamera, the touch listener
     * and the mirroring code compare that index with FRONTCAMERA and BACKCAMERA.
     */
    private int currentCameraType = -1;

    /**
     * Target picture size, read from preference in initCamera and resizeSurface and fed to
     * getSuitableSizes.
     */
    int height, width;

    /**
     * Set in initSurface, replaced in surfaceChanged and nulled in surfaceDestroyed.
     * onTakePhotoClick refuses to shoot while it is null, and switchCamera binds the new camera to
     * it.
     */
    private SurfaceHolder mSurfaceHolder;

    /**
     * Downsampled copy of the capture shown in img_shotcut. It is recycled before each new decode
     * and again by tobeTake.
     */
    Bitmap mPreviewBitmap;

    /**
     * JPEG bytes of the last capture. saveImage refuses to run while this is null.
     */
    byte[] data = null;

    /**
     * The array order sets the indices stored under PREFERENCE_TAKEPHOTO_FLASH_MODE: 0 is auto, 1
     * is on, 2 is off. Both setFlashMode and switchFlash depend on this order.
     */
    private static final String FLASH_MODE[] = {
            Camera.Parameters.FLASH_MODE_AUTO,
            Camera.Parameters.FLASH_MODE_ON,
            Camera.Parameters.FLASH_MODE_OFF
    };

    /**
     * True from onPause until onResume. While it is set, surfaceChanged does not start the preview
     * and onSnap returns at once.
     */
    private boolean mPausing;

    /**
     * Main-thread handler that is also handed to FocusView through getInstance. doAreaFocus posts
     * a delayed FOCUS_NOT_STARTED here as a timeout, and every message is reported as handled.
     */
    private final Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // FIRST_TIME_INIT can arrive several times, from onCreate and twice from
                // surfaceChanged; initializeFirstTime ignores repeats.
                case FIRST_TIME_INIT: {
                    initializeFirstTime();
                    break;
                }
                case FOCUS_NOT_STARTED: {
                    setFocusStatus(FOCUS_NOT_STARTED);
                    break;
                }
                case FOCUS_SUCCESS: {
                    setFocusStatus(FOCUS_SUCCESS);
                    break;
                }
                case FOCUS_FAIL: {
                    setFocusStatus(FOCUS_FAIL);
                    break;
                }
                default:
                    break;
            }
            return true;
        }
    });

    // 对焦处理逻辑
    View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Area focus is enabled on the first touch, not at startup. It needs SDK 14 or newer,
            // an area-focus trigger of 1, and the back camera or no switch yet. Once enabled it
            // stays on until switchCamera moves to the front camera.
            if (!canAreaFocus) {
                int areaFocusTrigger = SYSTEM.getInstance(Activity_TakePhoto.this).getAreaFocusTrigger();
                if (Utils.GetAndroidSDKVersionCode() >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
                        && areaFocusTrigger == 1 && (currentCameraType == -1 || currentCameraType == BACKCAMERA)) {
                    canAreaFocus = true;
                    initSensor();
                }
            }

            // Only ACTION_DOWN starts a focus, and a tap during FOCUSING is ignored. Raw screen
            // coordinates are stored for calculateTapArea and FocusView, and returning true
            // consumes the whole gesture.
            if (canAreaFocus && event.getAction() == MotionEvent.ACTION_DOWN
                    && mFocusState != FOCUSING) {
                mTouchX = event.getRawX();
                mTouchY = event.getRawY();
                startFocusing();
            }
            return true;
        }
    };

    private float mTouchX;

    private float mTouchY;

    /**
     * Set when the device starts moving and cleared when a focus result arrives or a refocus
     * starts; areaFocus checks it to decide whether to refocus before shooting.
     */
    private boolean mNeedReFocus;

    /**
     * Movement marks the current focus as stale. When the device settles, one refocus starts, and
     * mNeedReFocus is cleared first so repeated stop events start only one.
     */
    private OnDeviceMoveListener.OnFocusListener mOnFocusListener = new OnDeviceMoveListener.OnFocusListener() {

        @Override
        public void onDeviceStopMove() {
            if (mNeedReFocus && mFocusState != FOCUSING) {
                mNeedReFocus = false;
                startFocusing();
            }
        }

        @Override
        public void onDeviceBeginMove() {
            mNeedReFocus = true;
        }
    };

    /**
     * Synchronized with the other focus and capture methods. It does nothing when the camera has
     * been released or while the captured image is on screen.
     */
    private synchronized void startFocusing() {
        if (mCamera == null) {
            return;
        }
        if (mFocusState != FOCUSING && img_shotcut.getVisibility()!=View.VISIBLE) {
            doAreaFocus();
        }
    }

    /**
     * describe, lat and lon are filled by onLocationSuccess. They stay null, 0 and 0 when no
     * location is needed and are passed to saveImage as they are.
     */
    private String describe;

    private double lat;

    private double lon;

    private WaterMarkManager mWaterMarkManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature and the fullscreen flag must be set before setContentView; Android
        // rejects requestWindowFeature after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_takephoto);
        mWaterMarkManager = new WaterMarkManager(this, this, this);
        extra = getIntent().getStringExtra("INTENT_RESULT_EXTRA");
        templateName = getIntent().getStringExtra("INTENT_TEMPLATE_NAME");
        // Computed once per activity instance from the current time in the "yyyyMMdd_HHmmss_"
        // pattern (US locale), a suffix and ".jpg". Every save in this instance writes this same
        // path.
        this.tempFilePath = G.INSTANCE_PATH_TEMP +
                new SimpleDateFormat("yyyyMMdd_HHmmss_", Locale.US).format(new Date()) +
                C.GetInstance().getPhoneNumber(this) + ".jpg";
        
        String folder = G.INSTANCE_PATH_TEMP ;
        // Creates the temp directory so that saveBitmap2file has a folder to write into.
        File f = new File(folder);
        if (!f.exists()) {
            f.mkdirs();
        }   
        initViews();
        // FIRST_TIME_INIT is posted here only if a holder already exists; otherwise surfaceChanged
        // posts it.
        if (mSurfaceHolder != null) {
            mHandler.sendEmptyMessage(FIRST_TIME_INIT);
        }

        // Enabled only when the device can report orientation. cancelFocusListener disables it
        // again in onPause and onDestroy.
        myOrientationDetector = new MyOrientationDetector(this);
        if (myOrientationDetector.canDetectOrientation()) {
            myOrientationDetector.enable();
        }
        mSurfaceView.setOnTouchListener(mOnTouchListener);

    }

    /**
     * Last orientation band that was acted on, so that repeated readings in the same band do not
     * restart the animation.
     */
    private int mCurrentOrientation = 0;

    /**
     * Angle the buttons are drawn at now, used by rotateViews as the start angle of the next
     * animation.
     */
    private int mCurrentViewOrientation = 0;

    /**
     * Maps sensor degrees to button rotations using 20-degree bands around 0, 90, 180 and 270, and
     * readings between the bands change nothing. Example: a reading of 5 falls in the band around
     * 0 and turns the buttons to -90, the same angle initViews sets at startup.
     */
    class MyOrientationDetector extends OrientationEventListener {

        public MyOrientationDetector(Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            if (orientation > 350 || orientation < 10) {
                int newOrientation = -90;
                if (mCurrentOrientation != newOrientation) {
                    rotateViews(-90);
                    mCurrentOrientation = newOrientation;
                    mCurrentViewOrientation = -90;
                }
            } else if (orientation > 80 && orientation < 100) {
                int newOrientation = 90;
                if (mCurrentOrientation != newOrientation) {
                    rotateViews(-180);
                    mCurrentOrientation = newOrientation;
                    mCurrentViewOrientation = -180;
                }
            } else if (orientation > 170 && orientation < 190) {
                int newOrientation = 90;
                if (mCurrentOrientation != newOrientation) {
                    rotateViews(90);
                    mCurrentOrientation = newOrientation;
                    mCurrentViewOrientation = 90;
                }
            } else if (orientation > 260 && orientation < 280) {
                int newOrientation = 270;
                if (mCurrentOrientation != newOrientation) {
                    rotateViews(0);
                    mCurrentOrientation = newOrientation;
                    mCurrentViewOrientation = 0;
                }
            }
        }
    }

    /**
     * Runs its body only once. It looks up the focus rectangle and draws it for the current state,
     * and the flag turns later FIRST_TIME_INIT messages into no-ops.
     */
    public void initializeFirstTime() {
        if (mFirstTimeInitialized) {
            return;
        } else {
            mFocusRectangle = (FocusRectangle) findViewById(R.id.focus_rectangle);
            updateFocusIndicator();
            mFirstTimeInitialized = true;
        }
    }

    /**
     * Does nothing until initializeFirstTime has found the rectangle. setFocusStatus does not call
     * this, so only autofocus, autoFocusCallback and clearFocusState redraw the indicator.
     */
    private void updateFocusIndicator() {
        if (mFocusRectangle == null) {
            return;
        }
        if (mFocusState == FOCUSING || mFocusState == FOCUSING_SNAP_ON_FINISH) {
            mFocusRectangle.showStart();
        } else if (mFocusState == FOCUS_SUCCESS) {
            mFocusRectangle.showSuccess();
        } else if (mFocusState == FOCUS_FAIL) {
            mFocusRectangle.showFail();
        } else {
            mFocusRectangle.clear();
        }
    }

    /**
     * Clears the pause flag, registers the surface callback again and refreshes the preference
     * handle and default touch point. The camera itself is opened later in surfaceCreated.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mPausing = false;
        initSurface();
        initData();
    }

    /**
     * The default focus point is the centre of the client area, so a focus started before any tap
     * aims at the middle of the screen.
     */
    private void initData() {
        mPreference = P.getInstance(this);
        mTouchX = Utils.GetWidthOfClient(this) / 2;
        mTouchY = Utils.GetHeightOfClient(this) / 2;
    }

    /**
     * FocusView is fetched on every call. The movement listener is created only once and started
     * two seconds later on mHandler.
     */
    private void initSensor() {
        mFocusView = FocusView.getInstance(this, mHandler);
        if (mOnDeviceMoveListener == null) {
            mOnDeviceMoveListener = new OnDeviceMoveListener(this);
            mOnDeviceMoveListener.setOnFocusListener(mOnFocusListener);
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    mOnDeviceMoveListener.start();
                }
            }, 2000);
        }
    }

    /**
     * Every clickable view shares onViewClickListener, which tells them apart by identity. The
     * closing rotateViews(-90) animates the buttons from 0 to the upright angle.
     */
    private void initViews() {
        img_take = (ImageView) findViewById(R.id.img_tp);
        img_back = (ImageView) findViewById(R.id.img_exit_takephoto);
        img_shotcut = (ImageView) findViewById(R.id.img_shotcut);
        tv_retake = (TextView) findViewById(R.id.tv_takephoto_retake);
        tv_ok = (TextView) findViewById(R.id.tv_takephoto_ok);
        txv_photo = (TextView) findViewById(R.id.txv_photoinfo);
        mSurfaceView = (SurfaceView) findViewById(R.id.sfv_photo);
        img_take.setOnClickListener(onViewClickListener);
        tv_retake.setOnClickListener(onViewClickListener);
        tv_ok.setOnClickListener(onViewClickListener);
        img_back.setOnClickListener(onViewClickListener);
        this.tv_takephoto_resolution=(TextView)findViewById(R.id.tv_takephoto_resolution);
        this.ib_camera_focuse_choice=(ImageButton)findViewById(R.id.ib_camera_focuse_choice);
        this.mLinearLayoutResolution=(LinearLayout)findViewById(R.id.ll_resolution);
        mLinearLayoutResolution.setOnClickListener(onViewClickListener);
        mLayoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        mButtonSwitchCamera = (Button)findViewById(R.id.bt_camera_switch);
        mButtonSwitchCamera.setOnClickListener(onViewClickListener);
        mButtonSwitchFlash = (Button)findViewById(R.id.bt_flash_switch);
        mButtonSwitchFlash.setOnClickListener(onViewClickListener);
        mButtonSwitchShutter = (Button)findViewById(R.id.bt_shutter_switch);
        mButtonSwitchShutter.setOnClickListener(onViewClickListener);
        rotateViews(-90);
    }

    /**
     * SURFACE_TYPE_PUSH_BUFFERS is the legacy type that camera preview needs on older platforms;
     * newer ones set it by themselves.
     */
    private void initSurface() {
        mSurfaceHolder = mSurfaceView.getHolder();
        mSurfaceHolder.addCallback(callback_surface);
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    // resize Surfaceview depend on PictureSize
    private void resizeSurface() {
        // Takes the target picture size the same way initCamera does, then sizes the surface and
        // img_shotcut to the full screen height with the width scaled by the picture's aspect
        // ratio, so preview and review share the photo's shape. Example: a screen 1080 pixels tall
        // with a 1920x1080 picture gives a surface 1920 wide.
        Camera.Parameters params = mCamera.getParameters();
        List<Camera.Size> sizes = params.getSupportedPictureSizes();
        CaseInsensitiveComparator sortor = new CaseInsensitiveComparator();
        Collections.sort(sizes, sortor);
        List<Camera.Size> sizes1 = params.getSupportedPreviewSizes();
        Collections.sort(sizes1, sortor);
        width = P.getInstance(this).getNewWidth();
        height = P.getInstance(this).getNewHeight();
        Camera.Size targetSize = getSuitableSizes(sizes, width, height);
        ViewGroup.LayoutParams lp = mSurfaceView.getLayoutParams();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int preHeight =dm.heightPixels;
        int preWidth = (preHeight * targetSize.width / targetSize.height);
        lp.width = preWidth;
        lp.height = preHeight;
        mSurfaceView.setLayoutParams(lp);
        img_shotcut.setLayoutParams(lp);
        ViewGroup.LayoutParams txv_params = txv_photo.getLayoutParams();
        RelativeLayout.LayoutParams txv_param = (RelativeLayout.LayoutParams)txv_params;
        // The left margin is half of the horizontal space not used by the surface, which lines the
        // info text up with the surface's left edge. Example: screen width 2340 and preWidth 1920
        // give 210 before the dip offset.
        txv_param.setMargins((dm.widthPixels-preWidth)/2-Utils.convertDip2Px(this, 0.0f),0,0, 0);
        txv_photo.setLayoutParams(txv_param);
    }

    // 设置相机参数
    @TargetApi(Build.VERSION_CODES.FROYO)
    private void initCamera() {
        // Sizes are sorted by width ascending because getSuitableSizes stops at the first wider
        // entry. The picture size is picked first, then the preview size is picked against it so
        // both match where possible, and every change goes into one Parameters object applied at
        // the end. Also runs again after a resolution change or a camera switch.
        Camera.Parameters params = mCamera.getParameters();
        List<Camera.Size> sizes = params.getSupportedPictureSizes();
        CaseInsensitiveComparator sortor = new CaseInsensitiveComparator();
        Collections.sort(sizes, sortor);
        List<Camera.Size> sizes1 = params.getSupportedPreviewSizes();
        Collections.sort(sizes1, sortor);
        width = P.getInstance(this).getNewWidth();
        height = P.getInstance(this).getNewHeight();
        params.setJpegThumbnailQuality(50);
        params.setJpegQuality(100);
        // The zoom flags are read only on API 8 and newer; otherwise they stay false and zoom()
        // returns false.
        if (Utils.GetAndroidSDKVersionCode() >= Build.VERSION_CODES.FROYO) {
            isSmoothZoomSupported = params.isSmoothZoomSupported();
            isZoomSupported = params.isZoomSupported();
        }
        Camera.Size picSize = getSuitableSizes(sizes, width, height);
        Camera.Size prevSize = getSuitableSizes(sizes1, picSize.width, picSize.height);
        params.setPreviewSize(prevSize.width, prevSize.height);
        params.setPictureSize(picSize.width, picSize.height);
        params.setPictureFormat(PixelFormat.JPEG);
        setFlashMode(params);
        List<String> focusModes = params.getSupportedFocusModes();
        // FOCUS_MODE_AUTO is set only when the camera lists it. canAutoFocus is only ever set to
        // true here.
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            canAutoFocus = true;
        }
        // Applies the stored shutter-sound setting before setParameters; that method acts on the
        // camera directly, not through params.
        setShutterSounde();
        mCamera.setParameters(params);
    }

    /**
     * The preference index follows FLASH_MODE order. When the mode is not supported, or the camera
     * reports no flash modes, the parameters and the button stay unchanged, and an index outside 0
     * to 2 matches no case.
     */
    private void setFlashMode(Camera.Parameters params) {
        int flashMode = getPreference("PREFERENCE_TAKEPHOTO_FLASH_MODE", 0);
        List<String> flashModes = params.getSupportedFlashModes();
        if (flashModes != null) {
            switch (flashMode) {
                case 0:
                    if (flashModes.contains(Camera.Parameters.FLASH_MODE_AUTO)) {
                        params.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
                        mButtonSwitchFlash.setBackgroundResource(R.drawable.flash_auto);
                    }
                    break;
                case 1:
                    if (flashModes.contains(Camera.Parameters.FLASH_MODE_ON)) {
                        params.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                        mButtonSwitchFlash.setBackgroundResource(R.drawable.flash_on);
                    }
                    break;
                case 2:
                    if (flashModes.contains(Camera.Parameters.FLASH_MODE_OFF)) {
                        params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                        mButtonSwitchFlash.setBackgroundResource(R.drawable.flash_off);
                    }
                    break;
            }
        } 
    }

    /**
     * Removes any pending FIRST_TIME_INIT so it cannot run while paused. cancelFocusListener stops
     * the sensor, the focus view and the orientation detector, while releasing the camera is left
     * to surfaceDestroyed.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mPausing = true;
        mHandler.removeMessages(FIRST_TIME_INIT);
        cancelFocusListener();
    }

    /**
     * Same cleanup as onPause, for the case where the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeMessages(FIRST_TIME_INIT);
        cancelFocusListener();
    }

    /**
     * The focus state is reset at the start of every key press. The volume keys zoom one step on
     * ACTION_DOWN; when zoom is unsupported the event goes to dispatchKeyEvent so the volume
     * changes as usual. The focus, camera and centre keys act only after first-time setup and
     * ignore auto-repeat, because the repeat count must be 0.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        setFocusStatus(FOCUS_NOT_STARTED);
        boolean handled = true;
        int action = event.getAction();
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP: {
                if (action == KeyEvent.ACTION_DOWN) {
                    if (!zoom(1)) {
                        return super.dispatchKeyEvent(event);
                    }
                }
                handled = super.onKeyDown(keyCode, event);
                break;
            }
            case KeyEvent.KEYCODE_VOLUME_DOWN: {
                Log.e("按键下", "1");
                if (action == KeyEvent.ACTION_DOWN) {
                    if (!zoom(-1)) {
                        return super.dispatchKeyEvent(event);
                    }
                }
                handled = super.onKeyDown(keyCode, event);
                break;
            }
            case KeyEvent.KEYCODE_FOCUS:
                if (mFirstTimeInitialized
                        && event.getRepeatCount() == 0)
                {
                    doFocus(true);
                }
                break;
            case KeyEvent.KEYCODE_CAMERA:
                if (mFirstTimeInitialized
                        && event.getRepeatCount() == 0) {
                    doSnap();
                }
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
                // Move the focus to the shutter button and press it.
                if (mFirstTimeInitialized
                        && event.getRepeatCount() == 0) {
                    if (img_take.isInTouchMode()) {
                        img_take.requestFocusFromTouch();
                    } else {
                        img_take.requestFocus();
                    }
                    img_take.setPressed(true);
                }
                break;
            default:
                handled = super.onKeyDown(keyCode, event);
                break;
        }
        return handled;
    }

    /**
     * Goes straight to onSnap once focus has finished. During focusing it only records
     * FOCUSING_SNAP_ON_FINISH, and when focus has not started it does nothing; onSnap marks
     * SNAPSHOT_IN_PROGRESS unless the screen is paused or a snapshot is already marked.
     */
    private void doSnap() {
        if (mFocusState == FOCUS_SUCCESS || mFocusState == FOCUS_FAIL) {
            onSnap();
        } else if (mFocusState == FOCUSING) {
            mFocusState = FOCUSING_SNAP_ON_FINISH;
        } else if (mFocusState == FOCUS_NOT_STARTED) {

        }
    }

    private void onSnap() {
        if (mPausing || mStatus == SNAPSHOT_IN_PROGRESS) {
            return;
        }
        setEnabled(false);
        mStatus = SNAPSHOT_IN_PROGRESS;
    }

    /**
     * Every key release clears the taken flag before dispatch. Releasing the focus key cancels
     * autofocus through doFocus(false).
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        this.setTaken(false);
        boolean handled = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_FOCUS:
                if (mFirstTimeInitialized) {
                    doFocus(false);
                }
                break;
            default:
                handled = super.onKeyUp(keyCode, event);
                break;
        }
        return handled;
    }

    /**
     * A press starts the full autofocus, whose callback also captures the picture; a release
     * cancels it.
     */
    private void doFocus(boolean pressed) {
        if (pressed) {
            autofocus();
        } else {
            cancelAutoFocus();
        }
    }

    /**
     * The camera's autofocus is cancelled only when focusing has begun or finished and no snapshot
     * is marked. The state is cleared unless a capture is waiting for focus to end, so a pending
     * snap survives the key release.
     */
    private void cancelAutoFocus() {
        if (mStatus != SNAPSHOT_IN_PROGRESS &&
                (mFocusState == FOCUSING ||
                mFocusState == FOCUS_SUCCESS ||
                mFocusState == FOCUS_FAIL))
        {
            Log.v(TAG, "Cancel autofocus.");
            setEnabled(true);
            mCamera.cancelAutoFocus();
        }
        if (mFocusState != FOCUSING_SNAP_ON_FINISH) {
            clearFocusState();
        }
    }

    public void setEnabled(boolean enabled) {
        if (mEnabled != enabled) {
            mEnabled = enabled;
        }
    }

    /**
     * 设置照片分辨率
     *
     * 显示 分辨率 弹出窗口菜单
     */
    private PopupWindow showOptionMenuWin(Context cx, final MenuItemClickListener menuItemListener, final List<ContextMenu> menuData) {
        // Builds the popup but does not show it; the caller positions it. A row tap passes the
        // tapped ContextMenu to the listener and then dismisses the popup, and focusable plus
        // outside-touchable with a background lets taps outside and the back key dismiss it.
        final PopupWindow window = new PopupWindow(cx);
        LayoutInflater li = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = li.inflate(R.layout.camera_pop_view, null);
        final ListView menuListView = (ListView) view.findViewById(R.id.camera_pop_list);
        CameraMenuAdapter menuAdapter = new CameraMenuAdapter(menuData);
        menuListView.setAdapter(menuAdapter);
        menuListView.setFocusableInTouchMode(true);
        menuListView.setFocusable(true);
        menuListView.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                if (menuItemListener != null) {
                    menuItemListener.onItemClick(menuData.get(index));
                }
                window.dismiss();
            }
        });
        window.setContentView(view);
        window.setBackgroundDrawable(cx.getResources().getDrawable(R.drawable.camera_poplist_bg));
        window.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setFocusable(true);
        window.setTouchable(true); 
        window.setOutsideTouchable(true);
        return window;
    }

    /**
     * The declaration order matters. The menu list is built in this order, so rows 1 to 5 share
     * their index with TAKEPHOTOPOSITION, and PICTUREQUALITY is the header at row 0.
     */
    public enum ContextMenu {
        PICTUREQUALITY(R.string.picture_quality),
        VERYLOWQUALITY(R.string.very_low_quality),
        LOWQUALITY(R.string.low_quality),
        STANDARDQUALITY(R.string.standard_quality),
        HIGHQUALITY(R.string.high_quality),
        VERYHIGHQUALITY(R.string.very_high_quality);

        private int mTitleResId;

        private ContextMenu(int titleResId) {
            this.mTitleResId = titleResId;
        }

        public int getTitleResId() {
            return mTitleResId;
        }
    }

    /**
     * Highlights in orange the row whose position equals TAKEPHOTOPOSITION when the adapter is
     * built. Row 0 is always coloured green, overriding that highlight.
     */
    private class CameraMenuAdapter extends BaseAdapter {

        private List<ContextMenu> mMenuData;

        int selected;

        public CameraMenuAdapter(List<ContextMenu> menuData) {
            this.mMenuData = menuData;
            selected = TAKEPHOTOPOSITION;
        }

        @Override
        public int getCount() {
            return mMenuData.size();
        }

        @Override
        public Object getItem(int position) {
            return mMenuData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            ContextMenu menuItem = mMenuData.get(position);
            // Rows are reused when offered. The row layout's root must be a TextView because of
            // the cast below.
            if (view == null) {
                view = mLayoutInflater.inflate(R.layout.camera_pop_view_item, parent, false);
            }
            TextView txv = (TextView) view;
            if (view != null) {
                txv.setText(getResources().getString(menuItem.getTitleResId()));
                if (position == selected) {
                    txv.setTextColor(getResources().getColor(R.color.orange));
                } else {
                    txv.setTextColor(Color.WHITE);
                }
                if (position == 0) {
                    txv.setTextColor(getResources().getColor(R.color.common_green));
                }
            }

            return view;
        }
    }

    /**
     * Refuses to shoot while the surface is missing or still being created. With area focus it
     * goes to areaFocus unless a focus is running; otherwise one specific device model, and
     * devices without auto focus, take the picture directly, and the rest autofocus and then
     * capture.
     */
    private void onTakePhotoClick() {
        if (mSurfaceHolder == null || mSurfaceHolder.isCreating()) {
            return;
        }
        if (canAreaFocus) {
            if (mFocusState != FOCUSING) {
                areaFocus();
            }
        } else {
            if (canAutoFocus && !Build.MODEL.equals("5860A")) {
                autofocus();
            } else {
                takepic_only();
            }
        }
    }

    private boolean mNeedTakePhoto;

    /**
     * The taken flag blocks a second takePicture until callback_takepic clears it. mNeedTakePhoto
     * is cleared first so the area-focus callback does not shoot again, and exceptions from
     * takePicture are only logged.
     */
    private synchronized void takepic_only() {
        try {
            if (!this.isTaken()) {
                this.setTaken(true);
                Log.w(TAG, "开始拍照");
                mNeedTakePhoto = false;
                mCamera.takePicture(callback_shutter, null, callback_takepic);
            }
        } catch (Exception ex) {
            Log.w(TAG, "拍照出现错误：" + (ex != null ? ex.getLocalizedMessage() : "ex = null"));
        }
    }

    /**
     * Marks FOCUSING and draws the start indicator, and autoFocusCallback takes the picture. taken
     * is set after autoFocus, so further taps are ignored until the picture callback resets it.
     */
    private synchronized void autofocus() {
        if (!this.isTaken()) {
            mFocusState = Activity_TakePhoto.FOCUSING;
            updateFocusIndicator();
            mCamera.autoFocus(autoFocusCallback);
            this.setTaken(true);
        }

    }

    /**
     * mNeedTakePhoto is set first, so whichever focus runs next ends in a capture. If a focus is
     * already running, its callback shoots. If the device moved since the last focus, it refocuses
     * first; otherwise it shoots at once with the current focus.
     */
    private synchronized void areaFocus() {
        mNeedTakePhoto = true;
        if (mFocusState == FOCUSING) {
            return;
        }
        if (mNeedReFocus) {
            startFocusing();
        } else {
            takepic_only();
        }
    }

    /**
     * Synchronized so that the click, key and camera callbacks all see one value of taken.
     */
    public synchronized boolean isTaken() {
        return taken;
    }

    public synchronized void setTaken(boolean taken) {
        this.taken = taken;
    }

    /**
     * Stops the preview after a capture so the frozen frame stays behind the review image. Retake
     * restarts it.
     */
    private void stop() {
        if (mCamera != null) {
            mCamera.stopPreview();
        }
    }

    /**
     * Returns RESULTCODE_CANCEL with the caller's extra echoed back.
     */
    void cancle() {
        Intent data = new Intent();
        data.putExtra("INTENT_RESULT_EXTRA", extra);
        setResult(RESULTCODE_CANCEL, data);
        finish();
    }
    /**
     * Keeps the bytes for saveImage, then builds a preview decoded for the client area size.
     */
    private void toImage(byte[] data) {
        if (data != null) {
            this.data = data;
        }
        info(data.length, Utils.GetWidthOfClient(this), Utils.GetHeightOfClient(this));
    }

    /**
     * Switches to review mode first through taken(). A bounds-only decode gets the dimensions, and
     * calculateInSampleSize picks a factor for the client area. The loop adds 2 before every
     * attempt, including the first, and again after each OutOfMemoryError. Example: a computed
     * factor of 2 decodes at 4, and an OOM retries at 6.
     */
    private void info(int length, int width, int height) {

        taken();

        if (mPreviewBitmap != null) {
            mPreviewBitmap.recycle();
        }
        mPreviewBitmap = null;

        BitmapFactory.Options option = new BitmapFactory.Options();
        option.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, option);
        option.inSampleSize = ImageUtil.calculateInSampleSize(option, width, height);

        while (mPreviewBitmap == null) {
            try {
                Log.e("recycle", "recycle");
                option.inJustDecodeBounds = false;
                option.inSampleSize += 2;
                Log.e("info", "info");
                mPreviewBitmap = BitmapFactory.decodeByteArray(data, 0, data.length, option);

            } catch (OutOfMemoryError e1) {
                if (mPreviewBitmap != null) {
                    mPreviewBitmap.recycle();
                    mPreviewBitmap = null;
                }
                mPreviewBitmap = null;
            }
        }

        // The front-camera image is mirrored by a -1 x scale, so the review matches the mirrored
        // image that saveImage writes.
        if (currentCameraType == FRONTCAMERA) {
            int previewWidth = mPreviewBitmap.getWidth();
            int previewHeight = mPreviewBitmap.getHeight();
            Matrix matrix = new Matrix();
            matrix.postScale(-1, 1);
            mPreviewBitmap = Bitmap.createBitmap(mPreviewBitmap, 0, 0, previewWidth, previewHeight, matrix, true);
        }

        img_shotcut.setImageBitmap(mPreviewBitmap);

        img_shotcut.setVisibility(View.VISIBLE);
        txv_photo.setText(" ");
        txv_photo.setText("分辨率");
        // Shows the camera's configured picture size and the JPEG length in whole kilobytes.
        // Example: 350,000 bytes shows as 341kb.
        txv_photo.append(mCamera.getParameters().getPictureSize().width + "*" + mCamera.getParameters().getPictureSize().height);
        txv_photo.append("  大小");
        txv_photo.append(length / 1024 + "kb");

        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                img_take.setOnClickListener(null);
            }
        };
        // Detaches the shutter listener again 100 ms later; the 200 ms re-attach that taken()
        // started through onclicks still follows.
        mHandler.postDelayed(runnable, 100);

    }

    /**
     * Saves with no location: lat and lon are 0 and the description is null.
     */
    private void saveImage() {
        saveImage(0, 0, null);
    }

    /**
     * A front-camera image is decoded at full size and mirrored before the watermark is added; a
     * back-camera image goes to addTextWaterMark as raw bytes. A successful write returns the path
     * and the extra. A failed write returns RESULTCODE_CREATEFILE_FAILED with no data, and both
     * cases finish the activity.
     */
    private void saveImage(double lat, double lon, String describe) {
        if (this.data == null) {
            showToast("照片拍照失败,请尝试重新拍照");
            return;
        }
        Log.w(TAG, "开始保存图片");
        Log.w(TAG, "拍照图片大小:" + data.length);
        try {
            Bitmap result;
            if (currentCameraType == FRONTCAMERA) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                int bitmapWidth = bitmap.getWidth();
                int bitmapHeight = bitmap.getHeight();
                Matrix matrix = new Matrix();
                matrix.postScale(-1, 1);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, true);
                result = ImageUtil.addTextWaterMark(this, bitmap, mWaterMarkManager.createWaterMarkContent(lat, lon, describe, templateName));
            } else {
                result = ImageUtil.addTextWaterMark(this, data, mWaterMarkManager.createWaterMarkContent(lat, lon, describe, templateName));
            }
            boolean saveSuccess = ImageUtil.saveBitmap2file(result, tempFilePath, P.getInstance(this).getQuality());
            if (saveSuccess) {
                Intent data = new Intent();
                data.putExtra(INTENT_RETURN_PHOTOPATH, tempFilePath);
                data.putExtra("INTENT_RESULT_EXTRA", extra);
                setResult(RESULTCODE_SUCCESS_PHOTO, data);
                finish();
            } else {
                setResult(RESULTCODE_CREATEFILE_FAILED);
                finish();
            }
        } catch (OutOfMemoryError e) {
            // On OutOfMemoryError the activity stays open: the preview restarts, capture mode
            // returns, and the error is logged.
            showToast("您当前设置的分辨率过高，导致图片生成失败，建议您降低图片质量后重试");
            //重启相机预览
            mCamera.startPreview();
            tobeTake();
            MTSUtils.write(new Exception(e.getMessage()));
        }
    }

    /**
     * Detaches the retake and shutter listeners and re-attaches them 200 ms later on baseHandler,
     * which absorbs double taps while the mode changes.
     */
    private void onclicks() {
        tv_retake.setOnClickListener(null);
        img_take.setOnClickListener(null);
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                tv_retake.setOnClickListener(onViewClickListener);
                img_take.setOnClickListener(onViewClickListener);
            }
        };
        baseHandler.postDelayed(runnable, 200);
    }

    /**
     * Review mode: hides the shutter and the resolution and focus controls, shows OK, Retake and
     * the info text, and removes any focus marker.
     */
    private void taken() {
        onclicks();
        img_take.setVisibility(View.GONE);
        img_take.setAlpha(1);
        img_take.setOnClickListener(null);
        tv_ok.setVisibility(View.VISIBLE);
        tv_takephoto_resolution.setVisibility(View.GONE);
        ib_camera_focuse_choice.setVisibility(View.GONE);
        tv_retake.setVisibility(View.VISIBLE);
        txv_photo.setVisibility(View.VISIBLE);
        if (mFocusView != null && mFocusView.isShown()) {
            mFocusView.removeFocusView();
        }
    }

    /**
     * Capture mode: reloads the resolution index from preference, with the current static value as
     * the default, and sets the matching label. An index outside 1 to 5 leaves the label
     * unchanged. It then hides the review controls and image and recycles the preview bitmap; it
     * is called from surfaceCreated, from retake and after an OOM on save.
     */
    private void tobeTake() {
        onclicks();
        TAKEPHOTOPOSITION=  getPreference("PREFERENCE_TAKEPHOTO_RESOLUTION_NEW", TAKEPHOTOPOSITION);
        int position=TAKEPHOTOPOSITION;
        switch (position) {
            case 1:
                tv_takephoto_resolution.setText(getResources().getString(R.string.tv_camera_focus_very_low));
                break;
            case 2:
                tv_takephoto_resolution.setText(SPACE+getResources().getString(R.string.tv_camera_focus_low));
                break;
            case 3:
                tv_takephoto_resolution.setText(getResources().getString(R.string.tv_camera_focus_standard));
                break;
            case 4:
                tv_takephoto_resolution.setText(SPACE+getResources().getString(R.string.tv_camera_focus_high));
                break;
            case 5:
                tv_takephoto_resolution.setText(getResources().getString(R.string.tv_camera_focus_very_high));
                break;
        }
        tv_takephoto_resolution.setVisibility(View.VISIBLE);
        ib_camera_focuse_choice.setVisibility(View.VISIBLE);
        txv_photo.setVisibility(View.GONE);
        tv_ok.setVisibility(View.GONE);
        tv_retake.setVisibility(View.GONE);
        img_take.setVisibility(View.VISIBLE);
        img_take.setAlpha(255);
        img_take.setOnClickListener(null);
        img_shotcut.setVisibility(View.INVISIBLE);        
        recyclePreviewBitmap();
    }
    /**
     * The list must be sorted by width ascending. The scan collects entries of exactly the
     * requested width, remembers the widest smaller width, and stops at the first wider one.
     * Example: widths 640x480, 1280x720, 1920x1080 with a request of 1600x1200 give no exact
     * match, so it recurses with 1280 and 1280*1200/1600 = 960. That pass finds 1280x720, whose
     * height is below 960, and returns it.
     */
    private Camera.Size getSuitableSizes(List<Camera.Size> list, int pw, int ph) {
            List<Camera.Size> sizes = new ArrayList<Camera.Size>();
            int minWidth = 0;
            int maxWidth = 0;
            Camera.Size maxSize = null;
            Camera.Size minSize = null;
            for (int i = 0; i < list.size(); i++) {
                int tempWitdh = list.get(i).width;
                if(pw>tempWitdh){
                    minWidth = tempWitdh;
                }
                if (pw == tempWitdh) {
                    sizes.add(list.get(i));
                }
                if(pw<tempWitdh){
                    maxWidth=tempWitdh;
                    break;
                }
            }
            // Among entries of the exact width, an exact height is returned at once. Otherwise it
            // returns the last smaller height seen before the first taller one, or that first
            // taller entry if none were smaller.
            if (sizes.size() != 0) {
                for (int j = 0; j < sizes.size(); j++) {
                    if(ph>sizes.get(j).height){
                        minSize=sizes.get(j);
                    }
                    if (ph == sizes.get(j).height) {
                        return sizes.get(j);
                    }
                    if(ph<sizes.get(j).height){
                        maxSize = sizes.get(j);
                        break;
                    }
                }
                if(minSize!=null){
                    return minSize;
                }else{
                    return maxSize;
                }
            } else {
                // 寻找可替代分辨率
                if (minWidth != 0) {//transfer to minimum
                    // With no exact width, it retries with the nearest smaller width, or the
                    // nearest larger one when none is smaller. The height is scaled to keep the
                    // requested ratio, using integer division.
                    int minHeight = (minWidth*ph)/pw;
                    return getSuitableSizes(list, minWidth, minHeight);
                } else {//transfer to maximum
                    int maxHeight = (maxWidth*ph)/pw;
                    return getSuitableSizes(list, maxWidth, maxHeight);
                }
            }
    }

    /**
     * Resets to FOCUS_NOT_STARTED and redraws. Called by the shutter callback and by
     * cancelAutoFocus.
     */
    protected void clearFocusState() {
        mFocusState = FOCUS_NOT_STARTED;
        updateFocusIndicator();
    }

    /**
     * Both flags are set in initCamera and stay false before API 8.
     */
    private boolean isSmoothZoomSupported = false, isZoomSupported = false;

    /**
     * Stops a smooth zoom that startSmoothZoom began.
     */
    @TargetApi(Build.VERSION_CODES.FROYO)
    void stopZoom() {
        mCamera.stopSmoothZoom();
    }

    /**
     * A target outside the range from 0 up to, but not including, getMaxZoom is ignored.
     */
    @TargetApi(Build.VERSION_CODES.FROYO)
    void startSmoothZoom(int step) {
        int zoomMax = mCamera.getParameters().getMaxZoom();
        int zoomTo = mCamera.getParameters().getZoom() + step;
        if (zoomTo < zoomMax && zoomTo >= 0) {
            mCamera.startSmoothZoom(zoomTo);
        }
    }

    /**
     * Returns true whenever zoom is supported, even when the step is ignored, so the key is
     * consumed. Example: at zoom 0 with step -1 the target is -1, so the zoom stays and true is
     * still returned.
     */
    @TargetApi(Build.VERSION_CODES.FROYO)
    boolean zoom(int step) {
        if (isZoomSupported) {
            Camera.Parameters parameters = mCamera.getParameters();
            int zoomMax = parameters.getMaxZoom();
            int zoomTo = parameters.getZoom() + step;
            if (zoomTo < zoomMax && zoomTo >= 0) {
                parameters.setZoom(zoomTo);
                mCamera.setParameters(parameters);
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns false when smooth zoom is not supported. Key up stops the zoom, and key down starts
     * one toward one level past the current zoom.
     */
    boolean smoothZoom(KeyEvent event, int step) {
        if (!isSmoothZoomSupported) {
            return false;
        } else {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                Log.e("video", "zoom" + step + "stop");
                stopZoom();

            } else if (event.getAction() == KeyEvent.ACTION_DOWN) {
                Log.e("video", "zoom" + step + "start");
                startSmoothZoom(1);
            }

            return true;
        }
    }

    /**
     * Class.toString gives "class " followed by the fully qualified name.
     */
    private static final String TAG = Activity_TakePhoto.class.toString();

    /**
     * Stops the preview, keeps the bytes and shows the review, then clears taken so another shot
     * can start after a retake.
     */
    private Camera.PictureCallback callback_takepic = new Camera.PictureCallback() {

        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            stop();
            toImage(data);
            setTaken(false);
        }
    };

    /**
     * Clears the focus state and indicator when the shutter fires.
     */
    private Camera.ShutterCallback callback_shutter = new Camera.ShutterCallback() {

        @Override
        public void onShutter() {
            clearFocusState();
        }
    };

    @SuppressLint("NewApi")
    private SurfaceHolder.Callback callback_surface = new SurfaceHolder.Callback() {

        // Stops the preview and releases the camera whenever the surface goes away. The holder is
        // nulled only when a camera was held, which blocks shooting until surfaceChanged sets it
        // again.
        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (mCamera != null) {
                mCamera.stopPreview();
                mCamera.release();
                mCamera = null;
                mSurfaceHolder = null;
            }
        }

        // Resets to capture mode first. It opens the default camera only if none is held,
        // configures it and sizes the surface; any failure, such as a denied permission, shows a
        // toast, logs and finishes.
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            tobeTake();
            if (mCamera == null) {
                try {
                    mCamera = Camera.open();
                    initCamera();  
                    resizeSurface();                
                } catch (Exception e) {
                    showToast("无法打开您手机的摄像头，请检查安全权限设置");
                    MTSUtils.write(e);
                    finish();
                }
            }
        }

        // Ignored without a surface or camera, or while pausing or finishing. It binds the preview
        // to the holder, starts it and records the holder. An IOException from setPreviewDisplay
        // releases the camera and shows a dialog whose button finishes the activity.
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            if (holder.getSurface() == null || mCamera == null)
                return;
            if (!mPausing && !isFinishing()) {
                if (mCamera != null) {
                    try {
                        mHandler.sendEmptyMessage(FIRST_TIME_INIT);
                        mCamera.setPreviewDisplay(holder);
                        mCamera.startPreview();
                        mSurfaceHolder = holder;
                    } catch (IOException e) {
                        if (mCamera != null) {
                            mCamera.release();
                            mCamera = null;
                        }
                        MTSUtils.write(e);
                        getDialogManager().showFullDialog("错误", "调用摄像头拍照失败！", "退出",
                                null, null,
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                }, null, null);
                    }
                }
                if (!mFirstTimeInitialized)
                    mHandler.sendEmptyMessage(FIRST_TIME_INIT);
            }
        }
    };

    /**
     * Static, so every instance in the process shares it. Values 1 to 5 run from very low to very
     * high, with 3 (standard) as the default, and the value is saved under
     * PREFERENCE_TAKEPHOTO_RESOLUTION_NEW.
     */
    public static int TAKEPHOTOPOSITION = 3;
    /**
     * Each quality maps to a reversed index in entryvalues_picture_new: very low uses [4] and very
     * high uses [0]. Entries have the form width_height; for example "1280_720" splits into 1280
     * and 720. The size is stored, the label updated and initCamera applies it, while the header
     * item matches no case and only saves the unchanged position again.
     */
    private MenuItemClickListener menuItemClickListener = new MenuItemClickListener() {

        @Override
        public void onItemClick(ContextMenu menu) {
            switch (menu) {                
                case VERYLOWQUALITY:
                {
                    String heightandWidth = getResources().
                            getStringArray(R.array.entryvalues_picture_new)[4];
                    String []ppi = heightandWidth.split("_");
                    mPreference.setNewWidth(Integer.valueOf(ppi[0]));
                    mPreference.setNewHeight(Integer.valueOf(ppi[1]));
                    mPreference.setNewHeightandWidth(heightandWidth);
                    tv_takephoto_resolution.setText(getResources().getString(R.string.tv_camera_focus_very_low));
                    TAKEPHOTOPOSITION=1;
                    initCamera();
                    break;
                }
                case LOWQUALITY:
                {
                    String heightandWidth = getResources().
                            getStringArray(R.array.entryvalues_picture_new)[3];
                    String []ppi = heightandWidth.split("_");
                    mPreference.setNewWidth(Integer.valueOf(ppi[0]));
                    mPreference.setNewHeight(Integer.valueOf(ppi[1]));
                    mPreference.setNewHeightandWidth(heightandWidth);
                    tv_takephoto_resolution.setText(SPACE+getResources().getString(R.string.tv_camera_focus_low));
                    TAKEPHOTOPOSITION=2;
                    initCamera();
                    break;
                }
                case STANDARDQUALITY:
                {
                    String heightandWidth = getResources().
                            getStringArray(R.array.entryvalues_picture_new)[2];
                    String []ppi = heightandWidth.split("_");
                    mPreference.setNewWidth(Integer.valueOf(ppi[0]));
                    mPreference.setNewHeight(Integer.valueOf(ppi[1]));
                    mPreference.setNewHeightandWidth(heightandWidth);
                    tv_takephoto_resolution.setText(getResources().getString(R.string.tv_camera_focus_standard));
                    TAKEPHOTOPOSITION=3;
                    initCamera();
                    break;
                }
                case HIGHQUALITY:
                {
                    String heightandWidth = getResources().
                            getStringArray(R.array.entryvalues_picture_new)[1];
                    String []ppi = heightandWidth.split("_");
                    mPreference.setNewWidth(Integer.valueOf(ppi[0]));
                    mPreference.setNewHeight(Integer.valueOf(ppi[1]));
                    mPreference.setNewHeightandWidth(heightandWidth);
                    tv_takephoto_resolution.setText(SPACE+getResources().getString(R.string.tv_camera_focus_high));
                    TAKEPHOTOPOSITION=4;
                    initCamera();
                    break;
                }
                case VERYHIGHQUALITY:
                {
                    String heightandWidth = getResources().
                            getStringArray(R.array.entryvalues_picture_new)[0];
                    String []ppi = heightandWidth.split("_");
                    mPreference.setNewWidth(Integer.valueOf(ppi[0]));
                    mPreference.setNewHeight(Integer.valueOf(ppi[1]));
                    mPreference.setNewHeightandWidth(heightandWidth);
                    tv_takephoto_resolution.setText(getResources().getString(R.string.tv_camera_focus_very_high));
                    TAKEPHOTOPOSITION=5;
                    initCamera();
                    break;
                }
            }
            setPreference("PREFERENCE_TAKEPHOTO_RESOLUTION_NEW", TAKEPHOTOPOSITION);
        }
    };

    /**
     * Receives the ContextMenu entry tapped in the popup built by showOptionMenuWin.
     */
    public interface MenuItemClickListener {
        public void onItemClick(ContextMenu menu);
    }

    /**
     * Calls takePicture before looking at the result, so the plain autofocus path always captures
     * whether or not focus succeeded. The state afterwards records the outcome for the indicator,
     * and when focus had not started the state is left as it is but still redrawn.
     */
    private Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {

        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            mCamera.takePicture(callback_shutter, null, callback_takepic);
            if (mFocusState == FOCUSING_SNAP_ON_FINISH) {
                if (success) {
                    mFocusState = FOCUS_SUCCESS;
                } else {
                    mFocusState = FOCUS_FAIL;
                }
            } else if (mFocusState == FOCUSING) {
                if (success) {
                    mFocusState = FOCUS_SUCCESS;
                } else {
                    mFocusState = FOCUS_FAIL;
                }
            } else if (mFocusState == FOCUS_NOT_STARTED) {
            }
            updateFocusIndicator();
        }
    };

    /**
     * Dispatches by view identity. OK asks for location permission when the watermark needs a
     * location, and otherwise fetches the server time directly. The resolution row is checked
     * outside the if-else chain.
     */
    private View.OnClickListener onViewClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == img_take) {
                onTakePhotoClick();
            } else if (v == tv_retake) {
                mCamera.startPreview();
                tobeTake();
            } else if (v == tv_ok) {
                if (mWaterMarkManager.checkNeedLocation()) {
                    requestPermission(PermissionManagerMode.MODE_LOCATION);
                } else {
                    checkTime();
                }
            } else if (v == img_back) {
                cancle();
            } else if(v == mButtonSwitchCamera) {
                switchCamera();
            } else if (v == mButtonSwitchFlash) {
                switchFlash();
            } else if(v==mButtonSwitchShutter) {
                switchShutterSounde();
            }
            if (v == mLinearLayoutResolution) {
                List<ContextMenu> data = new ArrayList<ContextMenu>();
                data.add(ContextMenu.PICTUREQUALITY);
                data.add(ContextMenu.VERYLOWQUALITY);
                data.add(ContextMenu.LOWQUALITY);
                data.add(ContextMenu.STANDARDQUALITY);
                data.add(ContextMenu.HIGHQUALITY);
                data.add(ContextMenu.VERYHIGHQUALITY);

                PopupWindow popupWindow = showOptionMenuWin(Activity_TakePhoto.this, menuItemClickListener, data);
                int[] xy = new int[2];
                tv_takephoto_resolution.getLocationOnScreen(xy);
                int popupwindowmargin = Utils.convertDip2Px(Activity_TakePhoto.this,115);
                // With Gravity.RIGHT the x offset is measured from the right screen edge (115 dp).
                // The y value puts the popup just below the resolution label.
                popupWindow.showAtLocation(tv_takephoto_resolution, Gravity.RIGHT | Gravity.TOP, popupwindowmargin, xy[1] + tv_takephoto_resolution.getHeight());
            }
        }
    };

    /**
     * Needs API 9 and more than one camera. The old camera is fully released before the other one
     * opens. Leaving the back camera or the default one goes to the front camera, which turns off
     * area focus and stops the movement listener; otherwise it goes to the back camera. The new
     * camera is bound to the stored holder and started before initCamera and resizeSurface apply
     * sizes, and any exception is only logged.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private synchronized void switchCamera() {
        if(Utils.GetAndroidSDKVersionCode() >= Build.VERSION_CODES.GINGERBREAD){
        	try{
        		int cameraCount = 0;
        		cameraCount = Camera.getNumberOfCameras();
        		if(cameraCount>1){
        			mCamera.cancelAutoFocus();
        			setFocusStatus(FOCUS_NOT_STARTED);
        			mCamera.stopPreview();
        			mCamera.release();
        			if (mFocusView != null && mFocusView.isShown()) {
                        mFocusView.removeFocusView();
                    }
        			if(currentCameraType==-1||currentCameraType==BACKCAMERA){
        				mCamera = openCamera(FRONTCAMERA);
        				canAreaFocus = false;
        				if (mOnDeviceMoveListener != null){
                            mOnDeviceMoveListener.stop();
                        }
        			}else{
        				mCamera= openCamera(BACKCAMERA);
        			}
        			mCamera.setPreviewDisplay(mSurfaceHolder);
        			mCamera.startPreview();
        			initCamera();
        			resizeSurface();
        		}else{
        			showToast("您的设备没有前置摄像头");
        		}	
        	}catch(Exception e){
        		MTSUtils.write(e);
        	}
        }else{
        	showToast("您的设备不支持摄像头切换");
        }
    }
    
    /**
     * Moves to the next mode in FLASH_MODE order. Example: on (1) becomes off (2), and off becomes
     * 3 % 3 = 0, auto. A mode not found leaves i at 3, which also becomes auto. When the next mode
     * is unsupported only a toast appears and the preference is unchanged, while the parameters
     * are applied in either case.
     */
    private synchronized void switchFlash() {
        Camera.Parameters parameters = mCamera.getParameters ();
        List<String> flashModes = parameters.getSupportedFlashModes ();
        String flashMode = parameters.getFlashMode();
        int i = 0;
        for (i = 0; i < FLASH_MODE.length; i++) {
            if (FLASH_MODE[i].equals(flashMode)) {
                i++;
                break;
            }
        }
        i = i % FLASH_MODE.length;
        String flashModeNew = FLASH_MODE[i];
        if (flashModes != null && flashModes.contains(flashModeNew)) {
            showToast("设置闪光灯模式为:" + flashModeNew);
            parameters.setFlashMode(flashModeNew);
            setPreference("PREFERENCE_TAKEPHOTO_FLASH_MODE", i);
            switch (i) {
                case 0:
                    mButtonSwitchFlash.setBackgroundResource(R.drawable.flash_auto);
                    break;
                case 1:
                    mButtonSwitchFlash.setBackgroundResource(R.drawable.flash_on);
                    break;
                case 2:
                    mButtonSwitchFlash.setBackgroundResource(R.drawable.flash_off);
                    break;
            }
        } else {
            showToast("当前摄像头不支持" + flashModeNew + "模式闪光灯");
        }
        mCamera.setParameters(parameters);
    }
   
    /**
     * API 17 and newer only. enableShutterSound returns false when the device cannot change the
     * sound, and the button and preference change only on success.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private synchronized void setShutterSounde() {
        if(Utils.GetAndroidSDKVersionCode() >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            boolean enable = getPreference("PREFERENCE_TAKEPHOTO_SHUTTER_ENABLE", true);
            boolean success = mCamera.enableShutterSound(enable);
            if (success) {
                setPreference("PREFERENCE_TAKEPHOTO_SHUTTER_ENABLE", enable);
                if (enable) {
                    mButtonSwitchShutter.setBackgroundResource(R.drawable.shutter_on);
                } else {
                    mButtonSwitchShutter.setBackgroundResource(R.drawable.shutter_off);
                }
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void switchShutterSounde() {
        if(Utils.GetAndroidSDKVersionCode() >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            boolean enable = getPreference("PREFERENCE_TAKEPHOTO_SHUTTER_ENABLE", true);
            if (!enable) {
                enable = true;
            } else {
                enable = false;
            }
            boolean success = mCamera.enableShutterSound(enable);
            if (success) {
                setPreference("PREFERENCE_TAKEPHOTO_SHUTTER_ENABLE", enable);
                if (enable) {
                    mButtonSwitchShutter.setBackgroundResource(R.drawable.shutter_on);
                    showToast("已打开快门声音");
                } else {
                    mButtonSwitchShutter.setBackgroundResource(R.drawable.shutter_off);
                    showToast("已关闭快门声音");
                }
            } else {
                if (enable) {
                    showToast("您的设备不支持打开拍照快门声音");
                } else {
                    showToast("您的设备不支持关闭拍照快门声音");
                }
            }
        } else {
            showToast("您的设备不支持快门声音控制");
        }
    }
    
    /**
     * Returns the first front-facing camera index, or -1 if there is none.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
	private int FindFrontCamera() {
		int cameraCount = 0;
		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
		cameraCount = Camera.getNumberOfCameras();		
		for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
			Camera.getCameraInfo(camIdx, cameraInfo);
			if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				return camIdx;
			}
		}
		return -1;
	}	
	/**
	 * Returns the first back-facing camera index, or -1 if there is none.
	 */
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	private int FindBackCamera() {
		int cameraCount = 0;
		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
		cameraCount = Camera.getNumberOfCameras();
		for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
			Camera.getCameraInfo(camIdx, cameraInfo);
			if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
				return camIdx;
			}
		}
		return -1;
	}
	
	/**
	 * The scan keeps the last index found for each facing. It opens the requested facing and
	 * records that index in currentCameraType. If the requested facing is missing it returns null
	 * and leaves currentCameraType unchanged.
	 */
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private Camera openCamera(int type) {
        int frontCameraPosition = -1;
        int backCameraPosition = -1;

        int cameraCount = Camera.getNumberOfCameras();
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        for (int cameraPosition = 0; cameraPosition < cameraCount; cameraPosition++) {
            Camera.getCameraInfo(cameraPosition, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                frontCameraPosition = cameraPosition;
            } else if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                backCameraPosition = cameraPosition;
            }
        }
        Camera camera = null;
        if (type == FRONTCAMERA && frontCameraPosition != -1) {
        	currentCameraType = frontCameraPosition;
        	camera = Camera.open(frontCameraPosition);
        } else if (type == BACKCAMERA && backCameraPosition != -1) {
        	currentCameraType = backCameraPosition;
        	camera = Camera.open(backCameraPosition);
        }
        return camera;
    }	
    /**
     * Returns the camera's current preview size; a camera must be open.
     */
    public Camera.Size getResolution() {
        Camera.Parameters params = mCamera.getParameters();
        return params.getPreviewSize();
    }

    /**
     * Converts a screen point to the camera's area coordinates, which run from -1000 to 1000, as a
     * square area of 200 times the coefficient. Example: client width 1080 and x 270 give
     * 270/1080*2000-1000 = -500, so a 200-unit area runs from -600 to -400. Only left and top are
     * clamped, and the size comes from the client area while the touch points are raw screen
     * coordinates.
     */
    private Rect calculateTapArea(float x, float y, float coefficient) {
        float focusAreaSize = 200;
        int areaSize = Float.valueOf(focusAreaSize * coefficient).intValue();
        int touchX = (int) (x / Utils.GetWidthOfClient(this) * 2000 - 1000);
        int touchY = (int) (y / Utils.GetHeightOfClient(this) * 2000 - 1000);
        int left = clamp(touchX - areaSize / 2, -1000, 1000);
        int top = clamp(touchY - areaSize / 2, -1000, 1000);
        RectF rectF = new RectF(left, top, left + areaSize, top + areaSize);
        return new Rect(Math.round(rectF.left), Math.round(rectF.top),
                Math.round(rectF.right), Math.round(rectF.bottom));
    }

    /**
     * Limits x to the range from min to max, inclusive.
     */
    private int clamp(int x, int min, int max) {
        if (x > max) {
            return max;
        }
        if (x < min) {
            return min;
        }
        return x;
    }

    /**
     * Sets FOCUSING before any camera call, so taps and sensor events that arrive meanwhile are
     * rejected. The focus area is 200 units and the metering area 300, each with weight 600 on the
     * 1 to 1000 scale, and each is set only when the camera supports at least one such area. A
     * previous autofocus is cancelled, and a FOCUS_NOT_STARTED message is scheduled after 3 s so
     * the state resets even if no callback comes; the same timeout is scheduled on an exception.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public synchronized void doAreaFocus() {
        if (mFocusState == FOCUSING) {
            return;
        }
        try {
            setFocusStatus(FOCUSING);
            Logcat.e(TAG, "开始进行区域对焦: " + mFocusState);
            if (mFocusView != null) {
                mFocusView.onFocusing(mTouchX, mTouchY);
            }
            Rect focusRect = calculateTapArea(mTouchX, mTouchY, 1f);
            Rect meteringRect = calculateTapArea(mTouchX, mTouchY, 1.5f);
            Camera.Parameters parameters = mCamera.getParameters();
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            if (parameters.getMaxNumFocusAreas() > 0) {
                List<Camera.Area> focusAreas = new ArrayList<Camera.Area>();
                focusAreas.add(new Camera.Area(focusRect, 600));
                parameters.setFocusAreas(focusAreas);
            }
            if (parameters.getMaxNumMeteringAreas() > 0) {
                List<Camera.Area> meteringAreas = new ArrayList<Camera.Area>();
                meteringAreas.add(new Camera.Area(meteringRect, 600));
                parameters.setMeteringAreas(meteringAreas);
            }
            mCamera.cancelAutoFocus();
            mHandler.sendEmptyMessageDelayed(FOCUS_NOT_STARTED, 3000);
            mCamera.setParameters(parameters);
            mCamera.autoFocus(mAutoFocusCallback);
        } catch (Exception e) {
            mHandler.sendEmptyMessageDelayed(FOCUS_NOT_STARTED, 3000);
            Logcat.e(TAG, e.getMessage());
        }
    }

    /**
     * Each button animates from mCurrentViewOrientation to the target over 500 ms. Callers update
     * mCurrentViewOrientation afterwards.
     */
    private void rotateViews(float toRotate) {
        mButtonSwitchCamera.startAnimation(Utils.getRotateAnimation(mCurrentViewOrientation, toRotate, 500));
        mButtonSwitchFlash.startAnimation(Utils.getRotateAnimation(mCurrentViewOrientation, toRotate, 500));
        mButtonSwitchShutter.startAnimation(Utils.getRotateAnimation(mCurrentViewOrientation, toRotate, 500));
        img_take.startAnimation(Utils.getRotateAnimation(mCurrentViewOrientation, toRotate, 500));
        img_back.startAnimation(Utils.getRotateAnimation(mCurrentViewOrientation, toRotate, 500));
    }

    /**
     * Clears mNeedReFocus and tells FocusView the outcome. If FocusView is null it returns before
     * the pending-capture check. Otherwise a capture queued by areaFocus runs afterwards, whether
     * focus succeeded or not.
     */
    private Camera.AutoFocusCallback mAutoFocusCallback = new Camera.AutoFocusCallback() {

        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            setFocusStatus(FOCUS_NOT_STARTED);
            if (mFocusView == null) return;
            if (success) {
                mNeedReFocus = false;
                setFocusStatus(FOCUS_SUCCESS);
                mFocusView.onFocusSuccessed();
                Logcat.e("对焦成功");
            } else {
                mNeedReFocus = false;
                setFocusStatus(FOCUS_SUCCESS);
                mFocusView.onFocusFailed();
                Logcat.e("对焦失败");
            }
            if (mNeedTakePhoto) {
                mNeedTakePhoto = false;
                takepic_only();
            }
        }
    };

    /**
     * Besides resetting the focus state and stopping the sensor and focus view, this also disables
     * the orientation detector.
     */
    private void cancelFocusListener() {
        setFocusStatus(FOCUS_NOT_STARTED);
        if (mOnDeviceMoveListener != null) {
            mOnDeviceMoveListener.stop();
        }
        if (mFocusView != null) {
            mFocusView.removeFocusView();
            mFocusView = null;
        }
        myOrientationDetector.disable();
    }

    /**
     * Recycles the preview bitmap and drops the reference; a second call does nothing.
     */
    private void recyclePreviewBitmap() {
        if (mPreviewBitmap != null) {
            mPreviewBitmap.recycle();
            mPreviewBitmap = null;
        }
    }

    /**
     * Only stores the value and does not redraw the focus rectangle.
     */
    private void setFocusStatus(int focusStatus) {
        mFocusState = focusStatus;
    }

    /**
     * Orders sizes by width ascending and ignores height. Collections.sort is stable, so sizes of
     * equal width keep the camera's order, which is the order in which getSuitableSizes compares
     * heights.
     */
    public static class CaseInsensitiveComparator implements Comparator<Camera.Size> {
        @Override
        public int compare(Camera.Size element1, Camera.Size element2) {
            return element1.width - element2.width;
        }
    }

    /**
     * Stores the location for the watermark, then fetches the server time, which leads to the
     * save.
     */
    @Override
    public void onLocationSuccess(double lat, double lon, String describle) {
        this.lat = lat;
        this.lon = lon;
        this.describe = describle;
        checkTime();
    }

    /**
     * Hides the spinner and saves the photo.
     */
    @Override
    public void onFetchServerTimeSuccess(long serverTime) {
        dismissSpinnerDialog();
        Logger.d("成功");
        onTakePhotoSuccess();
    }

    /**
     * Shows a spinner while the server time is being fetched.
     */
    @Override
    public void onPreExecute() {
        showSpinnerDialog("正在获取服务器时间中，请稍后...");
    }

    /**
     * A failed time fetch still hides the spinner and saves the photo.
     */
    @Override
    public void onFailed(String message) {
        dismissSpinnerDialog();
        onTakePhotoSuccess();
        Logger.d("失败");
    }

    /**
     * Saves using whatever location fields are set; they are 0 and null when no location was
     * requested.
     */
    private void onTakePhotoSuccess() {
        saveImage(lat, lon, describe);
    }

    /**
     * Starts the server-time fetch; the result comes back through onPreExecute,
     * onFetchServerTimeSuccess or onFailed.
     */
    private void checkTime() {
        mWaterMarkManager.getServerTimeFromServer();
    }

    /**
     * Starts a location request through the watermark manager; its result comes back through
     * onLocationSuccess.
     */
    @Override
    public void doLocation() {
        mWaterMarkManager.location();
    }

}
