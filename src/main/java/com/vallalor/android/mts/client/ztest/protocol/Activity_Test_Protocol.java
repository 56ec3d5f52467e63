/*
 * Stress test that sends the same protocol request over and over and reports how often it fails.
 * Each of the three listeners counts a request in onPrev and counts an error in each failure
 * callback. Every outcome, success or failure, calls the matching testN again, so the requests run
 * as a chain and each one starts after the previous one ends. A chain stops once its total reaches
 * times and then prints the finish time and the failure ratio. onCreate starts only the third
 * chain.
 */
package com.vallalor.android.mts.client.ztest.protocol;

import a_vcard.android.util.Log;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.vallalor.android.mts.client.biz.protocal.template.GetTaskInfosListener;
import com.vallalor.android.mts.client.biz.protocal.template.GetTaskInfosResponse;
import com.vallalor.android.mts.client.biz.protocal.template.GetTaskInfosThread;
import com.vallalor.android.mts.client.biz.protocal.template.GetTemplateInfosListener;
import com.vallalor.android.mts.client.biz.protocal.template.GetTemplateInfosResponse;
import com.vallalor.android.mts.client.biz.protocal.template.GetTemplateInfosThread;
import com.vallalor.android.mts.client.biz.protocal.work.GetListAdminDepartmentsListener;
import com.vallalor.android.mts.client.biz.protocal.work.GetListAdminDepartmentsResponse;
import com.vallalor.android.mts.client.biz.protocal.work.GetListAdminDepartmentsThread;
import com.vallalor.android.mts.client.common.activity.BaseLogicActivity;
import com.vallalor.utils.DateUtil;

import java.util.Date;

public class Activity_Test_Protocol extends BaseLogicActivity {

    /**
     * The cap on requests per chain; it is static, so it is shared across instances.
     */
    private static int times = 1000;
    /**
     * Each chain has a pair of counters. Successes are not counted separately, so successes equal
     * total minus errors.
     */
    private int count_total1 = 0;
    private int count_error1 = 0;
    private int count_total2 = 0;
    private int count_error2 = 0;
    private int count_total3 = 0;
    private int count_error3 = 0;
    TextView textView;

    GetTaskInfosThread thread;
    GetListAdminDepartmentsThread thread2;
    GetTemplateInfosThread thread3;

    /**
     * Drives the test1 chain; each terminal callback starts the next GetTaskInfosThread through
     * test1.
     */
    private GetTaskInfosListener listener = new GetTaskInfosListener() {
        @Override
        public void updatable() {

        }

        @Override
        public void onUnavaiableNetwork() {
            // The error is counted before the restart, so the ratio printed at the end includes
            // this failure.
            count_error1++;
            println("network unavaliable");
            test1();
        }

        @Override
        public void onTimeout() {
            count_error1++;
            println("timeout");
            test1();
        }

        @Override
        public void onServerException(String object) {
            count_error1++;
            println("exception:" + object);
            test1();
        }

        @Override
        public void onPrev() {
            // The total rises when a request starts rather than when it ends. When test1 sees 1000
            // here, it stops instead of starting request 1001.
            count_total1++;
            println("");
            println("**********GetTaskInfosThread*****number " + count_total1 + " at "
                    + DateUtil.GetFullFormatDateString(new Date()) + "****************");
        }

        @Override
        public void onSuccess(GetTaskInfosResponse response) {
            println("success");
            test1();
        }
    };
    /**
     * Mirrors listener but for GetListAdminDepartmentsThread, feeding the count_total2 and
     * count_error2 counters and restarting through test2.
     */
    private GetListAdminDepartmentsListener listener2 = new GetListAdminDepartmentsListener() {
        @Override
        public void updatable() {

        }

        @Override
        public void onUnavaiableNetwork() {
            count_error2++;
            println("network unavaliable");
            test2();
        }

        @Override
        public void onTimeout() {
            count_error2++;
            println("timeout");
            test2();
        }

        @Override
        public void onServerException(String object) {
            count_error2++;
            println("exception:" + object);
            test2();
        }

        @Override
        public void onPrev() {
            count_total2++;
            println("");
            println("**********GetListAdminDepartmentsListener*****number " + count_total2 + " at "
                    + DateUtil.GetFullFormatDateString(new Date()) + "****************");
        }

        @Override
        public void onSuccess(GetListAdminDepartmentsResponse response) {
            println("success");
            test2();
        }
    };
    /**
     * Mirrors listener for GetTemplateInfosThread, feeding the third pair of counters and
     * restarting through test3.
     */
    private GetTemplateInfosListener listener3 = new GetTemplateInfosListener() {
        @Override
        public void updatable() {
        }

        @Override
        public void onUnavaiableNetwork() {
            count_error3++;
            println("network unavaliable");
            test3();
        }

        @Override
        public void onTimeout() {
            count_error3++;
            println("timeout");
            test3();
        }

        @Override
        public void onServerException(String object) {
            count_error3++;
            println("exception:" + object);
            test3();
        }

        @Override
        public void onPrev() {
            count_total3++;
            println("");
            println("**********GetWorkResultsThread*****number " + count_total3 + " at "
                    + DateUtil.GetFullFormatDateString(new Date()) + "****************");
        }

        @Override
        public void onSuccess(GetTemplateInfosResponse response) {
            println("success");
            test3();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The text view sits in a vertical layout inside a scroll view so that the growing log can
        // be scrolled. The -1 and -2 arguments are MATCH_PARENT and WRAP_CONTENT.
        ScrollView scroll = new ScrollView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(layout, -1, -1);
        textView = new TextView(this);
        layout.addView(textView, -1, -2);
        setContentView(scroll);
        // init has to run after textView is created, because it clears the view's text; it resets
        // only the first pair of counters.
        init();
        test3();
    }

    private void init() {
        count_total1 = 0;
        count_error1 = 0;
        textView.setText("");
    }

    /**
     * For example, with times at 1000 and 12 errors, the call after the thousandth onPrev prints
     * "failed rate:12/1000" and starts no further thread.
     */
    private void test1() {
        if (count_total1 < times) {
            thread = new GetTaskInfosThread(this, 20, 0L, 0L, 1, listener);
            thread.start();
        } else {
            println("finish at " + DateUtil.GetFullFormatDateString(new Date()));
            println("failed rate:" + count_error1 + "/" + count_total1);
        }
    }

    private void test2() {
        if (count_total2 < times) {
            thread2 = new GetListAdminDepartmentsThread(this, listener2);
            thread2.start();
        } else {
            println("finish at " + DateUtil.GetFullFormatDateString(new Date()));
            println("failed rate:" + count_error2 + "/" + count_total2);
        }
    }

    private void test3() {
        if (count_total3 < times) {
            thread3 = new GetTemplateInfosThread(this, 20, 0L, 0L, 2, listener3);
            thread3.start();
        } else {
            println("finish at " + DateUtil.GetFullFormatDateString(new Date()));
            println("failed rate:" + count_error3 + "/" + count_total3);
        }
    }

    /**
     * Each line goes both to the on-screen text view and to the error log under the activity's
     * tag.
     */
    private void println(String str) {
        textView.append(str);
        textView.append("\n");
        Log.e("Activity_Test_Protocol", str + "\n");
    }
}
