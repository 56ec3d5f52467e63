/*
 * Fetches and changes the person's state through PersonStateDataManager and reports results to a
 * view. Both methods share one shape: onPreExecute at subscription, the success callback on the
 * main thread, and errors handed to ProtocolErrorResponse with the same context and view.
 */
package com.vallalor.android.mts.client.biz.mainpage.presenter;

import android.content.Context;

import com.vallalor.android.mts.client.biz.mainpage.model.PersonStateDataManager;
import com.vallalor.android.mts.client.biz.mainpage.model.PersonStateInfo;
import com.vallalor.android.mts.client.common.mvp.model.ProtocolErrorResponse;
import com.vallalor.android.mts.client.common.mvp.view.OnMvpView;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;

public class PersonStatePresent {

    private Context mContext = null;
    private PersonStateDataManager mPersonStateDataManager = null;
    /**
     * May be null; the pre-execute and success callbacks check it before use.
     */
    private OnPersonStateView mOnPersonStateView;

    public interface OnPersonStateView extends OnMvpView {
        void onGetPersonStateSuccess(PersonStateInfo personStateInfo);
        void onPostPersonStateSuccess(PersonStateInfo personStateInfo);
    }

    public PersonStatePresent(Context context, OnPersonStateView onPersonStateView) {
        mContext = context;
        mOnPersonStateView = onPersonStateView;
        mPersonStateDataManager = new PersonStateDataManager(mContext);
    }

    /**
     * No subscribeOn is applied, so the request starts on the calling thread unless the data
     * manager sets its own scheduler; doOnSubscribe also runs on that calling thread, since
     * observeOn only moves the later notifications.
     */
    public void personStateFromServer() {
        mPersonStateDataManager.personStateFromServer()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        if (mOnPersonStateView != null) {
                            mOnPersonStateView.onPreExecute();
                        }
                    }
                })
                .subscribe(new Action1<PersonStateInfo>() {
                    @Override
                    public void call(PersonStateInfo personStateInfo) {
                        if (mOnPersonStateView != null) {
                            mOnPersonStateView.onGetPersonStateSuccess(personStateInfo);
                        }
                    }
                }, new ProtocolErrorResponse(mContext, mOnPersonStateView));
    }

    /**
     * Sends the given state value and passes the returned PersonStateInfo to
     * onPostPersonStateSuccess; failures take the same error path as the fetch.
     */
    public void postPersonStateToServer(int state) {
        mPersonStateDataManager.changeStateToServer(state)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        if (mOnPersonStateView != null) {
                            mOnPersonStateView.onPreExecute();
                        }
                    }
                })
                .subscribe(new Action1<PersonStateInfo>() {
                    @Override
                    public void call(PersonStateInfo personStateInfo) {
                        if (mOnPersonStateView != null) {
                            mOnPersonStateView.onPostPersonStateSuccess(personStateInfo);
                        }
                    }
                }, new ProtocolErrorResponse(mContext, mOnPersonStateView));
    }
}
