/*
 * Presents a user's history of works, and single works in detail, to Android views, reading from
 * local storage and the server through RxJava 1 pipelines. Each public load method builds a chain
 * that runs its data-manager calls on the io scheduler and delivers results on the main thread. It
 * reports start, success and each kind of failure through one of three view interfaces, and checks
 * the view for null before every callback. The history list is refreshed by a tag request, then a
 * read of local replies, then the first server page, and is extended page by page with
 * loadMoreHistoryWorks. Single works are read local-first with a server fallback, and may be
 * zipped with their template and replies.
 */
package com.vallalor.android.mts.client.biz.work.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.protocal.base.ProtocolErrorAction;
import com.vallalor.android.mts.client.biz.protocal.entity.template.Template;
import com.vallalor.android.mts.client.biz.protocal.entity.work.WorkResult;
import com.vallalor.android.mts.client.biz.template.model.TemplateDataManager;
import com.vallalor.android.mts.client.biz.work.model.ReplyAndPraiseDataManager;
import com.vallalor.android.mts.client.biz.work.model.WorkDataManager;
import com.vallalor.android.mts.client.biz.work.model.WorkFlowTag;
import com.vallalor.android.mts.client.biz.work.model.WorkFlowTagDataManager;
import com.vallalor.android.mts.client.biz.work.model.protocal.WorkReplyLocal;
import com.vallalor.android.mts.client.entity.biz.ReplyAndPraise;
import com.vallalor.android.mts.client.util.MTSUtils;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public class HistoryWorksPresenter {

    /**
     * Receives the detail loads: onPrevLoadWorkDetail when a load is subscribed, followed by
     * success or an error message. The template and replyAndPraise arguments may be null. The
     * convert loaders pass null for both, and loadWorkAndTemplatesByWorkId passes null replies,
     * plus a null template for a work without a template id.
     */
    public interface HistoryWorkDetailView {
        void onPrevLoadWorkDetail();
        void onLoadWorkDetailSuccess(WorkResult workResult, Template template, ReplyAndPraise replyAndPraise);
        void onLoadWorkDetailError(String error);
    }

    /**
     * Receives only the result of loadLocalWorkResultDetail, which reads local storage and never
     * the server.
     */
    public interface HistoryLocalWorkDetailView {
        void onLoadLocalWorkDetailSuccess(WorkResult workResult);
    }

    /**
     * Callbacks for the history list: the refresh flow and the load-more flow each have a start,
     * success, timeout, no-network and error callback. During a refresh,
     * onGetWorkReplyFormLocalSuccess comes after onPrevRefreshHistoryWork and before any
     * onRefreshHistorySuccess, carrying the locally stored replies.
     */
    public interface HistoryWorkView {
        void onPrevRefreshHistoryWork();
        void onGetWorkReplyFormLocalSuccess(ArrayList<WorkReplyLocal> workReplyLocals);
        void onRefreshHistorySuccess(ArrayList<WorkResult> workResults, boolean hasMore);
        void onRefreshHistoryWorkTimeout();
        void onRefreshHistoryWorkUnavaliableNetwork();
        void onRefreshHistoryWorkError(String message);

        void onPrevLoadMoreHistoryWork();
        void onLoadMoreHistorySuccess(ArrayList<WorkResult> workResults, boolean hasMore);
        void onLoadMoreHistoryWorkTimeout();
        void onLoadMoreHistoryWorkUnavaliableNetwork();
        void onLoadMoreHistoryWorkError(String message);
    }

    /**
     * Page size asked of the server and also the hasMore threshold, so a page of exactly 20 is
     * read as a sign that more may follow.
     */
    private static final int CountPerPage = 20;
    /**
     * Data managers built in the constructor, one per kind of data, each serving its local and
     * server reads.
     */
    WorkDataManager workDataManager;
    ReplyAndPraiseDataManager mWorkReplyDataManager;
    WorkFlowTagDataManager workFlowTagDataManager;
    TemplateDataManager templateDataManager;
    /**
     * The one-view constructors set one of these three and leave the other two null, so results
     * meant for an unset view are silently dropped by the null checks.
     */
    HistoryWorkView historyWorkView;
    HistoryWorkDetailView historyWorkDetailView;
    HistoryLocalWorkDetailView historyLocalWorkDetailView;
    /**
     * Used to build the data managers, passed to the server calls, and read for the timeout and
     * no-network message strings.
     */
    Context context;

    /**
     * Builds a presenter for the history list only; the detail views stay null, so a detail load
     * would still run but report nothing.
     */
    public HistoryWorksPresenter(Context context,HistoryWorkView historyWorkView) {
        this(context, historyWorkView, null, null);
    }

    public HistoryWorksPresenter(Context context, HistoryWorkDetailView historyWorkDetailView) {
        this(context, null, historyWorkDetailView,null);
    }

    public HistoryWorksPresenter(Context context,HistoryLocalWorkDetailView historyLocalWorkDetailView){
        this(context, null, null, historyLocalWorkDetailView);
    }

    /**
     * Creates fresh data managers for each presenter instance, all bound to the given context.
     */
    public HistoryWorksPresenter(Context context,HistoryWorkView historyWorkView, HistoryWorkDetailView historyWorkDetailView, HistoryLocalWorkDetailView historyLocalWorkDetailView) {
        this.context = context;
        this.historyWorkView = historyWorkView;
        this.historyWorkDetailView = historyWorkDetailView;
        this.historyLocalWorkDetailView = historyLocalWorkDetailView;
        workDataManager = new WorkDataManager(context);
        mWorkReplyDataManager = new ReplyAndPraiseDataManager(context);
        workFlowTagDataManager = new WorkFlowTagDataManager(context);
        templateDataManager = new TemplateDataManager(context);
    }


    /**
     * Refreshes the list from its first page. The steps run in order: the workflow tags are
     * requested, then the locally saved replies are read and handed to the view, then a page of
     * works is fetched. A failure at any step skips the later ones and goes to the error action.
     * Only this method returns its Subscription, so only a refresh can be cancelled by the caller.
     */
    public Subscription refreshHistoryWorks() {
        return workFlowTagDataManager.getWorkFlowTagsFromServer()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // Placed after subscribeOn, so in RxJava 1 this runs on the thread that
                        // calls subscribe, before any work moves to the io scheduler; the view can
                        // show its loading state at once.
                        if (historyWorkView != null) historyWorkView.onPrevRefreshHistoryWork();
                    }
                })
                .flatMap(new Func1<ArrayList<WorkFlowTag>, Observable<ArrayList<WorkReplyLocal>>>() {
                    @Override
                    public Observable<ArrayList<WorkReplyLocal>> call(ArrayList<WorkFlowTag> workFlowTags) {
                        // The tag list is not used; this flatMap only makes the local reply read
                        // wait until the tag request has emitted.
                        return mWorkReplyDataManager.getAllLocalWorkReply()
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread());
                    }
                })
                .doOnNext(new Action1<ArrayList<WorkReplyLocal>>() {
                    @Override
                    public void call(ArrayList<WorkReplyLocal> workReplyLocals) {
                        if (historyWorkView != null) {
                            // The view gets the local replies before the works page is even
                            // requested, so if the page request then fails, it holds the replies
                            // but receives an error instead of onRefreshHistorySuccess.
                            historyWorkView.onGetWorkReplyFormLocalSuccess(workReplyLocals);
                        }
                    }
                })
                .flatMap(new Func1<ArrayList<WorkReplyLocal>, Observable<ArrayList<WorkResult>>>() {
                    @Override
                    public Observable<ArrayList<WorkResult>> call(ArrayList<WorkReplyLocal> workReplyLocals) {
                        // The same call loadMoreHistoryWorks makes, here with 0L for both time
                        // arguments instead of a caller-supplied maxtime; each emission of local
                        // replies starts one such request.
                        return workDataManager.getWorksFromServer(context,CountPerPage, 0L, 0L)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread());
                    }
                })
                .subscribe(new Action1<ArrayList<WorkResult>>() {
                    @Override
                    public void call(ArrayList<WorkResult> workResults) {
                        // hasMore is true only for a full page: 20 results give true, 19 give
                        // false, and a null list gives false, while the null list itself is still
                        // passed to the view.
                        boolean hasMore = workResults != null && workResults.size() >= CountPerPage;
                        if (historyWorkView != null) {
                            historyWorkView.onRefreshHistorySuccess(workResults, hasMore);
                        }
                    }
                }, new ProtocolErrorAction() {
                    @Override
                    protected void onProtocalExpired() {
                    }

                    @Override
                    protected void onTimeout() {
                        if (historyWorkView != null) {
                            historyWorkView.onRefreshHistoryWorkTimeout();
                        }
                    }

                    @Override
                    protected void onUnavaliableNetwork() {
                        if (historyWorkView != null) {
                            historyWorkView.onRefreshHistoryWorkUnavaliableNetwork();
                        }
                    }

                    // Server errors pass the server's own message through unchanged.
                    @Override
                    protected void onServerException(String message) {
                        if (historyWorkView != null) {
                            historyWorkView.onRefreshHistoryWorkError(message);
                        }
                    }

                    @Override
                    protected void cacheOtherExceptions(Throwable ex) {
                        // Logs the throwable's message, or an empty string when the throwable is
                        // null, before showing the fixed busy-server retry text.
                        MTSUtils.write(ex!=null?ex.getMessage():"");
                        if (historyWorkView != null) {
                            historyWorkView.onRefreshHistoryWorkError("服务器繁忙,请稍候重试");
                        }
                    }
                });
    }

    /**
     * Fetches a further page, passing the caller's maxtime as the first time argument and 0 as the
     * second. Nothing here derives maxtime from the loaded list, so the caller must supply it.
     * Unlike the refresh, no tags or local replies are read first.
     */
    public void loadMoreHistoryWorks(long maxtime) {
        workDataManager.getWorksFromServer(context,CountPerPage, maxtime, 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        if (historyWorkView != null) historyWorkView.onPrevLoadMoreHistoryWork();
                    }
                })
                .subscribe(new Action1<ArrayList<WorkResult>>() {
                    @Override
                    public void call(ArrayList<WorkResult> workResults) {
                        // Same full-page rule as the refresh: fewer than 20 results, or a null
                        // list, ends paging.
                        boolean hasMore = workResults != null && workResults.size() >= CountPerPage;
                        if (historyWorkView != null) {
                            historyWorkView.onLoadMoreHistorySuccess(workResults, hasMore);
                        }
                    }
                }, new ProtocolErrorAction() {

                    @Override
                    protected void onProtocalExpired() {
                    }

                    @Override
                    protected void onTimeout() {
                        if (historyWorkView != null) {
                            historyWorkView.onLoadMoreHistoryWorkTimeout();
                        }
                    }

                    @Override
                    protected void onUnavaliableNetwork() {
                        if (historyWorkView != null) {
                            historyWorkView.onLoadMoreHistoryWorkUnavaliableNetwork();
                        }
                    }

                    @Override
                    protected void onServerException(String message) {
                        if (historyWorkView != null) {
                            historyWorkView.onLoadMoreHistoryWorkError(message);
                        }
                    }

                    @Override
                    protected void cacheOtherExceptions(Throwable ex) {
                        // Unlike the refresh handler, other exceptions are not logged before the
                        // fixed busy-server text is shown.
                        if (historyWorkView != null) {
                            historyWorkView.onLoadMoreHistoryWorkError("服务器繁忙,请稍候重试");
                        }
                    }
                });
    }


    /**
     * Reads a work local-first. concatWith subscribes to the server source only after the local
     * one completes, and firstOrDefault stops at the first non-null item, so a local hit never
     * subscribes to the server request. If neither source yields a non-null work, null is emitted
     * instead of an error, and callers must check for it.
     */
    private Observable<WorkResult> getWorkResultById(final String workId) {
        return workDataManager.getWorkResultByIdFromLocal(workId)
                .concatWith(workDataManager.getWorkResultByIdFromServer(context,workId))
                .firstOrDefault(null, new Func1<WorkResult, Boolean>() {
                    @Override
                    public Boolean call(WorkResult workResult) {
                        return workResult != null;
                    }
                });
    }

    /**
     * Same local-first lookup as getWorkResultById, with the server fallback taken from the
     * three-supervise conversion call of the work data manager.
     */
    private Observable<WorkResult> getWorkResultConvertThreeSuperviseById(final String eventId){
        return workDataManager.getWorkResultByIdFromLocal(eventId)
                .concatWith(workDataManager.getWorkResultByIdConvertThreeSuperviseFromServer(context,eventId))
                .firstOrDefault(null, new Func1<WorkResult,Boolean>(){
                    @Override
                    public Boolean call(WorkResult workResult){
                        return workResult != null;
                    }
                });
    }

    /**
     * Same local-first lookup as getWorkResultById, with the server fallback taken from the litter
     * conversion call of the work data manager.
     */
    private Observable<WorkResult> getWorkResultConvertLitterById(final String eventId){
        return workDataManager.getWorkResultByIdFromLocal(eventId)
                .concatWith(workDataManager.getWorkResultByIdConvertLitterFromServer(context,eventId))
                .firstOrDefault(null, new Func1<WorkResult,Boolean>(){
                    @Override
                    public Boolean call(WorkResult workResult){
                        return workResult != null;
                    }
                });
    }

    /**
     * An empty or null id yields a single null template without touching either source, which lets
     * a zip with it complete. Otherwise the local cache is tried before the server. Unlike
     * firstOrDefault, first signals NoSuchElementException when neither source yields a non-null
     * template, so a zip that uses it fails into its error action.
     */
    private Observable<Template> getTemplateByTemplateId(String templateId) {
        if (TextUtils.isEmpty(templateId)) {
            return Observable.just(null);
        } else {
            return templateDataManager.getTemplateFromLocalCache(templateId)
                    .concatWith(templateDataManager.getTemplateFromServer(templateId))
                    .first(new Func1<Template, Boolean>() {
                        @Override
                        public Boolean call(Template template) {
                            return template != null;
                        }
                    });
        }
    }

    /**
     * Loads a work, its template and its replies and praises together. The three sources are
     * zipped, each giving one item, into an Object[] of work, template and replies in that order,
     * which the subscriber unpacks by index. The zip waits for all three, and an error from any
     * one sends the whole load to the error action. Replies are always requested from the server,
     * even when the work comes from local storage.
     */
    public void loadWorkResultDetail(final String workId, final String templateId) {
        getWorkResultById(workId)
                .zipWith(getTemplateByTemplateId(templateId), new Func2<WorkResult, Template, Object[]>() {
                    @Override
                    public Object[] call(WorkResult workResult, Template template) {
                        return new Object[]{workResult, template};
                    }
                })
                .zipWith(mWorkReplyDataManager.getReplyAndPraiseFormServer(workId), new Func2<Object[], ReplyAndPraise, Object[]>() {
                    @Override
                    public Object[] call(Object[] objects, ReplyAndPraise replyAndPraise) {
                        return new Object[]{objects[0], objects[1], replyAndPraise};
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        if (historyWorkDetailView != null) historyWorkDetailView.onPrevLoadWorkDetail();
                    }
                })
                .subscribe(new Action1<Object[]>() {
                    @Override
                    public void call(Object[] result) {
                        WorkResult workResult = (WorkResult) result[0];
                        Template template = (Template) result[1];
                        ReplyAndPraise replyAndPraise = (ReplyAndPraise) result[2];
                        // A null work is always an error, while a null template is an error only
                        // when a template id was given, since an empty id yields null on purpose.
                        if (workResult == null ||
                                (!TextUtils.isEmpty(templateId) && template == null)) {
                            if (historyWorkDetailView != null)
                                historyWorkDetailView.onLoadWorkDetailError("服务器繁忙,请稍候重试");
                        } else if (historyWorkDetailView != null)
                            historyWorkDetailView.onLoadWorkDetailSuccess(workResult, template, replyAndPraise);
                    }
                }, new ProtocolErrorAction() {
                    @Override
                    protected void onProtocalExpired() {
                    }

                    // Timeout and no-network failures become resource strings passed to the single
                    // error callback, whereas the list flows give each failure kind its own
                    // callback.
                    @Override
                    protected void onTimeout() {
                        if (historyWorkDetailView != null)
                            historyWorkDetailView.onLoadWorkDetailError(context.getResources().getString(R.string.tips_timeout_network));
                    }

                    @Override
                    protected void onUnavaliableNetwork() {
                        if (historyWorkDetailView != null)
                            historyWorkDetailView.onLoadWorkDetailError(context.getResources().getString(R.string.tips_unavaliable_network));
                    }

                    @Override
                    protected void onServerException(String message) {
                        if (historyWorkDetailView != null)
                            historyWorkDetailView.onLoadWorkDetailError(message);
                    }
                });
    }

    /**
     * Loads one event converted to a work through the three-supervise server call; no template or
     * replies are fetched, so success passes null for both.
     */
    public void loadWorkConvertThreeSupervise(final String eventId){
        getWorkResultConvertThreeSuperviseById(eventId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe(new Action0(){
                @Override
                public void call(){
                    if(historyWorkDetailView != null) historyWorkDetailView.onPrevLoadWorkDetail();
                }
            })
                .subscribe(new Action1<WorkResult>(){
                    @Override
                    public void call(WorkResult workResult){
                        // Null here means neither local storage nor the server produced the work,
                        // since firstOrDefault delivers null instead of an error.
                        if(workResult != null){
                            if (historyWorkDetailView != null)
                                historyWorkDetailView.onLoadWorkDetailSuccess(workResult, null,null);
                        }
                        else{
                            if(historyWorkDetailView != null)
                                historyWorkDetailView.onLoadWorkDetailError("服务器繁忙,请稍候重试");
                        }
                    }
                },new ProtocolErrorAction(){
                    @Override
                    protected void onProtocalExpired(){
                    }

                    @Override
                    protected void onTimeout(){
                        if (historyWorkDetailView != null)
                            historyWorkDetailView.onLoadWorkDetailError(context.getResources().getString(R.string.tips_timeout_network));
                    }

                    @Override
                    protected void onUnavaliableNetwork(){
                        if (historyWorkDetailView != null)
                            historyWorkDetailView.onLoadWorkDetailError(context.getResources().getString(R.string.tips_unavaliable_network));
                    }

                    @Override
                    protected void onServerException(String message){
                        if(historyWorkDetailView != null)
                            historyWorkDetailView.onLoadWorkDetailError(message);
                    }
                });
    }

    /**
     * Loads one event converted to a work through the litter server call; like the three-supervise
     * load, success carries no template and no replies.
     */
    public void loadWorkConvertLitter(final String eventId){
        getWorkResultConvertLitterById(eventId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0(){
                    @Override
                    public void call(){
                        if(historyWorkDetailView != null) historyWorkDetailView.onPrevLoadWorkDetail();
                    }
                })
                .subscribe(new Action1<WorkResult>(){
                    @Override
                    public void call(WorkResult workResult){
                        // Null means neither source produced the work, and it is reported with the
                        // fixed busy-server text.
                        if(workResult != null){
                            if (historyWorkDetailView != null)
                                historyWorkDetailView.onLoadWorkDetailSuccess(workResult, null,null);
                        }
                        else{
                            if(historyWorkDetailView != null)
                                historyWorkDetailView.onLoadWorkDetailError("服务器繁忙,请稍候重试");
                        }
                    }
                },new ProtocolErrorAction(){
                    @Override
                    protected void onProtocalExpired(){
                    }

                    @Override
                    protected void onTimeout(){
                        if (historyWorkDetailView != null)
                            historyWorkDetailView.onLoadWorkDetailError(context.getResources().getString(R.string.tips_timeout_network));
                    }

                    @Override
                    protected void onUnavaliableNetwork(){
                        if (historyWorkDetailView != null)
                            historyWorkDetailView.onLoadWorkDetailError(context.getResources().getString(R.string.tips_unavaliable_network));
                    }

                    @Override
                    protected void onServerException(String message){
                        if(historyWorkDetailView != null)
                            historyWorkDetailView.onLoadWorkDetailError(message);
                    }
                });
    }

    /**
     * Reads a work from local storage only, with no start callback and no error action. The result
     * is forwarded unchecked, so the view may receive null if the local source emits it.
     */
    public void loadLocalWorkResultDetail(String workId) {
        workDataManager.getWorkResultByIdFromLocal(workId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<WorkResult>() {
                    @Override
                    public void call(WorkResult workResult) {
                        if (historyLocalWorkDetailView != null)
                            historyLocalWorkDetailView.onLoadLocalWorkDetailSuccess(workResult);
                    }
                });
    }

    /**
     * Loads a work and then the template named by the work's own template id, whereas in
     * loadWorkResultDetail the caller supplies the template id and replies are fetched too. The
     * template request depends on the loaded work, so flatMap runs it after the work arrives
     * instead of zipping both in parallel. Success always passes null replies.
     */
    public void loadWorkAndTemplatesByWorkId(final String workId) {
        getWorkResultById(workId)
                .flatMap(new Func1<WorkResult, Observable<Object[]>>() {
                    @Override
                    public Observable<Object[]> call(WorkResult workResult) {
                        Observable<Object[]> observable;
                        Object[] objects = new Object[2];
                        objects[0] = workResult;
                        // a missing work is passed on as {null, null} and reported as an error below
                        if (workResult == null || TextUtils.isEmpty(workResult.getTemplateId())) {
                            objects[1] = null;
                            observable = Observable.just(objects);
                        } else {
                            // Wrapping the work in just and zipping it with the template keeps the
                            // same {work, template} shape as the other branch, so the subscriber
                            // unpacks both alike.
                            observable = Observable.just(workResult)
                                    .zipWith(getTemplateByTemplateId(workResult.getTemplateId()), new Func2<WorkResult, Template, Object[]>() {
                                        @Override
                                        public Object[] call(WorkResult workResult, Template template) {
                                            return new Object[]{workResult, template};
                                        }
                                    });
                        }
                        return observable;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        if (historyWorkDetailView != null) historyWorkDetailView.onPrevLoadWorkDetail();
                    }
                })
                .subscribe(new Action1<Object[]>() {
                    @Override
                    public void call(Object[] result) {
                        WorkResult workResult = (WorkResult) result[0];
                        Template template = (Template) result[1];
                        // Mirrors the check in loadWorkResultDetail, but reads the template id
                        // from the loaded work: a work whose template id is empty succeeds with a
                        // null template.
                        if (workResult == null ||
                                (!TextUtils.isEmpty(workResult.getTemplateId()) && template == null)) {
                            if (historyWorkDetailView != null)
                                historyWorkDetailView.onLoadWorkDetailError("服务器繁忙,请稍候重试");
                        } else if (historyWorkDetailView != null)
                            historyWorkDetailView.onLoadWorkDetailSuccess(workResult, template,null);
                    }
                }, new ProtocolErrorAction() {
                    @Override
                    protected void onProtocalExpired() {
                    }

                    @Override
                    protected void onTimeout() {
                        if (historyWorkDetailView != null)
                            historyWorkDetailView.onLoadWorkDetailError(context.getResources().getString(R.string.tips_timeout_network));
                    }

                    @Override
                    protected void onUnavaliableNetwork() {
                        if (historyWorkDetailView != null)
                            historyWorkDetailView.onLoadWorkDetailError(context.getResources().getString(R.string.tips_unavaliable_network));
                    }

                    @Override
                    protected void onServerException(String message) {
                        if (historyWorkDetailView != null)
                            historyWorkDetailView.onLoadWorkDetailError(message);
                    }
                });
    }
}
