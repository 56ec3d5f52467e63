/*
 * Runs a full-screen camera screen that previews, takes one JPEG, shows it for review and returns
 * the saved file's path to the caller as an activity result. onCreate fixes a timestamped temp
 * path and binds the views, and onResume attaches the surface callback. surfaceCreated opens the
 * camera, applies sizes, quality, flash and focus through initCamera and sizes the view through
 * resizeSurface, then surfaceChanged starts the preview. The shutter either autofocuses, with the
 * focus callback taking the picture, or takes the picture directly; onPictureTaken stops the
 * preview, shows a downsampled copy and switches to review mode. OK watermarks and saves the
 * bytes, the taken flag keeps capture calls from overlapping, and the quality popup stores a new
 * size and reapplies the camera parameters.
 */
package com.vallalor.android.mts.client.common.activity.photodisplay;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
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
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.setting.Adapter_Setting_Item;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.android.mts.client.common.view.camera.FocusRectangle;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.android.mts.client.global.P;
import com.vallalor.android.mts.client.util.MTSUtils;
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

public class Activity_TakePhoto_old extends SimpleActivity {

    /**
     * Request code for launching this activity; the three result codes below are what setResult
     * receives from the OK handler (saved or failed save) and from cancle.
     */
    public static final int REQUESTCODE = 30;
    public static final int RESULTCODE_SUCCESS_PHOTO = 31;
    public static final int RESULTCODE_CREATEFILE_FAILED = 32;
    public static final int RESULTCODE_CANCEL = 33;
    private static final String TAG = "TAG";
    /**
     * Message code for mHandler; the constants after it are shared by mFocusState (36 to 40) and
     * mStatus (41 and 42).
     */
    private static final int FIRST_TIME_INIT = 35;
    private static final int FOCUS_NOT_STARTED = 36;
    private static final int FOCUSING_SNAP_ON_FINISH = 37;
    private static final int FOCUSING = 38;
    private static final int FOCUS_SUCCESS = 39;
    private static final int FOCUS_FAIL = 40;
    private static final int IDLE = 41;
    private static final int SNAPSHOT_IN_PROGRESS = 42;

    /**
     * Extra key under which the saved JPEG path is returned on success.
     */
    public static final  String INTENT_RETURN_PHOTOPATH = "Intent_Return_PhotoPath";
    /**
     * Set once by initializeFirstTime; until then onKeyDown and onKeyUp ignore the camera, focus
     * and center keys.
     */
    private boolean mFirstTimeInitialized;
    private FocusRectangle mFocusRectangle;

    /**
     * IDLE or SNAPSHOT_IN_PROGRESS; onSnap sets the latter, and cancelAutoFocus then leaves the
     * camera's focus alone.
     */
    private int mStatus = IDLE;
    private boolean mEnabled = true;
    /**
     * Moves from FOCUS_NOT_STARTED to FOCUSING in autofocus, to FOCUS_SUCCESS or FOCUS_FAIL in
     * autoFocusCallback, and back to FOCUS_NOT_STARTED in clearFocusState; updateFocusIndicator
     * draws it.
     */
    private int mFocusState = FOCUS_NOT_STARTED;
    /**
     * Created with the activity, so its messages run on the looper of the thread that constructs
     * the activity.
     */
    private final Handler mHandler = new MainHandler();

    /**
     * Read from "INTENT_RESULT_EXTRA" and put back unchanged on both the success and the cancel
     * result.
     */
    String extra = "";
    ImageView img_back;
    ImageView img_take;
    private TextView tv_retake;
    private TextView tv_ok;
    ImageView img_shotcut;
    FrameLayout layout_img;
    private SurfaceView mSurfaceView;
    private Camera mCamera;

    private boolean isSmoothZoomSupported = false;
    private boolean isZoomSupported = false;
    /**
     * True between onPause and onResume; surfaceChanged and onSnap return early while it is set.
     */
    private boolean mPausing;
    /**
     * Fixed once in onCreate, so every retake within one launch saves to the same file.
     */
    private String tempFilePath;

    private TextView tv_takephoto_resolution;
    private TextView tv_high_quality;
    private TextView tv_low_quality;
    private ImageButton ib_camera_focuse_choice;
    private ImageButton ib_camera_focuse_high_choice;
    private ImageButton ib_camera_focuse_low_choice;
    private LayoutInflater mLayoutInflater;
    /**
     * Static, so the last chosen quality outlives this instance; 1 is low, 2 standard, 3 high,
     * matching the menu rows, and tobeTake reads it.
     */
    public static int TAKEPHOTOPOSITION = 2;

    CameraMenuAdapter mCameraMenuAdapter;

    P mPreference ;
    /**
     * Requested picture size, reloaded from P in initCamera and resizeSurface; CameraMenuAdapter
     * uses width to pick the highlighted row.
     */
    int width;
    int height;
    int quality;

    ArrayList<Adapter_Setting_Item> list_setting_picture;
    TextView txv_photo;

    /**
     * Whether a picture is currently being taken.
     */
    boolean taken = false;
    /**
     * Set true by initCamera when the camera lists FOCUS_MODE_AUTO; the shutter click then focuses
     * before taking the picture.
     */
    boolean canAutoFucus = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen flag is set before setContentView so the layout is measured without the
        // status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        disableActionBar();
        setContentView(R.layout.activity_takephoto_old);

        extra = getIntent().getStringExtra("INTENT_RESULT_EXTRA");
        // The pattern yields 17 digits to the millisecond, and Locale.US keeps them ASCII in any
        // device locale; the name is appended to G.INSTANCE_PATH_TEMP with no separator added
        // here.
        tempFilePath = G.INSTANCE_PATH_TEMP + new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date())
                + ".jpg";

        String folder = G.INSTANCE_PATH_TEMP;
        File f = new File(folder);
        // The result of mkdirs is not checked; the save in the OK handler reports its own success
        // or failure.
        if (!f.exists()) {
            f.mkdirs();
        }

        initViews();
    }

    /**
     * May be reached several times, since onResume and surfaceChanged both post FIRST_TIME_INIT;
     * the flag makes every call after the first return at once.
     */
    public void initializeFirstTime() {
        if (mFirstTimeInitialized) {
            return;
        }
        mFocusRectangle = (FocusRectangle) findViewById(R.id.focus_rectangle);
        updateFocusIndicator();

        mFirstTimeInitialized = true;
    }

    /**
     * Both focusing states show the start frame and FOCUS_NOT_STARTED clears it; the null check
     * covers calls from autofocus made before initializeFirstTime has bound the rectangle.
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

    @Override
    protected void onResume() {
        super.onResume();
        mPausing = false;
        // initSurface assigns mSurfaceHolder just before the check below, so the init message is
        // posted on each resume.
        initSurface();
        initData();
        if (mSurfaceHolder != null) {
            mHandler.sendEmptyMessage(FIRST_TIME_INIT);
        }
    }

    private void initData() {
        mPreference = P.getInstance(this);
    }

    /**
     * Every clickable view shares onViewClickListener, which tells them apart by identity.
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

        tv_takephoto_resolution = (TextView) findViewById(R.id.tv_takephoto_resolution);
        ib_camera_focuse_choice = (ImageButton) findViewById(R.id.ib_camera_focuse_choice);
        ib_camera_focuse_low_choice = (ImageButton) findViewById(R.id.ib_camera_focuse_low_choice);
        ib_camera_focuse_high_choice = (ImageButton) findViewById(R.id.ib_camera_focuse_high_choice);
        tv_high_quality = (TextView) findViewById(R.id.tv_high_quality);
        tv_low_quality = (TextView) findViewById(R.id.tv_low_quality);

        tv_takephoto_resolution.setOnClickListener(onViewClickListener);
        ib_camera_focuse_choice.setOnClickListener(onViewClickListener);
        ib_camera_focuse_low_choice.setOnClickListener(onViewClickListener);
        tv_low_quality.setOnClickListener(onViewClickListener);
        ib_camera_focuse_high_choice.setOnClickListener(onViewClickListener);
        tv_high_quality.setOnClickListener(onViewClickListener);

        // Kept for CameraMenuAdapter, which inflates its rows with it.
        mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    /**
     * SURFACE_TYPE_PUSH_BUFFERS is needed for camera preview on old platform versions and ignored
     * on newer ones.
     */
    private void initSurface() {
        mSurfaceHolder = mSurfaceView.getHolder();
        mSurfaceHolder.addCallback(callback_surface);
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    /**
     * Makes the preview fill the display height at the chosen picture's aspect ratio; the lists
     * are sorted first because getSuitableSizes expects ascending widths.
     */
    private void resizeSurface() {
        Camera.Parameters params = mCamera.getParameters();
        List<Camera.Size> sizes = params.getSupportedPictureSizes();
        Comparator<Camera.Size> sortor = new CaseInsensitiveComparator();
        Collections.sort(sizes, sortor);

        List<Camera.Size> sizes1 = params.getSupportedPreviewSizes();
        Collections.sort(sizes1, sortor);

        width = P.getInstance(this).getWidth();
        height = P.getInstance(this).getHeight();
        Camera.Size targetSize = getSuitableSizes(sizes, width, height);
        ViewGroup.LayoutParams lp = mSurfaceView.getLayoutParams();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int preHeight = dm.heightPixels;
        // With a 1280x960 picture and a 720-pixel-high display, preWidth is 1280 * 720 / 960 =
        // 960.
        int preWidth = targetSize.width * preHeight / targetSize.height;
        lp.width = preWidth;
        lp.height = preHeight;
        mSurfaceView.setLayoutParams(lp);
        img_shotcut.setLayoutParams(lp);

        RelativeLayout.LayoutParams txv_params = (RelativeLayout.LayoutParams) txv_photo.getLayoutParams();
        // Puts the info text half the side gap left of center, less 30 dp; with a 1280-pixel-wide
        // display and preWidth 960 that is (1280 - 960) / 2 = 160 pixels minus 30 dp.
        txv_params.setMargins((dm.widthPixels - preWidth) / 2 - Utils.convertDip2Px(this, 30), 0, 0, 0);
        txv_photo.setLayoutParams(txv_params);
    }

    /**
     * Runs in surfaceCreated and again from the quality menu with the preview stopped; all
     * settings go into one Parameters object and are applied once at the end.
     */
    private void initCamera() {
        Camera.Parameters params = mCamera.getParameters();
        List<Camera.Size> sizes = params.getSupportedPictureSizes();
        Comparator<Camera.Size> sortor = new CaseInsensitiveComparator();
        // Both lists are sorted by ascending width because getSuitableSizes relies on that order.
        Collections.sort(sizes, sortor);
        List<Camera.Size> sizes1 = params.getSupportedPreviewSizes();
        Collections.sort(sizes1, sortor);

        width = P.getInstance(this).getWidth();
        height = P.getInstance(this).getHeight();

        params.setJpegThumbnailQuality(50);
        // The JPEG quality comes from P, the same value the OK handler later uses to re-encode the
        // watermarked image.
        params.setJpegQuality(P.getInstance(this).getQuality());

        // Zoom capability queries need API level 8
        if (Utils.GetAndroidSDKVersionCode() >= 8) {
            isSmoothZoomSupported = params.isSmoothZoomSupported();
            isZoomSupported = params.isZoomSupported();
        }

        Camera.Size picSize = getSuitableSizes(sizes, width, height);
        // The preview size is looked up with the chosen picture's dimensions rather than the
        // requested ones, so preview and capture get a similar frame.
        Camera.Size prevSize = getSuitableSizes(sizes1, picSize.width, picSize.height);
        params.setPreviewSize(prevSize.width, prevSize.height);
        params.setPictureSize(picSize.width, picSize.height);
        params.setPictureFormat(PixelFormat.JPEG);

        // getSupportedFlashModes returns null when the camera has no flash; auto flash is set only
        // when listed.
        List<String> flashModes = params.getSupportedFlashModes();
        if (flashModes != null) {
            if (flashModes.contains(Camera.Parameters.FLASH_MODE_AUTO)) {
                params.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
            }
        }

        List<String> focusModes = params.getSupportedFocusModes();
        if (focusModes != null) {
            if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                // Nothing in this class sets it back to false, so once true it stays true for the
                // activity's life.
                canAutoFucus = true;
            }
        }

        mCamera.setParameters(params);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPausing = true;
        mHandler.removeMessages(FIRST_TIME_INIT);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeMessages(FIRST_TIME_INIT);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed = true;
        int action = event.getAction();
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
                if (mFirstTimeInitialized) {
                    if (event.getRepeatCount() == 0) {
                        if (img_take.isInTouchMode()) {
                            img_take.requestFocusFromTouch();
                        } else {
                            img_take.requestFocus();
                        }
                        img_take.setPressed(true);
                    }
                }
                break;

            case KeyEvent.KEYCODE_CAMERA:
                if (mFirstTimeInitialized) {
                    if (event.getRepeatCount() == 0) {
                        doSnap();
                    }
                }
                break;

            case KeyEvent.KEYCODE_FOCUS:
                if (mFirstTimeInitialized) {
                    if (event.getRepeatCount() == 0) {
                        doFocus(true);
                    }
                }
                break;
            case KeyEvent.KEYCODE_VOLUME_UP:
                // Each key-down moves zoom one level. Only when zoom is unsupported does the event
                // go to the default key handling instead.
                if (action == KeyEvent.ACTION_DOWN) {
                    if (!zoom(1)) {
                        return super.onKeyDown(keyCode, event);
                    }
                }
                // After a successful zoom step the event still goes to the default handling, and
                // its return value becomes the result; volume down mirrors this with a step of -1.
                consumed = super.onKeyDown(keyCode, event);
                break;

            case KeyEvent.KEYCODE_VOLUME_DOWN:
                Log.e("\u6309\u952e\u4e0b", "1");
                if (action == KeyEvent.ACTION_DOWN) {
                    if (!zoom(-1)) {
                        return super.onKeyDown(keyCode, event);
                    }
                }
                consumed = super.onKeyDown(keyCode, event);
                break;
            default:
                consumed = super.onKeyDown(keyCode, event);
                break;
        }
        return consumed;
    }

    /**
     * With focus finished it goes to onSnap; while focusing it records FOCUSING_SNAP_ON_FINISH,
     * which updateFocusIndicator and autoFocusCallback treat like FOCUSING and cancelAutoFocus
     * does not clear; before focus has started it does nothing.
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
        // If we are already in the middle of taking a snapshot, then ignore.
        if (mPausing || mStatus == SNAPSHOT_IN_PROGRESS) {
            return;
        }

        // Entering SNAPSHOT_IN_PROGRESS stops cancelAutoFocus from cancelling the camera's focus.
        setEnabled(false);
        mStatus = SNAPSHOT_IN_PROGRESS;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The taken flag is cleared on every key release, before dispatch, so any released key
        // allows a new capture call.
        setTaken(false);
        boolean consumed = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_FOCUS:
                if (mFirstTimeInitialized) {
                    doFocus(false);
                }
                break;
            default:
                consumed = super.onKeyUp(keyCode, event);
                break;
        }
        return consumed;
    }

    /**
     * Pressing the focus key starts autofocus and releasing it cancels.
     */
    private void doFocus(boolean pressed) {
        if (pressed) {
            autofocus();
        } else {
            cancelAutoFocus();
        }
    }

    /**
     * The camera is told to cancel only when focus was started and no snapshot is in progress; the
     * state is reset unless a snap is queued on focus completion.
     */
    private void cancelAutoFocus() {
        if (mStatus != SNAPSHOT_IN_PROGRESS) {
            if (mFocusState == FOCUSING || mFocusState == FOCUS_SUCCESS || mFocusState == FOCUS_FAIL) {
                Log.v(TAG, "Cancel autofocus.");
                setEnabled(true);
                mCamera.cancelAutoFocus();
            }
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
     * Builds an unshown popup listing menuData; a row click passes its enum to the listener and
     * dismisses the window, and the caller positions it with showAtLocation.
     */
    private PopupWindow showOptionMenuWin(Context cx, final MenuItemClickListener menuItemListener, final List<ContextMenu> menuData) {
        final PopupWindow window = new PopupWindow(cx);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.camera_pop_view, null);
        ListView menuListView = (ListView) view.findViewById(R.id.camera_pop_list);

        CameraMenuAdapter menuAdapter = new CameraMenuAdapter(menuData);
        menuListView.setAdapter(menuAdapter);
        menuListView.setFocusableInTouchMode(true);
        menuListView.setFocusable(true);
        menuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, View view, int position, long id) {
                if (menuItemListener != null) {
                    menuItemListener.onItemClick(menuData.get(position));
                }
                window.dismiss();
            }
        });

        window.setContentView(view);
        // A background drawable is set so that, together with outside touchable, a touch outside
        // the list dismisses the window.
        window.setBackgroundDrawable(cx.getResources().getDrawable(R.drawable.camera_poplist_bg));
        window.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setFocusable(true);
        window.setTouchable(true);
        window.setOutsideTouchable(true);

        return window;
    }

    public interface MenuItemClickListener {
        void onItemClick(ContextMenu menuItem);
    }

    /**
     * Row order matters: the title is row 0, then low, standard and high at rows 1 to 3, matching
     * CameraMenuAdapter's selected index and TAKEPHOTOPOSITION.
     */
    public enum ContextMenu {
        PICTUREQUALITY(R.string.picture_quality),
        LOWQUALITY(R.string.low_quality),
        STANDARDQUALITY(R.string.standard_quality),
        HIGHQUALITY(R.string.high_quality);

        private int mTitleResId;

        ContextMenu(int titleResId) {
            mTitleResId = titleResId;
        }

        public int getTitleResId() {
            return mTitleResId;
        }
    }

    /**
     * Lists the quality rows; the highlighted row follows the current width: 320 gives row 1, 640
     * row 2 and any other width row 3.
     */
    private class CameraMenuAdapter extends BaseAdapter {

        private List<ContextMenu> mMenuData;
        int selected;

        public CameraMenuAdapter(List<ContextMenu> menuData) {
            this.mMenuData = menuData;
            if (width == 320) {
                selected = 1;
            } else if (width == 640) {
                selected = 2;
            } else {
                selected = 3;
            }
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
        public View getView(int position, View view, ViewGroup parent) {
            ContextMenu menuItem = mMenuData.get(position);
            if (view == null) {
                // Rows are recycled through convertView, and the item layout's root is cast to a
                // TextView.
                view = mLayoutInflater.inflate(R.layout.camera_pop_view_item, parent, false);
            }
            TextView txv = (TextView) view;
            if (view != null) {
                txv.setText(getResources().getString(menuItem.getTitleResId()));
                // Highlight the currently selected quality
                if (position == selected) {
                    txv.setTextColor(getResources().getColor(R.color.orange));
                } else {
                    txv.setTextColor(Color.WHITE);
                }
                // The first row is the title
                if (position == 0) {
                    txv.setTextColor(getResources().getColor(R.color.common_green));
                }
            }
            return view;
        }
    }

    /**
     * Called from the shutter callback and from cancelAutoFocus so the rectangle clears once a
     * capture or focus ends.
     */
    protected void clearFocusState() {
        mFocusState = FOCUS_NOT_STARTED;
        updateFocusIndicator();
    }

    /**
     * Set in initSurface and surfaceChanged and cleared in surfaceDestroyed; the shutter click
     * requires it non-null and not still creating.
     */
    private SurfaceHolder mSurfaceHolder;
    private SurfaceHolder.Callback callback_surface = new SurfaceHolder.Callback() {

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Stopping the preview and releasing the camera frees it for other apps; the holder is
            // cleared only when a camera was held.
            if (mCamera != null) {
                mCamera.stopPreview();
                mCamera.release();
                mCamera = null;
                mSurfaceHolder = null;
            }
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            tobeTake();
            if (mCamera == null) {
                mCamera = Camera.open();
            }

            initCamera();
            resizeSurface();
            Log.i(TAG, "SurfaceHolder.Callback: surfaceCreated!");
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            // Does nothing while paused or finishing, or when there is no surface or camera.
            if ((holder.getSurface() == null || mCamera == null || mPausing || isFinishing())) {
                return;
            }

            if (mCamera != null) {
                try {
                    mHandler.sendEmptyMessage(FIRST_TIME_INIT);
                    mCamera.setPreviewDisplay(holder);
                    mCamera.startPreview();
                    mSurfaceHolder = holder;

                } catch (IOException e) {
                    // On a failed preview binding the camera is released, the error goes to
                    // MTSUtils.write, and the dialog's button closes the activity.
                    if (mCamera != null) {
                        mCamera.release();
                        mCamera = null;
                    }
                    MTSUtils.write(e);
                    getDialogManager().showFullDialog("\u9519\u8bef", "\u8c03\u7528\u6444\u50cf\u5934\u62cd\u7167\u5931\u8d25\uff01", "\u9000\u51fa", null, null,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(final DialogInterface dialog, final int which) {
                                    finish();
                                }
                            }, null, null);
                }
            }
            // A second post is harmless because initializeFirstTime returns early once
            // initialized.
            if (!mFirstTimeInitialized) {
                mHandler.sendEmptyMessage(FIRST_TIME_INIT);
            }
        }
    };
    /**
     * Each quality reads one entry of R.array.entryvalues_picture (index 2 low, 1 standard, 0
     * high) and splits it on "_"; an entry such as "640_480" stores width 640 and height 480. The
     * title row has no case and does nothing.
     */
    private MenuItemClickListener menuItemClickListener = new MenuItemClickListener() {
        @Override
        public void onItemClick(ContextMenu menu) {
            switch (menu) {
                case LOWQUALITY:
                    String heightandWidth = getResources().getStringArray(R.array.entryvalues_picture)[2];
                    String[] ppi = heightandWidth.split("_");
                    mPreference.setWidth(Integer.valueOf(ppi[0]));
                    mPreference.setHeight(Integer.valueOf(ppi[1]));
                    mPreference.setHeightandWidth(heightandWidth);
                    ib_camera_focuse_low_choice.setVisibility(View.VISIBLE);
                    ib_camera_focuse_high_choice.setVisibility(View.GONE);

                    tv_takephoto_resolution.setVisibility(View.GONE);
                    tv_low_quality.setVisibility(View.VISIBLE);
                    tv_high_quality.setVisibility(View.GONE);
                    ib_camera_focuse_choice.setVisibility(View.GONE);
                    TAKEPHOTOPOSITION = 1;
                    // The camera parameters are reapplied with the new size while preview is
                    // stopped. The surface layout is resized only in surfaceCreated.
                    mCamera.stopPreview();
                    initCamera();
                    mCamera.startPreview();
                    break;
                case STANDARDQUALITY:
                    heightandWidth = getResources().getStringArray(R.array.entryvalues_picture)[1];
                    ppi = heightandWidth.split("_");
                    mPreference.setWidth(Integer.valueOf(ppi[0]));
                    mPreference.setHeight(Integer.valueOf(ppi[1]));
                    mPreference.setHeightandWidth(heightandWidth);
                    ib_camera_focuse_low_choice.setVisibility(View.GONE);
                    ib_camera_focuse_high_choice.setVisibility(View.GONE);

                    tv_takephoto_resolution.setVisibility(View.VISIBLE);
                    ib_camera_focuse_choice.setVisibility(View.VISIBLE);
                    tv_high_quality.setVisibility(View.GONE);
                    tv_low_quality.setVisibility(View.GONE);
                    TAKEPHOTOPOSITION = 2;
                    mCamera.stopPreview();
                    initCamera();
                    mCamera.startPreview();
                    break;
                case HIGHQUALITY:
                    heightandWidth = getResources().getStringArray(R.array.entryvalues_picture)[0];
                    ppi = heightandWidth.split("_");
                    mPreference.setWidth(Integer.valueOf(ppi[0]));
                    mPreference.setHeight(Integer.valueOf(ppi[1]));
                    mPreference.setHeightandWidth(heightandWidth);
                    ib_camera_focuse_high_choice.setVisibility(View.VISIBLE);
                    ib_camera_focuse_low_choice.setVisibility(View.GONE);
                    tv_takephoto_resolution.setVisibility(View.GONE);
                    tv_high_quality.setVisibility(View.VISIBLE);
                    ib_camera_focuse_choice.setVisibility(View.GONE);
                    tv_low_quality.setVisibility(View.GONE);
                    TAKEPHOTOPOSITION = 3;
                    mCamera.stopPreview();
                    initCamera();
                    mCamera.startPreview();
                    break;
            }
        }
    };

    /**
     * The picture is taken as soon as focusing reports, whether it succeeded or not; the outcome
     * is then recorded for the indicator, and the shutter callback clears it again.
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
     * Handles clicks on the shutter, retake, confirm, back and quality views.
     */
    private View.OnClickListener onViewClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == img_take) {
                if (mSurfaceHolder != null && !mSurfaceHolder.isCreating()) {
                    if (canAutoFucus && !(Build.MODEL.equals("5860A"))) {
                        autofocus();
                    } else {
                        takepic_only();
                    }
                }
            } else if (v == tv_retake) {

                mCamera.startPreview();
                tobeTake();

            } else if (v == tv_ok) {
                // The data field holds the bytes from the last capture and is null until a picture
                // has been taken.
                if (data == null) {
                    showToast("\u7167\u7247\u62cd\u7167\u5931\u8d25,\u8bf7\u5c1d\u8bd5\u91cd\u65b0\u62cd\u7167");
                } else {
                    Log.e("prev photo length", "" + data.length);
                    // The watermarked bitmap is saved at the quality from P; on success the path
                    // and extra go back to the caller, otherwise only
                    // RESULTCODE_CREATEFILE_FAILED.
                    Bitmap result = ImageUtil.addTimeWaterMark(Activity_TakePhoto_old.this, data);
                    quality = P.getInstance(Activity_TakePhoto_old.this).getQuality();
                    boolean saveSuccess = ImageUtil.saveBitmap2file(result, tempFilePath, quality);
                    if (saveSuccess) {
                        // This local Intent hides the byte-array field of the same name inside
                        // this block.
                        Intent data = new Intent();
                        data.putExtra(INTENT_RETURN_PHOTOPATH, tempFilePath);
                        data.putExtra("INTENT_RESULT_EXTRA", extra);
                        setResult(RESULTCODE_SUCCESS_PHOTO, data);
                        finish();
                    } else {
                        setResult(RESULTCODE_CREATEFILE_FAILED);
                        finish();
                    }
                }

            } else if (v == img_back) {
                cancle();
            }

            // Each quality control opens the same popup below tv_takephoto_resolution, 115 dp from
            // the screen's right edge because of Gravity.RIGHT.
            if (v == tv_takephoto_resolution || v == ib_camera_focuse_choice || v == tv_low_quality || v == ib_camera_focuse_low_choice || v == tv_high_quality
                    || v == ib_camera_focuse_high_choice) {
                List<ContextMenu> data = new ArrayList<ContextMenu>();
                data.add(ContextMenu.PICTUREQUALITY);
                data.add(ContextMenu.LOWQUALITY);
                data.add(ContextMenu.STANDARDQUALITY);
                data.add(ContextMenu.HIGHQUALITY);
                PopupWindow popupWindow = showOptionMenuWin(Activity_TakePhoto_old.this, menuItemClickListener, data);
                int[] xy = new int[2];
                tv_takephoto_resolution.getLocationOnScreen(xy);
                int popupwindowmargin = Utils.convertDip2Px(Activity_TakePhoto_old.this, 115);
                popupWindow.showAtLocation(tv_takephoto_resolution, Gravity.TOP | Gravity.RIGHT, popupwindowmargin, xy[1] + tv_takephoto_resolution.getHeight());
            }
        }
    };
    /**
     * Stops the preview so the frame freezes, shows the bytes for review and clears taken so
     * another capture call can run.
     */
    private Camera.PictureCallback callback_takepic = new Camera.PictureCallback() {

        @Override
        public void onPictureTaken(byte[] arg0, Camera arg1) {
            stop();
            toImage(arg0);
            setTaken(false);
        }

    };
    /**
     * Bytes of the last JPEG, stored by toImage and read by the OK handler.
     */
    byte[] data = null;

    /**
     * Fires at the moment of capture and resets the focus indicator.
     */
    private Camera.ShutterCallback callback_shutter = new Camera.ShutterCallback() {

        @Override
        public void onShutter() {
            clearFocusState();
        }
    };

    /**
     * Takes a picture without focusing first.
     */
    private synchronized void takepic_only() {
        if (!isTaken()) {
            setTaken(true);
            mCamera.takePicture(callback_shutter, null, callback_takepic);
        }
    }

    /**
     * Focuses and takes a picture once focusing finishes.
     */
    private synchronized void autofocus() {
        if (!isTaken()) {
            mFocusState = FOCUSING;
            updateFocusIndicator();
            mCamera.autoFocus(autoFocusCallback);
            setTaken(true);
        }
    }

    public synchronized boolean isTaken() {
        return taken;
    }

    public synchronized void setTaken(boolean taken) {
        this.taken = taken;
    }

    /**
     * Stops the camera preview.
     */
    private void stop() {
        if (mCamera != null) {
            mCamera.stopPreview();
        }
    }

    /**
     * Returns RESULTCODE_CANCEL with the extra put back so the caller can match the result.
     */
    void cancle() {
        Intent data = new Intent();
        data.putExtra("INTENT_RESULT_EXTRA", extra);
        setResult(RESULTCODE_CANCEL, data);
        finish();
    }

    /**
     * Downsampled copy shown in img_shotcut; the previous one is recycled before it is replaced.
     */
    Bitmap bitmap;
    /**
     * A bounds-only decode reads the real pixel size without allocating pixels, and the bytes are
     * kept for the OK handler.
     */
    private void toImage(byte[] data) {
        int width = 0;
        int height = 0;
        // Read only the image dimensions
        if (data != null) {
            this.data = data;
            BitmapFactory.Options option = new BitmapFactory.Options();
            option.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, option);
            width = option.outWidth;
            height = option.outHeight;
        }
        info(data.length, width, height);
    }

    int position;
    /**
     * Switches to review mode and decodes the bytes, raising inSampleSize by one after each
     * OutOfMemoryError: 1 decodes full size and 2 halves each side; the decoder rounds other
     * values down to a power of two, so 3 acts like 2.
     */
    private void info(int length, int width, int height) {
        taken();
        if (bitmap != null) {
            bitmap.recycle();
        }
        bitmap = null;
        BitmapFactory.Options option = new BitmapFactory.Options();
        int sampleSize = 0;
        option.inSampleSize = sampleSize;
        // Increase the sample size until the preview fits into memory
        while (bitmap == null) {
            try {
                Log.e("recycle", "recycle");
                sampleSize++;
                option.inSampleSize = sampleSize;
                Log.e("info", "info");
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, option);
            } catch (OutOfMemoryError e) {
                if (bitmap != null) {
                    bitmap.recycle();
                    bitmap = null;
                }
                bitmap = null;
            }
        }
        img_shotcut.setImageBitmap(bitmap);
        img_shotcut.setVisibility(View.VISIBLE);
        txv_photo.setText(" ");
        // Shows the label with the width, the height and the size in whole kilobytes; 250000 bytes
        // show as 244 through integer division.
        txv_photo.setText("\u5206\u8fa8\u7387");
        txv_photo.append(width + "*" + height);
        txv_photo.append("  \u5927\u5c0f");
        txv_photo.append(length / 1024 + "kb");
    }

    /**
     * Detaches the shutter and retake listeners for 200 ms to ignore repeated taps.
     */
    private void onclicks() {
        // tv_ok stays attached; only the shutter and retake views are detached.
        tv_retake.setOnClickListener(null);
        img_take.setOnClickListener(null);
        baseHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                tv_retake.setOnClickListener(onViewClickListener);
                img_take.setOnClickListener(onViewClickListener);
            }
        }, 200);
    }

    /**
     * Review mode: the quality controls and shutter are hidden, the shutter as INVISIBLE so it
     * keeps its place, and OK, retake and the info text are shown.
     */
    private void taken() {
        onclicks();
        tv_ok.setVisibility(View.VISIBLE);
        tv_takephoto_resolution.setVisibility(View.GONE);
        ib_camera_focuse_choice.setVisibility(View.GONE);
        ib_camera_focuse_low_choice.setVisibility(View.GONE);
        tv_low_quality.setVisibility(View.GONE);
        ib_camera_focuse_high_choice.setVisibility(View.GONE);
        tv_high_quality.setVisibility(View.GONE);
        tv_retake.setVisibility(View.VISIBLE);
        img_take.setVisibility(View.INVISIBLE);
        txv_photo.setVisibility(View.VISIBLE);
    }

    /**
     * Capture mode: shows the quality pair for TAKEPHOTOPOSITION; after the switch the standard
     * pair is made visible in every case, and the review views are hidden.
     */
    private void tobeTake() {
        onclicks();
        int position = TAKEPHOTOPOSITION;
        switch (position) {
            case 1:
                ib_camera_focuse_low_choice.setVisibility(View.VISIBLE);
                tv_low_quality.setVisibility(View.VISIBLE);
                break;
            case 2:
                tv_takephoto_resolution.setVisibility(View.VISIBLE);
                ib_camera_focuse_choice.setVisibility(View.VISIBLE);
                break;
            case 3:
                ib_camera_focuse_high_choice.setVisibility(View.VISIBLE);
                tv_high_quality.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        tv_takephoto_resolution.setVisibility(View.VISIBLE);
        ib_camera_focuse_choice.setVisibility(View.VISIBLE);
        txv_photo.setVisibility(View.GONE);
        tv_ok.setVisibility(View.GONE);
        tv_retake.setVisibility(View.GONE);
        img_take.setVisibility(View.VISIBLE);
        img_shotcut.setVisibility(View.INVISIBLE);
    }

    /**
     * Expects sizes sorted by ascending width. It remembers the last smaller width, collects exact
     * width matches and stops at the first bigger width; among matches in list order it returns an
     * exact height, else the last smaller one before the first bigger, else that bigger one.
     */
    private Camera.Size getSuitableSizes(List<Camera.Size> sizes, int w, int h) {
        List<Camera.Size> targetSize = new ArrayList<Camera.Size>();
        int smallerW = 0;
        int biggerW = 0;
        Camera.Size biggerSize = null;
        Camera.Size smallerSize = null;
        int tempWitdh;
        for (int i = 0; i < sizes.size(); i++) {
            tempWitdh = sizes.get(i).width;
            if (w > tempWitdh) {
                smallerW = tempWitdh;
            }
            if (w == tempWitdh) {
                targetSize.add(sizes.get(i));
            }
            if (w < tempWitdh) {
                biggerW = tempWitdh;
                break;
            }
        }

        int tempHeight;
        if (targetSize.size() != 0) {

            for (int j = 0; j < targetSize.size(); j++) {
                if (h > targetSize.get(j).height) {
                    smallerSize = targetSize.get(j);
                }
                if (h == targetSize.get(j).height) {
                    return targetSize.get(j);
                }
                if (h < targetSize.get(j).height) {
                    biggerSize = targetSize.get(j);
                    break;
                }
            }

            if (smallerSize != null) {
                return smallerSize;
            } else {
                return biggerSize;
            }
        }
        // No exact width match: retry with the nearest width, keeping the aspect ratio
        if (smallerW != 0) {
            tempHeight = smallerW * h / w;
            return getSuitableSizes(sizes, smallerW, tempHeight);

        } else {
            tempHeight = biggerW * h / w;
            return getSuitableSizes(sizes, biggerW, tempHeight);
        }
    }

    void stopZoom() {
        mCamera.stopSmoothZoom();
    }

    /**
     * Only targets from 0 to zoomMax - 1 are started; others are ignored.
     */
    void startSmoothZoom(int direction) {
        int zoomMax = mCamera.getParameters().getMaxZoom();
        int zoomTo = mCamera.getParameters().getZoom() + direction;
        if (zoomTo < zoomMax && zoomTo >= 0) {
            mCamera.startSmoothZoom(zoomTo);
        }
    }

    /**
     * Returns false only when smooth zoom is unsupported, so a caller can fall back; key-up stops
     * the zoom and key-down starts it.
     */
    boolean smoothZoom(KeyEvent event, int direction) {
        boolean result = true;
        if (!isSmoothZoomSupported) {
            result = false;
        } else if (event.getAction() == KeyEvent.ACTION_UP) {
            Log.e("video", "zoom" + direction + "stop");
            stopZoom();
        } else if (event.getAction() == KeyEvent.ACTION_DOWN) {
            Log.e("video", "zoom" + direction + "start");
            startSmoothZoom(1);
        }
        return result;
    }

    /**
     * Returns false only when zoom is unsupported; a step outside 0 to zoomMax - 1 is dropped but
     * still returns true, so at zoom 0 a step of -1 changes nothing and the key counts as used.
     */
    boolean zoom(int direction) {
        boolean result = true;
        if (!isZoomSupported) {
            result = false;
        } else {
            Camera.Parameters parameters = mCamera.getParameters();
            int zoomMax = parameters.getMaxZoom();
            int zoomTo = parameters.getZoom() + direction;
            if (zoomTo < zoomMax && zoomTo >= 0) {
                parameters.setZoom(zoomTo);
                mCamera.setParameters(parameters);
            }
        }
        return result;
    }

    /**
     * Orders sizes by ascending width only; equal widths compare as ties, and since
     * Collections.sort is stable they keep the camera's order.
     */
    public static class CaseInsensitiveComparator implements Comparator<Camera.Size> {

        @Override
        public int compare(Camera.Size arg0, Camera.Size arg1) {
            return arg0.width - arg1.width;
        }
    }

    /**
     * Only FIRST_TIME_INIT is handled; onPause and onDestroy remove pending ones, since this inner
     * class holds the activity.
     */
    private class MainHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FIRST_TIME_INIT: {
                    initializeFirstTime();
                    break;
                }
                default:
                    break;
            }
        }
    }

}
