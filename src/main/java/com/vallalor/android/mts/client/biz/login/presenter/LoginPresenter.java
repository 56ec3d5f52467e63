/*
 * Drives the login and identity screens by subscribing to the staged Rx streams of
 * LoginDataManager and turning each result into a call on the attached view. A presenter is built
 * for one kind of view, either the login view or the identity view, and the other stays null,
 * which is why most callbacks null-check before use. The presenter does not chain the steps
 * itself; platform authority, application authority, data sync and the other operations each start
 * from a separate public call. Timeouts, lost network and server failures in the platform and sync
 * steps fall back to offline login when the data manager allows it for the IMSI given to
 * setImsi_device.
 */
package com.vallalor.android.mts.client.biz.login.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.login.model.manager.LoginDataManager;
import com.vallalor.android.mts.client.biz.mainpage.model.entity.HomeMenuConfig;
import com.vallalor.android.mts.client.biz.protocal.authority.GetServiceConfig;
import com.vallalor.android.mts.client.biz.protocal.authority.PlatformAuthorityResponse;
import com.vallalor.android.mts.client.biz.protocal.authority.app.ApplicationAuthorityResponseContent;
import com.vallalor.android.mts.client.biz.protocal.base.ProtocolErrorAction;
import com.vallalor.android.mts.client.common.mvp.model.ProtocolErrorResponse;
import com.vallalor.android.mts.client.common.mvp.presenter.MvpBasePresenter;
import com.vallalor.android.mts.client.common.mvp.view.OnMvpView;
import com.vallalor.android.mts.client.global.C;
import com.vallalor.android.mts.client.updatenew.RequireUpdateVersionResponse;
import com.vallalor.android.mts.client.util.MTSUtils;
import com.vallalor.logs.Logger;
import com.vallalor.mdm.device.data.connection.NetworkUtils;
import com.vallalor.statistics.CtsiStatistics;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;

public class LoginPresenter extends MvpBasePresenter {

    private Context mContext;
    /**
     * mOnLoginView is set only by the login constructor and mOnIdentityView only by the identity
     * constructor; the other one stays null.
     */
    private OnLoginView mOnLoginView;
    private OnIdentityView mOnIdentityView;
    private LoginDataManager mLoginDataManager;
    /**
     * Used only to decide whether offline login is allowed; it stays null unless setImsi_device is
     * called before a failure path is reached.
     */
    private String imsi_device;

    public static final int RESPONSE_CODE_UPDATE = 2;

    /**
     * Login-screen presenter: the data manager uses its one-argument constructor and
     * mOnIdentityView stays null, so commitIdentityInfo notifies no view.
     */
    public LoginPresenter(Context context, OnLoginView onLoginView) {
        this.mContext = context;
        this.mOnLoginView = onLoginView;
        this.mLoginDataManager = new LoginDataManager(mContext);
    }

    /**
     * Identity-screen presenter: the data manager gets the extra true flag and mOnLoginView stays
     * null, so every null-guarded login callback is skipped.
     */
    public LoginPresenter(Context context, OnIdentityView onIdentityView) {
        this.mContext = context;
        this.mOnIdentityView = onIdentityView;
        this.mLoginDataManager = new LoginDataManager(mContext, true);
    }

    public void setImsi_device(String imsi_device) {
        this.imsi_device = imsi_device;
    }

    /**
     * Runs the database update and, for each value it emits, the platform check for the given
     * IMSI; the Boolean from step one is ignored. A failure in either step reaches
     * LoginProtocolErrorAction, so it ends in loginFailed.
     */
    public void loadPlatformAuthority(final String imsi) {
        addSubscription(
                mLoginDataManager.step1_UpdateDataBase()
                        .flatMap(new Func1<Boolean, Observable<PlatformAuthorityResponse>>() {
                            @Override
                            public Observable<PlatformAuthorityResponse> call(Boolean aBoolean) {
                                return mLoginDataManager.step2_PlatformAuthority(imsi);
                            }
                        })
                        .subscribe(new Action1<PlatformAuthorityResponse>() {
                                       @Override
                                       public void call(PlatformAuthorityResponse platformAuthorityResponse) {
                                           // A null response is treated like a busy server and
                                           // goes through the offline fallback in loginFailed.
                                           if (platformAuthorityResponse == null) {
                                               if (mOnLoginView != null) {
                                                   loginFailed("平台服务器繁忙，请稍后重试");
                                               }
                                           } else if (platformAuthorityResponse != null) {

                                               if (mOnLoginView != null) {
                                                   // Codes are compared as strings: "00000" and "00005"
                                                   // both count as success and pass the returned number
                                                   // on, "00003" and "00002" both mean the IMSI is not
                                                   // recognised, and any other code, e.g. "00001", goes
                                                   // to loginFailed.
                                                   String code = platformAuthorityResponse.getCode();
                                                   String mdn = platformAuthorityResponse.getNumber();
                                                   if (code.equals("00000")) {
                                                       mOnLoginView.onPlatformAuthoritySuccess(mdn);
                                                   } else if (code.equals("00005")) {
                                                       mOnLoginView.onPlatformAuthoritySuccess(mdn);
                                                   } else if (code.equals("00003")) {
                                                       mOnLoginView.onPlatformAuthorityNoIMSI();
                                                   } else if (code.equals("00002")) {
                                                       mOnLoginView.onPlatformAuthorityNoIMSI();
                                                   } else {
                                                       loginFailed("平台服务器繁忙，请稍后重试");
                                                   }
                                               }
                                           }
                                       }
                                   }
                                , new LoginProtocolErrorAction())
        );
    }

    /**
     * Asks the server whether this user may use the application and maps the integer response code
     * to a view callback. Unlike the platform step, a server error here is shown to the view
     * directly instead of falling back to offline login, while timeouts and lost network still go
     * through loginFailed.
     */
    public void loadApplicationAuthority() {
        addSubscription(
                mLoginDataManager.step3_ApplicationAuthority()
                        .subscribe(new Action1<ApplicationAuthorityResponseContent>() {
                                       @Override
                                       public void call(ApplicationAuthorityResponseContent applicationAuthorityResponseContent) {
                                           int code = applicationAuthorityResponseContent.getResponseCode();
                                           switch (code) {
                                               case 1:
                                                   if (mOnLoginView != null) {
                                                       String realUserName = applicationAuthorityResponseContent.getRealUserName();
                                                       String enterpriseId = applicationAuthorityResponseContent.getEnterpriseId();
                                                       // The locally stored enterprise ID decides the
                                                       // outcome. If it is empty or null, both the ID and
                                                       // the name are stored; if it is equal, only the name
                                                       // is refreshed. If it differs, e.g. stored "A"
                                                       // against returned "B",
                                                       // onApplicationEnterpriseChange is called and the
                                                       // stored values stay as they were.
                                                       String stored_EnterpriseId = C.GetInstance().getEnterpriseId(mContext);
                                                       if (TextUtils.isEmpty(stored_EnterpriseId)) {
                                                       /*
                                                       * 本地保存的企业ID为空，则必然登录成功
                                                        * */
                                                           C.GetInstance().setEnterpriseId(mContext, enterpriseId);
                                                           C.GetInstance().setRealUserName(mContext, realUserName);
                                                           mOnLoginView.onApplicationAuthoritySuccess();
                                                       } else if (stored_EnterpriseId.equals(enterpriseId)) {
                                                                /*
                                                                 * 所属企业ID不变，登录成功
                                                                 * */
                                                           C.GetInstance().setRealUserName(mContext, realUserName);
                                                           mOnLoginView.onApplicationAuthoritySuccess();
                                                       } else {
                                                           // 所属企业ID改变
                                                           mOnLoginView.onApplicationEnterpriseChange();
                                                       }
                                                   }
                                                   break;
                                               case 101://用户状态为未激活

                                                   if (mOnLoginView != null) {
                                                       mOnLoginView.onApplicationAuthorityNotActive();
                                                   }
                                                   break;
                                               case 102://用户未服务器上寻找到
                                                   if (mOnLoginView != null) {
                                                       mOnLoginView.onApplicationServerException("平台未查询到您的号码信息，请检查是否开通外勤助手");
                                                   }
                                                   break;
                                               case 104://用户未认证成功
                                                   if (mOnLoginView != null) {
                                                       mOnLoginView.onApplicationServerException("您的号码未通过验证，请联系管理员，稍后重试");
                                                   }
                                                   break;
                                               // Any code other than 1, 101, 102 and 104, including
                                               // 0, ends in offline login when it is allowed for
                                               // the device IMSI, and otherwise in the generic
                                               // server-exception text.
                                               default://未捕获异常
                                                   if (mOnLoginView != null) {
                                                       if (isAllowOfflineLogin()) {
                                                           mOnLoginView.onOfflineLoginSuccess();
                                                       } else {
                                                           mOnLoginView.onApplicationServerException(mContext
                                                                   .getString(R.string.tips_uncatch_server_exception));
                                                       }
                                                   }
                                           }
                                       }
                                   }
                                , new LoginProtocolErrorAction() {
                            // Only the server-exception case is overridden here. An empty or null
                            // message is replaced with the generic text, and mOnLoginView is
                            // called without a null check, so this presenter must have been built
                            // for the login view.
                            @Override
                            protected void onServerException(String message) {
                                if (TextUtils.isEmpty(message)) {
                                    message = mContext.getString(R.string.tips_uncatch_server_exception);
                                }
                                mOnLoginView.onApplicationServerException(message);
                            }
                        })
        );
    }

    /**
     * Fetches the service configuration. onPreExecute fires when the stream is subscribed, before
     * any result arrives, and errors go to ProtocolErrorResponse instead of the offline fallback.
     */
    public void sendRegisterMessage() {
        addSubscription(
                mLoginDataManager.step12_GetServiceConfigInfo()
                        .doOnSubscribe(new Action0() {
                            @Override
                            public void call() {
                                if (mOnLoginView != null) {
                                    mOnLoginView.onPreExecute();
                                }
                            }
                        }).subscribe(new Action1<GetServiceConfig>() {
                    @Override
                    public void call(GetServiceConfig getServiceConfig) {
                        if (mOnLoginView != null) {
                            mOnLoginView.onGetServiceConfigSuccess(getServiceConfig);
                        }
                    }
                }, new ProtocolErrorResponse(mContext, mOnLoginView))
        );
    }

    /**
     * Pulls server data. onLoginSuccess is called only from the completion action, so it fires
     * once after every item has arrived and never after an error. An error goes to loginFailed
     * instead and may still end in offline login.
     */
    public void syncDataFromServer() {
        addSubscription(
                mLoginDataManager.syncDataFromServer()

                        .doOnNext(new Action1<Object>() {
                            // Runs for every emitted item, before the logging subscriber, so the
                            // cached template menu is cleared again on each item, not just once.
                            @Override
                            public void call(Object o) {
                                //清空缓存的模板菜单
                                HomeMenuConfig.clearTemplateMenu();
                            }
                        })
                        .subscribe(new Action1<Object>() {
                                       @Override
                                       public void call(Object object) {
                                           // Only the class name of a non-null item is logged; no
                                           // item content reaches the view.
                                           if (object != null) {
                                               Logger.I("同步数据：" + object.getClass().getSimpleName());
                                           }
                                       }
                                   }
                                , new LoginProtocolErrorAction()
                                , new Action0() {
                                    @Override
                                    public void call() {

                                        // Records the network state and type at the moment login
                                        // succeeds.
                                        if (mOnLoginView != null) {
                                            Logger.I("登录成功");
                                            MTSUtils.write("登录成功");
                                            MTSUtils.write(NetworkUtils.getNetworkState(mContext));
                                            MTSUtils.write("网络类型：" + NetworkUtils.getNetworkTypeName(mContext));
                                            mOnLoginView.onLoginSuccess();
                                        }

                                    }
                                })
        );
    }

    /**
     * Uploads locally collected report data. Each returned message and any failure are only
     * logged, and no view is notified either way.
     */
    public void syncReportDataToServer() {
        addSubscription(
                mLoginDataManager.syncReportDataToServer()
                        .subscribe(new Action1<String>() {
                            @Override
                            public void call(String messgae) {
                                Logger.d("上报数据 ：" + messgae);
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                Logger.d("上报数据失败 ：" + throwable.getLocalizedMessage());
                            }
                        })
        );
    }

    /**
     * Checks for a newer package. A response goes to onUpdateApkSuccess, while a failure is only
     * logged, so the view hears nothing when the check fails.
     */
    public void updateApk() {
        addSubscription(
                mLoginDataManager.updateApk()
                        .subscribe(new Action1<RequireUpdateVersionResponse>() {
                                       @Override
                                       public void call(RequireUpdateVersionResponse updateVersionResponse) {
                                           if (mOnLoginView != null) {
                                               mOnLoginView.onUpdateApkSuccess(updateVersionResponse);
                                           }

                                       }
                                   }, new Action1<Throwable>() {
                                       @Override
                                       public void call(Throwable throwable) {
                                           Logger.d("更新3.3.1皮肤包版本失败 ：" + throwable.getLocalizedMessage());
                                       }
                                   }
                        )
        );
    }


    /**
     * 是否允许使用上一次登录的数据
     */
    private boolean isAllowOfflineLogin() {
        // The decision is left to the data manager and keyed by the device IMSI given to
        // setImsi_device.
        return mLoginDataManager.isAllowOfflineLogin(imsi_device);
    }

    /**
     * Common failure exit. When offline login is allowed, it logs the failure, records an
     * offline-login statistic and reports offline success; otherwise it logs the failure and
     * passes the message to onFailed. For example, a timeout arrives here with the timeout string
     * from resources. It calls mOnLoginView without a null check, so callers need a login-view
     * presenter.
     */
    private void loginFailed(String message) {
        if (isAllowOfflineLogin()) {//使用上一次缓存的信息进行离线登录
            MTSUtils.write("登录失败：" + message + "--->使用离线登录成功");
            CtsiStatistics.offlineLogin(mContext);
            mOnLoginView.onOfflineLoginSuccess();
        } else {
            MTSUtils.write("登录失败：" + message);
            mOnLoginView.onFailed(message);
        }

    }


    /**
     * 验证身份
     */
    public void validateIdentity() {
        // The data manager's Boolean selects the callback: true gives onValidateIdentitySuccess
        // and false gives onValidateIdentityFailure. Errors go to ProtocolErrorResponse with the
        // login view, so this call belongs to a login-view presenter.
        addSubscription(mLoginDataManager.step4_IdentityValidate()
                .subscribe(new Action1<Boolean>() {
                               @Override
                               public void call(Boolean aBoolean) {
                                   if (mOnLoginView != null) {
                                       if (aBoolean) {
                                           mOnLoginView.onValidateIdentitySuccess();
                                       } else {
                                           mOnLoginView.onValidateIdentityFailure();
                                       }
                                   }
                               }
                           }, new ProtocolErrorResponse(mContext, mOnLoginView)
                        )
        );
    }

    /**
     * Sends the worker name and identity number, and notifies only the identity view: onPreExecute
     * on subscribe, onCommitSuccess for true, and a fixed resubmit message through onFailed for
     * false.
     */
    public void commitIdentityInfo(String outworker_name, String identity_number) {
        addSubscription(mLoginDataManager.step4_IdentityCommit(outworker_name, identity_number)
                        .doOnSubscribe(new Action0() {
                            @Override
                            public void call() {
                                if (mOnIdentityView != null) {
                                    mOnIdentityView.onPreExecute();
                                }
                            }
                        }).subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if (mOnIdentityView != null) {
                            if (aBoolean) {
                                mOnIdentityView.onCommitSuccess();
                            } else {
                                mOnIdentityView.onFailed("提交失败，请重新提交！");
                            }
                        }
                    }
                }, new ProtocolErrorResponse(mContext, mOnIdentityView))
        );
    }

    /**
     * Maps the base error categories onto the offline-aware loginFailed path. Timeout and
     * no-network messages come from string resources, and server messages pass through as
     * received.
     */
    private class LoginProtocolErrorAction extends ProtocolErrorAction {

        @Override
        protected void onTimeout() {
            loginFailed(mContext.getResources().getString(R.string.tips_timeout_network));
        }

        @Override
        protected void onUnavaliableNetwork() {
            loginFailed(mContext.getResources().getString(R.string.tips_unavaliable_network));
        }

        @Override
        protected void onServerException(String message) {
            loginFailed(message);
        }

        @Override
        protected void onProtocalExpired() {
        }
    }


    /**
     * Contract for the identity screen. Besides onCommitSuccess, this presenter calls onPreExecute
     * and onFailed on it, which come from OnMvpView.
     */
    public interface OnIdentityView extends OnMvpView {
        void onCommitSuccess();
    }


    /**
     * One callback per outcome of the login steps above; the presenter also calls onPreExecute and
     * onFailed, which are inherited from OnMvpView.
     */
    public interface OnLoginView extends OnMvpView {
        void onPlatformAuthoritySuccess(String mdn);
        void onPlatformAuthorityNoIMSI();

        void onApplicationAuthoritySuccess();
        void onApplicationAuthorityNotActive();

        void onApplicationServerException(String message);

        void onUpdateApkSuccess(RequireUpdateVersionResponse requireUpdateVersionResponse);
        void onValidateIdentitySuccess();

        void onValidateIdentityFailure();

        void onLoginSuccess();

        void onOfflineLoginSuccess();

        void onGetServiceConfigSuccess(GetServiceConfig getServiceConfig);

        void onApplicationEnterpriseChange();
    }


}
