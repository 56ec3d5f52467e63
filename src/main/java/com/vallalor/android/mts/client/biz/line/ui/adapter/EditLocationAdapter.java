/*
 * Backs the editable list of check points for a route in a swipe-menu RecyclerView, with one row
 * at a time expanded to show its edit, add and delete buttons. The parallel isEdits flags mark
 * which row is expanded, and currentItem holds its index. Tapping a row's text moves the expansion
 * there, and tapping underlined text opens the map for that point. The buttons act on the expanded
 * row, either by opening the line editor or by confirming a delete against the shared list. The
 * list is handed out unchanged by getNewList, so callers see these edits in place.
 */
package com.vallalor.android.mts.client.biz.line.ui.adapter;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.line.model.bean.CheckPoint;
import com.vallalor.android.mts.client.biz.line.ui.Layout_Location_TextView;
import com.vallalor.android.mts.client.biz.line.ui.activity.Activity_AddLine;
import com.vallalor.android.mts.client.biz.line.ui.activity.Activity_CheckInsepctionMap;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.views.recyclerview.swipe.SwipeMenuAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Index i of isEdits is true when row i shows its button bar; the code keeps it the same length as
 * list.
 */
public class EditLocationAdapter extends SwipeMenuAdapter<EditLocationAdapter.DefaultViewHolder> {

    private List<CheckPoint> list;

    private SimpleActivity activity;

    /**
     * Index of the row the action buttons apply to; it is set from isEdits before every button
     * action.
     */
    private int currentItem = 0;

    private ArrayList<Boolean> isEdits;

    /**
     * Becomes true on the first tap of any action button, and getChecked reports it.
     */
    private boolean checked = false;

    /**
     * datas must not be null, because its size is read here. The first row starts expanded and the
     * others collapsed.
     */
    public EditLocationAdapter(SimpleActivity activity, List<CheckPoint> datas) {

        list = datas;
        this.activity = activity;
        isEdits = new ArrayList<>();
        for (int i = 0; i < datas.size(); i++) {
            if (i == 0)
                isEdits.add(i, true);
            else
                isEdits.add(i, false);
        }
    }

    /**
     * Inserts a collapsed flag at order and shifts later flags right, so a new row at that index
     * starts closed.
     */
    public void setIsEdits(int order) {
        isEdits.add(order, false);
    }

    @Override
    public View onCreateContentView(ViewGroup parent, int viewType) {
        // 这里返回RecyclerView的子Item的布局。
        return LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_item_editlinelocation, parent, false);
    }

    @Override
    public EditLocationAdapter.DefaultViewHolder onCompatCreateViewHolder(View realContentView, int viewType) {
        return new EditLocationAdapter.DefaultViewHolder(realContentView);
    }

    @Override
    public void onBindViewHolder(EditLocationAdapter.DefaultViewHolder holder, final int position) {
        final String firstMsg = "巡检点" + (position + 1);
        String secondMsg = list.get(position).getName();
        String thirdMsg = list.get(position).getAddress();
        holder.tvt_lineLocation.setText(firstMsg, secondMsg, thirdMsg);
        list.get(position).setPointOrder(position + 1);
        holder.ll_edit.setOnClickListener(onClickListener);
        holder.ll_add.setOnClickListener(onClickListener);
        holder.ll_delete.setOnClickListener(onClickListener);
        if (isEdits.get(position)) {
            holder.item_editline.setBackgroundColor(Color.parseColor("#f0f0f0"));
            holder.ll_viewGroup.setVisibility(View.VISIBLE);
        } else {
            holder.item_editline.setBackgroundColor(Color.parseColor("#FFFFFF"));

            holder.ll_viewGroup.setVisibility(View.GONE);
        }
        holder.tvt_lineLocation.setOnTextViewClickUnderLineListener(new Layout_Location_TextView.OnTextViewClickUnderLineListener() {

            @Override
            public void onClickUnderLine(View widget) {

                // A point at exactly latitude 0.006 and longitude 0.0065, or at 0.0 and 0.0, gets
                // a toast instead of the map screen.
                if (list.get(position).getActualLatitude() == 0.006
                        && list.get(position).getActualLongitude() == 0.0065) {

                    activity.showToast("该巡检点未设置位置信息");

                } else if (list.get(position).getActualLatitude() == 0.0
                        && list.get(position).getActualLongitude() == 0.0) {
                    activity.showToast("该巡检点未设置位置信息");
                } else {
                    startToCheckMapActivity(position);
                }

            }
        });
        // Makes the tapped row the only expanded one, then rebinds everything so the old row
        // collapses.
        holder.tvt_lineLocation.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setCurrentView(position);
                notifyDataSetChanged();
            }
        });

    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * Shared by the edit, add and delete buttons of every row. It does not use the bound position;
     * it takes the index of the last true flag in isEdits.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            checked = true;
            for (int i = 0; i < isEdits.size(); i++) {

                if (isEdits.get(i)) {
                    currentItem = i;
                }
            }
            switch (v.getId()) {
                case R.id.ll_edit:

                    // The edit screen gets the current point and its index; add passes null with
                    // the same index.
                    Activity_AddLine.start(activity, list.get(currentItem), currentItem);

                    break;
                case R.id.ll_add:
                    Activity_AddLine.start(activity, null, currentItem);
                    break;
                case R.id.ll_delete:

                    activity.getDialogManager().showYesNoDialog("提示", "确认要删除该巡检点?", confirmDeleteListener, null);

                    break;

            }
        }
    };

    /**
     * Refuses to remove the last remaining point. When the removed row was the final one, its flag
     * is dropped and the new last row becomes expanded. Otherwise the true flag stays at
     * currentItem, so the row that shifts into that index is expanded.
     */
    private DialogInterface.OnClickListener confirmDeleteListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (list.size() > 1) {
                list.remove(currentItem);
                if (currentItem == list.size()) {
                    isEdits.remove(currentItem);
                    isEdits.set(currentItem - 1, true);
                }
                activity.showToast("已删除");
            } else {
                activity.getDialogManager().showInfoAlertDialog("提示",
                        "请至少保留一个巡检点");
            }
            notifyDataSetChanged();
        }
    };

    /**
     * Handles a moved row. The expansion follows the move only when the moved row is the current
     * one. For example, with current 1 and a move from 1 to 3, the flags are swapped and then only
     * index 3 is set true.
     */
    public void setCurrentItem(int fromPosition, int toPosition) {
        if (fromPosition == currentItem) {
            Collections.swap(isEdits, fromPosition, toPosition);
            setCurrentView(toPosition);
        }
    }

    /**
     * Leaves exactly one flag true, up to list.size(); isEdits must be at least that long.
     */
    public void setCurrentView(int position) {
        currentItem = position;
        for (int i = 0; i < list.size(); i++) {
            if (i == position) {
                isEdits.set(i, true);
            } else {
                isEdits.set(i, false);
            }
        }
    }

    public List<CheckPoint> getNewList() {
        return list;
    }

    public boolean getChecked(){
        return checked;
    }

    public void setCurrentItem(int position){
        currentItem = position;
    }

    public int getCurrentItem(){
        return currentItem;
    }

    public void startToCheckMapActivity(int position) {

        Intent intent = new Intent(activity, Activity_CheckInsepctionMap.class);

        // The cast needs the list given to the constructor to be an ArrayList, or it throws
        // ClassCastException. The map screen gets all points plus the tapped index.
        intent.putParcelableArrayListExtra("INTENT_FRAGMENT_VALUE", (ArrayList<CheckPoint>) list);

        intent.putExtra("INTENT_FRAGMENT_VALUE_ID", position);

        activity.startActivity(intent);

        activity.overridePendingTransition(R.anim.activity_push_left_in, R.anim.activity_push_left_out);

    }

    /**
     * Caches the row's views once per inflation so binding avoids repeated findViewById lookups.
     */
    static class DefaultViewHolder extends RecyclerView.ViewHolder {

        LinearLayout ll_edit;
        LinearLayout ll_add;
        LinearLayout ll_delete;
        LinearLayout ll_viewGroup;
        Layout_Location_TextView tvt_lineLocation;
        RelativeLayout item_editline;


        public DefaultViewHolder(View itemView) {
            super(itemView);
            ll_edit = (LinearLayout) itemView.findViewById(R.id.ll_edit);
            ll_add = (LinearLayout) itemView.findViewById(R.id.ll_add);
            ll_delete = (LinearLayout) itemView.findViewById(R.id.ll_delete);
            ll_viewGroup = (LinearLayout) itemView.findViewById(R.id.ll_viewGroup);
            tvt_lineLocation = (Layout_Location_TextView) itemView.findViewById(R.id.tvt_lineLocation);
            item_editline = (RelativeLayout) itemView.findViewById(R.id.item_editline);

        }
    }
}
