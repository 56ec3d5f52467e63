/*
 * Connects a sign-entity screen to SignEntityContentDataManager. Each public method subscribes to
 * the manager's Observable, moves delivery to the Android main thread and forwards start, success
 * and failure to a view callback. Each constructor stores only one of the two callbacks, so an
 * instance serves only the flow it was built for. In the other flow the null checks drop the start
 * and success events. Errors from either flow go to a ProtocolErrorResponse built with the context
 * and that flow's callback.
 */
package com.vallalor.android.mts.client.biz.sign.presenter;

import android.content.Context;

import com.vallalor.android.mts.client.biz.sign.model.SignEntityContentDataManager;
import com.vallalor.android.mts.client.biz.sign.model.bean.CommitResult;
import com.vallalor.android.mts.client.biz.sign.model.bean.SignEntityContent;
import com.vallalor.android.mts.client.common.mvp.model.ProtocolErrorResponse;
import com.vallalor.android.mts.client.common.mvp.view.OnMvpView;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;

public class SignEntityContentPresenter {
private CommitSignEntity mCommitSignEntity;
    private Context mContext;
    private SignEntityContentDataManager mContentDataManager;
    private OnLoadSignEntityContent mOnLoadSignEntityContent;
    public SignEntityContentPresenter(Context context,CommitSignEntity mCommitSignEntity) {
        this.mContext = context;
        this.mContentDataManager = new SignEntityContentDataManager(mContext);
        this.mCommitSignEntity=mCommitSignEntity;
    }
    public SignEntityContentPresenter(Context context,OnLoadSignEntityContent mOnLoadSignEntityContent) {
        this.mContext = context;
        this.mContentDataManager = new SignEntityContentDataManager(mContext);
        this.mOnLoadSignEntityContent=mOnLoadSignEntityContent;
    }

    /**
     * Subscribing starts the request on the io scheduler. onPreExecute runs on the calling thread
     * at subscription, and the result or the error arrives on the main thread.
     */
    public void commitSignEntity(String signEntityId,
                                 String signEntityContent) {
        mContentDataManager.commitSignEntity(signEntityId, signEntityContent)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        if (mCommitSignEntity != null) {
                            mCommitSignEntity.onPreExecute();
                        }
                    }
                })
                .subscribe(new Action1<CommitResult>() {
                    @Override
                    public void call(CommitResult commitResult) {
                        if (mCommitSignEntity!= null) {
                            mCommitSignEntity.CommitSignEntitySuccess(commitResult);
                        }
                    }
                }, new ProtocolErrorResponse(mContext, mCommitSignEntity));
    }
    /**
     * Id is final because the inner Action1 captures it. It is handed back with the result so the
     * view knows which item the content belongs to.
     */
    public void loadSignEntityContent(final String Id) {
        mContentDataManager.loadSignEntityContent(Id)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        if (mOnLoadSignEntityContent != null) {
                            mOnLoadSignEntityContent.onPreExecute();
                        }
                    }
                })
                .subscribe(new Action1<SignEntityContent>() {
                    @Override
                    public void call(SignEntityContent signEntityContent) {
                        if (mOnLoadSignEntityContent!= null) {
                            mOnLoadSignEntityContent.LoadSignEntityContentSuccess(signEntityContent,Id);
                        }
                    }
                }, new ProtocolErrorResponse(mContext, mOnLoadSignEntityContent));
    }
    /**
     * OnMvpView supplies onPreExecute, which is called when a request is subscribed; implementers
     * add this success callback, which receives the unwrapped CommitResult.
     */
    public interface CommitSignEntity extends OnMvpView {
        void CommitSignEntitySuccess(CommitResult commitResult);
    }
    public  interface OnLoadSignEntityContent extends OnMvpView {
        void LoadSignEntityContentSuccess(SignEntityContent signEntityContent, String id);
    }
}
