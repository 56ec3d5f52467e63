/*
 * Lazily creates one shared instance and caches the system TelephonyManager. A phone-state
 * listener feeds the two shared info singletons. Signal-strength callbacks store a dBm value in
 * BaseInfo_Dbm. Cell-location callbacks build a new BaseInfo_Cells from GSM or CDMA data plus the
 * network operator string, then install it with setCellInfo so readers such as getCellsList see
 * the new snapshot.
 */
package com.vallalor.android.location;

import android.content.Context;
import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.util.Log;

import java.util.List;

public class CtsiLocationProviderPlugin {
    /**
     * Static, and assigned only on the first getProvider call alongside the singleton.
     */
    private static TelephonyManager tel;
    private static CtsiLocationProviderPlugin locationProvider = null;

    public static synchronized CtsiLocationProviderPlugin getProvider(Context context) {
        if (locationProvider == null) {
            locationProvider = new CtsiLocationProviderPlugin();
            // The application context is used, so the cached service is not tied to the lifetime
            // of the Context passed by the caller.
            tel = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        }
        return locationProvider;
    }

    /**
     * Private, so getProvider is the only way to obtain an instance.
     */
    private CtsiLocationProviderPlugin() {
    }

    public void onCreate() {
    }

    //初始化获取基站，信号强度工具
    private void initStateInfoListener() {
        // 获取信号强度和基站
        tel.listen(new DbmPhoneStateListener(), PhoneStateListener.LISTEN_SIGNAL_STRENGTH | PhoneStateListener.LISTEN_SIGNAL_STRENGTHS | PhoneStateListener.LISTEN_CELL_LOCATION);
    }

    private class DbmPhoneStateListener extends PhoneStateListener {

        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            // 设定基站信号值
            BaseInfo_Dbm.getDBM().setValue(signalStrength.getEvdoDbm());
            // Stores the EVDO dBm reading only, overwriting the previous value on each change.
            super.onSignalStrengthsChanged(signalStrength);
        }

        @Override
        public void onCellLocationChanged(CellLocation location) {
            super.onCellLocationChanged(location);
            try {
                // A new object per callback means setCellInfo swaps in a whole record, never a
                // partly updated shared one.
                BaseInfo_Cells cells = new BaseInfo_Cells();
                if (location instanceof GsmCellLocation) {
                    GsmCellLocation gsmLocation = (GsmCellLocation) location;
                    cells.setType("gsm");
                    cells.setCid(gsmLocation.getCid());
                    cells.setLac(gsmLocation.getLac());
                    List<NeighboringCellInfo> list = tel.getNeighboringCellInfo();
                    // When the neighbour list is null, gsmCellList stays null and getCellsList
                    // adds no neighbours.
                    if (list != null) cells.setGsmCellList(list);
                    // The GSM branch takes MNC from the network operator string, or 0 if it is
                    // too short.
                    String gsmOperator = tel.getNetworkOperator();
                    // The first three characters are the MCC and the rest the MNC: "12345" gives
                    // MNC 45, while "123" (length 3) gives 0.
                    cells.setMnc(gsmOperator != null && gsmOperator.length() > 3 ? Integer.parseInt(gsmOperator.substring(3)) : 0);
                }
                // MCC is taken from the operator string for every cell type, with the value
                // below when the string is too short.
                String operator = tel.getNetworkOperator();
                Log.e("getNetworkOperator", operator);
                // Uses >= 3 here but > 3 for the MNC, so "123" yields MCC 123 and MNC 0. A
                // non-numeric string throws, the catch below skips setCellInfo, and the previous
                // snapshot stays.
                int mcc = operator != null && operator.length() >= 3 ? Integer.parseInt(operator.substring(0, 3)) : 460;
                cells.setMcc(mcc);
                // For CDMA, the base station ID, network ID and system ID fill the CID, LAC and
                // MNC slots, and coordinates are set. Any other CellLocation type keeps a null
                // type, with only the MCC filled.
                if (location instanceof CdmaCellLocation) {
                    CdmaCellLocation cdmaLocation = (CdmaCellLocation) location;
                    int lng = cdmaLocation.getBaseStationLongitude();
                    int lat = cdmaLocation.getBaseStationLatitude();
                    cells.setType("cdma");
                    cells.setCid(cdmaLocation.getBaseStationId());
                    cells.setLac(cdmaLocation.getNetworkId());
                    cells.setMnc(cdmaLocation.getSystemId());
                    cells.setLng(lng);
                    cells.setLat(lat);
                }
                // Publishes the snapshot. Readers see either the old or the new record, since
                // setCellInfo is synchronized.
                BaseInfo_Cells.setCellInfo(cells);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

}
