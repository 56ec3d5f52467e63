package com.vallalor.android.mts.client.common.mvp;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.common.mvp.presenter.MvpBasePresenter;
import com.vallalor.views.recyclerview.ExtendXRecyclerView;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/***
 * 搜索页：输入时按关键字查询（onSearchByKeyword），点搜索键或下拉刷新时向服务器查询
 * （onSearchFromServerByKeyword），结果交给 onLoadSearchDataSuccess 显示。
 */
public abstract class MvpSearchActivity<P extends MvpBasePresenter, T> extends MvpRecyclerViewActivity<P, T> {

    private EditText edt_search;
    private ExtendXRecyclerView extendXRecyclerView;
    private Subscription mSearchSubscription;

    @Override
    protected int setLayoutViewId() {
        return R.layout.activity_mvp_search;
    }

    @Override
    protected void initData() {
        initIntentData();
    }

    /**
     * 读取Intent参数
     */
    protected void initIntentData() {
    }

    @Override
    protected void initView() {
        edt_search = (EditText) findViewById(R.id.edt_search);
        extendXRecyclerView = (ExtendXRecyclerView) findViewById(R.id.recyclerView);
        super.initView();
    }

    @Override
    protected void setListener() {
        edt_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                searchByKeyword(s.toString().trim());
            }
        });
        edt_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    onSearchFromServerByKeyword(getKeyword());
                    return true;
                }
                return false;
            }
        });
    }

    private String getKeyword() {
        return edt_search.getText().toString().trim();
    }

    /**
     * 只保留最后一次输入的查询
     */
    private void searchByKeyword(String keyword) {
        if (mSearchSubscription != null) {
            mSearchSubscription.unsubscribe();
        }
        mSearchSubscription = onSearchByKeyword(keyword)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ArrayList<T>>() {
                    @Override
                    public void call(ArrayList<T> list) {
                        onLoadSearchDataSuccess(list);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onFailed(throwable.getMessage());
                    }
                });
    }

    @Override
    protected boolean isFirstLoadRefresh() {
        return false;
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        onSearchFromServerByKeyword(getKeyword());
    }

    @Override
    protected ExtendXRecyclerView findExtendXRecyclerView() {
        return extendXRecyclerView;
    }

    /**
     * 显示查询结果，替换原有列表
     */
    protected void onLoadSearchDataSuccess(List<T> list) {
        isFirstLoad = true;
        onLoadingSuccess(list);
    }

    @Override
    public void onFailed(String errorMsg) {
        super.onFailed(errorMsg);
    }

    @Override
    protected void onDestroy() {
        if (mSearchSubscription != null) {
            mSearchSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    protected abstract rx.Observable<ArrayList<T>> onSearchByKeyword(String keyword);

    protected abstract void onSearchFromServerByKeyword(String keyword);
}
