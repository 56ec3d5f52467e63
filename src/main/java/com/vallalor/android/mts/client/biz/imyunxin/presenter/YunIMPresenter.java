/*
 * Links RongIMDataManager requests to view callbacks. Each constructor creates its own data
 * manager and stores one or two of the three callbacks. Each fetch method observes the result on
 * the Android main thread, calls onPreExecute at subscribe time, passes each emitted value to the
 * success callback, and sends errors to ProtocolErrorResponse together with the same callback. A
 * fetch whose callback was not set by the chosen constructor still sends its request, but every
 * callback call is skipped by the null checks.
 */
package com.vallalor.android.mts.client.biz.imyunxin.presenter;

import android.content.Context;

import com.vallalor.android.mts.client.biz.imyunxin.model.RongIMDataManager;
import com.vallalor.android.mts.client.biz.imyunxin.model.bean.ContactPersonInfo;
import com.vallalor.android.mts.client.biz.imyunxin.model.bean.IsSucceed;
import com.vallalor.android.mts.client.biz.imyunxin.model.bean.Register;
import com.vallalor.android.mts.client.biz.imyunxin.model.bean.UserInfo;
import com.vallalor.android.mts.client.common.mvp.model.ProtocolErrorResponse;
import com.vallalor.android.mts.client.common.mvp.view.OnMvpView;

import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;

/**
 * 融云即时云信模块接口
 */
public class YunIMPresenter {



    /**
     * The context is shared by the data manager and each ProtocolErrorResponse error handler.
     */
    private Context mContext;
    private RongIMDataManager mRongIMDataManager;
    // 用户信息回调
    private OnLoadUserInfo mOnLoadUserInfo;
    // 获取聊天人信息回调
    private OnLoadContactPersonInfo mOnLoadContactPersonInfo;
    // 注册回调
    private OnLoadIsRegister mOnLoadIsRegister;

    // 用户信息
    public YunIMPresenter(Context mContext,OnLoadUserInfo mOnLoadUserInfo) {
        this.mContext = mContext;
        mRongIMDataManager=new RongIMDataManager(mContext);
        this.mOnLoadUserInfo = mOnLoadUserInfo;
    }
    // 聊天人
    public YunIMPresenter(Context mContext,OnLoadContactPersonInfo mOnLoadContactPersonInfo) {
        this.mContext = mContext;
        mRongIMDataManager=new RongIMDataManager(mContext);
        this.mOnLoadContactPersonInfo = mOnLoadContactPersonInfo;
    }
    // 用户信息/聊天人
    public YunIMPresenter(Context mContext,OnLoadUserInfo mOnLoadUserInfo, OnLoadContactPersonInfo mOnLoadContactPersonInfo) {
        this.mContext = mContext;
        mRongIMDataManager=new RongIMDataManager(mContext);
        this.mOnLoadUserInfo = mOnLoadUserInfo;
        this.mOnLoadContactPersonInfo = mOnLoadContactPersonInfo;
    }

    // 注册
    public YunIMPresenter(Context mContext,OnLoadIsRegister mOnLoadIsRegister) {
        this.mContext = mContext;
        mRongIMDataManager=new RongIMDataManager(mContext);
        this.mOnLoadIsRegister = mOnLoadIsRegister;
    }


    // 获取用户信息
    public void getUserInfoFromSever() {
        // onPreExecute comes from doOnSubscribe, which observeOn does not affect, so it runs
        // synchronously on the thread that calls this method.
        mRongIMDataManager.getUserInfoFromSever().observeOn(AndroidSchedulers.mainThread())
          .doOnSubscribe(new Action0() {
              @Override
              public void call() {
                  if (mOnLoadUserInfo != null)
                      mOnLoadUserInfo.onPreExecute();
              }
          })
          .subscribe(new Action1<UserInfo>() {
              @Override
              public void call(UserInfo userInfo) {
                  if (mOnLoadUserInfo != null)
                      mOnLoadUserInfo.OnLoadUserInfoSuccess(userInfo);
              }
          }, new ProtocolErrorResponse(mContext, mOnLoadUserInfo));
    }

    /**
     * The onPreExecute call above comes from OnMvpView, so implementers provide both the start
     * hook and the success method.
     */
    public interface OnLoadUserInfo extends OnMvpView {
        void OnLoadUserInfoSuccess(UserInfo userInfo);
    }

    // 获取聊天人信息
    public void getContactPersonInfoFromSever() {
        // The contact list passed to the success callback can be null when the server reply
        // carries no payload.
        mRongIMDataManager.getContactPersonInfoFromSever().observeOn(AndroidSchedulers.mainThread())
          .doOnSubscribe(new Action0() {
              @Override
              public void call() {
                  if (mOnLoadContactPersonInfo != null)
                      mOnLoadContactPersonInfo.onPreExecute();
              }
          })
          .subscribe(new Action1<ArrayList<ContactPersonInfo>>() {
              @Override
              public void call(ArrayList<ContactPersonInfo> contactPersonInfos) {
                  if (mOnLoadContactPersonInfo != null)
                      mOnLoadContactPersonInfo.OnLoadContactPersonInfoSuccess(contactPersonInfos);
              }
          }, new ProtocolErrorResponse(mContext,mOnLoadContactPersonInfo));
    }

    public interface OnLoadContactPersonInfo extends OnMvpView {
        void OnLoadContactPersonInfoSuccess(ArrayList<ContactPersonInfo> contactPersonInfo);
    }

    // 判断用户是否注册
    public void getIsRegisterFromSever(ArrayList<Register> registerList) {
        // The list is handed unchanged to the data manager, which serializes it under the key
        // registerList.
        mRongIMDataManager.getIsRegisterFromSever(registerList).observeOn(AndroidSchedulers.mainThread())
          .doOnSubscribe(new Action0() {
              @Override
              public void call() {
                  if (mOnLoadIsRegister != null)
                      mOnLoadIsRegister.onPreExecute();
              }
          })
          .subscribe(new Action1<IsSucceed>() {
              @Override
              public void call(IsSucceed isSucceed) {
                  if (mOnLoadIsRegister != null)
                      mOnLoadIsRegister.OnLoadIsRegisterSuccess(isSucceed);
              }
          }, new ProtocolErrorResponse(mContext,mOnLoadIsRegister));
    }

    /**
     * Implementers receive the parsed IsSucceed, whose isSucceed value may be null.
     */
    public interface OnLoadIsRegister extends OnMvpView {
        void OnLoadIsRegisterSuccess(IsSucceed isSucceed);
    }
}
