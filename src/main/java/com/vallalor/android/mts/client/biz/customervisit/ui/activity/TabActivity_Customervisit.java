/*
 * Hosts the customer-visit screen as two tabs, a customer list and a visit history, and handles
 * adding new customers. The right title button opens a single-choice dialog. Manual entry starts
 * the add-customer screen directly. Photo and scan entry first record a mode in
 * currentTakePhotoMode and request the photo permission; doTakePicture then opens either the
 * card-photo screen or the QR scanner. Results return through onActivityResult, keyed by request
 * code: a scanned QR result is checked for vCard content and forwarded to a contact screen, and a
 * successful add refreshes the customer list and switches to the first tab if another is showing.
 */
package com.vallalor.android.mts.client.biz.customervisit.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.customervisit.ui.customerinfo.Activity_AddCustomerInfo;
import com.vallalor.android.mts.client.biz.customervisit.ui.fragment.Fragment_CustomerList;
import com.vallalor.android.mts.client.biz.customervisit.ui.fragment.Fragment_VisitHistoryRecord;
import com.vallalor.android.mts.client.biz.plan.ui.activity.TabActivity_Plan;
import com.vallalor.android.mts.client.biz.protocal.authority.app.ApplicationAuthorityResponseContent;
import com.vallalor.android.mts.client.biz.tools.bcardrecognize.Activity_TakePhoto_CRC;
import com.vallalor.android.mts.client.biz.tools.scan.Activity_Scan_Contact_Info;
import com.vallalor.android.mts.client.common.activity.BaseFragment;
import com.vallalor.android.mts.client.common.activity.TabActivity;
import com.vallalor.android.mts.client.common.manager.permission.PermissionManagerMode;
import com.vallalor.android.mts.client.global.C;
import com.vallalor.android.mts.client.util.MTSUtils;
import com.vallalor.logs.Logcat;
import com.vallalor.mts.ctsiscanner.qrcode.zxing.CaptureActivity;
import com.vallalor.mts.ctsiscanner.qrcode.zxing.QRCodeUtils;
import com.vallalor.mts.ctsiscanner.qrcode.zxing.card.ContactInfo;
import com.vallalor.mts.ctsiscanner.qrcode.zxing.card.VcardUtil;
import com.vallalor.statistics.CtsiStatistics;
import com.vallalor.views.utils.ViewUtils;
import com.google.zxing.BarcodeFormat;

public class TabActivity_Customervisit extends TabActivity implements View.OnClickListener {

    /**
     * Refilled on each getTabNames call; its two slots match the two indices that getFragment
     * serves.
     */
    String[] tabs = new String[2];
    /**
     * Both fragments are created once in onCreate and returned by getFragment; onActivityResult
     * refreshes the customer list directly through this reference.
     */
    Fragment_CustomerList fragment_CustomerList;
    Fragment_VisitHistoryRecord fragment_VisitHistoryRecord;
    private String titleName;

    /**
     * Distinct request codes that route returning results in onActivityResult; only
     * BAR_SCAN_RESULT_REQUEST_CODE is public.
     */
    private static final int BAR_SCAN_REQUEST_CODE = 2009;
    public static final int BAR_SCAN_RESULT_REQUEST_CODE = 2014;
    private static final int PHOTO_CRC_REQUEST_CODE = 2015;
    private static final int MANUAL_REQUEST_CODE = 2016;
    /**
     * Stays -1 until the dialog picks photo (0) or scan (1) entry; doTakePicture acts on no other
     * value, so it does nothing if reached before a choice.
     */
    private int currentTakePhotoMode = -1;
    /**
     * Index i is the chosen row of the entries_newadd_Info array shown by
     * onRightButtonOnClickListener, so the row order in that array decides which branch runs; any
     * other index does nothing.
     */
    DialogInterface.OnClickListener listener_newAddType = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            switch (i) {
                case 0: //手动录入
                    Intent intent = new Intent(TabActivity_Customervisit.this, Activity_AddCustomerInfo.class);
                    startActivityForResult(intent, MANUAL_REQUEST_CODE);
                    break;
                case 1: //拍照录入
                    currentTakePhotoMode = 0;//表示photo模式
                    // Photo and scan entry ask for the same permission mode; only
                    // currentTakePhotoMode, set just before, lets doTakePicture tell them apart.
                    requestPermission(PermissionManagerMode.MODE_TAKE_PHOTO);
                    break;
                case 2: //扫一扫录入
                    currentTakePhotoMode = 1;//表示扫描模式
                    requestPermission(PermissionManagerMode.MODE_TAKE_PHOTO);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title extra may be null; it is passed as is to the skin manager, whose return value
        // becomes the displayed title.
        String title = getIntent().getStringExtra("title");
        titleName = getDefaultApplication().getSkinManager().title_main_visitcustomer(title);
        setTitle(titleName);
        setRightButton(MTSUtils.menuCustom("新建客户",TabActivity_Customervisit.this),onRightButtonOnClickListener);
        fragment_CustomerList = new Fragment_CustomerList();
        fragment_VisitHistoryRecord = new Fragment_VisitHistoryRecord();
        addViewStub();
    }

    /**
     * The visit-plan entry is inflated from its ViewStub only for the trade enterprise version;
     * otherwise the stub stays uninflated and no plan entry appears. The inflated view is passed
     * to ViewUtils.clicks with this activity, whose onClick opens the plan screen.
     */
    private void addViewStub() {
        int enterpriseVersion = C.GetInstance().getEnterpriseVersion(this);
        if (enterpriseVersion == ApplicationAuthorityResponseContent.ENTERPRISEVERSION_TRADE){
            ViewStub viewStub = (ViewStub) findViewById(R.id.view_stub);
            View view = viewStub.inflate();
            TextView tv = (TextView) view.findViewById(R.id.tvt_visit_plan);
            tv.setText(MTSUtils.menuCustom("拜访计划"));
            ViewUtils.clicks(view, TabActivity_Customervisit.this);
        }
    }

    @Override
    protected String[] getTabNames() {
        tabs[0] = MTSUtils.menuCustom("我的客户",TabActivity_Customervisit.this);
        tabs[1] = MTSUtils.menuCustom("拜访记录",TabActivity_Customervisit.this);
        return tabs;
    }

    /**
     * Indices 0 and 1 return the fragments built in onCreate, matching the two tab names; any
     * other index gives null.
     */
    @Override
    protected BaseFragment getFragment(int index) {
        if (index == 0) {
            return fragment_CustomerList;
        } else if (index == 1) {
            return fragment_VisitHistoryRecord;
        }
        return null;
    }

    /**
     * Any exception thrown while handling a result is caught at the end, shown as a retry toast
     * and written out with MTSUtils.write, so it does not propagate out of this callback.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            switch (requestCode) {
                case BAR_SCAN_RESULT_REQUEST_CODE://扫描出二维码跳转返回
                    try {
                        // The contact screen signals a saved customer with its own refresh code;
                        // the list then reloads and, if another tab is selected, the view returns
                        // to the first tab.
                        if (resultCode == Activity_Scan_Contact_Info.REFRESH_FRAGMENT_CUSTOMERLIST) {
                            fragment_CustomerList.refresh();
                            if (mCurrentSelectIndex != 0) {
                                showFirstFragment();
                            }
                        }
                    } catch (Exception e) {
                        showToast("程序出现错误，请重试");
                        MTSUtils.write(e);
                    }
                    break;
                case BAR_SCAN_REQUEST_CODE://返回的是扫描的条码
                    // Only a successful scan is handled; a cancelled scan or any other result code
                    // is ignored.
                    if (resultCode == CaptureActivity.RESULT_SCAN_SUCCESS) {
                        handleBarScan(data);
                    }
                    break;
                case PHOTO_CRC_REQUEST_CODE://拍照返回之后
                    if (resultCode == Activity_TakePhoto_CRC.REFRESH_FRAGMENT_CUSTOMERLIST) {
                        fragment_CustomerList.refresh();
                        if (mCurrentSelectIndex != 0) {
                            showFirstFragment();
                        }
                    }
                    break;
                case MANUAL_REQUEST_CODE://手动手册添加返回
                    // The add screen can return MANUAL_REQUEST_CODE as the result code, which
                    // refreshes the list and switches to the first tab. It can also return
                    // RESULT_OK, which only refreshes the list in place.
                    if (resultCode == MANUAL_REQUEST_CODE) {
                        fragment_CustomerList.refresh();
                        if (mCurrentSelectIndex != 0) {
                            showFirstFragment();
                        }
                    } else if (resultCode == RESULT_OK) {
                        if (fragment_CustomerList != null) {
                            fragment_CustomerList.refresh();
                        }
                    }
                    break;
            }
        } catch (Exception e) {
            showToast("程序出现错误，请重试");
            MTSUtils.write(e);
        }
    }

    private String TAG = "客户拜访>新建>扫二维码";

    /**
     * Reads the format and text extras set by the scanner, and an empty format returns silently. A
     * QR code whose text starts with BEGIN:VCARD is parsed into a ContactInfo and sent to
     * Activity_Scan_Contact_Info, whose result arrives under BAR_SCAN_RESULT_REQUEST_CODE. Any
     * other format, or QR text without that prefix, only shows a toast asking for a vCard code.
     */
    private void handleBarScan(Intent data) {
        String barFormat = data.getStringExtra("EXTRA_KEY_BARFORMAT");
        String barResult = data.getStringExtra("QRCODE_RESULT");

        Logcat.i(TAG, "条码格式:  " + barFormat);
        Logcat.i(TAG, "条码值: " + barResult);

        if (!TextUtils.isEmpty(barFormat)) {
            if (barFormat.equals(BarcodeFormat.QR_CODE.name())) {
                if (barResult.startsWith("BEGIN:VCARD")) {
                    ContactInfo contactInfo = VcardUtil.parseModelFromString(barResult);
                    Intent intent = new Intent(this, Activity_Scan_Contact_Info.class);
                    intent.putExtra("EXTRA_KEY_CONTACT", contactInfo);
                    startActivityForResult(intent, BAR_SCAN_RESULT_REQUEST_CODE);
                } else {
                    showToast("请确认二维码名片格式为VCard格式，然后重新扫描");
                }
            } else {
                showToast("请确认二维码名片格式为VCard格式，然后重新扫描");
            }
        }
    }
    /**
     * Opens the new-customer choice dialog with no row preselected (-1); listener_newAddType
     * handles the choice.
     */
    private View.OnClickListener onRightButtonOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getDialogManager().showSingleChoiceDialog("新增方式",
                    getResources().getStringArray(R.array.entries_newadd_Info), -1, listener_newAddType);
        }
    };

    /**
     * Handles clicks on the visit-plan entry inflated in addViewStub: it records a statistics
     * event, then opens the plan tab activity.
     */
    @Override
    public void onClick(View view) {
        //统计埋点 【拜访计划-客户管理】
        CtsiStatistics.planEntryByCustom(TabActivity_Customervisit.this);
        TabActivity_Plan.startToTabActivity_Plan(TabActivity_Customervisit.this);
    }
    /**
     * Overrides a base-class hook. Mode 0 opens the business-card photo screen, whose result
     * returns under PHOTO_CRC_REQUEST_CODE, and mode 1 starts the QR scanner with
     * BAR_SCAN_REQUEST_CODE.
     */
    @Override
    public void doTakePicture() {
        if (currentTakePhotoMode == 0) {
            Intent intent_crc = new Intent(this, Activity_TakePhoto_CRC.class);
            startActivityForResult(intent_crc, PHOTO_CRC_REQUEST_CODE);
        } else if (currentTakePhotoMode == 1) {
            QRCodeUtils.scan(TabActivity_Customervisit.this, BAR_SCAN_REQUEST_CODE);
        }
    }
}
