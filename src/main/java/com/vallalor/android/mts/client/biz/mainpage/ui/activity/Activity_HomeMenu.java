package com.vallalor.android.mts.client.biz.mainpage.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.mainpage.model.Module;
import com.vallalor.android.mts.client.biz.mainpage.model.entity.HomeMenuConfig;
import com.vallalor.android.mts.client.biz.mainpage.presenter.HomeMenuPresenter;
import com.vallalor.android.mts.client.biz.mainpage.rxbus.HomeMenuRxBus;
import com.vallalor.android.mts.client.biz.mainpage.ui.adapter.HomeMenuAdapter;
import com.vallalor.android.mts.client.biz.mainpage.ui.listener.OnHomeMenuAdapterListener;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.views.recyclerview.recycleradapter.base.ViewHolder;

import java.util.ArrayList;

/**
 * 编辑首页菜单: add, remove and drag the home modules, pin work templates; "完成" saves the menu
 * and hands it to the home grid.
 */
public class Activity_HomeMenu extends SimpleActivity implements HomeMenuPresenter.OnHomeMenuView,
        OnHomeMenuAdapterListener<Module> {

    private static final int SPAN_COUNT = 4;
    private RecyclerView recyclerView;
    private HomeMenuAdapter adapter;
    private ItemTouchHelper itemTouchHelper;
    private HomeMenuPresenter mHomeMenuPresenter;
    private ArrayList<Module> mModules = new ArrayList<>();
    private boolean isEdit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_menu);
        setTitle(getIntent().getStringExtra("title"));
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        GridLayoutManager layoutManager = new GridLayoutManager(this, SPAN_COUNT);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return adapter.getItemViewType(position) == HomeMenuConfig.TYPE_HOME_PAGE_TITLE ? SPAN_COUNT : 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        adapter = new HomeMenuAdapter(this, mModules);
        adapter.setOnHomeMenuAdapterListener(this);
        recyclerView.setAdapter(adapter);
        itemTouchHelper = new ItemTouchHelper(new HomeMenuTouchCallback());
        itemTouchHelper.attachToRecyclerView(recyclerView);
        setRightButton("编辑");
        mHomeMenuPresenter = new HomeMenuPresenter(this, this);
        mHomeMenuPresenter.loadHomeMenu();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHomeMenuPresenter.detachView();
    }

    @Override
    public void onRightButtonClick() {
        if (isEdit) {
            saveHomeMenu();
        } else {
            onStartEdit();
            adapter.onHomeMenuEditStateChange(true);
        }
    }

    private void saveHomeMenu() {
        HomeMenuRxBus.post(mHomeMenuPresenter.saveHomeMenu(adapter.getCustomHomeMenu()));
        isEdit = false;
        setRightButton("编辑");
        adapter.onHomeMenuEditStateChange(false);
        showToast("保存成功");
    }

    @Override
    public void onLoadHomeMenuSuccess(ArrayList<Module> modules) {
        mModules.clear();
        if (modules != null) {
            mModules.addAll(modules);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onStarDrag(ViewHolder viewHolder) {
        itemTouchHelper.startDrag(viewHolder);
    }

    @Override
    public void onItemClickListener(Module module) {
        // 模块从首页宫格进入，此处只做编辑
    }

    @Override
    public void onStartEdit() {
        isEdit = true;
        setRightButton("完成");
    }

    /**
     * Drags stay among the home page items (type 2).
     */
    private class HomeMenuTouchCallback extends ItemTouchHelper.Callback {

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            int position = viewHolder.getAdapterPosition();
            if (position < 0 || mModules.get(position).getItemType() != HomeMenuConfig.TYPE_HOME_PAGE) {
                return 0;
            }
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            int to = target.getAdapterPosition();
            if (to < 0 || mModules.get(to).getItemType() != HomeMenuConfig.TYPE_HOME_PAGE) {
                return false;
            }
            adapter.onItemMove(viewHolder.getAdapterPosition(), to);
            return true;
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return false;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        }
    }
}
