/*
 * Shows a task's destination as tappable text and, after confirmation, opens Activity_Map at that
 * point. init stores the coordinates, builds the display text with StringUtils.getLocationDescribe
 * and then applies visibility in initView. The view shows and reacts to taps only when both
 * latitude and longitude are above 1.
 */
package com.vallalor.android.mts.client.biz.task.ui.view;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.android.mts.client.common.application.CTSIApplication;
import com.vallalor.android.mts.client.map.baidu.Activity_Map;
import com.vallalor.android.mts.client.util.StringUtils;
import com.vallalor.views.utils.ViewUtils;

public class Layout_Task_Location extends FrameLayout {


    double lat,lon;
    String describe;

    CTSIApplication application;
    SimpleActivity activity;
    View view;
    TextView txv_name;

    /**
     * Only the XML constructor exists, and it requires a SimpleActivity context and a
     * CTSIApplication, as the casts show.
     */
    public Layout_Task_Location(Context context, AttributeSet attrs) {
        super(context, attrs);
        view= View.inflate(context, R.layout.layout_task_location,this);
        txv_name= (TextView) findViewById(R.id.txv_name);
        application= (CTSIApplication) context.getApplicationContext();
        activity= (SimpleActivity) context;
    }


    public void init(double lat,double lon,String describe){

        this.lat=lat;
        this.lon=lon;
        // getLocationDescribe takes longitude before latitude, which is the reverse of this
        // method's parameter order.
        this.describe= StringUtils.getLocationDescribe(lon,lat,describe,true);
        initView();
    }


    private void initView(){
        // Both values must exceed 1. The default 0,0 hides the view, and so does any negative
        // coordinate, such as lat 30.5 with lon -0.1. This branch never sets VISIBLE, so a view
        // hidden by an earlier init stays hidden.
        if(lat>1&&lon>1){
            ViewUtils.clicks(txv_name,onLocationClickListener);
            txv_name.setText(describe);
        }else {
            setVisibility(GONE);
        }
    }

    private View.OnClickListener onLocationClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            activity.getDialogManager().showFullDialog("提示",
                    "展示目的地位置?",
                    "展示",
                    "取消",
                    null,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Reads lat and lon when the user confirms, so it uses the values from
                            // the latest init.
                            Activity_Map.ShowPositon(activity,lat,lon);
                        }
                    },
                    null,
                    null);
        }
    };
}
