/*
 * Test home screen that shows configured modules in a draggable grid, where each cell has an icon,
 * a title and, for tasks and notices, a count badge. On create the presenter loads modules from
 * local storage, and the grid and adapter are built when initModules is called back. Each resume
 * asks the presenter for badge counts, which arrive through initModuleTips and refresh the grid.
 * Tapping a cell starts the screen matched by the module's url code, and a long press starts drag
 * editing that ends on drop. When the activity is destroyed, the order held by the adapter is
 * saved through the presenter.
 */
package com.vallalor.android.mts.client.ztest.leakcanary;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.application.ui.view.TabActivity_Application;
import com.vallalor.android.mts.client.biz.contact.ui.view.TabActivity_Contact;
import com.vallalor.android.mts.client.biz.customervisit.ui.TabActivity_Customervisit;
import com.vallalor.android.mts.client.biz.leave.Activity_LeaveCalendar;
import com.vallalor.android.mts.client.biz.mainpage.model.Module;
import com.vallalor.android.mts.client.biz.mainpage.presenter.ModuleConfigPresenter;
import com.vallalor.android.mts.client.biz.notification.ui.Activity_Notices;
import com.vallalor.android.mts.client.biz.schedule.Activity_Schedule;
import com.vallalor.android.mts.client.biz.sign.ui.Activity_Attendance;
import com.vallalor.android.mts.client.biz.task.ui.TabActivity_Task;
import com.vallalor.android.mts.client.biz.tools.Activity_ToolsGrid;
import com.vallalor.android.mts.client.biz.travel.ui.Activity_Travel;
import com.vallalor.android.mts.client.biz.work.ui.activity.TabActivity_Works;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.android.mts.client.map.baidu.Activity_Map;
import com.vallalor.android.mts.client.skin.SkinManager;
import com.vallalor.views.gridview.dynamicgrid.BaseDynamicGridAdapter;
import com.vallalor.views.gridview.dynamicgrid.DynamicGridView;

import java.util.ArrayList;
import java.util.List;

public class Activity_Main_Test extends SimpleActivity implements ModuleConfigPresenter.ModuleConfigView {

	private DynamicGridView gridview;

	ModuleConfigPresenter moduleConfigPresenter;
	MudulesGridAdapater adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_main);

		// The presenter gets this activity both as its context and as the view whose callbacks it
		// drives; the grid does not exist until initModules is called.
		moduleConfigPresenter = new ModuleConfigPresenter(this, this);
		moduleConfigPresenter.loadModulesFromLocal();
		
	}

	@Override
	public void initModules(ArrayList<Module> modules) {
		// This runs on every call, so the listeners are set again on the same grid view; the
		// adapter is created only the first time, and later calls replace its items instead.
		initGridView();
		if (adapter == null) {
			adapter = new MudulesGridAdapater(this, modules);
			gridview.setAdapter(adapter);
		} else {
			adapter.set(modules);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Badge counts are reloaded on each resume, so they change after the user returns from
		// another screen.
		moduleConfigPresenter.loadModuleTips();		
	}
	
	/**
	 * Badge state that ViewHolder.setDetail reads whenever a cell is bound.
	 */
	int countOfUnfinishedTask;
	int countOfUnReadNotices;
	boolean isVisitingCustomer;
	boolean isTraving;
	@Override
	public void initModuleTips(int countOfUnfinishedTask,int countOfUnReadedNotice,boolean isVisiting ,boolean isTraving) {
		this.countOfUnfinishedTask = countOfUnfinishedTask;
		this.countOfUnReadNotices = countOfUnReadedNotice;
		this.isVisitingCustomer = isVisiting;
		this.isTraving = isTraving;
		// Before initModules there is no adapter, so the counts are only stored and appear when
		// the grid is first filled.
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Saves the adapter's current item order through the presenter.
		saveModuleIndex();
	}

	private void initGridView() {
		gridview = (DynamicGridView) findViewById(R.id.gridview);
		gridview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// A long press enters drag editing from the pressed cell; returning true consumes
				// the event so no click follows it.
				gridview.startEditMode(position);
				return true;
			}
		});
		gridview.setOnDropListener(new DynamicGridView.OnDropListener() {
			@Override
			public void onActionDrop() {
				// Edit mode ends as soon as an item is dropped, so each drag needs a new long
				// press.
				gridview.stopEditMode();
			}
		});
		gridview.setOnItemClickListener(onItemClickListener);
	}
	
	/**
	 * Maps the module's url code to a target screen, e.g. MTS_NOTICE opens Activity_Notices with
	 * INTENT_DATA_SHOULDREFRESH set to true. A code matching no branch leaves the intent without a
	 * target class, and startActivity is still called with it.
	 */
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Module module = adapter.getItem(position);
			Intent intent = new Intent();
			if (module.getUrl().equals("MTS_TASK")) {
				intent.setClass(Activity_Main_Test.this, TabActivity_Task.class);
			}
			else if (module.getUrl().equals("MTS_MYWORK")) {
				intent.setClass(Activity_Main_Test.this, TabActivity_Works.class);
			}
			else if (module.getUrl().equals("MTS_NOTICE")) {
				intent.setClass(Activity_Main_Test.this, Activity_Notices.class);
				intent.putExtra("INTENT_DATA_SHOULDREFRESH", true);
			}
			else if (module.getUrl().equals("MTS_SIGN")) {
				intent.setClass(Activity_Main_Test.this, Activity_Attendance.class);
			} 
			else if (module.getUrl().equals("MTS_CUSTOMER")) {
				intent.setClass(Activity_Main_Test.this, TabActivity_Customervisit.class);
			} 
			else if (module.getUrl().equals("MTS_MAP")) {
				intent.setClass(Activity_Main_Test.this, Activity_Map.class);
			}
			else if(module.getUrl().equals("MTS_CALENDAR")){
				intent.setClass(Activity_Main_Test.this, Activity_Schedule.class);
			}
			else if(module.getUrl().equals("MTS_TRAVEL")){
				intent.setClass(Activity_Main_Test.this, Activity_Travel.class);
			}
			else if (module.getUrl().equals("MTS_APPLICATION")) {
				intent.setClass(Activity_Main_Test.this,TabActivity_Application.class);
			}
			else if (module.getUrl().equals("MTS_CONTACT")) {
				intent.setClass(Activity_Main_Test.this,TabActivity_Contact.class);
			}
			else if(module.getUrl().equals("MTS_LEAVE")){
				intent.setClass(Activity_Main_Test.this, Activity_LeaveCalendar.class);
			}
			else if(module.getUrl().equals("TOOLBOX")){
				intent.setClass(Activity_Main_Test.this, Activity_ToolsGrid.class);
			}
			startActivity(intent);
		}
	};


	/**
	 * With no adapter, initModules never ran and there is nothing to save; a null item list is
	 * also skipped.
	 */
	private void saveModuleIndex() {
		if (adapter != null) {
			if(adapter.getItems()!=null)
			moduleConfigPresenter.updateModulesIndexSync(adapter.getItems());
		}
	}

	/**
	 * Binds each module to a ViewHolder cell, passing the items and the value 3 to the base
	 * dynamic grid adapter.
	 */
	class MudulesGridAdapater extends BaseDynamicGridAdapter<Module>  {

		public MudulesGridAdapater(Context context, List<Module> items) {
			super(context, items, 3);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			// The cell view is itself the holder, so a recycled convertView is cast back to
			// ViewHolder and rebound rather than inflated again.
			if (convertView == null) {
				vh = new ViewHolder();
			} else {
				vh = (ViewHolder) convertView;
			}
			Module module = getItem(position);
			return vh.setDetail(module);
		}

	}

	/**
	 * A FrameLayout that inflates the cell layout into itself and keeps its icon, title and badge
	 * views, serving as both cell view and holder.
	 */
	class ViewHolder extends FrameLayout {

		ImageView img;
		TextView txv,txv_tips;

		public ViewHolder() {
			super(Activity_Main_Test.this);
			// Inflating with this as the root attaches the cell layout as a child, so the
			// findViewById calls below search within this cell.
			getLayoutInflater().inflate(R.layout.adapter_module_grid, this);
			img = (ImageView) findViewById(R.id.img);
			txv = (TextView) findViewById(R.id.txv);
			txv_tips = (TextView) findViewById(R.id.txv_tips);
		}

		public ViewHolder setDetail(Module module) {
			// The badge is hidden first because a recycled cell may still show a previous module's
			// count; only the task and notice branches turn it back on through setCount.
			txv_tips.setVisibility(View.GONE);
			// Most titles come from the skin manager, while the map, application and toolbox cells
			// show the module's own page name.
			SkinManager skinManager = getDefaultApplication().getSkinManager();
			if (module.getUrl().equals("MTS_TASK")) {
				img.setImageResource(R.drawable.img_module_task);
				this.setCount(countOfUnfinishedTask);
				txv.setText(skinManager.title_main_task());
			}
			else if (module.getUrl().equals("MTS_MYWORK")) {
				img.setImageResource(R.drawable.img_module_work);
				txv.setText(skinManager.title_main_myworking());
			}
			else if (module.getUrl().equals("MTS_NOTICE")) {
				img.setImageResource(R.drawable.img_module_notice);
				this.setCount(countOfUnReadNotices);
				txv.setText(skinManager.title_main_notification());
			}
			else if (module.getUrl().equals("MTS_SIGN")) {
				img.setImageResource(R.drawable.img_module_sign);
				txv.setText(skinManager.title_main_singin());
			}
			else if (module.getUrl().equals("MTS_CUSTOMER")) {
				img.setImageResource(R.drawable.img_module_customer);
				txv.setText(skinManager.title_main_visitcustomer());
			}
			else if (module.getUrl().equals("MTS_MAP")) {
				img.setImageResource(R.drawable.img_module_map);
				txv.setText(module.getPageName());
			}
			else if(module.getUrl().equals("MTS_CALENDAR")){
				img.setImageResource(R.drawable.img_module_calendar);
				txv.setText(skinManager.title_main_calendar());
			}
			else if(module.getUrl().equals("MTS_TRAVEL")){
				img.setImageResource(R.drawable.img_module_travel);
				txv.setText(skinManager.title_main_travel());
			}
			else if (module.getUrl().equals("MTS_APPLICATION")) {
				img.setImageResource(R.drawable.img_module_apply);
				txv.setText(module.getPageName());
			}
			else if(module.getUrl().equals("MTS_CONTACT")){
				img.setImageResource(R.drawable.img_module_contact);
				txv.setText(skinManager.title_main_contact());
			}
			else if(module.getUrl().equals("MTS_LEAVE")){
				img.setImageResource(R.drawable.img_module_leave);
				txv.setText(skinManager.title_main_leave());
			}
			else if(module.getUrl().equals("TOOLBOX")){
				img.setImageResource(R.drawable.img_module_toolbox);
				txv.setText(module.getPageName());
			}
			return this;
		}
		
		/**
		 * A count of 0 hides the badge. Any other value, e.g. 12, is shown as text with the same
		 * background either way, since both branches set bg_main_grid_tip_9.
		 */
		private void setCount(int count) {
			if (count == 0) {
				txv_tips.setVisibility(View.GONE);
			}else {
				if(count<10){
					txv_tips.setBackgroundResource(R.drawable.bg_main_grid_tip_9);
				}else{
					txv_tips.setBackgroundResource(R.drawable.bg_main_grid_tip_9);
				}
				txv_tips.setText(String.valueOf(count));
				txv_tips.setVisibility(View.VISIBLE);
			}
		}
	}
}
