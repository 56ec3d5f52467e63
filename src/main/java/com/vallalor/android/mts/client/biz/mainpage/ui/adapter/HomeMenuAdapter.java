/*
 * Backs an editable home-menu grid from one flat list of Module rows. Going by getCustomHomeMenu,
 * a title sits at index 0, the chosen home-page entries follow, then a TYPE_ADD_PAGE_TITLE row,
 * then the addable entries and work templates. Each row is drawn by the registered delegate whose
 * isForViewType accepts its item type. Adding inserts a TYPE_HOME_PAGE copy just before that title
 * and flags the source entry as added, while deleting removes the copy and clears that flag again.
 * lastHomePagePosition, the index of that title, is state shared by adds, deletes, binding and
 * getCustomHomeMenu.
 */
package com.vallalor.android.mts.client.biz.mainpage.ui.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.mainpage.model.Module;
import com.vallalor.android.mts.client.biz.mainpage.model.entity.HomeMenuConfig;
import com.vallalor.android.mts.client.biz.mainpage.ui.listener.OnHomeMenuAdapterListener;
import com.vallalor.android.mts.client.biz.mainpage.ui.listener.OnHomeMenuDragListener;
import com.vallalor.android.mts.client.biz.mainpage.ui.listener.OnItemMoveListener;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.android.mts.client.common.dialog.Dialog_EditText;
import com.vallalor.android.mts.client.util.MTSUtils;
import com.vallalor.logs.Logger;
import com.vallalor.views.recyclerview.recycleradapter.MultiItemTypeAdapter;
import com.vallalor.views.recyclerview.recycleradapter.base.ItemViewDelegate;
import com.vallalor.views.recyclerview.recycleradapter.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class HomeMenuAdapter extends MultiItemTypeAdapter<Module> implements OnItemMoveListener {
    /**
     * Milliseconds a finger must stay down in edit mode before a move event asks the listener to
     * start a drag.
     */
    private static final long SPACE_TIME = 100;
    /**
     * Read by every delegate's convert, so changing it only reaches on-screen rows after a rebind,
     * which onHomeMenuEditStateChange forces and startEditMode patches by hand.
     */
    private boolean isEdit = false;
    /**
     * Index of the TYPE_ADD_PAGE_TITLE row, where new home-page copies are inserted. It starts at
     * 1, the slot right after the leading title, until a scan or a bind finds that title.
     */
    private int lastHomePagePosition = 1;
    private OnHomeMenuAdapterListener mOnHomeMenuAdapterListener;
    /**
     * Timestamp of the last ACTION_DOWN seen in edit mode. It is a single field shared by every
     * row's touch listener and reset to 0 on up or cancel.
     */
    private long startTime;


    /**
     * Registers one delegate per item type, and the list is used directly as mDatas, so every
     * mutation below changes the caller's list.
     */
    public HomeMenuAdapter(Context context, List datas) {
        super(context, datas);
        addItemViewDelegate(HomeMenuConfig.TYPE_HOME_PAGE_TITLE, new HomePageTitleDelegate());
        addItemViewDelegate(HomeMenuConfig.TYPE_HOME_PAGE, new HomePageDelegate());
        addItemViewDelegate(HomeMenuConfig.TYPE_ADD_PAGE, new AddToHomePageDelegate());
        addItemViewDelegate(HomeMenuConfig.TYPE_WORK_TEMPLATE, new WorkTemplatePageDelegate());

    }

    public void setOnHomeMenuAdapterListener(OnHomeMenuAdapterListener onHomeMenuAdapterListener) {
        mOnHomeMenuAdapterListener = onHomeMenuAdapterListener;
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Removing first shifts later indices down, so inserting at toPosition puts the item
        // exactly there. For example, moving 1 to 3 turns A,B,C,D into A,C,D,B.
        // lastHomePagePosition is not touched here and is rescanned before the next add and in
        // getCustomHomeMenu.
        Module item = mDatas.get(fromPosition);
        mDatas.remove(fromPosition);
        mDatas.add(toPosition, item);
        notifyItemMoved(fromPosition, toPosition);
    }

    /**
     * Requires mContext to be a SimpleActivity, because both the dialog manager and the toasts are
     * reached by casting it.
     */
    private void showEditTemplateNameDialog(final int position, String templateName) {
        ((SimpleActivity) mContext).getDialogManager().showEditDialog("小提示",
                mContext.getString(R.string.work_template_alias), templateName, new Dialog_EditText.OnConfirmClickListener() {
                    @Override
                    public void onConfirm(Dialog_EditText dialog, String result) {
                        // Blank or over-long input only shows a toast and returns without
                        // dismissing, so the dialog stays open for another try.
                        if (TextUtils.isEmpty(result) || TextUtils.isEmpty(result.trim())) {
                            ((SimpleActivity) (mContext)).showToast("模板的名称不能为空，请重新填写");
                            return;
                        }
                        // The limit applies to the trimmed text, but the untrimmed result is what
                        // gets stored. For example, " ab " passes with length 2 and is saved with
                        // its spaces.
                        if (result.trim().length() > 5) {
                            ((SimpleActivity) (mContext)).showToast("模板的名称长度不能超过5个字符，请重新填写");
                            return;
                        }
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        onAddMenuToHomePage(position, result);
                    }
                });
    }


    private void onDeleteMenuFromHomePage(int position) {
        // lastHomePagePosition is not decremented here. It is set again from the index of the
        // type-3 title after the removal.
        Module module = mDatas.remove(position);
        // The rescan runs before the search below, so later adds use the title's shifted index.
        // For example, deleting index 2 when the title was at 4 moves it to 3.
        updateLastHomePagePosition();
        // The loop looks for the source entry of the removed copy and stops at the first match in
        // list order. It compares template ids when both sides have one and falls back to URLs
        // otherwise, and rows without a URL, such as titles, are skipped.
        for (int i = 0; i < mDatas.size(); i++) {
            Module mModule = mDatas.get(i);
            if (mModule.getUrl() == null) {
                continue;
            }
            if (mModule.getTemplateId() != null && module.getTemplateId() != null) {
                if (mModule.getTemplateId().equals(module.getTemplateId())) {
                    mDatas.get(i).setAdd(false);
                    break;
                }

            } else {
                if (mModule.getUrl().equals(module.getUrl())) {
                    mDatas.get(i).setAdd(false);
                    break;
                }
            }

        }
        // A full refresh is used because both the removed row and the un-flagged source row
        // change.
        notifyDataSetChanged();
    }

    /**
     * The first TYPE_ADD_PAGE_TITLE found wins. If none exists, the field keeps its previous
     * value.
     */
    private void updateLastHomePagePosition() {
        for (int i = 0; i < mDatas.size(); i++) {
            if (mDatas.get(i).getItemType() == HomeMenuConfig.TYPE_ADD_PAGE_TITLE) {
                lastHomePagePosition = i;
                return;
            }
        }
    }

    /**
     * Takes the position of the source entry, not of the new row. The copy carries the source's
     * template id and URL, and it takes pageName when that is non-empty or else the source's own
     * name.
     */
    private void onAddMenuToHomePage(int position, String pageName) {
        updateLastHomePagePosition();
        Module module = mDatas.get(position);
        module.setAdd(true);
        Module addModule = new Module();
        addModule.setAdd(true);
        addModule.setTemplateId(module.getTemplateId());
        addModule.setItemType(HomeMenuConfig.TYPE_HOME_PAGE);
        addModule.setUrl(module.getUrl());
        addModule.setPageName(TextUtils.isEmpty(pageName) ? module.getPageName() : pageName);
        // The copy is inserted at the title's index, which pushes the title down by one, so the
        // increment keeps the field on the title. For example, with the title at 4 the copy lands
        // at 4 and the field becomes 5.
        mDatas.add(lastHomePagePosition, addModule);
        lastHomePagePosition++;
        notifyDataSetChanged();
    }

    private void onAddMenuToHomePage(int position) {
        onAddMenuToHomePage(position, null);
    }


    public void onHomeMenuEditStateChange(boolean isEdit) {
        this.isEdit = isEdit;
        notifyDataSetChanged();
    }

    /**
     * Only views currently attached to parent are restyled here. Rows bound later pick up edit
     * mode from isEdit in convert. Children without an img_homepage_tips view, such as title rows
     * in their layout, are left as they are.
     */
    private void startEditMode(ViewGroup parent) {
        isEdit = true;
        if (mOnHomeMenuAdapterListener != null) {
            mOnHomeMenuAdapterListener.onStartEdit();
        }

        int visibleChildCount = parent.getChildCount();
        for (int i = 0; i < visibleChildCount; i++) {
            View view = parent.getChildAt(i);
            ImageView imgEdit = (ImageView) view.findViewById(R.id.img_homepage_tips);
            if (imgEdit != null) {
                view.setBackgroundColor(ContextCompat.getColor(mContext, R.color.mts_gray_4));
                imgEdit.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 标题项展示
     */
    private class HomePageTitleDelegate implements ItemViewDelegate<Module> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.adapter_homepage_title;
        }

        @Override
        public boolean isForViewType(Module item, int position) {
            // the "add" title marks where the home page items end
            if (item.getItemType() == HomeMenuConfig.TYPE_ADD_PAGE_TITLE) {
                // Binding also refreshes lastHomePagePosition as a side effect whenever this check
                // sees the add-section title.
                lastHomePagePosition = position;
            }
            // This delegate claims all three title types, although it is registered under
            // TYPE_HOME_PAGE_TITLE alone.
            return item.getItemType() == HomeMenuConfig.TYPE_HOME_PAGE_TITLE || item.getItemType() == HomeMenuConfig.TYPE_ADD_PAGE_TITLE ||
                    item.getItemType() == HomeMenuConfig.TYPE_WORK_TEMPLATE_TITLE;
        }

        @Override
        public void convert(final ViewHolder holder, Module homeMenuMode, int position) {
            // The spacer view is shown only above the add-section title.
            if (homeMenuMode.getItemType() == HomeMenuConfig.TYPE_ADD_PAGE_TITLE) {
                holder.setVisible(R.id.view_homepage_space, true);
            } else {
                holder.setVisible(R.id.view_homepage_space, false);
            }

            // In edit mode the add and template titles show fixed labels, while the home-page
            // title, and every title outside edit mode, shows its pageName.
            if (isEdit) {
                if (homeMenuMode.getItemType() == HomeMenuConfig.TYPE_ADD_PAGE_TITLE) {
                    holder.setText(R.id.tv_homepage_title, "添加应用");
                } else if (homeMenuMode.getItemType() == HomeMenuConfig.TYPE_WORK_TEMPLATE_TITLE) {
                    holder.setText(R.id.tv_homepage_title, "工作模板");
                } else {
                    holder.setText(R.id.tv_homepage_title, homeMenuMode.getPageName());
                }
            } else {
                holder.setText(R.id.tv_homepage_title, homeMenuMode.getPageName());
            }
        }
    }

    /**
     * 主页模块展示
     */
    private class HomePageDelegate implements ItemViewDelegate<Module>, OnHomeMenuDragListener {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.adapter_homepage_model;
        }

        @Override
        public boolean isForViewType(Module item, int position) {
            return item.getItemType() == HomeMenuConfig.TYPE_HOME_PAGE;
        }

        @Override
        public void convert(final ViewHolder holder, final Module homeMenuMode, int position) {
            holder.setText(R.id.tv_homepage_name, MTSUtils.menuCustom(homeMenuMode));
            holder.setImageResource(R.id.img_homepage_tips, R.drawable.home_page_delete);
            holder.setTextViewTopDrawable(R.id.tv_homepage_name, HomeMenuConfig.getIconByModelURL(homeMenuMode.getUrl()));
            holder.setVisible(R.id.img_homepage_tips, isEdit);
            // In edit mode a flat gray background replaces the pressable selector.
            holder.setBackgroundRes(R.id.layout, isEdit ? R.color.mts_gray_4 : R.drawable.selector_home_menu);
            // The delete listener reads the holder's current adapter position when tapped, so
            // moves that do not rebind are taken into account.
            holder.setOnClickListener(R.id.img_homepage_tips, new OnDeleteClickListener(position, holder));
            holder.setOnLongClickListener(R.id.layout, new HomeMenuOnLongClickListener(holder));
            holder.setOnTouchListener(R.id.layout, new HomeMenuOnTouchListener(holder));
            // The whole cell is clickable only outside edit mode. In edit mode taps go to the
            // badge, and long press and touch stay wired for dragging.
            if (isEdit) {
                holder.setOnClickListener(R.id.layout, null);
            } else {
                holder.setOnClickListener(R.id.layout, new OnClickHomeMenuItemListener(homeMenuMode));
            }
        }

        @Override
        public void onItemSelected() {

        }

        @Override
        public void onItemFinish() {

        }
    }

    /**
     * 添加主页页面创建
     */
    private class AddToHomePageDelegate implements ItemViewDelegate<Module> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.adapter_homepage_model;
        }

        @Override
        public boolean isForViewType(Module item, int position) {
            return item.getItemType() == HomeMenuConfig.TYPE_ADD_PAGE;
        }

        @Override
        public void convert(final ViewHolder holder, final Module homeMenuMode, int position) {
            holder.setText(R.id.tv_homepage_name, MTSUtils.menuCustom(homeMenuMode));
            holder.setImageResource(R.id.img_homepage_tips, homeMenuMode.isAdd() ? R.drawable.home_page_tips_default : R.drawable.home_page_add);
            holder.setTextViewTopDrawable(R.id.tv_homepage_name, HomeMenuConfig.getIconByModelURL(homeMenuMode.getUrl()));
            holder.setVisible(R.id.img_homepage_tips, isEdit);
            holder.setBackgroundRes(R.id.layout, isEdit ? R.color.mts_gray_4 : R.drawable.selector_home_menu);
            // Entries already on the home page show a default badge with no click handler, so they
            // cannot be added twice. The position is the one captured at bind time.
            holder.setOnClickListener(R.id.img_homepage_tips, homeMenuMode.isAdd() ? null : new OnAddClickListener(position));
            holder.setOnClickListener(R.id.layout, isEdit ? null : new OnClickHomeMenuItemListener(homeMenuMode));
        }
    }

    /**
     * 工作模板模块的显示
     */
    private class WorkTemplatePageDelegate implements ItemViewDelegate<Module> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.adapter_homepage_template;
        }

        @Override
        public boolean isForViewType(Module item, int position) {

            return item.getItemType() == HomeMenuConfig.TYPE_WORK_TEMPLATE;
        }

        @Override
        public void convert(final ViewHolder holder, final Module homeMenuMode, int position) {
            holder.setText(R.id.tv_homepage_template_name, homeMenuMode.getPageName());

            holder.setVisible(R.id.img_homepage_tips, isEdit);
            holder.setBackgroundRes(R.id.layout, isEdit ? R.color.mts_gray_4 : R.drawable.selector_home_menu);
            // Template entries use the same add and added badges, but adding goes through the name
            // dialog so the copy can get a custom title.
            holder.setImageResource(R.id.img_homepage_tips, homeMenuMode.isAdd() ? R.drawable.home_page_tips_default : R.drawable.home_page_add);
            holder.setOnClickListener(R.id.img_homepage_tips, homeMenuMode.isAdd() ? null : new OnAddTemplateClickListener(position, homeMenuMode.getPageName()));
            holder.setOnClickListener(R.id.layout, isEdit ? null : new OnClickHomeMenuItemListener(homeMenuMode));
        }
    }

    /**
     * 添加项目单击事件
     */
    private class OnAddClickListener implements View.OnClickListener {
        /**
         * Position as of the last bind, passed unchanged to onAddMenuToHomePage.
         */
        private int position;

        public OnAddClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            onAddMenuToHomePage(position);
        }
    }

    /**
     * 删除项目单击事件
     */
    private class OnDeleteClickListener implements View.OnClickListener {
        private int position;
        private ViewHolder viewHolder;

        /**
         * Without a holder, the delete goes to this fixed position.
         */
        public OnDeleteClickListener(int position) {
            this.position = position;
        }

        private OnDeleteClickListener(int position, ViewHolder viewHolder) {
            this.position = position;
            this.viewHolder = viewHolder;
        }

        @Override
        public void onClick(View v) {
            // NO_POSITION means the holder is no longer tied to an adapter row, such as during
            // removal, so the tap is ignored.
            int current = viewHolder != null ? viewHolder.getAdapterPosition() : position;
            if (current != RecyclerView.NO_POSITION) {
                onDeleteMenuFromHomePage(current);
            }
        }
    }

    /**
     * 长按拖动事件
     */
    private class HomeMenuOnLongClickListener implements View.OnLongClickListener {
        private ViewHolder viewHolder;

        private HomeMenuOnLongClickListener(ViewHolder viewHolder) {
            this.viewHolder = viewHolder;
        }

        @Override
        public boolean onLongClick(View v) {
            // Drag is requested on every long press. Edit mode is entered only on the first one,
            // so repeated presses do not re-notify onStartEdit.
            if (mOnHomeMenuAdapterListener != null) {
                mOnHomeMenuAdapterListener.onStarDrag(viewHolder);
            }
            if (!isEdit) {
                // The parent passed in is the one whose visible children get restyled by
                // startEditMode.
                startEditMode(getRecyclerView());
            }
            return true;
        }

    }

    /**
     * 触摸事件
     */
    private class HomeMenuOnTouchListener implements View.OnTouchListener {
        private ViewHolder viewHolder;

        private HomeMenuOnTouchListener(ViewHolder viewHolder) {
            this.viewHolder = viewHolder;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Outside edit mode touches are ignored here, and long press alone starts the drag.
            if (isEdit) {
                switch (MotionEventCompat.getActionMasked(event)) {
                    case MotionEvent.ACTION_DOWN:
                        startTime = System.currentTimeMillis();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // The drag request can fire on every move event once 100 ms have passed,
                        // not just once per gesture.
                        if (System.currentTimeMillis() - startTime > SPACE_TIME && mOnHomeMenuAdapterListener != null) {
                            mOnHomeMenuAdapterListener.onStarDrag(viewHolder);
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        startTime = 0;
                        break;
                }
            }
            // Returning false lets the view's click and long-click handling still receive the
            // event.
            return false;
        }
    }

    /**
     * 响应单击事件
     */
    private class OnClickHomeMenuItemListener implements View.OnClickListener {
        /**
         * Holds the Module bound at the time, not a position, so the listener reports that item
         * even if rows move.
         */
        private Module module;

        public OnClickHomeMenuItemListener(Module module) {
            this.module = module;
        }

        @Override
        public void onClick(View v) {
            if (mOnHomeMenuAdapterListener != null) {
                mOnHomeMenuAdapterListener.onItemClickListener(module);
            }
        }
    }

    private class OnAddTemplateClickListener implements View.OnClickListener {
        private int position;
        /**
         * Shown as the initial text of the name dialog.
         */
        private String templateName;

        public OnAddTemplateClickListener(int position, String templateName) {
            this.position = position;
            this.templateName = templateName;
        }

        @Override
        public void onClick(View v) {
            showEditTemplateNameDialog(position, templateName);
        }
    }


    public List<Module> getCustomHomeMenu() {
        List<Module> customModules = new ArrayList<>();
        try {
            // Home page items are the entries between the first title at index 0 and the type-3
            // title, exclusive. For example, with lastHomePagePosition 4 this returns indices 1 to
            // 3. The value starts at 1, so with no type-3 title the list is empty. An out-of-range
            // index makes subList throw, and the saved config list is returned instead.
            updateLastHomePagePosition();
            customModules.addAll(mDatas.subList(1, lastHomePagePosition));
        } catch (Exception e) {
            Logger.e(e.getLocalizedMessage());
            // Logs the failure and falls back to the stored configuration rather than a partial
            // list.
            customModules = HomeMenuConfig.getCustomHomeModules();
        }
        return customModules;
    }
}
