/*
 * Lets the user pick a Bluetooth ID-card reader, reads a card through it and returns the card data
 * to the calling screen. The caller enters through start() with a template item as JSON. onCreate
 * builds the views, checks Bluetooth, wires MyHandler into BlueReaderHelper, then loads the saved
 * reader address and server settings. The button's label decides its action: "检测设备" opens
 * DeviceListActivity, and "开始扫描" runs BlueReadTask in the background. A parsed card is turned into
 * a TemplateIdentityCard with a saved photo and shown in the detail screen, and onActivityResult
 * passes the detail screen's answer back with the template id.
 */
package com.vallalor.android.mts.client.biz.template.ui.view.items.recognition;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.senter.helper.ShareReferenceSaver;
import cn.com.senter.model.IdentityCardZ;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.protocal.entity.template.NewFile;
import com.vallalor.android.mts.client.biz.protocal.entity.template.TemplateIdentityCard;
import com.vallalor.android.mts.client.biz.protocal.entity.template.TemplateItem;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.android.mts.client.global.C;
import com.vallalor.android.mts.client.global.G;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Executors;

public class Activity_Recognition_Equipment extends SimpleActivity {
    private TextView txv_equipment;
    private ImageView img_searching;
    /**
     * Stays empty until request 2 returns a server. Being empty is what makes initShareReference
     * read preferences and defaults instead.
     */
    private String server_address = "";
    private int server_port = 0;
    /**
     * MAC address of the chosen reader, loaded from preferences in initData and replaced by the
     * device picker's result. readCardBlueTooth only reads when it is non-empty.
     */
    private String Blueaddress = null;
    private Button begin;
    /**
     * Keys under which ShareReferenceSaver stores the server address, port and reader address.
     */
    private static final String PORT_KEY1 = "CN.COM.SENTER.PORT_KEY1";
    private static final String SERVER_KEY1 = "CN.COM.SENTER.SERVER_KEY1";
    private static final String KEYNM = "CN.COM.SENTER.KEY";
    private static final String BLUE_ADDRESSKEY = "CN.COM.SENTER.BLUEADDRESS";
    /**
     * The detail screen's result codes 1 and -2 are also matched under this request code in
     * onActivityResult. Request 2 is used both for the Bluetooth enable prompt and for server
     * settings.
     */
    private final static int REQUEST_CONNECT_DEVICE = 1;
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Click gate: a read sets it false so further clicks are ignored, and failures, successes,
     * empty reads and handler code 113 set it back to true.
     */
    private boolean isFirstChecked = true;
    private String mStrCardInfo;
    private String tempFilePath;
    private String templateId;
    /**
     * Created in initView and given to BlueReaderHelper, which posts status codes to it.
     * BlueReadTask also posts 90000009 through it.
     */
    public static Handler uiHandler;
    private BlueReaderHelper mBlueReaderHelper;

    /**
     * The caller receives the result under request code 10010, carrying the template id and card
     * JSON when the detail screen answers -2.
     */
    public static final void start(SimpleActivity activity, TemplateItem templateItem) {
        Intent intent = new Intent(activity, Activity_Recognition_Equipment.class);
        intent.putExtra("templateItem", G.toJson(templateItem));
        activity.startActivityForResult(intent, 10010);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recognition_equipment);
        // initView must come first because initData reads the views and initShareReference calls
        // mBlueReaderHelper.
        initView();
        initData();

    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    private void initView() {
        setTitle("身份证验证");
        img_searching = (ImageView) findViewById(R.id.img_searching);
        txv_equipment = (TextView) findViewById(R.id.txv_equipment);
        begin = (Button) findViewById(R.id.begin);
        startBluetooth();
        // The handler has to exist before the helper, which is constructed with it.
        uiHandler = new MyHandler(this);
        mBlueReaderHelper = new BlueReaderHelper(this, uiHandler);
        if (begin != null) {
            begin.setOnClickListener(onClickListener);
        }
    }

    private void initData() {

        Blueaddress = ShareReferenceSaver.getData(this, BLUE_ADDRESSKEY);
        String templateItem = getIntent().getStringExtra("templateItem");
        TemplateItem item = G.fromJson(templateItem, TemplateItem.class);
        // Kept only to be sent back in the final result intent.
        templateId = item.getId();
        initShareReference();
        /**
         * 已保存蓝牙地址时，扫描按钮改为开始扫描
         */

        if (Blueaddress.isEmpty()) {
            txv_equipment.setText("点击按钮来选择要连接的设备");
            begin.setText("检测设备");
        } else {
            txv_equipment.setText("连接设备成功,请在设备上扫描身份信息");
            img_searching.setImageResource(R.drawable.search_equipment_success);
            begin.setText("开始扫描");
        }


    }

    /**
     * Reads preferences only while server_address is empty. A blank stored address becomes the
     * built-in host and a blank port becomes 10002. In both cases the values are then pushed into
     * the helper, so this must run after mBlueReaderHelper exists.
     */
    private void initShareReference() {
        if (server_address.length() <= 0) {
            if (ShareReferenceSaver.getData(this, SERVER_KEY1).trim().length() <= 0) {
                server_address = "senter-online.cn";
            } else {
                server_address = ShareReferenceSaver.getData(this, SERVER_KEY1);
            }

            if (ShareReferenceSaver.getData(this, PORT_KEY1).trim().length() <= 0) {
                server_port = 10002;
            } else {
                server_port = Integer.valueOf(ShareReferenceSaver.getData(this, PORT_KEY1));
            }


        }
        mBlueReaderHelper.setServerAddress(server_address);
        mBlueReaderHelper.setServerPort(server_port);

    }

    private void startBluetooth() {
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // A null adapter means the device has no Bluetooth. Only a message and an image are shown,
        // and mBluetoothAdapter stays null.
        if (mBluetoothAdapter == null) {
            showToast("您当前设备无法使用蓝牙,无法开启身份识别功能");
            img_searching.setImageResource(R.drawable.unsearch_equipment);
        } else {
            // 蓝牙存在，但未开启
            if (!mBluetoothAdapter.isEnabled()) {
                Intent enableBtIntent = new Intent(
                        BluetoothAdapter.ACTION_REQUEST_ENABLE);
                // Uses request code 2. onActivityResult acts on that code only when resultCode is
                // 100, so the enable prompt's own answer is otherwise ignored.
                startActivityForResult(enableBtIntent, 2);
            }
        }
    }

    /*--------------------------------以上全是初始化蓝牙部分-------------------------------*/
    /**
     * 注册器，处理UI变换
     */
    class MyHandler extends Handler {
        private Activity_Recognition_Equipment activity;

        MyHandler(Activity_Recognition_Equipment activity) {
            this.activity = activity;
        }

        /**
         * 112/113 report connect success or failure, 128 and 10000001/20000002 mark reading in
         * progress, 30000003 reports success, 90000001 a server failure and 90000009 an empty
         * read.
         */
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 112:
                    String devname = (String) msg.obj;
                    activity.txv_equipment.setText(devname + "连接成功!");
                    break;

                case 113:
                    String devname1 = (String) msg.obj;
                    activity.txv_equipment.setText(devname1 + "连接失败!");
                    img_searching.setImageResource(R.drawable.unsearch_equipment);
                    //  保存的蓝牙地址置空
                    ShareReferenceSaver.saveData(Activity_Recognition_Equipment.this, BLUE_ADDRESSKEY, null);
                    isFirstChecked = true;

                    break;

                case 128:
                    activity.txv_equipment.setText("身份信息读取中......");
                    break;

                case 129:
                    activity.txv_equipment.setText(msg.obj + "断开连接失败");
                    break;

                case 144:
                    String devwifi = (String) msg.obj;
                    activity.txv_equipment.setText(devwifi + "连接成功!");

                    break;

                case 10000001:
                    activity.txv_equipment.setText("身份信息读取中......");
                    img_searching.setImageResource(R.drawable.reading_idcard);
                    // "扫描中..." matches neither label checked in onClickListener, so clicks do
                    // nothing until a result resets the label.
                    begin.setText("扫描中...");

                    break;
                case 20000002:
                    activity.txv_equipment.setText("身份信息读取中......");
                    img_searching.setImageResource(R.drawable.reading_idcard);
                    begin.setText("扫描中...");

                    break;
                case 30000003:
                    showToast("读取成功");
                    break;
                case 90000001:
                    activity.txv_equipment.setText("服务器连接失败! 请检查网络。");
                    img_searching.setImageResource(R.drawable.unsearch_equipment);
                    // Restoring the "开始扫描" label lets the next click start a new read.
                    begin.setText("开始扫描");
                    break;
                case 90000009:
                    activity.txv_equipment.setText("无法读取信息请重试!");
                    img_searching.setImageResource(R.drawable.unsearch_equipment);
                    begin.setText("开始扫描");
                    break;
                default:
                    break;
            }
        }
    }


    /*扫描监听器*/
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A click needs both the open gate and one of the two exact labels. Any other label is
            // ignored.
            if (isFirstChecked) {
                if (begin.getText().equals("检测设备")) {
                    Intent serverIntent = new Intent(Activity_Recognition_Equipment.this,
                            DeviceListActivity.class);
                    startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE);
                } else if (begin.getText().equals("开始扫描")) {
                    isFirstChecked = false;
                    startRead();
                }
            }
        }
    };

    public void startRead() {

        // With Bluetooth off, the gate is reopened so the user can retry after enabling it.
        if (!mBluetoothAdapter.isEnabled()) {
            txv_equipment.setText("未开启蓝牙设备");
            isFirstChecked = true;
        } else {
            txv_equipment.setText("检测设备中...");
            readCardBlueTooth();
        }

    }

    private void readCardBlueTooth() {
        if (!Blueaddress.isEmpty()) {
            // The reader must register successfully before reading. Each read runs on a newly
            // created cached thread pool.
            if (mBlueReaderHelper.registerBlueCard(Blueaddress)) {
                new BlueReadTask().executeOnExecutor(Executors.newCachedThreadPool(),
                        new Void[0]);
            } else {
                showToast("请确认蓝牙设备已经连接，再读卡!");
                isFirstChecked = true;
            }
        } else {
            showToast("请确认蓝牙设备已经连接，再读卡!");
            isFirstChecked = true;
        }
    }

    private class BlueReadTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            // Blocks on a background thread. The result is empty, a short numeric error code, or
            // card data as JSON.
            String strCardInfo = mBlueReaderHelper.read();
            return strCardInfo;
        }

        @Override
        protected void onPostExecute(String strCardInfo) {
            if (TextUtils.isEmpty(strCardInfo)) {
                isFirstChecked = true;
                uiHandler.sendEmptyMessage(90000009);
            } else if (strCardInfo.length() <= 2) {
                readCardFailed(strCardInfo);
            } else {
                IdentityCardZ mIdentityCardZ;
                try {
                    mStrCardInfo = strCardInfo;
                    mIdentityCardZ = G.fromJson(strCardInfo,
                            IdentityCardZ.class);
                    StringBuilder buffer = getStringBuilder(mIdentityCardZ);
                    // The card number is replaced by its spaced form, so every later use,
                    // including TemplateIdentityCard, sees the grouped number.
                    mIdentityCardZ.cardNo = String.valueOf(buffer);
                } catch (Exception e) {
                    e.printStackTrace();
                    // On a parse or format failure only the stack trace is printed, and no success
                    // step runs.
                    return;
                }
                readCardSuccess(mIdentityCardZ);
                try {
                    DisplayMetrics dm = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(dm);
                } catch (Exception e) {

                }
                super.onPostExecute(strCardInfo);
            }

        }
    }

    /**
     * Splits the card number into groups of 3, 3, 8 and 4 characters, each followed by a space.
     * For example, "110101199001011234" becomes "110 101 19900101 1234 ". Characters after the
     * eighteenth are dropped, and a number shorter than 18 characters throws
     * StringIndexOutOfBoundsException.
     */
    public static StringBuilder getStringBuilder(IdentityCardZ mIdentityCardZ) {
        CharSequence first = mIdentityCardZ.cardNo.subSequence(0, 3);
        CharSequence second = mIdentityCardZ.cardNo.subSequence(3, 6);
        CharSequence third = mIdentityCardZ.cardNo.subSequence(6, 14);
        CharSequence forth = mIdentityCardZ.cardNo.subSequence(14, 18);
        StringBuilder buffer = new StringBuilder();
        buffer.append(first).append(" ");
        buffer.append(second).append(" ");
        buffer.append(third).append(" ");
        buffer.append(forth).append(" ");
        return buffer;
    }

    /**
     * 按时间和手机号生成照片文件名，并打开详情页
     */
    private void readCardSuccess(IdentityCardZ identityCard) {
        // Must be set before changeClass runs because the photo is written to this path. The name
        // is the temp directory, a yyyyMMdd_HHmmss_ timestamp, the phone number and ".jpg".
        tempFilePath = G.INSTANCE_PATH_TEMP +
                new SimpleDateFormat("yyyyMMdd_HHmmss_", Locale.US)
                        .format(new Date()) + C.GetInstance().getPhoneNumber
                (this) + ".jpg";
        // changeClass runs here, so the photo is saved before the detail screen opens. The gate
        // reopens right after launching it.
        Activity_Recognition_Detials.start(this, changeClass(identityCard), true, true);

        isFirstChecked = true;
    }

    private TemplateIdentityCard changeClass(IdentityCardZ identityCard) {
        TemplateIdentityCard templateIdentityCard = new TemplateIdentityCard();
        templateIdentityCard.setName(identityCard.name);
        templateIdentityCard.setSex(identityCard.sex);
        // A photo file is written and attached only when the avatar bytes are non-empty. Otherwise
        // the card has no file.
        if (identityCard.avatar.length != 0) {
            Bitmap bm = getBitmapFromByte(identityCard.avatar);
            saveBitmapToLocal(tempFilePath, bm);
            templateIdentityCard.setFile(getFile());
        }
        templateIdentityCard.setEthnicity(identityCard.ethnicity);
        templateIdentityCard.setCardID(identityCard.cardNo);
        templateIdentityCard.setBirth(identityCard.birth);
        templateIdentityCard.setAuthority(identityCard.authority);
        templateIdentityCard.setAddress(identityCard.address);
        templateIdentityCard.setCollectionTime(getCurrentTime());
        return templateIdentityCard;
    }

    private NewFile getFile() {
        NewFile pic = new NewFile();
        pic.setLocalFilePath(tempFilePath);
        return pic;
    }

    public Bitmap getBitmapFromByte(byte[] temp) {
        if (temp != null) {
            // decodeByteArray returns null when the bytes are not a decodable image.
            return BitmapFactory.decodeByteArray(temp, 0, temp.length);
        } else {
            return null;
        }
    }

    /**
     * Creates missing parent directories, then writes the bitmap as JPEG at quality 100. Any
     * exception is only printed.
     */
    public static void saveBitmapToLocal(String fileName, Bitmap bitmap) {
        try {
            File file = new File(fileName);
            File fileParent = file.getParentFile();
            if (!fileParent.exists()) {
                fileParent.mkdirs();
            }
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, new FileOutputStream(file));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String getCurrentTime() {
        // Uses the default locale, unlike the US-locale file name pattern.
        SimpleDateFormat formatter = new SimpleDateFormat
                ("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        return formatter.format(curDate);
    }

    private void readCardFailed(String strcardinfo) {
        // Codes 3, 5 and -1 get specific messages, and 1, 2, 4 and -2 show a generic read failure.
        // Any other code leaves the text unchanged but still resets the image, the gate and the
        // button.
        int bret = Integer.parseInt(strcardinfo);
        img_searching.setImageResource(R.drawable.unsearch_equipment);
        switch (bret) {
            case 1:
                txv_equipment.setText("读卡失败!");
                break;
            case 2:
                txv_equipment.setText("读卡失败!");
                break;
            case 3:
                txv_equipment.setText("网络超时!");
                break;
            case 4:
                txv_equipment.setText("读卡失败!");
                break;
            case 5:
                txv_equipment.setText("照片解码失败!");
                break;
            case -1:
                txv_equipment.setText("服务器连接失败!");
                break;
            case -2:
                txv_equipment.setText("读卡失败!");
                break;
            default:
                break;
        }
        isFirstChecked = true;
        begin.setText("开始扫描");
    }

    // 属性结果返回函数
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {

            case REQUEST_CONNECT_DEVICE:
                if (resultCode == Activity.RESULT_OK) {
                    Blueaddress = data.getExtras()
                            .getString(DeviceListActivity.EXTRA_DEVICE_ADDRESS);
                    // Accepts only six colon-separated hex pairs such as "00:11:22:AA:BB:CC".
                    // Anything else is shown with its length and not saved.
                    if (Blueaddress.matches("([0-9a-fA-F][0-9a-fA-F]:){5}([0-9a-fA-F][0-9a-fA-F])")) {
                        ShareReferenceSaver.saveData(this, BLUE_ADDRESSKEY, Blueaddress);
                        txv_equipment.setText("成功检测到设备,请在设备上扫描身份信息");
                        img_searching.setImageResource(R.drawable.search_equipment_success);
                        begin.setText("开始扫描");
                    } else {
                        txv_equipment.setText("address:" + Blueaddress + " is wrong, length = " + Blueaddress.length());
                    }

                } else if (resultCode == 1) {
                    // Result code 1 starts another read straight away and marks a read as in
                    // progress.
                    startRead();
                    isFirstChecked = false;
                    begin.setText("开始扫描");
                } else if (resultCode == -2) {
                    // Result code -2 sends the template id and the detail screen's card JSON to
                    // start()'s caller as RESULT_OK, then closes.
                    Intent intent = new Intent();
                    String json_templateIdentityCard = data.getStringExtra("templateIdentityCard");
                    intent.putExtra("INTENT_RESULT_EXTRA", templateId);
                    intent.putExtra("templateIdentityCard", json_templateIdentityCard);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    // For any other result, the ready state is restored when a reader address is
                    // known.
                    if (!Blueaddress.isEmpty()) {
                        txv_equipment.setText("成功检测到设备,请在设备上扫描身份信息");
                        img_searching.setImageResource(R.drawable.search_equipment_success);
                        begin.setText("开始扫描");
                    }
                }

                break;
            case 2:
                if (resultCode == 100) {
                    // Because server_address is now non-empty, initShareReference skips
                    // preferences and pushes this address and port to the helper.
                    server_address = data.getExtras().getString("address");
                    server_port = data.getExtras().getInt("port");
                    initShareReference();
                }
                break;
            default:
                break;

        }
    }


}
