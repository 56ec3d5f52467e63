/*
 * Sends the end-of-visit report for one customer visit as a JSON POST and turns the server's reply
 * into listener callbacks. The constructor fills a PostEndVisitRequest, serializes it and sets it
 * as the body. run calls onPrev before the base class does its work. ParseResponse decodes the
 * reply into a PostCustomerStartVisitResponse. HandleHttpResponseStatus then dispatches on the
 * transport status, the response's own code, and finally the nested result code. The listener may
 * be null, in which case every outcome is dropped.
 */
package com.vallalor.android.mts.client.biz.protocal.customer;

import android.content.Context;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.customervisit.model.protocol.VisitResult;
import com.vallalor.android.mts.client.biz.protocal.entity.Location;
import com.vallalor.android.mts.client.biz.protocal.entity.template.NewFile;
import com.vallalor.android.mts.client.global.C;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.android.mts.client.util.MTSUtils;
import com.vallalor.protocol.HttpPostJSONThreadForStream;
import com.vallalor.protocol.HttpStreamResponseStatus;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class PostEndVisitThread extends HttpPostJSONThreadForStream<PostCustomerStartVisitResponse> {

    private final static String TAG = PostEndVisitThread.class.getSimpleName();

    /**
     * Compared against the top-level response code, not the nested one, so it does not clash with
     * RESPONSE_CODE_VISITING, which has the same value 2.
     */
    public static final int RESPONSE_CODE_UPLOAD = 2;
    /**
     * 成功
     */
    private static final int RESPONSE_CODE_SUCCESS = 0;
    /**
     * 客户信息已删除
     */
    private static final int RESPONSE_CODE_VISIT_DELETE = 1;
    /**
     * 客户在拜访中
     */
    private static final int RESPONSE_CODE_VISITING = 2;
    /**
     * 客户已结束拜访
     */
    private static final int RESPONSE_CODE_VISIT_END = 3;

    private PostEndVisitListener listener;

    public PostEndVisitThread(Context context, String logId, String customerId, String result, int important,
                              List<VisitResult> visitResults, ArrayList<NewFile> pics, int locType, Location location, PostEndVisitListener listener) {
        // The URL template gets ${mdn} replaced by the device phone number from C and ${logid}
        // replaced by logId; 30 * 1000 = 30000 is passed for both numeric base-constructor
        // arguments.
        super(context, G.INSTANCE_HTTP_URL_CUSTOMER_VISIT_END.replace("${mdn}",
                C.GetInstance().getPhoneNumber(context)).replace("${logid}", logId), 30 * 1000,
                30 * 1000);
        PostEndVisitRequest request = new PostEndVisitRequest();
        request.setCustomerId(customerId);
        request.setResult(result);
        request.setImportant(important);
        request.setVisitResults(visitResults);
        request.setPics(pics);
        request.setLocType(locType);
        request.setLocation(location);
        String json = G.toJson(request);
        MTSUtils.write(json);
        this.setString(json);
        this.listener = listener;
    }

    @Override
    public void run() {
        // onPrev is called before super.run(), so the listener hears about the request before the
        // base class sends it.
        if (listener != null) {
            listener.onPrev();
        }
        super.run();
    }

    private static final int RESPONSE_SUCCESS = 1;
    private static final int RESPONSE_FAILED = 0;

    /**
     * Reads one byte at a time until read returns -1, then converts the bytes with
     * ByteArrayOutputStream.toString, which uses the platform default charset; an empty stream
     * gives an empty string.
     */
    private String inputStream2String(InputStream in) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        int b;
        while ((b = in.read()) != -1) {
            baos.write(b);
        }

        return baos.toString();
    }

    @Override
    protected void HandleHttpResponseStatus(HttpStreamResponseStatus<PostCustomerStartVisitResponse> status) {
        PostCustomerStartVisitResponse response;
        // Only status 0 reads the parsed object; status 3 maps to onTimeout, 5 to
        // onUnavaiableNetwork, and any other status to the generic server-exception message.
        switch (status.getCode()) {
            case 0:
                try {
                    response = status.getObject();
                    int resCode = response.getCode();
                    // For example, a reply with code 1 and nested code 3 calls onCustomerVisitEnd.
                    // Nested codes outside 0 to 3 fall through the inner switch and call no
                    // listener method.
                    if (resCode == PostEndVisitThread.RESPONSE_SUCCESS) {
                        switch (response.getResponse().getCode()) {
                            case PostEndVisitThread.RESPONSE_CODE_SUCCESS:
                                if (listener != null) {
                                    listener.onSuccess(response.getMessage(), response.getServerTime());
                                }
                                break;
                            case PostEndVisitThread.RESPONSE_CODE_VISIT_DELETE:
                                if (listener != null) {
                                    listener.onCustomerDelete();
                                }
                                break;
                            case PostEndVisitThread.RESPONSE_CODE_VISITING:
                                if (listener != null) {
                                    listener.onCustomerVisiting();
                                }
                                break;
                            case PostEndVisitThread.RESPONSE_CODE_VISIT_END:
                                if (listener != null) {
                                    listener.onCustomerVisitEnd();
                                }
                                break;
                        }
                    } else if (resCode == RESPONSE_CODE_UPLOAD) {
                        if (listener != null) {
                            listener.updatable();
                        }
                    } else {
                        if (listener != null) {
                            listener.onFailed();
                        }
                    }
                } catch (Exception e) {
                    MTSUtils.write(e);
                    if (listener != null) {
                        listener.onServerException(getContext().getString(R.string.tips_uncatch_server_exception));
                    }
                }
                break;
            case 3:
                if (listener != null) {
                    listener.onTimeout();
                }
                break;
            case 5:
                if (listener != null) {
                    listener.onUnavaiableNetwork();
                }
                break;
            default:
                if (listener != null) {
                    listener.onServerException(getContext().getString(R.string.tips_uncatch_server_exception));
                }
                break;
        }
    }

    @Override
    protected PostCustomerStartVisitResponse ParseResponse(InputStream ins) throws Exception {
        // Decodes the body as UTF-8 JSON through G.fromJson; parse failures propagate through the
        // throws clause.
        InputStreamReader reader = new InputStreamReader(ins, "UTF-8");
        PostCustomerStartVisitResponse response = G.fromJson(reader, PostCustomerStartVisitResponse.class);
        return response;
    }
}
