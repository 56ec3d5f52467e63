/*
 * On creation, this activity starts a worker thread that sends one GET request with preset Date
 * and Authorization headers, reads the whole response body as text and logs it. The network work
 * stays off the main thread because onCreate only starts MyThread. convertStreamToString drains
 * and closes the stream, and the connection is disconnected in finally whatever the outcome.
 */
package com.vallalor.protocol.ztest;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

public class HttpTestActivity extends Activity
{

    String url = "http://203.0.113.15/mts-yx/media/test";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        new MyThread().start();
    }

    // convert InputStream to String
    public static String convertStreamToString(InputStream is)
    {
        // An InputStreamReader built without a charset decodes with the platform default encoding.
        BufferedReader reader = new BufferedReader(
                new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        try
        {
            while ((line = reader.readLine()) != null)
            {
                // Each line is re-terminated with "\n", so "\r\n" endings become "\n" and
                // non-empty output always ends in a newline.
                sb.append(line + "\n");
            }
        }
        catch (IOException e)
        {
            // A read error stops reading, but the lines already collected are still returned.
            e.printStackTrace();
        }
        finally
        {
            try
            {
                // The caller's stream is closed here, so it must not be used after this method
                // returns.
                is.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    class MyThread extends Thread
    {
        @Override
        public void run()
        {
            super.run();
            HttpURLConnection conn = null;
            try
            {
                URL url = new URL(
                        "http://data.storage.example/?prefix=waiqindslog2.apk");
                // 创建链接
                conn = (HttpURLConnection) url.openConnection();
                // Request properties must be set before connect; HttpURLConnection rejects changes
                // once the connection is made.
                conn.setRequestProperty("Date",
                        "Fri, 25 Sep 2015 06:22:14 GMT");
                conn.setRequestProperty("Authorization",
                        "OSS YOUR_ACCESS_KEY_ID:YOUR_SIGNATURE");
                // 设置跟随重定向
                HttpURLConnection.setFollowRedirects(true);

                // 设置连接超时
                conn.setConnectTimeout(5000);
                // 设置链接方式
                conn.setRequestMethod("GET");
                // 链接服务器
                conn.connect();

                // For error statuses, getInputStream throws IOException, so those responses end up
                // in the catch below and nothing is logged.
                String string = convertStreamToString(conn.getInputStream());
                conn.getResponseCode();
                Log.e("message", string);

            }
            catch (MalformedURLException e)
            {
                e.printStackTrace();
            }
            catch (ProtocolException e)
            {
                e.printStackTrace();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            finally
            {

                // 如果链接不为空的话，就将链接关闭，释放资源
                if (conn != null)
                {
                    // Runs on every path, including after exceptions, so the connection is always
                    // released.
                    conn.disconnect();
                }
            }
        }
    }
}
