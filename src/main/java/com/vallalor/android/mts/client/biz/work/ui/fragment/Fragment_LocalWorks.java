/*
 * Lists works stored on the device and reloads them from LocalWorksPresenter each time the
 * fragment resumes, showing a no-data label when the list is empty. Tapping a row saves its id and
 * asks TemplatePresenter for that row's template. When the template is found, the sanitation
 * variant opens the create screen with the saved id, and other variants open the unfinished-work
 * detail screen with the template. Each row's delete icon asks for confirmation and then hands the
 * work to the presenter's delete call.
 */
package com.vallalor.android.mts.client.biz.work.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.protocal.entity.template.Template;
import com.vallalor.android.mts.client.biz.protocal.entity.work.WorkResult;
import com.vallalor.android.mts.client.biz.template.presenter.TemplatePresenter;
import com.vallalor.android.mts.client.biz.work.presenter.LocalWorksPresenter;
import com.vallalor.android.mts.client.biz.work.ui.activity.Activity_CreateSanitationWork;
import com.vallalor.android.mts.client.biz.work.ui.activity.Activity_UnfinishWorkDetail;
import com.vallalor.android.mts.client.common.activity.BaseFragment;
import com.vallalor.android.mts.client.util.VersionUtil;
import com.vallalor.utils.DateUtil;

import java.util.ArrayList;

public class Fragment_LocalWorks extends BaseFragment implements LocalWorksPresenter.LocalWorkView, TemplatePresenter.TemplateView {
    View view;
    ListView listView;
    TextView txv_nodata;
    LocalWorksPresenter localWorksPresenter;
    TemplatePresenter templatePresenter;

    /**
     * Id of the last tapped row, read when the template lookup succeeds. A new tap before then
     * replaces it.
     */
    String selectResultId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        localWorksPresenter = new LocalWorksPresenter(getActivity(), this);
        templatePresenter = new TemplatePresenter(getActivity(), this);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated once and reused on later calls.
        if (view == null) {
            view = getLayoutInflater().inflate(R.layout.fragment_works_local, null);
            listView = (ListView) view.findViewById(R.id.listView);
            txv_nodata = (TextView) view.findViewById(R.id.txv_nodata);
            // The adapter is not attached here. refreshListView attaches it after the first
            // successful load.
            listView.setOnItemClickListener(onItemClickListener);
        }
        return view;
    }


    private void refreshListView() {
        if (listView.getAdapter() == null) {
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the list is reloaded each time the fragment comes back to the
        // foreground.
        localWorksPresenter.loadLocalWorks();
    }

    @Override
    public void loadLocalWorksSuccess(ArrayList<WorkResult> results) {
        // An empty result shows the no-data label. The list is still cleared, so no stale rows
        // remain.
        if (results.size() == 0) {
            txv_nodata.setVisibility(View.VISIBLE);
        } else {
            txv_nodata.setVisibility(View.GONE);
        }
        works.clear();
        works.addAll(results);
        refreshListView();
    }

    @Override
    public void loadLocalWorksFailed(String message) {
        getParentActivity().showToast(message);
    }

    @Override
    public void onPrevFindTemplateById() {
        getParentActivity().showSpinnerDialog("加载数据中,请稍候..");
    }

    @Override
    public void onFindTemplateByIdError(String message) {
        getParentActivity().dismissSpinnerDialog();
        getParentActivity().showToast(message);
    }

    @Override
    public void onFindTemplateByIdSuccess(Template template) {
        getParentActivity().dismissSpinnerDialog();
        if (VersionUtil.isSanitationVersion(getActivity())) {
            // The sanitation screen gets only the saved row id. The template is passed only to the
            // other screen.
            Activity_CreateSanitationWork.startLocal(getParentActivity(), selectResultId);
        } else {
            Activity_UnfinishWorkDetail.start(getParentActivity(), template, selectResultId, false, true);
        }
    }


    ArrayList<WorkResult> works = new ArrayList<>();
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The id is saved before the lookup starts, because the template callback receives
            // only the template.
            WorkResult result = works.get(position);
            selectResultId = result.getId();
            templatePresenter.requireTemplateById(result.getTemplateId());
        }
    };

    /**
     * Backed directly by works. The item id is the row position.
     */
    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return works.size();
        }

        @Override
        public Object getItem(int position) {
            return works.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A recycled row is cast back to ViewHolder and refilled rather than inflated again.
            if (convertView == null) {
                viewHolder = new ViewHolder();
            } else {
                viewHolder = (ViewHolder) convertView;
            }
            viewHolder.setDetail(works.get(position));
            return viewHolder;
        }
    };


    class ViewHolder extends FrameLayout {
        TextView txv_name;
        TextView txv_time;
        View img_delete;

        public ViewHolder() {
            super(getActivity());
            // Inflated with this as the root, so the row's views become children of this
            // FrameLayout.
            View view = getLayoutInflater().inflate(R.layout.adapter_works_local, this);
            txv_name = (TextView) view.findViewById(R.id.txv_name);
            txv_time = (TextView) view.findViewById(R.id.txv_time);
            img_delete = view.findViewById(R.id.img_delete);
        }

        public void setDetail(WorkResult workResult) {
            txv_name.setText(workResult.getName());
            txv_time.setText(DateUtil.getTimeFormat(workResult.getAddTime()));
            // A new listener is set every time a row is bound, so a recycled row deletes the work
            // it now shows.
            img_delete.setOnClickListener(new OnDeleteClickListener(workResult));
        }
    }


    /**
     * Holds the work captured when its row was bound.
     */
    class OnDeleteClickListener implements View.OnClickListener {

        WorkResult workResult;

        public OnDeleteClickListener(WorkResult workResult) {
            this.workResult = workResult;
        }

        @Override
        public void onClick(View v) {
            // The delete call runs inside the dialog listener, not directly on the icon click. The
            // second listener passed is null.
            getDialogManager().showYesNoDialog("提示", "您确定要删除此记录吗?", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Passes the presenter both the work id and the work itself.
                    localWorksPresenter.deleteLocalWorkAndRefreshById(workResult.getId(), workResult);
                }
            }, null);

        }
    }
}
