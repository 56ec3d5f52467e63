package com.vallalor.android.mts.client.biz.avchat.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.avchat.module.EndliveRequest;
import com.vallalor.android.mts.client.biz.avchat.module.LiveInfoConfig;
import com.vallalor.android.mts.client.biz.avchat.module.LiveRequest;
import com.vallalor.android.mts.client.biz.avchat.module.OnLiveRequest;
import com.vallalor.android.mts.client.biz.avchat.presenter.LivePresenter;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.android.mts.client.common.mvp.model.ProtocolErrorResponse;
import com.vallalor.android.mts.client.common.mvp.view.OnMvpView;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * 视频直播 (MTS_LIVE): checks that live video is enabled, then creates a channel and reports the
 * start of the live, and its end.
 */
public class Activity_AVChatConfig extends SimpleActivity implements OnMvpView {

    private LivePresenter mLivePresenter;
    private TextView txv_live_state;
    private Button btn_live;
    private boolean isLive = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_avchat_config);
        String title = getIntent().getStringExtra("title");
        setTitle(title == null ? "视频直播" : title);
        txv_live_state = (TextView) findViewById(R.id.txv_live_state);
        btn_live = (Button) findViewById(R.id.btn_live);
        btn_live.setEnabled(false);
        btn_live.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLive) {
                    endLive();
                } else {
                    startLive();
                }
            }
        });
        mLivePresenter = new LivePresenter(this);
        showSpinnerDialog("正在检查直播权限...");
        mLivePresenter.isOpen().subscribe(new Action1<LiveInfoConfig>() {
            @Override
            public void call(LiveInfoConfig liveInfoConfig) {
                dismissSpinnerDialog();
                txv_live_state.setText("直播未开始");
                btn_live.setEnabled(true);
            }
        }, new ProtocolErrorResponse(this, this));
    }

    private void startLive() {
        showSpinnerDialog("正在创建直播间...");
        mLivePresenter.createChannel(new LiveRequest())
                .flatMap(new Func1<LiveInfoConfig, Observable<LiveInfoConfig>>() {
                    @Override
                    public Observable<LiveInfoConfig> call(LiveInfoConfig liveInfoConfig) {
                        return mLivePresenter.onLive(new OnLiveRequest());
                    }
                })
                .subscribe(new Action1<LiveInfoConfig>() {
                    @Override
                    public void call(LiveInfoConfig liveInfoConfig) {
                        dismissSpinnerDialog();
                        isLive = true;
                        txv_live_state.setText("直播中");
                        btn_live.setText("结束直播");
                    }
                }, new ProtocolErrorResponse(this, this));
    }

    private void endLive() {
        showSpinnerDialog("正在结束直播...");
        mLivePresenter.endLive(new EndliveRequest()).subscribe(new Action1<LiveInfoConfig>() {
            @Override
            public void call(LiveInfoConfig liveInfoConfig) {
                dismissSpinnerDialog();
                isLive = false;
                txv_live_state.setText("直播已结束");
                btn_live.setText("开始直播");
            }
        }, new ProtocolErrorResponse(this, this));
    }

    @Override
    public void onBackPressed() {
        if (isLive) {
            showToast("请先结束直播");
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onPreExecute() {
    }

    @Override
    public void onFailed(String message) {
        dismissSpinnerDialog();
        showToast(message);
        if (!btn_live.isEnabled()) {
            txv_live_state.setText(message);
        }
    }
}
