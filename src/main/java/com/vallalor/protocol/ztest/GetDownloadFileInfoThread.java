/*
 * Fetches download file information with a background GET to the base url joined to id by a slash,
 * sending header "ct-dl-from" with value "ct-android". The response text is logged when the status
 * code is 0.
 */
package com.vallalor.protocol.ztest;

import android.content.Context;
import android.util.Log;

import com.vallalor.protocol.HttpGetThread;
import com.vallalor.protocol.HttpStringResponseStatus;

import java.util.HashMap;

/**
 * 获得下载文件信息：后台线程查询文件信息
 */
public class GetDownloadFileInfoThread extends HttpGetThread
{

    /**
     * @param context
     * @param url
     *            一般为baseurl
     * @param id
     *            拼接在url后的路径
     */
    public GetDownloadFileInfoThread(Context context, String url, String id)
    {
        super(context, url + "/" + id, 5000, 5000);
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("ct-dl-from", "ct-android");
        // The headers must be set here in the constructor so that they are in place before the
        // thread sends its request.
        setHeaderParamers(params);
    }

    @Override
    protected void HandleHttpResponseStatus(HttpStringResponseStatus status)
    {

        // Only code 0 is handled; any other status is silently ignored, with nothing logged.
        switch (status.getCode())
        {
            case 0:
                Log.e("sucess", status.getResult());
                break;

        }
    }
}
