/*
 * Loads one visit history record and the template referenced by each of its visit results, then
 * hands both to a CustomerVisitHistoryView. loadVisitHistory fetches the detail by log id, then
 * simpleVisitHistoryObservable looks up each result's template, gathers the templates into one
 * list and packs the detail and the list into a two-element Object array. The chain is subscribed
 * on the io scheduler and observed on the main thread. The view gets onPrevLoadVisitHistory first,
 * then either success with the detail and templates or failure with a message.
 */
package com.vallalor.android.mts.client.biz.customervisit.presenter;

import android.content.Context;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.customervisit.model.CustomerVisitDataManager;
import com.vallalor.android.mts.client.biz.customervisit.model.protocol.VisitHistoryDetail;
import com.vallalor.android.mts.client.biz.customervisit.model.protocol.VisitResult;
import com.vallalor.android.mts.client.biz.protocal.base.ProtocolErrorAction;
import com.vallalor.android.mts.client.biz.protocal.entity.template.Template;
import com.vallalor.android.mts.client.biz.template.model.TemplateDataManager;

import java.util.ArrayList;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Action2;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class CustomerVisitHistoryPresenter {
    Context context;
    CustomerVisitHistoryView customerVisitHistoryView;
    CustomerVisitDataManager customerVisitDataManager;
    TemplateDataManager templateDataManager;
    /**
     * Not handed to the view. Each load collects its templates into a new list of its own.
     */
    private ArrayList<Template> templates = new ArrayList<>();

    public interface CustomerVisitHistoryView{
        void onPrevLoadVisitHistory();
        void onLoadVisitHistorySuccess(VisitHistoryDetail visitHistoryDetail, ArrayList<Template> templates);
        void onLoadVisitHistoryFailed(String message);
    }

    public CustomerVisitHistoryPresenter(Context context, CustomerVisitHistoryView customerVisitHistoryView){
        this.context = context;
        this.customerVisitHistoryView = customerVisitHistoryView;
        customerVisitDataManager = new CustomerVisitDataManager(context);
        templateDataManager = new TemplateDataManager(context);
    }

    /**
     * Returns at once, and id is used as the log id. Errors from the detail fetch and from any
     * single template lookup go to the same ProtocolErrorAction, so one failed template lookup
     * fails the whole load.
     */
    public void loadVisitHistory(String id){
        // flatMap replaces the single detail with the combined detail-and-templates result, so the
        // template lookups start only after the detail arrives.
        customerVisitDataManager.getVisitHistoryByLogId(id).flatMap(new Func1<VisitHistoryDetail, Observable<Object[]>>() {
            @Override
            public Observable<Object[]> call(VisitHistoryDetail visitHistoryDetail) {
                return simpleVisitHistoryObservable(visitHistoryDetail);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        if(customerVisitHistoryView != null){
                            customerVisitHistoryView.onPrevLoadVisitHistory();
                        }
                    }
                })
                .subscribe(new Action1<Object[]>() {
                    @Override
                    public void call(Object[] o) {
                        // Index 0 holds the detail and index 1 the template list, matching the
                        // order built in simpleVisitHistoryObservable. If one side changes without
                        // the other, these casts throw ClassCastException.
                        VisitHistoryDetail visitHistoryDetail = (VisitHistoryDetail)o[0];
                        ArrayList<Template> templats = (ArrayList<Template>)o[1];
                        if(customerVisitHistoryView != null){
                            customerVisitHistoryView.onLoadVisitHistorySuccess(visitHistoryDetail, templats);
                        }
                    }
                }, new ProtocolErrorAction(){
                    // Expiry produces no callback, so after onPrevLoadVisitHistory the view hears
                    // nothing more for this load.
                    @Override
                    protected void onProtocalExpired() {

                    }

                    @Override
                    protected void onTimeout() {
                        if(customerVisitHistoryView != null){
                            customerVisitHistoryView.onLoadVisitHistoryFailed(context.getResources().getString(R.string.tips_timeout_network));
                        }
                    }

                    @Override
                    protected void onUnavaliableNetwork() {
                        if(customerVisitHistoryView != null){
                            customerVisitHistoryView.onLoadVisitHistoryFailed(context.getResources().getString(R.string.tips_unavaliable_network));
                        }
                    }

                    @Override
                    protected void onServerException(String exceptionMsg) {
                        if(customerVisitHistoryView != null){
                            customerVisitHistoryView.onLoadVisitHistoryFailed(exceptionMsg);
                        }
                    }

                    // Other exceptions first go through the base handling, then the view gets a
                    // fixed message saying the server is busy and asking the user to retry later.
                    @Override
                    protected void cacheOtherExceptions(Throwable ex) {
                        super.cacheOtherExceptions(ex);
                        if(customerVisitHistoryView != null){
                            customerVisitHistoryView.onLoadVisitHistoryFailed("服务器繁忙,请稍候重试");
                        }
                    }
                });
    }

    /**
     * The detail's visit results drive the lookups. With two results pointing at templates A and
     * B, the emission is {detail, [A, B]}, with the list in arrival order. An empty results list
     * still emits {detail, []}, because collect emits its starting list even when nothing arrives.
     */
    private Observable<Object[]> simpleVisitHistoryObservable(final VisitHistoryDetail visitHistoryDetail){
        ArrayList<VisitResult> results = visitHistoryDetail.getVisitResults();
        return Observable.from(results)
                .flatMap(new Func1<VisitResult, Observable<Template>>() {
                    @Override
                    public Observable<Template> call(VisitResult visitResult) {
                        return templateDataManager.getTemplateById(visitResult.getTemplateId());
                    }
                })
                .collect(new Func0<ArrayList<Template>>() {
                    @Override
                    public ArrayList<Template> call() {
                        // This runs when collection starts, giving each load a list of its own.
                        return new ArrayList<Template>();
                    }
                }, new Action2<ArrayList<Template>, Template>() {
                    @Override
                    public void call(ArrayList<Template> templates, Template template) {
                        templates.add(template);
                    }
                })
                .map(new Func1<ArrayList<Template>, Object[]>() {
                    @Override
                    public Object[] call(ArrayList<Template> templates) {
                        // The array carries the detail and the list through one emission, and the
                        // subscriber casts them back by position.
                        Object[] objs = new Object[]{visitHistoryDetail, templates};
                        return objs;
                    }
                });
    }
}
