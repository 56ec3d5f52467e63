/*
 * Shows a pull-to-refresh list of applications in pages of LIMIT, lets the user start a new
 * application, and opens a detail screen for a tapped row. Requests go through
 * PostApplicationListThread with the shared listener, and failures end in a toast or the reload
 * panel. On success a NotifyDataSetChangedRunable clears and refills the QuickAdapter, or extends
 * it, depending on the op field. initPull creates the adapter and needs the view from
 * onCreateView, so no response can be applied before onActivityCreated has run. Paging keys on
 * each application's creation time.
 */
package com.vallalor.android.mts.client.biz.application.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.application.Activity_NewAddApplication;
import com.vallalor.android.mts.client.biz.application.Activity_UnfinishedApplicationDetail;
import com.vallalor.android.mts.client.biz.application.Application;
import com.vallalor.android.mts.client.biz.background.version.Activity_VersionDialog;
import com.vallalor.android.mts.client.biz.protocal.application.PostApplicationListListener;
import com.vallalor.android.mts.client.biz.protocal.application.PostApplicationListResponse;
import com.vallalor.android.mts.client.biz.protocal.application.PostApplicationListThread;
import com.vallalor.android.mts.client.common.activity.TabBaseLazyFragment;
import com.vallalor.utils.DateUtil;
import com.vallalor.views.baseadapter.BaseAdapterHelper;
import com.vallalor.views.baseadapter.QuickAdapter;
import com.vallalor.views.xpull.Mode;
import com.vallalor.views.xpull.XListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Fragment_UnfinishedApplication extends TabBaseLazyFragment {
	
	/**
	 * Intent extra key under which startToActivity passes the tapped application's id to the
	 * detail screen.
	 */
	public static String APPLICATIONID = "applicationId";
	private View view, viewReload, view_noContent;
	public XListView pull_main;
	/**
	 * Backing list handed to the adapter at construction. loadMore reads its last element to page,
	 * while rows are added and cleared through the adapter.
	 */
	private ArrayList<Application> applyList = new ArrayList<Application>();
    private ImageView img_new_add;
	private static final int LIMIT = 20;
	
	private static final int op_refresh = 1;
	private static final int op_load = 2;
    private final static int requestCode = 20020;
	/**
	 * Created in initPull, so it is null until onActivityCreated has run.
	 */
	private UnFinishApplyAdapter adapter;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates and binds only on the first call; later calls return the same view.
        if(view == null) {
            view = getLayoutInflater().inflate(R.layout.activity_unfinishedapplication, null);
    		viewReload = view.findViewById(R.id.view_reload);
    		view_noContent = view.findViewById(R.id.view_noContent);
            img_new_add = (ImageView)view.findViewById(R.id.img_new_add);
            img_new_add.setOnClickListener(clickListener);
        }
        

        return view;
    }
    

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initPull();
    }
    
    @Override
    protected void onLazyLoadData() {
        initData();
    }
    
	/**
	 * The add icon opens the new-application screen, started for a result under requestCode.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(getActivity(), Activity_NewAddApplication.class);
			startActivityForResult(intent, requestCode);
		}
	};
    
	private void initData(){
		// With nothing listed, loadMore sends an end time of 0, matching the refresh request, and
		// op still holds op_refresh, so the result replaces the rows.
		loadMore();
	}
    
	private void initPull() {
		pull_main = (XListView) view.findViewById(R.id.pull_main);
		pull_main.setPullRefreshEnable(true);
		pull_main.setPullLoadEnable(false);
		pull_main.setAutoLoadEnable(false);
		adapter = new UnFinishApplyAdapter(getActivity());
		pull_main.setAdapter(adapter);
		pull_main.setXListViewListener(xlListViewListener);
		pull_main.setOnItemClickListener(onItemClickListener);
	}
	
	/**
	 * Pages by creation time. Example: if the last listed application was created at T, the
	 * request carries endTime T; with nothing listed it carries 0.
	 */
	private void loadMore() {
		long endTime = 0L;
		if(applyList.size() > 0)
			endTime = applyList.get(applyList.size() - 1).getCreatedTime();
		PostApplicationListThread thread = new PostApplicationListThread(getActivity(), LIMIT, 0L, endTime, 1, listener);
		thread.start();
	}
	
	/**
	 * Shows or hides the reload panel. Its button repeats the first-page request and hides the
	 * panel.
	 */
	private void setReloadView(boolean isVisible) {
		if(isVisible) {
			viewReload.setVisibility(View.VISIBLE);
			Button btnReload = (Button) viewReload.findViewById(R.id.btn_reload);
			btnReload.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					PostApplicationListThread thread = new PostApplicationListThread(getActivity(), LIMIT, 0L, 0L, 1, listener);
					thread.start();
					viewReload.setVisibility(View.GONE);
				}
			});
		} else {
			viewReload.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Set by each request trigger and read when the result is applied, so it decides whether the
	 * adapter is cleared before adding rows.
	 */
	int op = op_refresh;
	private XListView.IXListViewListener xlListViewListener = new XListView.IXListViewListener() {
		
		@Override
		public void onRefresh() {
			op = op_refresh;
			PostApplicationListThread thread = new PostApplicationListThread(getActivity(), LIMIT, 0L, 0L, 1, listener);
			thread.start();
		}
		
		@Override
		public void onLoadMore() {
			op = op_load;
			loadMore();
		}
	};
	
	private void requireFinished(){
		// Ends both pull animations on baseHandler's thread.
		baseHandler.post(new Runnable() {
			@Override
			public void run() {
				pull_main.stopRefresh();	
				pull_main.stopLoadMore();
			}
		});
	}
	
	private PostApplicationListListener listener = new PostApplicationListListener() {
		
		@Override
		public void onUnavaiableNetwork() {
			getParentActivity().dismissSpinnerDialog();
			requireFinished();
			// Rows already shown get a toast; an empty list gets the reload panel, posted to
			// baseHandler.
			if(applyList != null && applyList.size() > 0) {
				showToast(getResources().getString(R.string.tips_unavaliable_network));
			} else {
				
				baseHandler.post(new Runnable()
				{
	
					@Override
					public void run() {
						setReloadView(true);
					}
					
				});
			}
		}
		
		@Override
		public void onTimeout() {
			getParentActivity().dismissSpinnerDialog();
			requireFinished();
			if(applyList != null && applyList.size() > 0) {
				showToast(getResources().getString(R.string.tips_timeout_network));
			} else {
				
				baseHandler.post(new Runnable()
				{
	
					@Override
					public void run() {
						setReloadView(true);
					}
					
				});
			}
		}
		
		@Override
		public void onServerException(String message) {
			getParentActivity().dismissSpinnerDialog();
			showToast(message);
			requireFinished();
		}
		
		@Override
		public void onPrev() {
			
			// The spinner shown here is dismissed by the other callbacks and by
			// NotifyDataSetChangedRunable.
			getParentActivity().showSpinnerDialog("更新中，请稍后...");
		}
		
		@Override
		public void updatable() {
			getParentActivity().dismissSpinnerDialog();
			requireFinished();
			// Opens the version dialog instead of touching the list.
			Intent intent = new Intent(getActivity(), Activity_VersionDialog.class);
			startActivity(intent);
		}
		
		@Override
		public void onSuccess(PostApplicationListResponse response) {
			List<Application> additional = response.getResponse();
			Mode m = null;
			// A page shorter than LIMIT means there is nothing more to load
			if(additional != null && additional.size() < LIMIT) {
				m = Mode.REFRESH;
			} else {
				m = Mode.BOTH;
			}
			// Example: 7 items give Mode.REFRESH and 20 give Mode.BOTH; a null list also gives
			// Mode.BOTH. The result is applied 500 ms later.
			baseHandler.postDelayed(new NotifyDataSetChangedRunable(additional, m), 500);
		}
	};
	
	/**
	 * Applies one response on the handler: updates the adapter according to op, toggles the empty
	 * view, sets the pull mode, and ends the spinner and animations before notifying.
	 */
	class NotifyDataSetChangedRunable implements Runnable {
		Mode m;
		List<Application> additional;
		public NotifyDataSetChangedRunable(List<Application> additional, Mode m) {
			this.m = m;
			this.additional = additional;
		}
		@Override
		public void run() {
			if(additional != null) {
				if(op == op_refresh) {
					// Refresh clears the adapter before adding, so earlier pages are dropped; load
					// more only appends.
					adapter.clear();
					adapter.addAll(additional);
					pull_main.setRefreshTime(DateUtil.GetFullFormatDateString(new Date()));
				} else {
					adapter.addAll(additional);
				}
			} 
			// Counted through the adapter, and checked even when the response carried no list.
			if(adapter.getCount() == 0) {
				view_noContent.setVisibility(View.VISIBLE);
			} else {
				view_noContent.setVisibility(View.GONE);
			}
			if(m != null)
				pull_main.setMode(m);
			getParentActivity().dismissSpinnerDialog();
			pull_main.stopRefresh();	
			pull_main.stopLoadMore();
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Binds each row to its title and a creation-time label, over the applyList passed to
	 * QuickAdapter.
	 */
	private class UnFinishApplyAdapter extends QuickAdapter<Application> {

		public UnFinishApplyAdapter(Context context) {
			super(context, R.layout.adapter_application_unfinished,
					applyList);
		}

		@Override
		protected void convert(BaseAdapterHelper helper, Application item) {
			helper.setText(R.id.tv_apply, item.getTitle());
			// The creation time is formatted by DateUtil.getTimeFormat and shown with a created
			// suffix.
			String time = DateUtil.getTimeFormat(item.getCreatedTime());
			helper.setText(R.id.tv_dealapply_name, time + "  创建");
			
		}
	}
	

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener(){

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The row's Application comes through the list view; startToActivity ignores a null
			// result.
			Application application = (Application)parent.getItemAtPosition(position);
			startToActivity(application);
		}
	};

	private void startToActivity(Application application) {
		if(application != null) {
			Intent intent = new Intent(getActivity(), Activity_UnfinishedApplicationDetail.class);
			intent.putExtra(APPLICATIONID, application.getId());
			startActivity(intent);
		} 
	}
	

}
