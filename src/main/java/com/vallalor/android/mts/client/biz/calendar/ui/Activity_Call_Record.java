package com.vallalor.android.mts.client.biz.calendar.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.Interface.imp.CallerDisplayImp;
import com.vallalor.android.mts.client.biz.calendar.model.bean.CallRecord;
import com.vallalor.android.mts.client.biz.calendar.model.bean.CallerDisplay;
import com.vallalor.android.mts.client.biz.calendar.presenter.CallerDisplayPresenter;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.android.mts.client.sqlite.SqliteException;
import com.vallalor.android.mts.client.util.MTSUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 通话记录: the calls with customers (tap to call back), or, when importing, the whole call log,
 * where a tap adds the number as a caller card.
 */
public class Activity_Call_Record extends SimpleActivity implements CallerDisplayPresenter.OnCallRecordView {

    private static final String INTENT_IS_IMPORT = "isImport";
    private boolean isImport;
    private boolean isLoadingMore = false;
    private CallerDisplayPresenter presenter;
    private ArrayList<CallRecord> records = new ArrayList<>();
    private ArrayAdapter<CallRecord> adapter;

    public static void start(Activity activity, boolean isImport) {
        Intent intent = new Intent(activity, Activity_Call_Record.class);
        intent.putExtra(INTENT_IS_IMPORT, isImport);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_list);
        isImport = getIntent().getBooleanExtra(INTENT_IS_IMPORT, false);
        setTitle(isImport ? "导入通信记录" : "通话记录");
        ListView listView = (ListView) findViewById(R.id.lv_list);
        adapter = new ArrayAdapter<CallRecord>(this, android.R.layout.simple_list_item_2, records) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = convertView != null ? convertView
                        : getLayoutInflater().inflate(android.R.layout.simple_list_item_2, parent, false);
                CallRecord record = getItem(position);
                ((TextView) view.findViewById(android.R.id.text1)).setText(
                        TextUtils.isEmpty(record.getName()) ? record.getNumber() : record.getName() + "  " + record.getNumber());
                ((TextView) view.findViewById(android.R.id.text2)).setText(record.getDate() + "  " + record.getType());
                return view;
            }
        };
        listView.setAdapter(adapter);
        listView.setEmptyView(findViewById(R.id.txv_empty));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CallRecord record = records.get(position);
                if (isImport) {
                    addCaller(record);
                } else {
                    startToTelephoneCall(record.getNumber());
                }
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (!isLoadingMore && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    isLoadingMore = true;
                    if (isImport) {
                        presenter.loadMoreLocalCallRecord(records.size());
                    } else {
                        presenter.loadMoreCallRecord(records.size());
                    }
                }
            }
        });
        presenter = new CallerDisplayPresenter(this, this);
        if (isImport) {
            presenter.queryLocalCallRecords();
        } else {
            presenter.queryCallRecords();
        }
    }

    private void addCaller(CallRecord record) {
        CallerDisplay caller = new CallerDisplay();
        caller.setId(record.getNumber());
        caller.setPhone(record.getNumber());
        caller.setName(TextUtils.isEmpty(record.getName()) ? record.getNumber() : record.getName());
        try {
            new CallerDisplayImp(this).insertCaller(caller);
            showToast("已添加到来电名片");
        } catch (SqliteException e) {
            MTSUtils.write(e);
            showToast("添加失败");
        }
    }

    @Override
    public void onQueryCallRecordSuccess(List<CallRecord> recordlist) {
        dismissSpinnerDialog();
        if (!isLoadingMore) {
            records.clear();
        }
        // 已加载全部时不再翻页
        boolean hasMore = recordlist != null && !recordlist.isEmpty();
        if (hasMore) {
            records.addAll(recordlist);
        }
        adapter.notifyDataSetChanged();
        isLoadingMore = !hasMore;
    }

    @Override
    public void onPreExecute() {
        showSpinnerDialog("正在读取通话记录...");
    }

    @Override
    public void onFailed(String message) {
        dismissSpinnerDialog();
        showToast(message);
    }
}
