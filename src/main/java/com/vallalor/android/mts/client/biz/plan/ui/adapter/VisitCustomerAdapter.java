/*
 * Renders the customers of a visit plan, one VisitInfo per row: an order badge with a status
 * drawable, a divider hidden on the first row, and a state label. The label's text and colours
 * depend on the plan state given at construction and on each item's status and visitStatus codes.
 * setUnVisitCustomers must be given the full list before rows are bound, because the flag and
 * pending list it builds decide whether the first status-5 customer counts as the one being
 * visited. All colours are resolved once in the constructor.
 */
package com.vallalor.android.mts.client.biz.plan.ui.adapter;

import android.content.Context;
import android.view.View;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.plan.model.bean.visit.VisitInfo;
import com.vallalor.views.recyclerview.recycleradapter.CommonAdapter;
import com.vallalor.views.recyclerview.recycleradapter.base.ViewHolder;
import com.vallalor.views.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class VisitCustomerAdapter extends CommonAdapter<VisitInfo> {

    /**
     * Holds the status-5 items from the last non-empty list, in list order. Only the customer id
     * of element 0 is read, to pick the pending customer shown as being visited.
     */
    private List<VisitInfo> unVisitCustomers = new ArrayList<>();
    /**
     * Set when the last list had an item with status 0 or 1, or status 2 or 3 with visitStatus 7.
     * While it is set, no pending customer is promoted.
     */
    private boolean isHasVisiting = false;

    private int color_orange;
    private int color_gray;
    private int color_completeVisit;
    private int color_unCompleteVisit;
    /**
     * 1 and 2 select the in-progress rules, 3 selects the completed rules, and any other value
     * leaves the state label unchanged.
     */
    private int mPlanState;

    public VisitCustomerAdapter(Context context, List<VisitInfo> datas,int planstate) {
        super(context, R.layout.adapter_visit_customer, datas);
        initColor();
        this.mPlanState =planstate;
    }

    public void setUnVisitCustomers(List<VisitInfo> VisitInfos) {
        // Only the flag is reset here; the pending list is replaced only when the input is
        // non-empty, so a null or empty list keeps the earlier entries.
        isHasVisiting = false;
        if (VisitInfos != null && !VisitInfos.isEmpty()) {
            if(unVisitCustomers!=null) {
                unVisitCustomers.clear();
                for (VisitInfo visitInfo : VisitInfos) {
                    int state = visitInfo.getStatus();
                    // Example: statuses [2 with visitStatus 1, 5, 5] leave the flag false and the
                    // pending list at two entries, so the first status-5 row is treated as being
                    // visited.
                    if (state == 0 || state == 1) {
                        isHasVisiting = true;
                    }
                    if (state == 2 || state == 3) {
                        if (visitInfo.getVisitStatus() == 7) {
                            isHasVisiting = true;
                        }
                    }
                    // Status-5 items are collected in list order, so element 0 is the earliest
                    // pending customer.
                    if (visitInfo.getStatus() == 5) {
                        unVisitCustomers.add(visitInfo);
                    }
                }
            }
        }
    }

    private void initColor(){
        color_orange = UIUtils.getColor(mContext,R.color.mts_orange);
        color_gray = UIUtils.getColor(mContext,R.color.mts_gray_2);
        color_completeVisit = UIUtils.getColor(mContext,R.color.mts_black);
        color_unCompleteVisit = UIUtils.getColor(mContext,R.color.mts_gray_1);
    }

    @Override
    protected void convert(ViewHolder holder, final VisitInfo visitInfo, final int position) {
        holder.setText(R.id.tv_CustomerName, visitInfo.getCustomerName());
        // Each helper sets its own views, so they can run in any order: divider, then badge, then
        // state label.
        isFirst(holder,position);
        setCustomerOrder(holder,visitInfo,position);
        setCustomerVisitState(holder, visitInfo);
    }

    private void setCustomerVisitState(ViewHolder holder,VisitInfo visitInfo){
        switch (mPlanState){
            case 1:
                setVisitingState(holder,visitInfo);
                break;
            case 2:
                setVisitingState(holder,visitInfo);
                break;
            case 3:
                setVisitCompleteState(holder,visitInfo);
                break;
            default:
                break;
        }
    }

    private void setVisitingState(ViewHolder holder,VisitInfo visitInfo){
           int state = visitInfo.getStatus();
           // For status 2 or 3, visitStatus 1 shows "有效", 7 shows "计算中", and any other value shows
           // "无效".
           if(state == 3 || state == 2){//已拜访
                      if(visitInfo.getVisitStatus() == 1){
                           setVisitEffective(holder);
                      }else if(visitInfo.getVisitStatus()==7){
                          setVisitCalculate(holder);
                      }else {
                           setVisitUnEffective(holder);
                      }
           }else if(state == 0 || state == 1){
                       setVisiting(holder);
           }else  if(state == 5){//未拜访

                       // While another customer is in progress, every pending row looks not
                       // visited. If the pending list is empty, this branch changes no view.
                       if(isHasVisiting){
                           setUnVisit(holder);
                       }else {
                           if (unVisitCustomers != null && !unVisitCustomers.isEmpty()) {
                               // Rows are matched by customer id, so any row whose id equals that
                               // of the first pending entry is treated as that customer.
                               if (unVisitCustomers.get(0).getCustomerId().equals(visitInfo.getCustomerId())) {
                                   setVisiting(holder);
                               } else {
                                   setUnVisit(holder);
                               }
                           }
                       }

           }else if(state == 4){//解绑

                       setCustomerUnbind(holder);

           }
    }

    private void setVisitCompleteState(ViewHolder holder,VisitInfo visitInfo){
        int state = visitInfo.getStatus();
        if(state == 3 || state == 2){
                if(visitInfo.getVisitStatus() == 1){
                    setVisitEffective(holder);
                }else if(state == 3 && visitInfo.getVisitStatus()==7){
                    setVisitCalculate(holder);
                }else {
                    setVisitUnEffective(holder);
                }
        }else if(state == 4){
                    setCustomerUnbind(holder);
        }else{
            // Every other status, including 0, 1 and 5, is drawn as not visited once the plan is
            // complete.
            setUnVisit(holder);
        }
    }

    private void setVisitEffective(ViewHolder holder) {//有效
        holder.setText(R.id.tv_CustomerState, "有效");
        setStateOrange(holder);
    }

    private void setVisitUnEffective(ViewHolder holder) {//无效
        holder.setText(R.id.tv_CustomerState, "无效");
        holder.setTextColor(R.id.tv_CustomerState,color_gray);
        holder.setBackgroundRes(R.id.tv_CustomerState,R.drawable.bg_tvt_status_gray);
        holder.setVisible(R.id.tv_CustomerState,View.VISIBLE);
        // The name takes the completed colour even though the label itself is gray.
        holder.setTextColor(R.id.tv_CustomerName,color_completeVisit);
    }

    private void setUnVisit(ViewHolder holder) {//未拜访
        holder.setVisible(R.id.tv_CustomerState, View.GONE);
        holder.setTextColor(R.id.tv_CustomerName,color_unCompleteVisit);
    }

    private void setVisiting(ViewHolder holder) {//拜访中
        // A row being visited is drawn exactly like a not-visited row: hidden label and gray name.
        setUnVisit(holder);
    }

    private void setCustomerUnbind(ViewHolder holder) {
        holder.setText(R.id.tv_CustomerState, "已解绑");
       setStateOrange(holder);
    }

    private void setVisitCalculate(ViewHolder holder){
        holder.setText(R.id.tv_CustomerState, "计算中");
        holder.setTextColor(R.id.tv_CustomerName,color_completeVisit);
        setStateOrange(holder);
    }

    /**
     * Shared by the effective, unbound and calculating cases: shows the label with orange text and
     * background, and gives the name the completed colour.
     */
    private void setStateOrange(ViewHolder holder) {
        holder.setVisible(R.id.tv_CustomerState, View.VISIBLE);
        holder.setTextColor(R.id.tv_CustomerState, color_orange);
        holder.setBackgroundRes(R.id.tv_CustomerState,R.drawable.bg_txv_status);
        holder.setTextColor(R.id.tv_CustomerName,color_completeVisit);
    }

    private void setStateGray(ViewHolder holder) {
        holder.setVisible(R.id.tv_CustomerState, View.VISIBLE);
        holder.setTextColor(R.id.tv_CustomerState, color_gray);
        holder.setBackgroundRes(R.id.tv_CustomerState,R.drawable.bg_tvt_status_gray);
    }

    private void setUnStartVisitState(ViewHolder holder) {//未开始拜访
        holder.setVisible(R.id.tv_CustomerState, View.GONE);
        holder.setTextColor(R.id.tv_CustomerName,color_unCompleteVisit);
    }

    private void isFirst(ViewHolder holder, int position){
        if (position == 0) {
            // Row 0 hides the view_first_customer view and every other row shows it again, since
            // rows are recycled.
            holder.setInVisible(R.id.view_first_customer);
        }else {
            holder.setVisible(R.id.view_first_customer, true);
        }
    }

    private void setCustomerOrder(ViewHolder holder,VisitInfo visitInfo, int position){
        // The complete drawable is the default, so status 2 and any unlisted code also get it.
        // Status 5, for example, gets the uncomplete drawable.
        int drawableId = R.drawable.img_visit_customer_complete;
        switch (visitInfo.getStatus()){
            case 0:
            case 1:
                drawableId = R.drawable.img_visit_customer_on;
                break;
            case 3:
            case 4:
                drawableId = R.drawable.img_visit_customer_complete;
                break;
            case 5:
                drawableId = R.drawable.img_visit_customer_uncomplete;
                break;
            default:
                break;
        }
        holder.setBackgroundRes(R.id.tv_customer_order,drawableId);
        // The badge text is position plus one, so the first row shows "1".
        holder.setText(R.id.tv_customer_order, position + 1 + "");
    }
}
