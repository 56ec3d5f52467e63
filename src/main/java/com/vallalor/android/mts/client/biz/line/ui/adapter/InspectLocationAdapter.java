/*
 * Fills a ListView with check-point snapshots in one of two modes picked by isShowLoactinStatus.
 * In status mode a row shows a tag when its location status is not 1. In update mode each row has
 * an update button that starts a chain of calls. A confirm dialog stores the row in
 * mCurrentCheckPoint, then a GPS check leads to the presenter's location(). A successful fix opens
 * a map dialog, whose submit sends an UpdateCheckPoint through the presenter. The presenter calls
 * back through the OnUpdateCheckPointView methods to show a spinner, report failure, or mark the
 * row updated and redraw.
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
import com.vallalor.android.mts.client.biz.line.model.bean.CheckPointShot;
import com.vallalor.android.mts.client.biz.line.model.bean.update.UpdateCheckPoint;
import com.vallalor.android.mts.client.biz.line.presenter.UpdateCheckPointPresenter;
import com.vallalor.android.mts.client.biz.line.ui.layout.Layout_Title_TextView;
import com.vallalor.android.mts.client.biz.setting.Dialog_LocationType_GPS;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.android.mts.client.common.dialog.Dialog_MapView;
import com.vallalor.utils.Utils;

import java.util.List;

public class InspectLocationAdapter extends BaseAdapter implements UpdateCheckPointPresenter.OnUpdateCheckPointView {

    private SimpleActivity activity;

    private List<CheckPointShot> list;

    private final LayoutInflater inflate;

    private boolean isCanvasLine = false;

    private boolean isShowLoactinStatus = false;

    private String inspectionId;

    /**
     * Holds the snapshot whose update is in progress; it is set when the update is confirmed and
     * read by the map submit and the success callback.
     */
    private CheckPointShot mCurrentCheckPoint;

    private final UpdateCheckPointPresenter mPresenter;

    /**
     * One updated flag per row, matched by position; it stays null when the list is null or empty.
     */
    private Boolean[] checkPointState;


    public InspectLocationAdapter(SimpleActivity context, List<CheckPointShot> list) {
        this.activity = context;
        this.list = list;
        inflate = LayoutInflater.from(activity);
        mPresenter = new UpdateCheckPointPresenter(activity, this);

        initCheckPointState();

    }

    /**
     * Every flag starts false, so the updated tag starts hidden on all rows until an update
     * succeeds.
     */
    private void initCheckPointState() {
        if (list != null && !list.isEmpty()) {
            checkPointState = new Boolean[list.size()];
            for (int i = 0; i < list.size(); i++) {
                checkPointState[i] = false;
            }
        }
    }

    public void setShowLoactinStatus(boolean showLoactinStatus) {
        isShowLoactinStatus = showLoactinStatus;
    }

    public String getInspectionId() {
        return inspectionId;
    }

    /**
     * The id set here is copied into every UpdateCheckPoint that this adapter submits.
     */
    public void setInspectionId(String inspectionId) {
        this.inspectionId = inspectionId;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycles convertView when one is given; the holder comes from the view tag that
        // findViewById sets.
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflate.inflate(R.layout.adapter_item_linelocation, null);
            holder = new ViewHolder();
            findViewById(holder, convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final CheckPointShot checkPointShot = list.get(position);

        //第一行显示内容
        final String firstMsg = "巡检点" + checkPointShot.getLocationIndex();
        //第二行显示内容
        String secondMsg = checkPointShot.getName();
        //第三行显示内容
        String thirdMsg = checkPointShot.getLoactionDesc();

        holder.tvt_location.setText(firstMsg, secondMsg, thirdMsg, isCanvasLine);

        // In status mode the update button is hidden and the tag shows when the status is anything
        // other than 1.
        if (isShowLoactinStatus) {
            holder.img_checkPoint_update.setVisibility(View.GONE);
            int status = checkPointShot.getLocationStatus();
            holder.tvt_location_status.setVisibility((status != 1) ? View.VISIBLE : View.GONE);
        } else {
            holder.tvt_location_status.setVisibility(View.GONE);
            // In update mode the tag marks rows whose update succeeded. A new click listener is
            // attached on each bind so it holds the snapshot now in this row.
            holder.tvt_location_status.setVisibility(checkPointState[position]? View.VISIBLE :View.GONE);
            holder.img_checkPoint_update.setOnClickListener(new UpdateOnClickListener(checkPointShot));
        }

        return convertView;
    }

    /**
     * Replacing the list resets all updated flags to match the new size.
     */
    public void setList(List<CheckPointShot> checkPointShots) {
        this.list = checkPointShots;
        initCheckPointState();
    }

    private static class ViewHolder {
        private Layout_Title_TextView tvt_location;
        private ImageView img_checkPoint_update;
        private LinearLayout ll_right_content;
        private TextView tvt_location_status;
    }

    private void findViewById(ViewHolder holder, View convertView) {
        holder.tvt_location = (Layout_Title_TextView) convertView.findViewById(R.id.tvt_lineLocation);
        holder.img_checkPoint_update = (ImageView) convertView.findViewById(R.id.img_checkPoint_update);
        holder.ll_right_content = (LinearLayout) convertView.findViewById(R.id.ll_right_content);
        holder.tvt_location_status = (TextView) convertView.findViewById(R.id.tvt_inspection_status);
        // The tag text is chosen once, when the row is inflated, so a recycled row keeps the text
        // from that moment.
        holder.tvt_location_status.setText(isShowLoactinStatus ? "位置异常" : "已更新");


        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.ll_right_content.getLayoutParams();

        holder.ll_right_content.setLayoutParams(params);

        convertView.setTag(holder);

    }

    /**
     * Captures the row's snapshot when bound; the snapshot becomes current only when the user
     * confirms the dialog.
     */
    private class UpdateOnClickListener implements View.OnClickListener {

        CheckPointShot oldCheckPoint;

        public UpdateOnClickListener(CheckPointShot checkPoint) {
            this.oldCheckPoint = checkPoint;
        }

        @Override
        public void onClick(View v) {
            activity.getDialogManager().showNormalDialog("提示", "是否进行位置更新？", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mCurrentCheckPoint = oldCheckPoint;
                    checkGPSIsOpen();
                }
            });

        }
    }

    /**
     * 检查GPS是否打开
     */
    private void checkGPSIsOpen() {

        // Both GPS dialog outcomes, success and cancel, still start location(), so the dialog
        // never blocks the update.
        boolean gspLocationAvaliable = Utils.IsGPSAvailable(activity);
        if (!gspLocationAvaliable) {
            Dialog_LocationType_GPS mDialog_LocationType_GPS = new Dialog_LocationType_GPS(activity,
                    "PREFERENCE_CONFIG_UPLOAD_LOCATION_TYPE_VISIT", new Dialog_LocationType_GPS.OnItemSelectedListener() {
                @Override
                public void success(String powerCode, int position) {
                    mPresenter.location();
                }

                @Override
                public void cancel() {
                    mPresenter.location();
                }
            });
            mDialog_LocationType_GPS.show();
        } else
            mPresenter.location();
    }

    @Override
    public void onPreExecute() {
        activity.getDialogManager().showSpinnerDialog("巡检点位置上传中，请稍后...");

    }

    @Override
    public void onUpdateCheckPointSuccess(CheckPoint checkPoint) {
        activity.getDialogManager().dismissSpinnerDialog();
        activity.showToast("巡检点位置更新成功");
        // Finds the row by indexOf on the shared list, which uses the snapshot's equals, then
        // redraws so the updated tag appears.
        checkPointState[list.indexOf(mCurrentCheckPoint)] = true;
        notifyDataSetChanged();
    }

    @Override
    public void onFailed(String message) {
        activity.getDialogManager().dismissSpinnerDialog();
        activity.showToast("巡检点更新失败，" + message);
    }

    private Dialog_MapView.OnMapButtonClickListener submitListener = new Dialog_MapView.OnMapButtonClickListener() {
        @Override
        public void onClick(Dialog_MapView dialog, double lat, double lon, boolean offseted, String describe) {

            // The line id is passed as null; only the new coordinates come from the map dialog.
            UpdateCheckPoint updateCheckPoint = createUpdateCheckPoint(lat, lon, mCurrentCheckPoint, null, getInspectionId());

            mPresenter.updateCheckPoint(updateCheckPoint, true);

        }
    };

    private Dialog_MapView.OnMapButtonClickListener reLocationListener = new Dialog_MapView.OnMapButtonClickListener() {
        @Override
        public void onClick(Dialog_MapView dialog, double lat, double lon, boolean offseted, String describe) {
            // Requests a new fix, which reopens a new map dialog through onLocationSuccess.
            mPresenter.location();
        }
    };

    /**
     * The order, name and old coordinates come from the snapshot, and the new coordinates from the
     * map.
     */
    private UpdateCheckPoint createUpdateCheckPoint(double newLat, double newLon, CheckPointShot oldCheckPoint,
                                                    String lindId, String inspectionId) {
        UpdateCheckPoint updateCheckPoint = new UpdateCheckPoint();
        updateCheckPoint.setNewLatitude(newLat);
        updateCheckPoint.setNewLongitude(newLon);
        updateCheckPoint.setInspectionId(inspectionId);
        updateCheckPoint.setLineId(lindId);
        updateCheckPoint.setOrder(oldCheckPoint.getLocationIndex());
        updateCheckPoint.setPointName(oldCheckPoint.getName());
        updateCheckPoint.setOldLatitude(oldCheckPoint.getLatitude());
        updateCheckPoint.setOldLongitude(oldCheckPoint.getLongitude());
        return updateCheckPoint;
    }

    @Override
    public void onLocationSuccess(double lat, double lon, String describe) {
        // Skips the dialog when the activity is finishing, since a dialog cannot be shown on a
        // window that is closing.
        if (!activity.isFinishing()) {
            Dialog_MapView dialog = new Dialog_MapView(activity, lat, lon, false, describe, "上报", "重新定位", "取消",
                    submitListener, reLocationListener, null);
            dialog.show();
        }
    }
}
