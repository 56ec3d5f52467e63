/*
 * Lets the user reorder, add and replace the check points of one line, then submits the new list.
 * start() passes the list as JSON, which initViews decodes twice: one copy is edited and the other
 * is kept as a baseline. Drags swap items in the edited list, and results from another screen
 * insert or replace points. save() converts coordinates and hands the list to the presenter, whose
 * callbacks below show progress, undo the conversion on failure, or return the list as this
 * activity's result. Back navigation compares the edited list with the baseline to decide whether
 * to ask about saving.
 */
package com.vallalor.android.mts.client.biz.line.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.vallalor.android.location.network.Gps;
import com.vallalor.android.location.network.PositionUtil;
import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.line.model.bean.CheckPoint;
import com.vallalor.android.mts.client.biz.line.presenter.UpdateCheckPointPresenter;
import com.vallalor.android.mts.client.biz.line.ui.adapter.EditLocationAdapter;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.views.recyclerview.swipe.SwipeMenuRecyclerView;
import com.vallalor.views.recyclerview.swipe.touch.OnItemMoveListener;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Activity_EditLinePoint extends SimpleActivity implements UpdateCheckPointPresenter.OnChangePoint{
    private EditLocationAdapter adapter;
    /**
     * Working list bound to the adapter; drag swaps and onActivityResult edits change it, and
     * save() replaces it with adapter.getNewList().
     */
    private List<CheckPoint> checkPoints;
    /**
     * Baseline snapshot; the shown code never changes it after initViews and only reads it in
     * isShowDialog.
     */
    private List<CheckPoint> checkPointList;
    private UpdateCheckPointPresenter checkPointPresenter;
    private String lineId;

    /**
     * The list travels as a JSON string under "checkPoints" and is decoded with Gson TypeTokens in
     * initViews, so both keys must match there.
     */
    public static void start(SimpleActivity activity, List<CheckPoint> checkPoints, String id) {
        Intent intent = new Intent(activity, Activity_EditLinePoint.class);
        intent.putExtra("checkPoints", G.toJson(checkPoints));
        intent.putExtra("lineId",id);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_linepoint);
        showToast("长按拖拽可改变巡检点顺序");
        setTitle("编辑巡检点");
        setRightButton("保存", this.onRightButtonClickListener);
        setOnBackButtonClickListener(this.onBackClickListener);

        initViews();
    }

    private void initViews() {
        // The activity passes itself to the presenter and receives the save outcome through
        // onPreExecute, onFailed and onChangePointSuccess.
        checkPointPresenter=new UpdateCheckPointPresenter(this,this);
        String json_checkPoints = getIntent().getStringExtra("checkPoints");
        lineId = getIntent().getStringExtra("lineId");
        if(lineId==null){
            finish();
            showToast("数据错误");
        }
        if (json_checkPoints != null) {
            // two separate copies: one is edited, the other keeps the original state for comparison
            this.checkPoints = G.fromJson(json_checkPoints, new TypeToken<List<CheckPoint>>() {});
            this.checkPointList = G.fromJson(json_checkPoints, new TypeToken<List<CheckPoint>>() {});
        }
        SwipeMenuRecyclerView recycler_view = findViewById(R.id.recycler_view);
        adapter = new EditLocationAdapter(this, this.checkPoints);
        assert recycler_view != null;
        recycler_view.setHasFixedSize(true);
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        recycler_view.initSMRDefaultConfig(this);
        recycler_view.setSwipeMenuCreator(null);
        // Drag events reach onItemMoveListener, which keeps checkPoints in the order shown on
        // screen.
        recycler_view.setOnItemMoveListener(this.onItemMoveListener);
        recycler_view.setAdapter(adapter);


    }

    private View.OnClickListener onRightButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            save();
        }
    };

    private OnItemMoveListener onItemMoveListener = new OnItemMoveListener() {
        @Override
        public boolean onItemMove(int fromPosition, int toPosition) {
            if (fromPosition <= Activity_EditLinePoint.this.checkPoints.size() && toPosition <= Activity_EditLinePoint.this.checkPoints.size()) {
                Collections.swap(Activity_EditLinePoint.this.checkPoints, fromPosition, toPosition);
                adapter.setCurrentItem(fromPosition,toPosition);
                adapter.notifyItemMoved(fromPosition, toPosition);
            }
            // Returns true whether or not the swap ran.
            return true;
        }

        @Override
        public void onItemDismiss(int position) {
        }

        @Override
        public void onItemRelease(int position) {
            // After the drag ends, the whole list is rebound; any exception from the refresh is
            // caught and ignored.
            try {
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
            }
        }
    };

    // true when the edited list differs from the original one in size, names or addresses
    private boolean isShowDialog(){
        if(checkPoints.size()==checkPointList.size()){
            for (int i=0;i<checkPoints.size();i++){
                try {
                    // Reordering is detected here, because items are compared by index: edited [B,
                    // A] against baseline [A, B] differs at index 0 and returns true. Coordinates
                    // and point order are not compared.
                    if(!checkPoints.get(i).getName().equals(checkPointList.get(i).getName())){
                        return true;
                    }
                    // Two null addresses count as equal, and exactly one null address counts as a
                    // change.
                    if(checkPoints.get(i).getAddress()!=null||checkPointList.get(i).getAddress()!=null){
                        if(checkPoints.get(i).getAddress()!=null&&checkPointList.get(i).getAddress()!=null){
                            if(!checkPoints.get(i).getAddress().equals(checkPointList.get(i).getAddress())){
                                return true;
                            }
                        }else {
                            return true;
                        }
                    }
                }catch (Exception e){
                    // A failure here, such as a null name in the edited list, means no prompt and
                    // a plain close.
                    return false;
                }


            }
        }else {
            return true;
        }
        return false;

    }
    @Override
    public void onBackPressed() {
        // super.onBackPressed() is not called; this method either finishes directly or shows the
        // save prompt.
        if(isShowDialog()){
            clickBack();
        }else {
            finish();
        }
    }

    /**
     * Does the same as onBackPressed for the toolbar back button, so both exits behave the same.
     */
    private View.OnClickListener onBackClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(isShowDialog()){
                clickBack();
            }else {
                finish();
            }

        }
    };

    private void clickBack() {
        getDialogManager().showFullDialog("提示", "是否保存当前的设置？",
                "保存", "不保存", "", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // save() does not close the screen; it closes only on
                        // onChangePointSuccess, so on failure the user stays with the edits.
                        save();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Closes without sending anything; the edits are dropped.
                        finish();
                    }
                }, null);
    }

    private void save() {
        // Takes the adapter's current order, not the field, and converts those objects in place.
        // onFailed and onChangePointSuccess then work on the same objects.
        checkPoints = adapter.getNewList();
        // convert BD-09 coordinates to GCJ-02 before sending them
        for (CheckPoint checkPoint : checkPoints) {
            // A latitude or longitude of exactly 0 is treated as unset, and the point keeps its
            // raw values. The converted values are read through getWgLat and getWgLon.
            if (checkPoint.getActualLatitude() != 0 && checkPoint.getActualLongitude() != 0) {
                Gps gps = PositionUtil.bd09_To_Gcj02(checkPoint.getActualLatitude(), checkPoint.getActualLongitude());
                checkPoint.setActualLatitude(gps.getWgLat());
                checkPoint.setActualLongitude(gps.getWgLon());
            }
        }
        checkPointPresenter.ChangePoint(lineId,checkPoints);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not checked, so any OK result is read as a check point edit.
        if (resultCode == Activity.RESULT_OK) {
            String lineName = data.getStringExtra("lineName");
            String lineAddress = data.getStringExtra("lineAddress");
            double lon = data.getDoubleExtra("lon", 0);
            double lat = data.getDoubleExtra("lat", 0);
            // For a replace this index becomes pointOrder and picks the slot to overwrite; a
            // missing extra gives 0, the first point.
            int currentItem = data.getIntExtra("currentItem", 0);
            boolean isAdd = data.getBooleanExtra("isAdd", false);
            CheckPoint checkPoint = new CheckPoint();
            checkPoint.setName(lineName);
            checkPoint.setAddress(lineAddress);
            checkPoint.setActualLongitude(lon);
            checkPoint.setActualLatitude(lat);
            checkPoint.setPointOrder(currentItem);
            if (isAdd) {
                // A new point goes right after the adapter's current item: if the current item is
                // 2, it is inserted at 3 and the later points shift down.
                int index = adapter.getCurrentItem() + 1;
                checkPoints.add(index, checkPoint);
                adapter.setIsEdits(index);
            } else {
                // Overwrites the point at the returned index; an index beyond the list size
                // throws.
                checkPoints.set(checkPoint.getPointOrder(), checkPoint);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPreExecute() {
        // Shown while the presenter saves; onFailed and onChangePointSuccess both dismiss it.
        showSpinnerDialog("保存巡检点设置中,请稍候..");
    }
    @Override
    public void onFailed(String message) {
        dismissSpinnerDialog();
        showToast(message);
        // convert the GCJ-02 coordinates set in save() back to BD-09 so a retry starts from BD-09
        for (CheckPoint checkPoint : checkPoints) {
            // Same zero rule as in save(), so only the points that were converted there are
            // converted back.
            if (checkPoint.getActualLatitude() != 0 && checkPoint.getActualLongitude() != 0) {
                Gps gps = PositionUtil.gcj02_To_Bd09(checkPoint.getActualLatitude(), checkPoint.getActualLongitude());
                checkPoint.setActualLatitude(gps.getWgLat());
                checkPoint.setActualLongitude(gps.getWgLon());
            }
        }
    }

    @Override
    public void onChangePointSuccess() {
        dismissSpinnerDialog();
        showToast("设置成功");
        Intent intent=new Intent();
        // convert the saved GCJ-02 coordinates back to BD-09 for the caller
        for (CheckPoint checkPoint : checkPoints) {
            if (checkPoint.getActualLatitude() != 0 && checkPoint.getActualLongitude() != 0) {
                Gps gps = PositionUtil.gcj02_To_Bd09(checkPoint.getActualLatitude(), checkPoint.getActualLongitude());
                checkPoint.setActualLatitude(gps.getWgLat());
                checkPoint.setActualLongitude(gps.getWgLon());
            }
        }
        // The cast requires getNewList() to return an ArrayList, and CheckPoint must be
        // Parcelable.
        intent.putParcelableArrayListExtra("checkPoints", (ArrayList<? extends Parcelable>) checkPoints);
        // "isModify" and RESULT_OK tell the caller to read the returned "checkPoints" list.
        intent.putExtra("isModify",true);
        setResult(Activity.RESULT_OK,intent);
        finish();
    }
}
