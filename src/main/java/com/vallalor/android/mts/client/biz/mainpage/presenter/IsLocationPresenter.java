package com.vallalor.android.mts.client.biz.mainpage.presenter;

import android.content.Context;

import com.vallalor.android.mts.client.biz.mainpage.model.PersonIsLocation;
import com.vallalor.android.mts.client.biz.mainpage.model.PersonIsLocationDataManager;
import com.vallalor.android.mts.client.biz.mainpage.model.entity.PersonIsActivateNotice;
import com.vallalor.android.mts.client.common.mvp.model.ProtocolErrorResponse;
import com.vallalor.android.mts.client.common.mvp.presenter.MvpBasePresenter;
import com.vallalor.android.mts.client.common.mvp.view.OnMvpView;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Asks whether the user must consent to location collection, posts the choice, and reports
 * whether the activation notice was sent.
 */
public class IsLocationPresenter extends MvpBasePresenter {

    private Context mContext;
    private OnLocationNoticeView mView;
    private PersonIsLocationDataManager mDataManager;

    public interface OnLocationNoticeView extends OnMvpView {
        void onGetIsLocationSuccess(PersonIsLocation isLocation);

        void onPostLoacationChooseSuccess(PersonIsLocation isLocation);

        void onSendActivateNotice(String enterpriseName);
    }

    public IsLocationPresenter(Context context, OnLocationNoticeView view) {
        mContext = context;
        mView = view;
        mDataManager = new PersonIsLocationDataManager(context);
    }

    public void getIsLocation() {
        addSubscription(mDataManager.getIsLocation()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<PersonIsLocation>() {
                    @Override
                    public void call(PersonIsLocation personIsLocation) {
                        if (personIsLocation != null) {
                            mView.onGetIsLocationSuccess(personIsLocation);
                        }
                    }
                }, new ProtocolErrorResponse(mContext, mView)));
    }

    public void postLocationChoose(int isLocation) {
        addSubscription(mDataManager.postLocationChoose(isLocation)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<PersonIsLocation>() {
                    @Override
                    public void call(PersonIsLocation personIsLocation) {
                        if (personIsLocation != null) {
                            mView.onPostLoacationChooseSuccess(personIsLocation);
                        }
                    }
                }, new ProtocolErrorResponse(mContext, mView)));
    }

    /**
     * 激活短信已发出(1)时提示用户
     */
    public void getActivateNotice() {
        addSubscription(mDataManager.getActivateNotice()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<PersonIsActivateNotice>() {
                    @Override
                    public void call(PersonIsActivateNotice notice) {
                        if (notice != null && notice.getIsSendActivateNotice() == 1) {
                            mView.onSendActivateNotice(notice.getEnterpriseName());
                        }
                    }
                }, new ProtocolErrorResponse(mContext, mView)));
    }
}
