/*
 * Lets the user add a new inspection point, or edit one passed in the intent; a null checkPoint
 * means add mode. The location button requests permission, and the doLocation callback starts
 * CtsiLocationManager. Each fix appears in a Dialog_MapView whose confirm button converts the
 * coordinates and stores them through setData. Confirming the screen returns the name, address
 * text, coordinates, list position and an add flag as the activity result. Back presses compare
 * the fields with their starting values and offer to save when they differ, and tapping the
 * address opens a map of the current point.
 */
package com.vallalor.android.mts.client.biz.line.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallalor.android.location.network.Gps;
import com.vallalor.android.location.network.PositionUtil;
import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.line.model.bean.CheckPoint;
import com.vallalor.android.mts.client.biz.template.ui.view.Layout_Common_Text;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.android.mts.client.common.dialog.Dialog_MapView;
import com.vallalor.android.mts.client.common.location.CtsiLocationListener;
import com.vallalor.android.mts.client.common.location.CtsiLocationManager;
import com.vallalor.android.mts.client.common.manager.permission.IPermissionManager;
import com.vallalor.android.mts.client.common.manager.permission.PermissionManagerMode;
import com.vallalor.android.mts.client.util.StringUtils;
import com.vallalor.views.utils.UIUtils;

import java.util.ArrayList;

public class Activity_AddLine extends SimpleActivity implements View.OnClickListener, IPermissionManager {
    private CtsiLocationManager ctsiLocationManager;

    private ImageView img_location,icon_location;
    private Layout_Common_Text txv_lineName;
    private TextView txv_describe;

    /**
     * lat and lon start as the edited point's actual coordinates and are replaced by each
     * confirmed fix. A value of 0 is read as no location.
     */
    private double lon;
    private double lat;
    private int accuracy;
    /**
     * Set only by setData, so it stays null until a fix is confirmed, even in edit mode.
     */
    private String describe;
    private boolean isOffseted;
    /**
     * checkPoint is the point being edited and is null in add mode; newCheckPoint is created by
     * setData, and only in add mode.
     */
    private CheckPoint checkPoint,newCheckPoint;
    private int mCurrentItem;
    private ArrayList<CheckPoint> checkPoints;


    /**
     * The position is handed back unchanged in the result, so the caller can tell which item was
     * edited.
     */
    public static void start(SimpleActivity context, CheckPoint checkPoint,int position) {
        Intent intent = new Intent(context, Activity_AddLine.class);
        intent.putExtra("checkPoint",checkPoint);
        intent.putExtra("currentItem",position);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_line);

        initViews();
    }

    private void initViews() {
        // A missing currentItem extra defaults to 0.
        checkPoint = getIntent().getParcelableExtra("checkPoint");
        mCurrentItem = getIntent().getIntExtra("currentItem",0);
        if(checkPoint != null){
            setTitle("编辑巡检点");
            lon = checkPoint.getActualLongitude();
            lat = checkPoint.getActualLatitude();
        }else {
            setTitle("新增巡检点");
        }
        setRightButton("确定", onRightButtonClickListener);
        txv_lineName = (Layout_Common_Text) findViewById(R.id.txv_lineName);
        img_location = (ImageView) findViewById(R.id.img_location);
        txv_describe = (TextView) findViewById(R.id.txv_describe);
        icon_location = (ImageView) findViewById(R.id.icon_location);
        img_location.setOnClickListener(this);
        txv_lineName.setData("巡检点名称", "", true, true, 40);
        txv_lineName.setIsRequiredImg(true);
        setOnBackButtonClickListener(onBackClickListener);
        if(null != checkPoint){
            txv_lineName.edt_content.setText(checkPoint.getName());
            if(null != checkPoint.getAddress()){
                txv_describe.setOnClickListener(new MyOnclickListenr());
                txv_describe.setText(checkPoint.getAddress());
                SpannableString msg = new SpannableString(checkPoint.getAddress());
                // The empty URLSpan only gives the address its link styling; taps go to the click
                // listener set above.
                msg.setSpan(new URLSpan(""), 0, checkPoint.getAddress().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                msg.setSpan(new ForegroundColorSpan(UIUtils.getColor(this, R.color.mts_blue)), 0, checkPoint.getAddress()
                        .length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                txv_describe.setText(msg);
            }
        }
        // The refresh icon is shown whenever the address line already has text, such as an edited
        // point's saved address.
        String txv = String.valueOf(txv_describe.getText());
        if(!txv.isEmpty()){
            img_location.setImageResource(R.drawable.img_template_item_location_refresh);
        }
        // Focuses the name field and opens the soft keyboard straight away.
        txv_lineName.edt_content.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(txv_lineName.edt_content,0);
    }

    private View.OnClickListener onRightButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            config();
        }
    };

    /**
     * An empty name stops here with an alert, and nothing is returned.
     */
    private void config(){
        if(String.valueOf(txv_lineName.edt_content.getText()).isEmpty()){
            getDialogManager().showInfoAlertDialog("提示", "请填写巡检点名称");
        }else {
            Intent i = new Intent();
            i.putExtra("lineName", String.valueOf(txv_lineName.edt_content.getText()));
            // The address is read back from the view, so it is whatever initViews or setData last
            // showed, possibly an empty string.
            i.putExtra("lineAddress", String.valueOf(txv_describe.getText()));
            i.putExtra("lon", lon);
            i.putExtra("lat", lat);
            i.putExtra("currentItem",mCurrentItem);
            if(checkPoint == null){
                i.putExtra("isAdd",true);
                showToast("新建成功");
            }else {
                i.putExtra("isAdd",false);
                showToast("编辑成功");
            }
            // -1 is Activity.RESULT_OK, and the screen closes right after the toast.
            setResult(-1,i);
            finish();
        }
    }

    private DialogInterface.OnClickListener relocationClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            tryToLocation();
        }
    };


    private class MyLocationListener implements CtsiLocationListener {

        @Override
        public void success(final double latitude, final double longitude, final int accuracy, final boolean offset, final String describe) {
            // Each fix opens a map dialog with confirm, relocate and cancel buttons; the cancel
            // button gets no listener.
            final Dialog_MapView dialog = new Dialog_MapView(Activity_AddLine.this, latitude, longitude, offset, describe, "正确", "重新定位", "取消", new Dialog_MapView.OnMapButtonClickListener() {
                @Override
                public void onClick(Dialog_MapView dialog, double latitude, double longitude, boolean offseted, String describe) {
                    // The confirmed position is converted from GCJ-02 to BD-09 before it is
                    // stored. Latitude, longitude and description come from the dialog callback,
                    // while accuracy and the offset flag come from the original fix.
                    Gps gps = PositionUtil.gcj02_To_Bd09(latitude, longitude);
                    double bd09Latitude = gps.getWgLat();
                    double bd09Longitude = gps.getWgLon();
                    setData(bd09Latitude,bd09Longitude,accuracy,offset,describe);
                }
            }, new Dialog_MapView.OnMapButtonClickListener() {
                @Override
                public void onClick(Dialog_MapView dialog, double latitude, double longitude, boolean offseted, String describe) {
                    // Relocating restarts the same location manager, so the next fix opens a new
                    // dialog.
                    tryToLocation();
                }
            }, null);
            dialog.show();
        }

        @Override
        public void failed(final String errorMessage) {
            showToast(errorMessage);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_location:
                // Registers this activity, whose doLocation starts the location flow, as the
                // permission callback.
                setIPermissionManager(this);
                requestPermission(PermissionManagerMode.MODE_LOCATION);
                break;
        }
    }

    @Override
    public void doLocation() {
        location();
    }

    private void location() {
        // Asks before replacing an existing fix, and only when all three values are set. describe
        // is filled only by setData, so in edit mode the first tap locates without asking, even
        // though lat and lon come from the point.
        if (lat != 0 && lon !=0 && !TextUtils.isEmpty(describe)) {
            getDialogManager().showFullDialog("提示", "确定要重新进行定位？", "重新定位", "取消", null, relocationClickListener, null, null);
        } else {
            tryToLocation();
        }
    }

    private void tryToLocation() {
        // Built once with its mode; later calls only restart it.
        if (ctsiLocationManager == null) {
            ctsiLocationManager = new CtsiLocationManager(this, new MyLocationListener());
            ctsiLocationManager.setMode(CtsiLocationManager.LOCATIONTYPE_FAST);
        }
        ctsiLocationManager.start();
    }

    /**
     * Decides whether leaving needs a save prompt. In edit mode with an empty address, only the
     * name is compared; otherwise both name and address must match the point. For example,
     * renaming a point from "A" to "B" shows the prompt. Add mode closes silently only when both
     * fields are empty.
     */
    private void isShowDialog(){
        String name = String.valueOf(txv_lineName.edt_content.getText());
        String address = String.valueOf(txv_describe.getText());
        if(checkPoint != null){
            if(address.isEmpty()){
                if(name.equals(checkPoint.getName())){
                    finish();
                }else {
                    showDialog();
                }
            }else {
                if(name.equals(checkPoint.getName()) && address.equals(checkPoint.getAddress())){
                    finish();
                }else {
                    showDialog();
                }
            }
        }else {
            if(name.isEmpty() && address.isEmpty()){
                finish();
            }else {
                showDialog();
            }
        }
    }

    private void showDialog(){
        // Save runs config, which can still stop on an empty name and keep the screen open. Don't
        // Save closes without setting a result.
        getDialogManager().showFullDialog(null, "是否保存已填信息？", "保存", "不保存", "", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                config();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        }, null);
    }

    private View.OnClickListener onBackClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            isShowDialog();
        }
    };

    /**
     * 将定位返回的结果进行赋值，并设定好所有根据该结果进行的相关信息
     *
     * @param latitude  纬度
     * @param longitude 经度
     * @param accuracy  经纬度精度
     * @param offseted  是否偏移
     * @param describe  地址描述
     */
    private void setData(final double latitude, final double longitude, final int accuracy, final boolean offseted, final String describe) {
        this.lat = latitude;
        this.lon = longitude;
        this.accuracy = accuracy;
        this.isOffseted = offseted;
        // The stored description is built by StringUtils.getLocationDescribe from the coordinates,
        // the raw description and the offset flag. Whether it is empty decides which branch below
        // runs.
        this.describe = StringUtils.getLocationDescribe(longitude, latitude, describe, offseted);
        if (!TextUtils.isEmpty(this.describe)) {
            img_location.setImageResource(R.drawable.img_template_item_location_refresh);
            SpannableString msg = new SpannableString(this.describe);
            msg.setSpan(new URLSpan(""), 0, this.describe.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            msg.setSpan(new ForegroundColorSpan(UIUtils.getColor(this, R.color.mts_blue)), 0, this.describe.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            txv_describe.setText(msg);
            txv_describe.setOnClickListener(new MyOnclickListenr());
            txv_describe.setVisibility(View.VISIBLE);
            icon_location.setVisibility(View.VISIBLE);
        } else {
            // 无地址
            img_location.setImageResource(R.drawable.img_template_item_location_location);
            // With no description, the address line and its icon are hidden and lose their click
            // listener, and the button goes back to the plain locate icon.
            txv_describe.setText("");
            txv_describe.setOnClickListener(null);
            txv_describe.setVisibility(View.GONE);
            icon_location.setVisibility(View.GONE);
        }
        // Add mode puts every fix into a fresh newCheckPoint. Edit mode writes into the checkPoint
        // from the intent. The map screen shows whichever of the two is in use.
        if(checkPoint == null){
            // Each fix creates a fresh point, so only the latest coordinates are kept.
            newCheckPoint = new CheckPoint();
            newCheckPoint.setActualLatitude(latitude);
            newCheckPoint.setActualLongitude(longitude);
        }else {
            checkPoint.setActualLatitude(latitude);
            checkPoint.setActualLongitude(longitude);
        }
    }

    /**
     * The system back key goes through the same save prompt as the title bar back button.
     */
    @Override
    public void onBackPressed() {
        isShowDialog();
    }

    /**
     * 定位按钮与地址描述的点击处理
     */
    private class MyOnclickListenr implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            if (v == img_location) {
                setIPermissionManager(Activity_AddLine.this);
                requestPermission(PermissionManagerMode.MODE_LOCATION);
            } else if(v == txv_describe){
                // In add mode newCheckPoint is non-null here, because setData creates it before
                // attaching this listener.
                checkPoints = new ArrayList<>();
                if(checkPoint == null){
                    checkPoints.add(newCheckPoint);
                }else {
                    checkPoints.add(checkPoint);
                }
                // A latitude of 0 is taken to mean no position has been set.
                if(checkPoints.get(0).getActualLatitude() != 0){
                    startToCheckMapActivity(0);
                }else {
                    showToast("该巡检点未设置位置信息");
                }
            }
        }
    }

    /**
     * checkPoints holds the single point gathered by the address click, so that path always passes
     * position 0.
     */
    public void startToCheckMapActivity(int position) {
        Intent intent = new Intent(this, Activity_CheckInsepctionMap.class);
        intent.putParcelableArrayListExtra("INTENT_FRAGMENT_VALUE", checkPoints);
        intent.putExtra("INTENT_FRAGMENT_VALUE_ID", position);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_push_left_in, R.anim.activity_push_left_out);
    }
}
