/*
 * Runs a face-verification session over a camera preview and returns one of three result codes to
 * the calling activity. onCreate builds the view, locks the orientation and creates the
 * Authenticator, then prepare() runs on an io thread. If the map it returns carries code "0", the
 * authenticator starts working; otherwise the activity finishes with USER_VALIDATE_FAILED. Once
 * the authenticator reports it is ready, an 8-second timer starts. Face-status callbacks update
 * the hint and end collection once a face is present and more than 3 seconds have passed. onFinish
 * turns the result into FACE_RECOGNIZE_SUCCESS with a parsed FaceVerifyResult, or into
 * FACE_RECOGNIZE_FAILED.
 */
package com.vallalor.android.mts.client.common.facerecognition;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.global.C;
import com.vallalor.android.mts.client.global.G;
import com.elvetia.lib.Authenticator;
import com.elvetia.lib.Error;
import com.elvetia.lib.ui.view.CameraPreview;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class Activity_FaceVerify extends Activity {


    //人脸识别结果代码
    private static final int DETECT_TIMEOUT_DURATION = 8000;
    /**
     * Result codes passed to setResult; the caller compares the returned code against these
     * constants.
     */
    public static final int FACE_RECOGNIZE_SUCCESS = 1;
    public static final int FACE_RECOGNIZE_FAILED = 2;
    public static final int USER_VALIDATE_FAILED = 3;
    private TextView act_face_verify_tv_tips;
    private Authenticator mAuthenticator;
    private CameraPreview cameraPreview;
    /**
     * Set by the back key; it suppresses the failure toast and the failure result in onFinish.
     */
    private boolean isCancel;
    private int faceVerifyNum = 1;
    private Subscription mSubscription;
    private Subscription mTimeoutSubscription;
    /**
     * Set when the authenticator reports it is ready; the 3-second minimum in onFaceStatusChanged
     * is measured from here.
     */
    private long startFaceDetTime;
    private ImageView mFaceOutline;

    /**
     * Working lasts from startWorking() until the first finishWorking() request, which keeps
     * finishWorking from being requested twice.
     */
    private enum WorkingStatus{Idle,Working};

    private Authenticator.AuthType authType = Authenticator.AuthType.AUTH_TYPE_FACE;
    private WorkingStatus mWorkingStatus = WorkingStatus.Idle;
    private static final int LAYOUT_WEIGHT = 6;
    /**
     * Latest face count from onFaceStatusChanged; the timeout reads it to decide whether to end
     * the session.
     */
    private int face_count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_verify);
        initView();
        setOutFaceImg();
        initAuthenticator();
    }

    private void initView() {
        act_face_verify_tv_tips = (TextView) findViewById(R.id.act_faceverify_tv_tips);
        cameraPreview = (CameraPreview) findViewById(R.id.cameraPreview);
        cameraPreview.showFaceObjects(false,false);
        // Keeps the display on so the screen does not turn off during the session.
        cameraPreview.setKeepScreenOn(true);
    }

    private void setOutFaceImg() {
        mFaceOutline = (ImageView) findViewById(R.id.face_outline);
        // Locks the orientation the screen had on entry. In portrait, the outline's weight in its
        // LinearLayout parent is set to 6; the cast requires that parent type.
        boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (landscape){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }else{
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mFaceOutline.getLayoutParams();
            layoutParams.weight = LAYOUT_WEIGHT;
            mFaceOutline.setLayoutParams(layoutParams);
        }
    }

    private void initAuthenticator() {
        act_face_verify_tv_tips.setText("正在初始化，请稍后");
        // The authenticator is configured from getFaceParams(), which needs the phone number to be
        // available.
        mAuthenticator = new Authenticator(this, cameraPreview, getFaceParams());
        mAuthenticator.setAuthenticatorListener(mAuthenticatorListener);
        userRegisterVerify();
    }

    private void userRegisterVerify() {
        // prepare() blocks, so it runs on an io thread and its result is delivered on the main
        // thread. An error is only logged, and the activity stays open.
        mSubscription = Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                Object result = mAuthenticator.prepare();
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        FaceVerifyLog.log().write(e != null? e.getLocalizedMessage() : "人脸识别出现错误！");
                    }

                    @Override
                    public void onNext(Object result) {
                        doUserVerifyResult(result);
                    }
                });
    }

    private void doUserVerifyResult(Object result) {

        if(result instanceof Map){
            // The map must hold a JSONObject under "json_object". optString returns "" for a
            // missing code, so a missing code counts as failure.
            JSONObject jsonObject = (JSONObject) ((Map) result).get("json_object");
            String codeStr = jsonObject.optString("code");
            if("0".equals(codeStr)){

                FaceVerifyLog.log().write("用户验证成功：" + ((Map) result).get("json_string"));
                if(mAuthenticator != null){
                    FaceVerifyLog.log().write("开始人脸识别");
                    mAuthenticator.startWorking();
                    // Working is set here so the status callback and the timeout may end
                    // collection.
                    mWorkingStatus = WorkingStatus.Working;
                }
            }else {
                String errorMsgStr = jsonObject.optString("msg");
                FaceVerifyLog.log().write("用户验证失败：" + new Error(2000, errorMsgStr).errorDescription);
                setUserValidateResultFailed();
            }
        }else if(result instanceof Error){
            // 用户验证失败
            FaceVerifyLog.log().write("用户验证失败：" + ((Error)result).errorDescription);
            // An Error result means prepare() failed; the activity ends with USER_VALIDATE_FAILED.
            setUserValidateResultFailed();
            finish();
        }
    }

    private void doTimeOutVerify(){
        //人脸识别计时
        mTimeoutSubscription = Observable.timer(DETECT_TIMEOUT_DURATION, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        if (face_count<=0){
                            tipsTimeOut();
                        }
                    }
                });
    }

    Authenticator.AuthenticatorListener mAuthenticatorListener = new Authenticator.AuthenticatorListener() {
        @Override
        public void onReadyForAuthenticating() {
            startFaceDetTime = System.currentTimeMillis();
            act_face_verify_tv_tips.setText("请对准摄像头");
            doTimeOutVerify();
        }

        @Override
        public void onEndOfCollecting() {

        }

        @Override
        public void onCollectedImages(List<byte[]> list) {

        }

        @Override
        public void onBufferReceived(byte[] bytes) {

        }

        @Override
        public void onFaceStatusChanged(Map<String, Object> faceInfo) {

            String tips = "请对准屏幕";
            // Posture is checked before area, so a bad posture hint wins. Both values must be
            // non-null Integers for unboxing.
            if ((Integer) faceInfo.get("posture") == 0) {
                tips = "请正对屏幕";
            } else if (((Integer) faceInfo.get("area")) == 0) {
                tips = "请靠近手机";
            }
            act_face_verify_tv_tips.setText(tips);
            // Stored for the timeout check whether or not collection ends below.
            face_count = (int) faceInfo.get("face_count");
            long currentTime = System.currentTimeMillis();
            // Example: ready at t, a face seen at t+2000 keeps collecting, and a face seen at
            // t+3500 ends collection.
            if (face_count> 0 && currentTime-startFaceDetTime>3000 && mWorkingStatus == WorkingStatus.Working) {

                act_face_verify_tv_tips.setText("图片获取成功，正在检测");
                mFaceOutline.setImageResource(R.drawable.elvetia_face_outline);

                // Going Idle before finishWorking() keeps later status callbacks and the timeout
                // from requesting it again.
                mWorkingStatus = WorkingStatus.Idle;
                if (mAuthenticator != null) {
                    mAuthenticator.finishWorking();
                }

            }

        }

        @Override
        public void onCollectedAudio(List<byte[]> list) {

        }

        @Override
        public void onError(Error error) {
            if (error != null)
                FaceVerifyLog.log().write(error.errorDescription);
            else
                FaceVerifyLog.log().write("人脸识别发生了错误");
            // Any authenticator error ends the activity with FACE_RECOGNIZE_FAILED.
            setResultFailure();
        }

        @Override
        public void onFinish(Map<String, Object> result) {
            // A result carrying an "error" entry means failure. After a back press, no result is
            // set here and the activity is not finished here.
            if (result.get("error") != null) {
                Error error = (Error) result.get("error");
                if (!isCancel) {
                    FaceVerifyLog.log().write("人脸识别失败：" + error.errorDescription + "\n\n\n\n");
                    Toast.makeText(Activity_FaceVerify.this, error.errorDescription, Toast.LENGTH_SHORT).show();
                    setResultFailure();
                }
            } else {
                FaceVerifyLog.log().write("人脸识别成功:" + result.get("json_string").toString());
                // The raw json_string is both logged and parsed into the result extra.
                setResultSuccess(result.get("json_string").toString());
            }

        }
    };

    private Map<String, Object> getFaceParams() {
        Map<String, Object> mParams = new HashMap<>();
        mParams.put("server", G.FACE_SERVER);
        mParams.put("auth_type", authType);
        mParams.put("alivedet", "True");
        mParams.put("app_name", G.FACE_APPID);
        String userName = C.GetInstance().getPhoneNumber(this);
        mParams.put("user_name", userName);
        if(!TextUtils.isEmpty(userName)){
            // The group name is the first eight characters of the user name, added only when the
            // name is non-empty.
            String groupName = userName.substring(0,8);
            mParams.put("group_name", groupName);
        }

        return mParams;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Work is cancelled only while Working, but the activity finishes on every pause, so
        // leaving the screen always ends the session. If no result was set, the caller gets
        // Android's default RESULT_CANCELED.
        if (mWorkingStatus == WorkingStatus.Working && mAuthenticator != null) {
            mAuthenticator.cancel();
        }

        finish();
    }

    private void tipsTimeOut() {
        Toast.makeText(this,"时间到",Toast.LENGTH_SHORT).show();
        // The toast always shows; finishWorking() is requested only if collection has not already
        // ended.
        if (mWorkingStatus == WorkingStatus.Working) {
            mWorkingStatus = WorkingStatus.Idle;
            if (mAuthenticator != null) {
                mAuthenticator.finishWorking();
            }

        }
    }

    @Override
    protected void onDestroy() {
        // Cleanup runs before super.onDestroy().
        clear();
        super.onDestroy();
    }

    private void clear() {
        if(mAuthenticator != null)
        {
            mAuthenticator.cancel();
            mAuthenticator = null;
        }
        if(mAuthenticatorListener != null)
        {
            mAuthenticatorListener = null;
        }
        // Unsubscribing drops a pending prepare() result and timer tick, so neither callback
        // reaches the destroyed activity.
        if(mSubscription != null && !mSubscription.isUnsubscribed()){
            mSubscription.unsubscribe();
        }
        if(mTimeoutSubscription != null && !mTimeoutSubscription.isUnsubscribed()){
            mTimeoutSubscription.unsubscribe();
        }

    }


    @Override
    public void onBackPressed() {
        // Set before super.onBackPressed() finishes the activity, so the onFinish that may follow
        // the cancel in onPause reports nothing.
        isCancel = true;
        FaceVerifyLog.log().write("按返回，取消人脸识别\n\n\n\n");
        Toast.makeText(this, "已取消人脸识别", Toast.LENGTH_SHORT).show();
        super.onBackPressed();
    }

    private void setResultSuccess(String result){
        // Parses json_string with G into a FaceVerifyResult and returns it under the extra
        // "result".
        FaceVerifyResult faceVerifyResult = G.fromJson(result, new TypeToken<FaceVerifyResult>(){});
        Intent intent = new Intent();
        intent.putExtra("result", faceVerifyResult);
        setResult(FACE_RECOGNIZE_SUCCESS,intent);
        finish();
    }

    private void setResultFailure(){
        setResult(FACE_RECOGNIZE_FAILED);
        finish();
    }

    private void setUserValidateResultFailed(){
        setResult(USER_VALIDATE_FAILED);
        finish();
    }


}
