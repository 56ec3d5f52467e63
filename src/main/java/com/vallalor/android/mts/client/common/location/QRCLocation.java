package com.vallalor.android.mts.client.common.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.protocal.map.OffsetLocationListener;
import com.vallalor.android.mts.client.biz.protocal.map.OffsetLocationResult;
import com.vallalor.android.mts.client.biz.protocal.map.OffsetLocationThread;
import com.vallalor.android.mts.client.biz.protocal.nfc.PostTagObjectListener;
import com.vallalor.android.mts.client.biz.protocal.nfc.PostTagObjectRequest;
import com.vallalor.android.mts.client.biz.protocal.nfc.PostTagObjectThread;
import com.vallalor.android.mts.client.common.activity.BaseLogicActivity;
import com.vallalor.android.mts.client.common.location.qrc.Activity_QrcTag;
import com.vallalor.android.mts.client.global.C;
import com.vallalor.mts.ctsiscanner.location.entity.TagObjectInfo;

/**
 * 扫码定位：扫到的二维码内容作为标签id向服务器查询标签位置，纠偏后以 "[QRC:标签名 ] 地址" 上报。
 */
public class QRCLocation extends BaseLocation {

    protected QRCLocation(BaseLogicActivity activity) {
        super(activity);
    }

    @Override
    public void start() {
        Activity_QrcTag.startQrc(activity, qrcReceiver);
    }

    /**
     * 收到扫码结果或取消后即注销，一次只读一个码
     */
    private BroadcastReceiver qrcReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            activity.unregisterReceiver(this);
            if (Activity_QrcTag.ACTION_QRC_TAG_FOUND.equals(intent.getAction()) && ctsiLocationListener != null) {
                String tagId = intent.getStringExtra(Activity_QrcTag.EXTRA_KEY_BARRESULT);
                PostTagObjectRequest request = new PostTagObjectRequest(tagId, C.GetInstance().getPhoneNumber(activity));
                new PostTagObjectThread(activity, request, postTagObjectListener).start();
            }
        }
    };

    private void failed(String msg) {
        activity.dismissSpinnerDialog();
        if (ctsiLocationListener != null) {
            ctsiLocationListener.failed(msg);
        }
    }

    private PostTagObjectListener postTagObjectListener = new PostTagObjectListener() {
        @Override
        public void onPrev() {
            activity.showSpinnerDialog("扫码定位中，请稍候");
        }

        @Override
        public void onSuccess(TagObjectInfo tag) {
            if (tag == null) {
                failed("获取二维码位置失败");
            } else if (tag.getState() != 1) {
                failed("二维码标签已失效");
            } else {
                new OffsetLocationThread(activity, tag.getLat(), tag.getLon(), 3, 1,
                        new OffsetTagLocationListener(tag.getName())).start();
            }
        }

        @Override
        public void onServerException(String message) {
            failed(message);
        }

        @Override
        public void onUnavaiableNetwork() {
            failed(activity.getString(R.string.tips_unavaliable_network));
        }

        @Override
        public void onTimeout() {
            failed(activity.getString(R.string.tips_timeout_network));
        }

        @Override
        public void updatable() {
        }
    };

    private class OffsetTagLocationListener implements OffsetLocationListener {
        private String tagName;

        OffsetTagLocationListener(String tagName) {
            this.tagName = tagName;
        }

        @Override
        public void OnSuccess(OffsetLocationResult r) {
            activity.dismissSpinnerDialog();
            if (ctsiLocationListener != null) {
                ctsiLocationListener.success(r.getLatitude(), r.getLongitude(), 0, true, "[QRC:" + tagName + " ] " + r.toString());
            }
        }

        @Override
        public void OnAddressedFailed(OffsetLocationResult r) {
            failed("纠偏服务器繁忙,请重试");
        }

        @Override
        public void OnOffsetFailed() {
            failed("纠偏服务器繁忙,请重试");
        }

        @Override
        public void OnTimeout() {
            failed("连接纠偏服务器超时,请检查您的网络");
        }

        @Override
        public void OnProtocolError() {
            failed("纠偏服务器繁忙,请重试");
        }

        @Override
        public void OnPrev() {
        }
    }

    @Override
    public void onCancel() {
    }
}
