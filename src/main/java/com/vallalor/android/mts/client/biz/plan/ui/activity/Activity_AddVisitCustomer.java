/*
 * Lets the user keep an ordered list of visit customers and save it. On creation the list is
 * restored from a JSON preference and shown in a swipe-menu recycler view. The drag and swipe-menu
 * listeners edit mSelectCustomers in place. Tapping the add row opens the selection screen with
 * the current list, and its result (request code 1) replaces the list's contents. The right button
 * writes the list as JSON on an io thread, then on the main thread returns the count to the caller
 * and finishes.
 */
package com.vallalor.android.mts.client.biz.plan.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.plan.ui.adapter.CustomerMenuAdapter;
import com.vallalor.android.mts.client.biz.protocal.entity.template.CustomerInfo;
import com.vallalor.android.mts.client.common.activity.BaseUIActivity;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.android.mts.client.util.MTSUtils;
import com.vallalor.views.recyclerview.swipe.Closeable;
import com.vallalor.views.recyclerview.swipe.OnSwipeMenuItemClickListener;
import com.vallalor.views.recyclerview.swipe.SwipeMenuRecyclerView;
import com.vallalor.views.recyclerview.swipe.touch.OnItemMoveListener;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class Activity_AddVisitCustomer extends SimpleActivity {

    @BindView(R.id.recycler_view)
    SwipeMenuRecyclerView swipeMenuRecyclerView;
    @BindView(R.id.tvt_empty_view)
    TextView tvtEmptyView;
    @BindView(R.id.tvt_title)
    TextView tvtTitle;
    @BindView(R.id.tvt_addCustomer)
    TextView tvtAddCustomer;


    private String title;
    /**
     * Mutated in place (addAll, clear, swap, remove) and never reassigned until onDestroy, and
     * handed to the adapter when it is created.
     */
    private ArrayList<CustomerInfo> mSelectCustomers = new ArrayList<>();
    private CustomerMenuAdapter mMenuAdapter;
    /**
     * Posts the delayed full refresh after a swipe removal; onDestroy clears its pending callbacks
     * and nulls it.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addcustomer);
        setRightButton("保存");
        // initData must run first because initView reads both title and whether the list is empty.
        initData();
        initView();
    }

    public static void startToActivity_AddVisitCustomer(BaseUIActivity activity, String title) {

        Intent intent = new Intent(activity, Activity_AddVisitCustomer.class);
        intent.putExtra("title", title);
        // The caller receives request code 1, and on save it gets the list size under "customers".
        activity.startActivityForResult(intent, 1);
    }

    private void initData() {

        // With no stored value the default is empty, so the parse is skipped and the list starts
        // empty.
        String preference = getPreference("preference_plan_customer", "");

        if (!TextUtils.isEmpty(preference)) {
            mSelectCustomers.addAll(G.fromJson(preference, new TypeToken<ArrayList<CustomerInfo>>() {
            }));
        }
        title = getIntent().getStringExtra("title");
    }


    private void initView() {

        setTitle(title);
        tvtTitle.setText(MTSUtils.menuCustom("拜访列表"));
        tvtAddCustomer.setText(MTSUtils.menuCustom("添加拜访客户"));
        tvtEmptyView.setText(MTSUtils.menuCustom("暂无客户列表，请前去添加..."));
        // The empty hint is shown only when there are no customers; it is recomputed here and in
        // onActivityResult.
        tvtEmptyView.setVisibility(mSelectCustomers.isEmpty() ? View.VISIBLE : View.GONE);

        swipeMenuRecyclerView.initSMRDefaultConfig(this);
        //菜单点击监听。
        swipeMenuRecyclerView.setSwipeMenuItemClickListener(menuItemClickListener);
        swipeMenuRecyclerView.setOnItemMoveListener(onItemMoveListener);// 监听拖拽，更新UI。
        mMenuAdapter = new CustomerMenuAdapter(mSelectCustomers);
        swipeMenuRecyclerView.setAdapter(mMenuAdapter);

        // Shows a guide overlay; onBackPressed lets it consume back presses first.
        guideManager.show(R.drawable.guide_customer_select);
    }

    /**
     * 拖拽监听。
     */
    private OnItemMoveListener onItemMoveListener = new OnItemMoveListener() {
        // Swaps the data before notifying the move, so the list order always matches the rows on
        // screen during a drag.
        @Override
        public boolean onItemMove(int fromPosition, int toPosition) {

            // 交换数据。
            Collections.swap(mSelectCustomers, fromPosition, toPosition);
            // 更新UI。
            mMenuAdapter.notifyItemMoved(fromPosition, toPosition);
            return true;
        }

        @Override
        public void onItemDismiss(int position) {
        }

        @Override
        public void onItemRelease(int position) {
            // Once the drag ends, every row is rebound after the per-step move notifications.
            mMenuAdapter.notifyDataSetChanged();
        }
    };

    /**
     * 菜单点击监听。
     */
    private OnSwipeMenuItemClickListener menuItemClickListener = new OnSwipeMenuItemClickListener() {
        /**
         * Item的菜单被点击的时候调用。
         * @param closeable       closeable. 用来关闭菜单。
         * @param adapterPosition adapterPosition. 这个菜单所在的item在Adapter中position。
         * @param menuPosition    menuPosition. 这个菜单的position。
         * @param direction       菜单的方向。
         */
        @Override
        public void onItemClick(Closeable closeable, int adapterPosition, int menuPosition, int direction) {
            closeable.smoothCloseMenu();// 关闭被点击的菜单。
            // The item is removed from the list before notifyItemRemoved, so the adapter's count
            // already reflects the removal when notified.
            mSelectCustomers.remove(adapterPosition);
            mMenuAdapter.notifyItemRemoved(adapterPosition);
            delayedNotifyDataSetChanged();

        }
    };

    /**
     * Waits 500 ms so the removal animation can play before all rows rebind; the null check skips
     * this once onDestroy has dropped the handler.
     */
    private void delayedNotifyDataSetChanged() {
        if (mHandler != null) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mMenuAdapter.notifyDataSetChanged();
                }
            }, 500);
        }
    }


    @Override
    public void onRightButtonClick() {
        saveSelectCustomers();
    }

    @OnClick(R.id.layout_addCustomer)
    public void onClick() {
        // Hands over the current list; onActivityResult expects the reply under request code 1
        // with the new list under "customers".
        Activity_SelectVisitCustomer.startToActivity_SelectVisitCustomer(this, mSelectCustomers, title);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Any other request code, or a cancelled result, leaves the list untouched.
        if (requestCode == 1 && resultCode == RESULT_OK) {

            ArrayList<CustomerInfo> customers = data.getParcelableArrayListExtra("customers");
            // Clearing and refilling keeps the same list object, so the adapter keeps seeing it.
            mSelectCustomers.clear();
            mSelectCustomers.addAll(customers);
            mMenuAdapter.notifyDataSetChanged();
            tvtEmptyView.setVisibility(mSelectCustomers.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }


    private void saveSelectCustomers() {

        // The map step serialises mSelectCustomers into the preference on an io thread, and only
        // after that write does the main thread show the toast and finish.
        Observable
                .just(this.mSelectCustomers)
                .map(new Func1<List<CustomerInfo>, Boolean>() {

                    @Override
                    public Boolean call(List<CustomerInfo> customerInfos) {

                        setPreference("preference_plan_customer", G.toJson(mSelectCustomers));
                        return true;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {

                    @Override
                    public void call(Boolean aBoolean) {

                        saveAndBack();

                    }
                });
    }

    private void saveAndBack() {

        showToast("已保存");
        Intent intent = new Intent();
        // Only the number of customers is returned, not the list itself.
        intent.putExtra("customers", mSelectCustomers.size());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // Drops any pending delayed refresh so it cannot touch the adapter after destruction.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (mSelectCustomers != null) {
            mSelectCustomers.clear();
            mSelectCustomers = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Normal back handling runs only when the guide did not consume the press, and it leaves
        // without saving.
        if (!guideManager.onBackPressed()) {
            super.onBackPressed();
        }
    }


}
