/*
 * Lists a line's check points and lets the user move one of them to a newly located position.
 * Tapping a row's update icon asks for confirmation, stores that point in mCurrentCheckPoint,
 * checks GPS and asks UpdateCheckPointPresenter for a location. onLocationSuccess then opens a map
 * dialog whose submit button sends an UpdateCheckPoint built from the old point and the new
 * coordinates. The OnUpdateCheckPointView callbacks implemented here drive the spinner and the
 * toasts. On success they replace the point in the list and flag its row as updated.
 * checkPointState runs parallel to list by index and must be rebuilt whenever the list is
 * replaced.
 */
package com.vallalor.android.mts.client.biz.line.ui.adapter;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.line.model.bean.CheckPoint;
import com.vallalor.android.mts.client.biz.line.model.bean.update.UpdateCheckPoint;
import com.vallalor.android.mts.client.biz.line.presenter.UpdateCheckPointPresenter;
import com.vallalor.android.mts.client.biz.line.ui.layout.Layout_Title_TextView;
import com.vallalor.android.mts.client.biz.setting.Dialog_LocationType_GPS;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.android.mts.client.common.dialog.Dialog_MapView;
import com.vallalor.utils.Utils;

import java.util.ArrayList;

/**
 * <p/>
 * 单条线路巡检点列表
 */
@SuppressWarnings("ALL")
public class LinePointAdapter extends BaseAdapter implements UpdateCheckPointPresenter.OnUpdateCheckPointView {

    private ArrayList<CheckPoint> list;
    private final LayoutInflater inflate;
    private final UpdateCheckPointPresenter mPresenter;
    private SimpleActivity activity;
    private String lineId;
    /**
     * Set when the user confirms an update and read by the submit listener and the success
     * callback, so only one point can be in flight at a time.
     */
    private CheckPoint mCurrentCheckPoint;//当前上报的点

    //是否为标识的线路
    private boolean isCanvasLine = false;

    /**
     * A null list becomes an empty one so getCount and initCheckPointState work from the start.
     */
    public LinePointAdapter(SimpleActivity context, ArrayList<CheckPoint> list) {
        this.activity = context;

        this.list = list == null ? new ArrayList<CheckPoint>() : list;
        mPresenter = new UpdateCheckPointPresenter(activity, this);
        this.inflate = LayoutInflater.from(activity);
        initCheckPointState();
    }

    //是否更新标识
    private Boolean[] checkPointState;

    /**
     * Sizes the flag array to the current list and clears every entry; a list of 3 points gives
     * {false, false, false}.
     */
    private void initCheckPointState() {
        checkPointState = new Boolean[list.size()];
        for (int i = 0; i < list.size(); i++) {
            checkPointState[i] = false;//false : 没有更新;  true : 已更新
        }
    }

    public ArrayList<CheckPoint> getList() {
        return list;
    }

    /**
     * Replacing the list resets every "updated" flag, because the array is rebuilt for the new
     * size.
     */
    public void setList(ArrayList<CheckPoint> list) {
        this.list = list;
        initCheckPointState();
    }

    public String getLineId() {
        return lineId;
    }

    public void setLineId(String lineId) {
        this.lineId = lineId;
    }

    /**
     * Passed to each row's title view on bind, so call notifyDataSetChanged after changing it.
     */
    public void setCanvasLine(boolean isCanvasLine) {
        this.isCanvasLine = isCanvasLine;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id; ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a newly inflated row runs findViewById; reused rows get their holder back from the
        // view tag.
        if (convertView == null) {
            convertView = inflate.inflate(R.layout.adapter_item_linelocation, null);
            holder = new ViewHolder();
            findViewById(holder, convertView);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final CheckPoint checkPoint = list.get(position);
        String firstMsg = "巡检点" + checkPoint.getPointOrder();
        String secondMsg = checkPoint.getName();
        String thirdMsg = checkPoint.getAddress();

        holder.tvt_location.setText(firstMsg, secondMsg, thirdMsg, isCanvasLine);
        // The update icon is hidden on every bind, whatever state a recycled row had.
        holder.img_checkPoint_update.setVisibility(View.GONE);
        // A fresh listener per bind ties the click to this row's CheckPoint rather than to a
        // recycled one.
        holder.img_checkPoint_update.setOnClickListener(new UpdateOnClickListener(checkPoint));
        // Shows the "updated" label only for positions whose flag was set by a successful upload.
        holder.tvt_checkPoint_status.setVisibility(checkPointState[position] ? View.VISIBLE : View.GONE);
        return convertView;

    }

    /**
     * 初始化条目中的控件
     *
     * @param holder
     * @param convertView
     */
    private void findViewById(ViewHolder holder, View convertView) {
        holder.tvt_location = (Layout_Title_TextView) convertView.findViewById(R.id.tvt_lineLocation);
        holder.img_checkPoint_update = (ImageView) convertView.findViewById(R.id.img_checkPoint_update);
        holder.ll_right_content = (LinearLayout) convertView.findViewById(R.id.ll_right_content);
        holder.tvt_checkPoint_status = (TextView) convertView.findViewById(R.id.tvt_inspection_status);
        // The label text is fixed once per inflated row; binding only toggles its visibility.
        holder.tvt_checkPoint_status.setText("已更新");
        // Adds vertical centring to the right-hand block's existing RelativeLayout params and
        // writes them back.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.ll_right_content.getLayoutParams();
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        holder.ll_right_content.setLayoutParams(params);
        convertView.setTag(holder);
    }

    @Override
    public void onUpdateCheckPointSuccess(CheckPoint newCheckPoint) {
        activity.getDialogManager().dismissSpinnerDialog();
        activity.showToast("巡检点位置更新成功");
        //联网更新成功后，更新巡检状态，显示已更新
        checkPointState[list.indexOf(mCurrentCheckPoint)] = true;
        //更新联网返回的巡检点到list
        list.set(list.indexOf(mCurrentCheckPoint), newCheckPoint);

        notifyDataSetChanged();
    }

    @Override
    public void onLocationSuccess(double lat, double lon, String describe) {
        // Returns early so no dialog is shown on an activity that is closing.
        if (activity.isFinishing()) return;
        // The dialog offers submit, relocate and cancel; cancel has no listener, so it only closes
        // the dialog.
        Dialog_MapView dialog = new Dialog_MapView(activity, lat, lon, false, describe, "上报", "重新定位", "取消", submitListener,
                reLocationListener, null);
        dialog.show();
    }

    private class UpdateOnClickListener implements View.OnClickListener {
        CheckPoint oldCheckPoint;

        public UpdateOnClickListener(CheckPoint checkPoint) {
            oldCheckPoint = checkPoint;
        }

        @Override
        public void onClick(View v) {
            activity.getDialogManager().showNormalDialog("提示", "是否进行位置更新？",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Stored only after the user agrees, so declining leaves the previous
                            // point untouched.
                            mCurrentCheckPoint = oldCheckPoint;//保存当前上报的点
                            checkGPSIsOpen();
                        }
                    });

        }
    }

    /**
     * 上报点位
     */
    private Dialog_MapView.OnMapButtonClickListener submitListener = new Dialog_MapView.OnMapButtonClickListener() {
        @Override
        public void onClick(Dialog_MapView view, double latitude, double longitude, boolean isOffset, String describe) {
            // No inspection id is sent; the line id comes from setLineId and must be set before a
            // submit.
            UpdateCheckPoint point = createUpdateCheckPoint(latitude, longitude, mCurrentCheckPoint, getLineId(), null);
            mPresenter.updateCheckPoint(point);
        }
    };

    /**
     * 重新定位
     */
    private Dialog_MapView.OnMapButtonClickListener reLocationListener = new Dialog_MapView.OnMapButtonClickListener() {
        @Override
        public void onClick(Dialog_MapView view, double latitude, double longitude, boolean isOffset, String describe) {
            // Requests a new location, which leads to onLocationSuccess again and so to a new map
            // dialog.
            mPresenter.location();
        }
    };

    /**
     * Copies order, name and the actual (not planned) coordinates of the old point next to the new
     * coordinates.
     */
    private UpdateCheckPoint createUpdateCheckPoint(double latitude, double longitude, CheckPoint oldCheckPoint, String lineId, String inspectId) {
        UpdateCheckPoint updateCheckPoint = new UpdateCheckPoint();
        updateCheckPoint.setNewLatitude(latitude);
        updateCheckPoint.setNewLongitude(longitude);
        updateCheckPoint.setInspectionId(inspectId);
        updateCheckPoint.setLineId(lineId);
        updateCheckPoint.setOrder(oldCheckPoint.getPointOrder());
        updateCheckPoint.setPointName(oldCheckPoint.getName());
        updateCheckPoint.setOldLatitude(oldCheckPoint.getActualLatitude());
        updateCheckPoint.setOldLongitude(oldCheckPoint.getActualLongitude());
        return updateCheckPoint;
    }

    //检查GPS设置是否开启
    private void checkGPSIsOpen() {
        boolean gspLocationAvaliable = Utils.IsGPSAvailable(activity);
        if (!gspLocationAvaliable) {
            // Whether the user confirms or cancels the GPS dialog, location is requested anyway,
            // so the flow goes on in both cases.
            final Dialog_LocationType_GPS mDialog_LocationType_GPS = new Dialog_LocationType_GPS(activity,
                    "PREFERENCE_CONFIG_UPLOAD_LOCATION_TYPE_VISIT", new Dialog_LocationType_GPS.OnItemSelectedListener() {
                @Override
                public void success(String tag, int selId) {
                    mPresenter.location();
                }

                @Override
                public void cancel() {
                    mPresenter.location();
                }
            });
            mDialog_LocationType_GPS.show();
        } else {
            mPresenter.location();
        }
    }

    @Override
    public void onPreExecute() {
        // Shows the spinner that onUpdateCheckPointSuccess and onFailed both dismiss.
        activity.getDialogManager().showSpinnerDialog("巡检点位置上传中，请稍后...");
    }

    @Override
    public void onFailed(String message) {
        activity.getDialogManager().dismissSpinnerDialog();
        // The message from the callback is appended to the failure text.
        activity.showToast("巡检点更新失败，" + message);
    }

    /**
     * ViewHolder
     */
    private static class ViewHolder {
        private Layout_Title_TextView tvt_location;
        private ImageView img_checkPoint_update;//   更新位置置标

        private LinearLayout ll_right_content;
        private TextView tvt_checkPoint_status;
    }
}
