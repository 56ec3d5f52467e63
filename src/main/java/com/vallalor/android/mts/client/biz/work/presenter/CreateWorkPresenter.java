/*
 * Loads pages of work-type templates for a screen and reports each stage back through the
 * CreateWorkView callbacks. A refresh first fetches workflow tags from the server, ignores them,
 * and then requests the first page of templates; loading more requests the page after a given
 * create date. Both chains run their requests on the io scheduler, deliver results on the Android
 * main thread, tell the view before starting, and map failures to timeout, no-network or
 * server-error callbacks. Every view call is skipped when the view is null.
 */
package com.vallalor.android.mts.client.biz.work.presenter;

import android.content.Context;

import com.vallalor.android.mts.client.biz.protocal.base.ProtocolErrorAction;
import com.vallalor.android.mts.client.biz.protocal.entity.template.Template;
import com.vallalor.android.mts.client.biz.protocal.template.TemplateInfo;
import com.vallalor.android.mts.client.biz.template.model.TemplateDataManager;
import com.vallalor.android.mts.client.biz.work.model.WorkFlowTag;
import com.vallalor.android.mts.client.biz.work.model.WorkFlowTagDataManager;

import java.util.ArrayList;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 创建工作流
 */
public class CreateWorkPresenter {

    /**
     * Page size sent with each request; a page that comes back with at least this many items is
     * taken to mean another page may exist.
     */
    private static final int CountPerPage = 20;

    TemplateDataManager templateDataManager;
    WorkFlowTagDataManager workFlowTagDataManager;
    /**
     * Every callback checks this for null before using it.
     */
    CreateWorkView createWorkView;
    Context context;

    /**
     * Both data managers are built from the same context passed in here.
     */
    public CreateWorkPresenter(Context context, CreateWorkView createWorkView) {
        this.context = context;
        this.createWorkView = createWorkView;
        templateDataManager = new TemplateDataManager(context);
        workFlowTagDataManager = new WorkFlowTagDataManager(context);
    }

    /**
     * key is passed through as the search filter for the template query.
     */
    public void refreshWorkTemplates(final String key) {
        // The tag list is discarded; flatMap only makes the template request wait until the tag
        // fetch succeeds, and a tag fetch error goes straight to the error action without any
        // template request.
        workFlowTagDataManager.getWorkFlowTagsFromServer().flatMap(new Func1<ArrayList<WorkFlowTag>, Observable<ArrayList<TemplateInfo>>>() {
            @Override
            public Observable<ArrayList<TemplateInfo>> call(ArrayList<WorkFlowTag> workFlowTags) {
                // Passes 0L where loadMoreWorkTemplates passes its createDate cursor, so this asks
                // for the first page.
                return templateDataManager.getTemplates(Template.TYPE_WORK, CountPerPage, 0L, 0L,key);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnSubscribe(new Action0() {
            // Because this sits below subscribeOn, it runs on the thread that calls subscribe,
            // before the io work starts.
            @Override
            public void call() {
                if (createWorkView != null) {
                    createWorkView.onPrevRefreshTemplates();
                }
            }
        }).subscribe(new Action1<ArrayList<TemplateInfo>>() {
            @Override
            public void call(ArrayList<TemplateInfo> templateInfos) {
                boolean hasMore = false;
                // Example: 20 items gives hasMore true, 19 gives false; a null list also gives
                // false and is still passed on to the view.
                if (templateInfos != null && templateInfos.size() >= CountPerPage) {//如果查出来的记录不少于每页个数，那么可能存在下一页
                    hasMore = true;
                }
                if (createWorkView != null) {
                    createWorkView.onRefreshTemplatesSuccess(templateInfos, hasMore);
                }
            }
        }, new ProtocolErrorAction() {

            // Expired-protocol errors make no view callback, so the view is not told this refresh
            // ended.
            @Override
            protected void onProtocalExpired() {
            }

            @Override
            protected void onTimeout() {
                if (createWorkView != null) {
                    createWorkView.onRefreshTemplatesTimeout();
                }
            }

            @Override
            protected void onUnavaliableNetwork() {
                if (createWorkView != null) {
                    createWorkView.onRefreshTemplatesUnavaliableNetwork();
                }
            }

            @Override
            protected void onServerException(String errorMsg) {
                if (createWorkView != null) {
                    createWorkView.onRefreshTemplatesError(errorMsg);
                }
            }
        });
    }

    /**
     * Unlike refresh, this skips the tag fetch; createDate is the paging cursor and searchTag
     * filters the query as key does in refresh.
     */
    public void loadMoreWorkTemplates(long createDate, String searchTag) {
        templateDataManager.getTemplates(Template.TYPE_WORK, CountPerPage, createDate, 0L, searchTag).
        		subscribeOn(Schedulers.io()).
        		observeOn(AndroidSchedulers.mainThread()).
                doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        if (createWorkView != null) {
                            createWorkView.onPrevLoadMoreTemplates();
                        }
                    }
                }).
                subscribe(new Action1<ArrayList<TemplateInfo>>() {
                    @Override
                    public void call(ArrayList<TemplateInfo> templateInfos) {
                        // Same page-size rule as refresh: a full page of 20 sets hasMore, anything
                        // shorter or null does not.
                        boolean hasMore = false;
                        if (templateInfos != null && templateInfos.size() >= CountPerPage) {//如果查出来的记录不少于每页个数，那么可能存在下一页
                            hasMore = true;
                        }
                        if (createWorkView != null) {
                            createWorkView.onLoadMoreTemplatesSuccess(templateInfos, hasMore);
                        }
                    }
                }, new ProtocolErrorAction() {

                    // As in refresh, expired-protocol errors produce no view callback.
                    @Override
                    protected void onProtocalExpired() {
                    }

                    @Override
                    protected void onTimeout() {
                        if (createWorkView != null) {
                            createWorkView.onLoadMoreTemplatesTimeout();
                        }
                    }

                    @Override
                    protected void onUnavaliableNetwork() {
                        if (createWorkView != null) {
                            createWorkView.onLoadMoreTemplatesUnavaliableNetwork();
                        }
                    }

                    @Override
                    protected void onServerException(String errorMsg) {
                        if (createWorkView != null) {
                            createWorkView.onLoadMoreTemplatesError(errorMsg);
                        }
                    }
                });
    }

    /**
     * Each operation has a start, success, timeout, server-error and no-network callback; the
     * start callback runs on the calling thread, the others on the main thread.
     */
    public interface CreateWorkView {

        void onPrevRefreshTemplates();

        void onRefreshTemplatesSuccess(ArrayList<TemplateInfo> templateInfos, boolean hasMore);

        void onRefreshTemplatesTimeout();

        void onRefreshTemplatesError(String errorMsg);

        void onRefreshTemplatesUnavaliableNetwork();

        void onPrevLoadMoreTemplates();

        void onLoadMoreTemplatesSuccess(ArrayList<TemplateInfo> templateInfos, boolean hasMore);

        void onLoadMoreTemplatesTimeout();

        void onLoadMoreTemplatesError(String errorMsg);

        void onLoadMoreTemplatesUnavaliableNetwork();
    }

}
