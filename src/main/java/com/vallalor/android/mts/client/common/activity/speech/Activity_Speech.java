/*
 * Lets the user dictate text by holding a button. Touching down on the microphone image starts
 * recognition in the shared SpeechConfig and plays a frame animation, and lifting stops both. Each
 * recognized fragment is appended to a length-limited edit box. During creation the activity
 * registers itself as SpeechConfig's listener, so results, errors and end-of-speech come back
 * through onSuccess, onFailure and onEndOfSpeech. The right title button posts the edited text on
 * RxBus under RXBUS_TAG_CONTENT and finishes; leaving any other way makes onDestroy post
 * RXBUS_TAG_UNREGISTER instead.
 */
package com.vallalor.android.mts.client.common.activity.speech;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.android.mts.client.common.manager.permission.PermissionManagerMode;
import com.vallalor.cache.bitmap.CtsiBitmapCacheManager;
import com.vallalor.statistics.CtsiStatistics;
import com.vallalor.utils.PermissionUtil;
import com.vallalor.views.edittext.limit.EditText_Limit;
import com.vallalor.views.edittext.limit.TextLengthIndicator;
import com.hwangjr.rxbus.RxBus;

public class Activity_Speech extends SimpleActivity implements SpeechConfig.SpeechRecognizerListener, View.OnTouchListener {

    @BindView(R.id.edt_speech)
    EditText_Limit edtSpeech;
    @BindView(R.id.img_speech)
    ImageView imgSpeech;
    @BindView(R.id.tvt_action)
    TextView tvtAction;
    @BindView(R.id.img_loading)
    ImageView img_loading;
    @BindView(R.id.layout_loading)
    LinearLayout layoutLoading;
    @BindView(R.id.indicator_length)
    TextLengthIndicator indicatorLength;

    private AnimationDrawable animationDrawable;
    /**
     * True only while the microphone is held: set on ACTION_DOWN, cleared on ACTION_UP. onFailure
     * uses it to show the speech error toast only for failures arriving during a press.
     */
    private boolean isTimeOut = false;//服务超时标志
    /**
     * Set once the result has been posted, so onDestroy skips posting the unregister tag.
     */
    private boolean isHasUnregister = false;
    /**
     * Set on the first touch and never reset; it gates the statistics call, so a visit without any
     * dictation is not counted.
     */
    private boolean isClickSpeech = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speech);
        setTitle("语音录入");
        setRightButton("完成", rightOnClickListener);
        initView();
        initData();
    }

    private void initView() {
        // Falls back to 200 characters when the launching intent carries no limit; startToActivity
        // always supplies one.
        int maxLength = getIntent().getIntExtra("INTENT_EDITTEXT_MAXLENGTH", 200);
        edtSpeech.init(maxLength, indicatorLength);
    }

    private void initData() {
        CtsiBitmapCacheManager.load(this, R.drawable.img_loading, img_loading, null);
        // The recognizer must exist before any touch reaches startSpeech, which does nothing while
        // it is null.
        SpeechConfig.getInstance().initSpeechConfig(this);
        SpeechConfig.getInstance().setmSpeechListener(this);
        imgSpeech.setOnTouchListener(this);
        requestPermission(PermissionManagerMode.MODE_RECORD_SOUND);
    }

    public static void startToActivity(Context context, int maxLength) {
        Intent intent = new Intent(context, Activity_Speech.class);
        intent.putExtra("INTENT_EDITTEXT_MAXLENGTH", maxLength);
        context.startActivity(intent);
    }

    private View.OnClickListener rightOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String result = edtSpeech.getText().toString();
            RxBus.get().post("RXBUS_TAG_CONTENT", result);
            isHasUnregister = true;
            statisticsSpeech(result);
            finish();
        }
    };

    /**
     * 语音录入统计
     */
    private void statisticsSpeech(String result) {
        if (isClickSpeech) {
            // Reports the submitted length: 0 for an empty result, otherwise its character count,
            // e.g. 12 for a 12-character text.
            CtsiStatistics.speech(this, TextUtils.isEmpty(result) ? 0 : result.length());
        }
    }

    @Override
    public void onSuccess(String result) {
        try {
            String text = appendText(result);
            edtSpeech.setText(text);
            // Places the cursor after the last appended character so the newest fragment is where
            // editing continues.
            edtSpeech.setSelection(text.length());
        } catch (Exception e) {
        }
    }

    /**
     * 追加文字
     */
    private String appendText(String result) {
        String text = edtSpeech.getText().toString();
        // The new fragment is always added after the existing text, never inserted at the cursor;
        // an empty box simply yields the fragment itself.
        if (TextUtils.isEmpty(text)) text = "";

        StringBuilder sb = new StringBuilder(text);
        sb.append(result);
        return sb.toString();
    }

    @Override
    public void onFailure(String errorMessage) {
        // A missing record-audio permission takes priority, and its toast is shown even if the
        // finger was already lifted.
        boolean isAvaliable = PermissionUtil.isPermissionAvaliable(this, "android.permission.RECORD_AUDIO");
        if (!isAvaliable) {
            showToast("该应用未开启录音权限，无法录音");
        } else if (isTimeOut) {
            // An empty error message is treated as no speech heard and asks the user to hold and
            // speak again; otherwise the message follows a fixed prefix.
            showToast(TextUtils.isEmpty(errorMessage) ? "您好像没有说话哦，请按住重新说话~" : "语音录入错误" + errorMessage);
        }
        stopAnim();
    }

    @Override
    public void onEndOfSpeech() {
        stopAnim();
    }


    @Override
    public void doRecordSound() {

    }

    /**
     * 开启动画
     */
    private void startAnim() {
        // The null check skips all UI work whenever the bound views have been cleared.
        if (tvtAction != null) {
            tvtAction.setText("松开停止");
            layoutLoading.setVisibility(View.VISIBLE);
            imgSpeech.setImageResource(R.drawable.anim_frame_speech);
            // The frame animation resource is set first so getDrawable returns an
            // AnimationDrawable; the reference is kept so stopAnim can stop it.
            animationDrawable = (AnimationDrawable) imgSpeech.getDrawable();
            animationDrawable.start();
        }
    }

    /**
     * 停止动画
     */
    private void stopAnim() {
        if (tvtAction != null) {
            tvtAction.setText("按住说话");
            layoutLoading.setVisibility(View.GONE);
            imgSpeech.setImageResource(R.drawable.img_speech_1);
            if (animationDrawable != null) {
                animationDrawable.stop();
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Actions other than down and up, such as move or cancel, fall through without changing
        // recognition or the animation.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isClickSpeech = true;
                isTimeOut = true;
                SpeechConfig.getInstance().startSpeech();
                startAnim();
                break;
            case MotionEvent.ACTION_UP:
                isTimeOut = false;
                stopAnim();
                SpeechConfig.getInstance().stopSpeech();
                break;
        }
        // Consuming every event keeps the following up event coming to this listener after the
        // down.
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Posted only when the user leaves without pressing the done button.
        if (!isHasUnregister) {
            RxBus.get().post("RXBUS_TAG_UNREGISTER", "");
        }
        // Cancels and releases the recognizer held by the singleton.
        SpeechConfig.getInstance().onDestory();
    }
}
