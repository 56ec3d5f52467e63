/*
 * Shows the details of one line passed in through the fragment arguments. Fields include name,
 * code, type, contact, phone, a checkpoint count and a remark. Tapping the phone icon offers a
 * call, and tapping the checkpoint count opens the location screen. Layout is inflated once in
 * onCreateView. onActivityCreated then subscribes to checkpoint updates and fills the views, so
 * bound fields and lineDetail are set only after that point. Checkpoint coordinates arriving on
 * the bus are written into lineDetail's list in place. The subscription is dropped in onDestroy.
 */
package com.vallalor.android.mts.client.biz.line.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.line.model.bean.CheckPoint;
import com.vallalor.android.mts.client.biz.line.model.bean.LineDetail;
import com.vallalor.android.mts.client.biz.line.ui.activity.Activity_LineLocation;
import com.vallalor.android.mts.client.biz.line.ui.layout.Layout_Title_TextView;
import com.vallalor.android.mts.client.biz.line.ui.rxbus.CheckPointRxBus;
import com.vallalor.android.mts.client.common.activity.BaseFragment;
import com.vallalor.android.mts.client.common.bus.BaseBusAction;
import com.vallalor.android.mts.client.common.bus.BaseBusCallback;
import com.vallalor.android.mts.client.util.MTSUtils;
import com.vallalor.logs.Logger;

import java.util.ArrayList;

@SuppressWarnings("ALL")
public class Fragment_LineDetail extends BaseFragment  {
    /**
     * Placeholder text passed to Layout_Title_TextView when a detail value is empty.
     */
    private static final String DEFAULT_STRING = "无";
    @BindView(R.id.tvt_lineName)
    Layout_Title_TextView tvtLineName;
    @BindView(R.id.tvt_lineCode)
    Layout_Title_TextView tvtLineCode;
    @BindView(R.id.tvt_lineType)
    Layout_Title_TextView tvtLineType;
    @BindView(R.id.tvt_lineContact)
    Layout_Title_TextView tvtLineContact;
    @BindView(R.id.tvt_lineContact_phone)
    Layout_Title_TextView tvtLineContactPhone;
    @BindView(R.id.tvt_lineLocation)
    Layout_Title_TextView tvtLineLocation;
    @BindView(R.id.tvt_lineRemark)
    Layout_Title_TextView tvtLineRemark;

    @BindView(R.id.img_linePhone)
    ImageView imgLinePhone;
    private View view;
    private LineDetail lineDetail;
    private ArrayList<CheckPoint> checkPointList;
    /**
     * Handle for the current bus subscription. It is held so that re-registering or destroying can
     * unregister it.
     */
    private BaseBusAction mBaseBusAction;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is cached, so a recreated view hierarchy reuses the same layout
        // instead of inflating again. It is inflated with no parent, so layout params come only
        // from the layout root.
        if (view == null) {
            view = getLayoutInflater().inflate(R.layout.fragment_linedeatil, null);
        }
        return view;
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Subscribes before filling the views; both run on every onActivityCreated.
        registerRxBus();
        initView();

    }

    private void initView() {
        // Expects a LineDetail parcelable under this key; without arguments or without that entry
        // the following lines fail on null.
        lineDetail = (LineDetail) getArguments().getParcelable("INTENT_FRAGMENT_VALUE");
        checkPointList = lineDetail.getCheckPoints();
        tvtLineName.setText(lineDetail.getName(),DEFAULT_STRING);
        tvtLineCode.setText(lineDetail.getCode(),DEFAULT_STRING);
        tvtLineType.setText(lineDetail.getTypeName(),DEFAULT_STRING);
        tvtLineContact.setText(lineDetail.getContactPerson(),DEFAULT_STRING);
        tvtLineContactPhone.setText(lineDetail.getTelephone(),DEFAULT_STRING);
        // The call button is hidden when there is no number, while the phone text still shows the
        // placeholder.
        imgLinePhone.setVisibility(TextUtils.isEmpty(lineDetail.getTelephone())?View.GONE:View.VISIBLE);
        // Count falls back to 0 when the line has no checkpoint list, e.g. null shows 0 and a list
        // of 5 shows 5.
        tvtLineLocation.setText("共有" + (checkPointList != null ? checkPointList.size() : 0) + "个巡检点，点击查看");
        tvtLineRemark.setText(lineDetail.getRemark(),DEFAULT_STRING);
    }

    @OnClick(R.id.img_linePhone)
    public void onClickPhone(){
        // The number is shown as the dialog message. Only the positive button has a listener, and
        // it starts the call through the parent activity.
        getDialogManager().showFullDialog("提示", lineDetail.getTelephone(), "呼叫", "取消", null, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                getParentActivity().startToTelephoneCall(lineDetail.getTelephone());
            }
        }, null, null);
    }

    @OnClick(R.id.tvt_lineLocation)
    public void onClickLocation(){
        // Passes the whole lineDetail, including any coordinates already updated from the bus.
        startActivity(Activity_LineLocation.class,lineDetail);
    }

  private void registerRxBus() {
      //监听位置点信息的更新
      if (mBaseBusAction != null)
          mBaseBusAction.unregister();
      // Any earlier subscription is unregistered first so repeated onActivityCreated calls leave a
      // single listener.
      mBaseBusAction =  CheckPointRxBus.listen(new BaseBusCallback<CheckPoint>() {
            @Override
            public void callback(CheckPoint checkPoint) {
                updateCheckPoint(checkPoint);
                Logger.d("更新位置点信息成功");
            }
        });
    }
    /**更新checkPoint信息*/
    private void updateCheckPoint(CheckPoint checkPoint) {
        try {
            if (lineDetail != null && lineDetail.getCheckPoints() != null && !lineDetail.getCheckPoints().isEmpty()) {
                ArrayList<CheckPoint> checkPoints = lineDetail.getCheckPoints();
                // pointOrder is treated as 1-based: with four checkpoints, pointOrder 4 updates
                // index 3. pointOrder 0 or 5 throws IndexOutOfBounds, which the catch below logs
                // through MTSUtils.write.
                CheckPoint checkPointShot = checkPoints.get(checkPoint.getPointOrder() - 1);
                // Only the actual latitude and longitude are copied; every other field of the
                // stored checkpoint keeps its value.
                checkPointShot.setActualLatitude(checkPoint.getActualLatitude());
                checkPointShot.setActualLongitude(checkPoint.getActualLongitude());
                checkPoints.set(checkPoint.getPointOrder() - 1, checkPointShot);
                lineDetail.setCheckPoints(checkPoints);
            }
        } catch (Exception e) {
          MTSUtils.write(e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters so the bus stops calling back into a destroyed fragment.
        if (mBaseBusAction != null)
            mBaseBusAction.unregister();

    }

    /**
     * Replaces the line's checkpoint list and refreshes the count text. If this is called before
     * initView, lineDetail is null and the exception is discarded without updating anything.
     */
    public void setLinePointNum(ArrayList<CheckPoint> checkPoints) {
      try {
          lineDetail.setCheckPoints(checkPoints);
          tvtLineLocation.setText("共有" + (checkPoints != null ? checkPoints.size() : 0) + "个巡检点，点击查看");
      } catch (Exception e) {

      }
    }
}
