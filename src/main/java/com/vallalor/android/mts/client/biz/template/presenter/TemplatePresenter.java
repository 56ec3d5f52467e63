/*
 * Connects template screens to TemplateDataManager. Each public method subscribes to one of its
 * Observables, observes the results on the Android main thread and reports them through one of
 * three optional view callbacks. TemplateView gets single-template lookups that try the local
 * store before the server, and TemplateSearchView gets paged search results with a hasMore flag.
 * OnLoadTemplateView gets by-id loads whose subscriptions are passed to addSubscription. Any view
 * may be null and each call to a view checks for that, so a presenter built with one view drops
 * results meant for the others.
 */
package com.vallalor.android.mts.client.biz.template.presenter;

import android.content.Context;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.protocal.base.ProtocolErrorAction;
import com.vallalor.android.mts.client.biz.protocal.entity.template.Template;
import com.vallalor.android.mts.client.biz.protocal.template.TemplateInfo;
import com.vallalor.android.mts.client.biz.template.model.TemplateDataManager;
import com.vallalor.android.mts.client.common.mvp.model.ProtocolErrorResponse;
import com.vallalor.android.mts.client.common.mvp.presenter.MvpBasePresenter;
import com.vallalor.android.mts.client.common.mvp.view.OnMvpView;

import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class TemplatePresenter extends MvpBasePresenter {

    /**
     * Used to build the data manager and to read the network error strings from resources.
     */
    Context context;
    TemplateDataManager templateDataManager;
    /**
     * Page size: it is sent as limit on every search and is also the threshold for hasMore.
     */
    private static final int CountPerPage = 20;

    TemplateSearchView templateSearchView;
    TemplateView templateView;

    OnLoadTemplateView mOnLoadTemplateView;

    /**
     * Each presenter creates its own data manager here. The shorter constructors pass null for the
     * views they omit; for example, (context, onLoadTemplateView) leaves templateView and
     * templateSearchView null.
     */
    public TemplatePresenter(Context context, TemplateView templateView,
            TemplateSearchView templateSearchView, OnLoadTemplateView onLoadTemplateView) {

        this.context = context;
        this.templateDataManager = new TemplateDataManager(context);
        this.templateSearchView = templateSearchView;
        this.templateView = templateView;
        this.mOnLoadTemplateView = onLoadTemplateView;
    }

    public TemplatePresenter(Context context, TemplateView templateView,
            TemplateSearchView templateSearchView) {
        this(context, templateView, templateSearchView, null);
    }

    public TemplatePresenter(Context context, TemplateView templateView) {
        this(context, templateView, null);
    }

    public TemplatePresenter(Context context, OnLoadTemplateView onLoadTemplateView) {
        this(context, null, null, onLoadTemplateView);
    }

    /**
     * Runs the same local-then-server lookup as TemplateDataManager.getTemplateById, then observes
     * on the main thread. When neither source yields a template, firstOrDefault emits null and
     * that null reaches onFindTemplateByIdSuccess, so the view must handle it.
     */
    public void requireTemplateById(final String templateId) {

        templateDataManager.getTemplateFromLocalCache(templateId)
                .concatWith(templateDataManager.getTemplateFromServer(templateId))
                .firstOrDefault(null, new Func1<Template, Boolean>() {

                    @Override
                    public Boolean call(Template t) {
                        return t != null;
                    }

                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {

                    // doOnSubscribe sits below subscribeOn, so onPrevFindTemplateById runs on the
                    // thread that calls requireTemplateById, before the io work starts.
                    @Override
                    public void call() {
                        if (templateView != null)
                            templateView.onPrevFindTemplateById();
                    }
                }).subscribe(new Action1<Template>() {

                    @Override
                    public void call(Template template) {
                        if (templateView != null)
                            templateView.onFindTemplateByIdSuccess(template);
                    }
                }, new ProtocolErrorAction() {

                    // Network-unavailable and timeout errors show resource strings, while server
                    // exceptions pass the server's message through unchanged. cacheOtherExceptions
                    // is not overridden here, unlike in the search methods.
                    @Override
                    protected void onUnavaliableNetwork() {
                        if (templateView != null)
                            templateView.onFindTemplateByIdError(context.getResources().getString(
                                    R.string.tips_unavaliable_network));
                    }

                    @Override
                    protected void onTimeout() {
                        if (templateView != null)
                            templateView.onFindTemplateByIdError(context.getResources().getString(
                                    R.string.tips_timeout_network));

                    }

                    @Override
                    protected void onServerException(String message) {
                        if (templateView != null)
                            templateView.onFindTemplateByIdError(message);

                    }

                    @Override
                    protected void onProtocalExpired() {

                    }
                });
    }

    public void refreshTemplates(String search, int type) {

        // Both time bounds are 0 for the first page. loadMoreTemplates passes maxTime
        // instead.
        templateDataManager.getTemplates(type, CountPerPage, 0, 0, search)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {

                    @Override
                    public void call() {
                        if (templateSearchView != null)
                            templateSearchView.onPrevRefreshTemplates();
                    }
                }).subscribe(new Action1<ArrayList<TemplateInfo>>() {

                    @Override
                    public void call(ArrayList<TemplateInfo> templateInfos) {
                        // A full page means there may be more. Example: 20 items give hasMore
                        // true, while 19 items or a null list give false. A last page of exactly
                        // 20 therefore leads to one more load that returns fewer.
                        boolean hasMore = false;
                        if (templateInfos != null && templateInfos.size() >= CountPerPage) {
                            hasMore = true;
                        }
                        if (templateSearchView != null)
                            templateSearchView.onRefreshTemplatesSuccess(templateInfos, hasMore);
                    }
                }, new ProtocolErrorAction() {

                    @Override
                    protected void onUnavaliableNetwork() {
                        if (templateSearchView != null)
                            templateSearchView.onRefreshTemplatesFailed(context.getResources()
                                    .getString(R.string.tips_unavaliable_network));
                    }

                    @Override
                    protected void onTimeout() {
                        if (templateSearchView != null)
                            templateSearchView.onRefreshTemplatesFailed(context.getResources()
                                    .getString(R.string.tips_timeout_network));
                    }

                    @Override
                    protected void onServerException(String message) {
                        if (templateSearchView != null)
                            templateSearchView.onRefreshTemplatesFailed(message);
                    }

                    @Override
                    protected void onProtocalExpired() {

                    }

                    // Any other failure reaches the view as a fixed message that the server is
                    // busy and to retry later, not as the exception text.
                    @Override
                    protected void cacheOtherExceptions(Throwable e) {
                        if (templateSearchView != null)
                            templateSearchView.onRefreshTemplatesFailed("服务器繁忙,请稍候重试");
                    }
                });
    }

    /*
     * 获取更多模板
     * */
    public void loadMoreTemplates(long maxTime, String search, int type) {

        // maxTime is sent with minTime 0. The same page size and hasMore rule apply as
        // in refreshTemplates.
        templateDataManager.getTemplates(type, CountPerPage, maxTime, 0, search)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {

                    // As in refreshTemplates, onPrevLoadMoreTemplates runs on the calling thread
                    // before the request starts.
                    @Override
                    public void call() {
                        if (templateSearchView != null)
                            templateSearchView.onPrevLoadMoreTemplates();
                    }
                }).subscribe(new Action1<ArrayList<TemplateInfo>>() {

                    @Override
                    public void call(ArrayList<TemplateInfo> templateInfos) {

                        // Same full-page rule as refreshTemplates. The caller supplies the next
                        // maxTime; this class does not derive it from the returned list.
                        boolean hasMore = false;
                        if (templateInfos != null && templateInfos.size() >= CountPerPage) {
                            hasMore = true;
                        }

                        if (templateSearchView != null)
                            templateSearchView.onLoadMoreTemplatesSuccess(templateInfos, hasMore);
                    }
                }, new ProtocolErrorAction() {

                    @Override
                    protected void onUnavaliableNetwork() {
                        if (templateSearchView != null)
                            templateSearchView.onLoadMoreTemplatesFailed(context.getResources()
                                    .getString(R.string.tips_unavaliable_network));
                    }

                    @Override
                    protected void onTimeout() {
                        if (templateSearchView != null)
                            templateSearchView.onLoadMoreTemplatesFailed(context.getResources()
                                    .getString(R.string.tips_timeout_network));
                    }

                    @Override
                    protected void onServerException(String message) {
                        if (templateSearchView != null)
                            templateSearchView.onLoadMoreTemplatesFailed(message);
                    }

                    @Override
                    protected void onProtocalExpired() {

                    }

                    @Override
                    protected void cacheOtherExceptions(Throwable e) {
                        // Same fixed busy-server message as in refreshTemplates, sent to the
                        // load-more failure callback instead.
                        if (templateSearchView != null)
                            templateSearchView.onLoadMoreTemplatesFailed("服务器繁忙,请稍候重试");
                    }
                });
    }

    /**
     * Callbacks for search and paging. Each request first calls its onPrev method, then its
     * success or failed method, except on the onProtocalExpired path, which makes no call.
     */
    public interface TemplateSearchView {

        void onPrevRefreshTemplates(); // 开始刷新

        void onRefreshTemplatesSuccess(ArrayList<TemplateInfo> templateInfos, boolean hasMore);

        void onRefreshTemplatesFailed(String errorReason);

        void onPrevLoadMoreTemplates();// 开始加载更多数据

        void onLoadMoreTemplatesSuccess(ArrayList<TemplateInfo> templateInfos, boolean hasMore);

        void onLoadMoreTemplatesFailed(String errorReason);
    }

    /**
     * Callbacks for requireTemplateById. All are called on the main thread except
     * onPrevFindTemplateById, which runs on the calling thread.
     */
    public interface TemplateView {

        void onPrevFindTemplateById();

        void onFindTemplateByIdSuccess(Template template);

        void onFindTemplateByIdError(String errorReason);
    }

    /* 
     * 从远程服务器 获取模板 
     * */
    public void loadTemplateByIdFromServer(final String templateId) {

        // Skips the local store and does not save what it fetches. An empty id gives an empty
        // stream, so neither success nor onFailed follows onPreExecute. A null template from the
        // server is reported through onFailed with a message saying the template was deleted.
        addSubscription(templateDataManager.loadTemplateByIdFromServer(templateId)
                .observeOn(AndroidSchedulers.mainThread()).doOnSubscribe(new Action0() {

                    @Override
                    public void call() {
                        if (mOnLoadTemplateView != null)
                            mOnLoadTemplateView.onPreExecute();
                    }
                }).subscribe(new Action1<Template>() {

                    @Override
                    public void call(Template template) {
                        if (mOnLoadTemplateView != null)
                        {
                            if(template==null)
                               mOnLoadTemplateView.onFailed("该模板已被删除");
                         			 else
                            mOnLoadTemplateView.onLoadTemplateSuccess(template);
                        }
                    }
                }, new ProtocolErrorResponse(context, mOnLoadTemplateView) {

                }));
    }

    /*
     * 获取模板
     * */
    public void loadTemplateById(final String templateId) {

        // Uses the data manager's local-then-server chain, so a cached template comes back without
        // a request and a fetched one is saved. A null result, from an empty id or a miss in both
        // places, goes to onFailed with a message saying the template was deleted or not cached.
        addSubscription(templateDataManager.getTemplateById(templateId)
                .observeOn(AndroidSchedulers.mainThread()).doOnSubscribe(new Action0() {

                    @Override
                    public void call() {
                        if (mOnLoadTemplateView != null)
                            mOnLoadTemplateView.onPreExecute();
                    }
                }).subscribe(new Action1<Template>() {

                    @Override
                    public void call(Template template) {
                        if (mOnLoadTemplateView != null)
                        {
                        	if(template==null)
                        	   mOnLoadTemplateView.onFailed("该模板已被删除或者未缓存");
                        			else
                        	mOnLoadTemplateView.onLoadTemplateSuccess(template);	
                        }
                    }
                }, new ProtocolErrorResponse(context, mOnLoadTemplateView) {

                }));
    }

    /**
     * View for the by-id loads; onPreExecute and onFailed, used above, come from OnMvpView.
     */
    public static interface OnLoadTemplateView extends OnMvpView {

        /**
         * 获取模板成功！！！
         */
        public void onLoadTemplateSuccess(Template template);
    }

}
