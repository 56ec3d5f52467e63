/*
 * Runs one location request as an AsyncTask, started with 0 for a single fix or 1 for real-time
 * updates. doInBackground publishes a progress code, so the location manager is built and started
 * in onProgressUpdate on the UI thread. The background thread then polls every 500 ms until that
 * manager reports finished or cancel() sets the flag. It calls onLocationStart, useNetwork and
 * isFastLocation, which it does not define itself, and registers itself as the manager's callback
 * interface.
 */
package com.vallalor.android.location;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.vallalor.android.location.manager.BaseLocationManager;
import com.vallalor.android.location.manager.CtsiLocationInterface;
import com.vallalor.android.location.manager.CtsiRealTimeLocationManager;
import com.vallalor.android.location.manager.CtsiSingleLocationManager;
import com.vallalor.android.utils.CtsiLog;

abstract public class CTSILocation extends AsyncTask<Integer, Integer, Integer> implements CtsiLocationInterface {

    private final static String TAG = "CTSILocation1";

    public final static String BASESTATE_PROVIDER = "basestate";
    public static final String NFC_PROVIDER = "nfc";

    private long timeout;
    private Context mContext;
    private int network_type;

    private final static int INIT_SINGLE = 1;
    private final static int INIT_REALTIME = 2;
    boolean isCancelled = false;

    /**
     * timeout and network_type are not used here beyond being passed unchanged to whichever
     * manager is built.
     */
    public CTSILocation(Context context, long timeout, int network_type) {
        this.mContext = context;
        this.timeout = timeout;
        this.network_type = network_type;
    }


    public long getTimeout() {
        return timeout;
    }

    @Override
    protected void onPreExecute() {

        super.onPreExecute();
        // Runs on the UI thread before doInBackground, so the start callback fires before any
        // manager exists.
        onLocationStart();
        CtsiLog.log().write("start location usenetwork:" + useNetwork());
    }

    protected void onProgressUpdate(final Integer... values) {
        super.onProgressUpdate(values);
        // Only INIT_SINGLE and INIT_REALTIME build a manager; any other code leaves
        // locationManager null.
        switch (values[0]) {
            case INIT_SINGLE:
                // The callback is set before requireLocation, so results from the request reach
                // this object.
                locationManager = new CtsiSingleLocationManager(mContext, useNetwork(), timeout, network_type, isFastLocation());
                locationManager.setLocationInterface(this);

                locationManager.requireLocation();
                break;
            case INIT_REALTIME:
                locationManager = new CtsiRealTimeLocationManager(mContext, useNetwork(), timeout, network_type);
                locationManager.setLocationInterface(this);
                locationManager.requireLocation();
                break;
        }
    }

    BaseLocationManager locationManager;

    @Override
    protected Integer doInBackground(Integer... params) {

        // 0 selects single and 1 real-time. Any other value publishes nothing, so no manager is
        // built and the loop below runs until cancel().
        int type = params[0];
        CtsiLog.log().write("start location type:" + type);
        switch (type) {
            case 0:
                publishProgress(INIT_SINGLE);
                break;
            case 1:
                publishProgress(INIT_REALTIME);
                break;
        }

        // A null manager also keeps the loop running, because the manager is created later on the
        // UI thread after publishProgress.
        while ((locationManager == null || !locationManager.isIsfinshed()) && !isCancelled) {
            try {
                // cancel(true) interrupts this sleep. The exception is only printed, and the loop
                // ends once isCancelled is true.
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // The Integer result is always null; completion matters, not the value.
        return null;
    }

    public void cancel() {
        CtsiLog.log().write("cacel location");
        // Requests cancellation with interruption, then sets the flag that ends the polling loop
        // in doInBackground.
        this.cancel(true);
        this.isCancelled = true;

    }

    @Override
    protected void onCancelled() {

        super.onCancelled();
        Log.e(TAG, "cancel");
        // The manager may not exist yet if cancellation came before onProgressUpdate ran.
        if (locationManager != null) {
            locationManager.closeLocation();
        }
    }

}
