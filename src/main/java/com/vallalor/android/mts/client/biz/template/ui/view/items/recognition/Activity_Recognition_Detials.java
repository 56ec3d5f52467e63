/*
 * Shows an identity card's details, passed in as JSON, and can speak the card number aloud with
 * the iFlytek speech synthesizer. start serializes the card and two flags into the Intent.
 * onCreate then builds the views and the synthesizer before initData fills them from the extras.
 * The two flags decide which of the finish and search-again actions are offered. Each action ends
 * the screen with its own result code. Every tap on the voice icon resets the synthesizer
 * parameters before speaking the number shown on screen.
 */
package com.vallalor.android.mts.client.biz.template.ui.view.items.recognition;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.protocal.entity.template.NewFile;
import com.vallalor.android.mts.client.biz.protocal.entity.template.TemplateIdentityCard;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.android.mts.client.global.G;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.netease.nim.uikit.common.util.log.LogUtil;

/**
 * 身份证验证
 */

public class Activity_Recognition_Detials extends SimpleActivity {

    private ImageView photoView;
    private TextView txv_name, txv_idcard, txv_sex,
            txv_ethnicity, txv_brith, txv_address, txv_authority;
    private Button again_search;
    private TemplateIdentityCard templateIdentityCard;

    private boolean isDetials;
    private boolean isSearch;
    private ImageView voice_broadcast;// 语音播报

    /**
     * This entry point uses startActivity rather than startActivityForResult, so the result codes
     * set by the buttons are not delivered back through this call.
     */
    public static void start(Activity activity, TemplateIdentityCard identityCard, boolean isdetails, boolean isSearch) {
        Intent intent = new Intent(activity, Activity_Recognition_Detials.class);
        String json_identityCard = G.toJson(identityCard);
        intent.putExtra("identityCard", json_identityCard);
        intent.putExtra("isDetials", isdetails);
        intent.putExtra("isSearch", isSearch);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recognition_info);
        // initView must come first because initData writes into the views it looks up.
        initView();
        initData();
    }

    private void initView() {
        setTitle("身份证验证");
        photoView = (ImageView) findViewById(R.id.img_head);
        txv_name = (TextView) findViewById(R.id.txv_name);
        txv_idcard = (TextView) findViewById(R.id.txv_idcard);
        txv_sex = (TextView) findViewById(R.id.txv_sex);
        txv_ethnicity = (TextView) findViewById(R.id.txv_ethnicity);
        txv_brith = (TextView) findViewById(R.id.txv_brith);
        txv_address = (TextView) findViewById(R.id.txv_address);
        txv_authority = (TextView) findViewById(R.id.txv_authority);
        again_search = (Button) findViewById(R.id.again_search);

        //播音
        voice_broadcast = (ImageView)findViewById(R.id.voice_broadcast);
        voice_broadcast.setOnClickListener(onVoiceClickListener);
        // The listener fields are set by field initializers at construction, so they are non-null
        // here; initialization success or failure is reported later to mTtsInitListener.
        mTts = SpeechSynthesizer.createSynthesizer(this, mTtsInitListener);

    }

    private void initData() {
        String json_identityCard = getIntent().getStringExtra("identityCard");
        isDetials = getIntent().getBooleanExtra("isDetials", false);
        // When the extras are missing, the details flag defaults to false and the search flag
        // defaults to true.
        isSearch = getIntent().getBooleanExtra("isSearch", true);
        templateIdentityCard = G.fromJson(json_identityCard, TemplateIdentityCard.class);
        // The card and its file are used without null checks, so the extra must carry a card that
        // has a file.
        NewFile newFile = templateIdentityCard.getFile();
        // A local path wins over the URL; if both are null the photo view keeps its layout
        // default.
        if (newFile.getLocalFilePath() != null) {
            Glide.with(this).load(templateIdentityCard.getFile().getLocalFilePath()).into(photoView);
        } else if (newFile.getFile_url() != null) {
            Glide.with(this).load(templateIdentityCard.getFile().getFile_url()).into(photoView);
        }
        txv_name.setText(templateIdentityCard.getName());
        txv_idcard.setText(templateIdentityCard.getCardID());
        txv_sex.setText(templateIdentityCard.getSex());
        txv_ethnicity.setText(templateIdentityCard.getEthnicity());
        txv_brith.setText(templateIdentityCard.getBirth());
        txv_address.setText(templateIdentityCard.getAddress());
        txv_authority.setText(templateIdentityCard.getAuthority());
        // With both flags true, the finish button shows and search-again is visible. With only the
        // search flag, search-again stays clickable but INVISIBLE, keeping its space. With the
        // search flag false, GONE overrides either state.
        if (isDetials) {
            setRightButton("完成", onRightButtonClickListener);
        } else {
            again_search.setVisibility(View.INVISIBLE);
        }

        if (isSearch) {
            again_search.setOnClickListener(onSearchAgainClickListener);
        } else {
            again_search.setVisibility(View.GONE);
        }
    }

    /**
     * 返回
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * 右键
     */
    private View.OnClickListener onRightButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            String json_templateIdentityCard = G.toJson(templateIdentityCard, TemplateIdentityCard.class);
            intent.putExtra("templateIdentityCard", json_templateIdentityCard);
            // -2 is a custom code, distinct from RESULT_OK (-1), RESULT_CANCELED (0) and
            // RESULT_FIRST_USER (1), and it carries the card re-serialized under
            // "templateIdentityCard".
            setResult(-2, intent);
            finish();
        }
    };

    /**
     * 再次查询
     */
    private View.OnClickListener onSearchAgainClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // RESULT_FIRST_USER (1) carries no data; the caller can tell it apart from the finish
            // result only by this code.
            setResult(RESULT_FIRST_USER);
            finish();
        }
    };

    /**
     * 语音播音
     */

    private static final String TAG = "SpeechSynthesizer";
    // 语音合成对象
    private SpeechSynthesizer mTts;
    // 引擎类型
    private String mEngineType = "cloud";
    // 默认发音人
    private String voicer = "xiaoyan";
    /**
     * 初始化监听器。
     */
    private InitListener mTtsInitListener =new InitListener() {
        @Override
        public void onInit(int code) {
            Log.d(TAG, "InitListener init() code = " + code);
            // Only a code of 0 is treated as success; any other code is logged as an
            // initialization error.
            if (code != 0) {
                LogUtil.e(TAG,"初始化失败,错误码：" + code);
            }
        }
    };

    private View.OnClickListener onVoiceClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Parameters are cleared and reapplied on every tap, so each utterance starts from the
            // same settings.
            setParam();
            String idcard=txv_idcard.getText().toString();
            // Spaces are stripped before synthesis, so a displayed "1234 5678" is spoken as
            // "12345678"; a nonzero start code is logged and nothing plays.
            int code =mTts.startSpeaking(idcard.replace(" ",""), mTtsListener);
            if (code!= 0){
                LogUtil.e(TAG, "语音合成失败,错误码: " + code);
            }
        }
    };
    /**
     * 合成回调监听。
     */
    private SynthesizerListener mTtsListener = new SynthesizerListener() {
        @Override
        public void onSpeakBegin() {
            LogUtil.e(TAG,"开始播放");
        }

        @Override
        public void onSpeakPaused() {
            LogUtil.e(TAG,"暂停播放");
        }

        @Override
        public void onSpeakResumed() {
            LogUtil.e(TAG,"继续播放");
        }

        @Override
        public void onBufferProgress(int percent, int beginPos, int endPos,
                                     String info) {
        }

        @Override
        public void onSpeakProgress(int percent, int beginPos, int endPos) {
        }

        @Override
        public void onCompleted(SpeechError error) {
            // A null error marks normal completion; otherwise the error's plain description is
            // logged.
            if (error == null) {
                LogUtil.e(TAG,"播放完成");
            } else if (error != null) {
                LogUtil.e(TAG,error.getPlainDescription(true));
            }
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };
    /**
     * 参数设置
     */
    private void setParam() {
        // 清空参数
        mTts.setParameter("params", null);
        // 根据合成引擎设置相应参数
        if (mEngineType.equals("cloud")) {
            // The cloud engine gets the preset voice and midpoint values of 50 for speed, pitch
            // and volume.
            mTts.setParameter("engine_type", "cloud");
            // 设置在线合成发音人
            mTts.setParameter("voice_name", voicer);
            //设置合成语速
            mTts.setParameter("speed", "50");
            //设置合成音调
            mTts.setParameter("pitch", "50");
            //设置合成音量
            mTts.setParameter("volume", "50");
        } else {
            mTts.setParameter("engine_type", "local");
            // 设置本地合成发音人
            mTts.setParameter("voice_name", "");
        }

        //设置播放器音频流类型
        mTts.setParameter("stream_type", "3");
        // 设置播放合成音频打断音乐播放
        mTts.setParameter("request_audio_focus", "true");

        // 设置音频保存路径
        mTts.setParameter("audio_format", "wav");
        // The synthesized audio is also written as a wav file at msc/tts.wav under the external
        // storage root.
        mTts.setParameter("tts_audio_path", Environment.getExternalStorageDirectory() + "/msc/tts.wav");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any synthesis still running, so speech does not go on after the screen is
        // destroyed.
        mTts.stopSpeaking();
    }
}
