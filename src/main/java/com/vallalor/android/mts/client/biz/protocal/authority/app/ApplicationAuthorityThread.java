/*
 * Sends a POST to the isregister endpoint for the phone number, with a body fixed in the
 * constructor, and turns the reply into listener callbacks. run reports onPrev before the request
 * is made. ParseResponse reads the body. HandleHttpResponseStatus then branches on three nested
 * codes: the transport status, the response envelope code, and the inner responseCode. For inner
 * codes 1 and 101, the returned client configuration and the first tab's pages are stored before
 * the listener is told.
 */
package com.vallalor.android.mts.client.biz.protocal.authority.app;

import android.content.Context;
import android.preference.PreferenceManager;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.mainpage.presenter.ModuleConfigPresenter;
import com.vallalor.android.mts.client.global.C;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.android.mts.client.global.P;
import com.vallalor.android.mts.client.util.MTSUtils;
import com.vallalor.protocol.HttpPostJSONThreadForStream;
import com.vallalor.protocol.HttpStreamResponseStatus;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

/**
 * 应用权限认证请求
 */
public class ApplicationAuthorityThread extends HttpPostJSONThreadForStream<ApplicationAuthorityResponse> {

    /**
     * May be null; every branch checks it, so with no listener the storage work still runs but no
     * outcome is reported.
     */
    ApplicationAuthorityListener listener;

    /**
     * Envelope codes compared with response.getCode(): SUCCESS leads to the inner responseCode
     * switch, UPDATE to updatable(), and any other value to onServerException with the server's
     * message.
     */
    public static final int RESPONSE_CODE_FAILED = 0;
    public static final int RESPONSE_CODE_SUCCESS = 1;
    public static final int RESPONSE_CODE_UPDATE = 2;

    /**
     * The URL replaces ${mdn} with the phone number from C, and both timeout arguments are 10 *
     * 1000 = 10000.
     */
    public ApplicationAuthorityThread(Context context, ApplicationAuthorityListener listener) {
        super(context,
                (G.SERVER + "/mts-ci/v210/isregister/${mdn}")
                        .replace("${mdn}", C.GetInstance().getPhoneNumber(context)), 10 * 1000, 10 * 1000);
        this.listener = listener;
        LoginRequest request = new LoginRequest();
        // 客户端类型
        request.setDevType(2);
        request.setConfigStamp(0L);

        // The body string is set here, before the thread runs, so it cannot change per request.
        String s = G.toJson(request);
        setString(s);
    }

    @Override
    public void run() {
        // Called before super.run(), so it comes ahead of any callback fired while the request is
        // handled.
        if (listener != null) {
            listener.onPrev();
        }

        super.run();
    }

    @Override
    protected void HandleHttpResponseStatus(
            HttpStreamResponseStatus<ApplicationAuthorityResponse> status) {
        // Only status 0 reaches the parsed response; 3 maps to onTimeout, 5 to
        // onUnavaiableNetwork, and anything else to the generic server-exception text.
        switch (status.getCode()) {
            case 0:
                // Any exception in here is logged and reported as the generic server-exception
                // text, so it never escapes the thread. This includes a null parsed object, null
                // inner content, or a failure inside saveConfigs.
                try {

                    ApplicationAuthorityResponse response = status.getObject();

                    switch (response.getCode()) {
                        case RESPONSE_CODE_SUCCESS:

                            int responseCode = response.getResponse().getResponseCode();

                            switch (responseCode) {
                                // 表示登录成功
                                case 1:
                                    // Configuration is stored before the location type, operator
                                    // flag and OnSuccess. If there is no config content,
                                    // saveConfigs returns early and earlier stored values stay as
                                    // they were.
                                    saveConfigs(response.getResponse());

                                    C.GetInstance().setSingleLocationType(getContext(), response.getResponse().getLocationType());

                                    // 是否为电信用户
                                    C.GetInstance().setIsCT(getContext(), (response.getResponse().getOperator() == ApplicationAuthorityResponseContent.OPERATOR_TELECOM));

                                    // 配置中没有默认定位方式且运营商为移动时，设置默认定位方式
                                    if(!PreferenceManager.getDefaultSharedPreferences(getContext()).contains("perference_config_default_location_mode")
                                            &&  response.getResponse().getOperator() == ApplicationAuthorityResponseContent.OPERATOR_MOBILE){

                                        // Set only when the preference key is absent, so a stored
                                        // mode is never overwritten; operators other than mobile
                                        // get no default here.
                                        P.getInstance(getContext()).setDefaultLocationMode(1);
                                    }

                                    if (null != listener) {
                                        listener.OnSuccess(response.getResponse().getRealUserName(), response.getResponse().getEnterpriseId());
                                    }
                                    break;
                                // 表示登录成功，但其下无页面配置
                                case 101:
                                    // Code 101 stores the same configs but skips location type,
                                    // operator flag and default mode, and calls OnFindNoActivity
                                    // instead of OnSuccess.
                                    saveConfigs(response.getResponse());

                                    if (null != listener) {
                                        listener.OnFindNoActivity(response.getResponse().getRealUserName(), response.getResponse().getEnterpriseId());
                                    }
                                    break;
                                // 表示不存在该用户
                                case 102:
                                    if (null != listener) {
                                        // Codes 102 and 104 pass fixed messages; any other inner
                                        // code falls back to the resource string.
                                        listener.onServerException("\u5e73\u53f0\u672a\u67e5\u8be2\u5230\u60a8\u7684\u53f7\u7801\u4fe1\u606f\uff0c\u8bf7\u68c0\u67e5\u662f\u5426\u5f00\u901a\u5916\u52e4\u52a9\u624b");
                                    }
                                    break;
                                // 表示号码未通过验证
                                case 104:
                                    if (null != listener) {
                                        listener.onServerException("\u60a8\u7684\u53f7\u7801\u672a\u901a\u8fc7\u9a8c\u8bc1\uff0c\u8bf7\u8054\u7cfb\u7ba1\u7406\u5458\uff0c\u7a0d\u540e\u91cd\u8bd5");
                                    }
                                    break;
                                default:
                                    if (null != listener) {
                                        listener.onServerException(getContext().getString(R.string.tips_uncatch_server_exception));
                                    }
                                    break;
                            }

                            break;

                        case RESPONSE_CODE_UPDATE:

                            if (null != listener) {
                                listener.updatable();
                            }
                            break;
                        default:

                            if (null != listener) {
                                listener.onServerException(response.getMessage());
                            }

                            break;
                    }

                } catch (Exception e) {
                    MTSUtils.write(e);
                    if (null != listener) {
                        listener.onServerException(getContext().getString(R.string.tips_uncatch_server_exception));
                    }
                }
                break;

            case 3:

                if (null != listener) {
                    listener.onTimeout();
                }
                break;
            case 5:

                if (null != listener) {
                    listener.onUnavaiableNetwork();
                }
                break;
            default:

                if (null != listener) {
                    listener.onServerException(getContext().getString(R.string.tips_uncatch_server_exception));
                }
                break;
        }
    }

    /**
     * Returns without doing anything if ClientConfigRes or its content is null. Otherwise it
     * stores the content through C, then reads pages from the first authorised tab only. An empty
     * tab list makes get(0) throw after the content is already stored, and the caller's catch
     * reports that as the generic server exception.
     */
    private void saveConfigs(ApplicationAuthorityResponseContent response) {
        if(null == response.getClientConfigRes() ||
                null == response.getClientConfigRes().getConfigContent()){
            return;
        }
        C.GetInstance().setClientConfigs(getContext(), response.getClientConfigRes().getConfigContent());
        // 加载菜单信息
        ModuleConfigPresenter modulesConfigPresenter = new ModuleConfigPresenter(getContext());
        List<Page> pages = response.getClientConfigRes().getConfigContent().getAuthoritied_tabs().get(0).getPages();
        // 保存模块到本地

        modulesConfigPresenter.saveModulesConfigsFromServerSync(pages);
    }

    @Override
    protected ApplicationAuthorityResponse ParseResponse(InputStream inputStream)
            throws Exception {

        // Decodes the body as UTF-8 and maps it straight to ApplicationAuthorityResponse; any
        // parse exception propagates out, as declared.
        InputStreamReader iReader = new InputStreamReader(inputStream, "UTF-8");
        ApplicationAuthorityResponse response = G.fromJson(iReader, ApplicationAuthorityResponse.class);
        return response;
    }
}
