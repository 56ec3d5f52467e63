/*
 * Drives one face, voice, or combined face-and-voice verification session on Android. A
 * FaceRecorder reads frames from a CameraPreview and/or an AudioRecorder reads microphone audio
 * encoded with Speex, and their callbacks store images, face info and encoded audio in fields.
 * Once collection ends, a RequestTask posts the data to a server path chosen from the auth type
 * and whether a group name is given. Callers run prepare() to fetch the digits to speak, then
 * startWorking(), then finishWorking() or cancel(). All listener notifications go through
 * ListenerHandler on the main looper, and in combined mode a shared lock makes whichever worker
 * finishes second send the upload.
 */
package com.elvetia.lib;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.elvetia.lib.audio.AudioPayload;
import com.elvetia.lib.audio.AudioSource;
import com.elvetia.lib.audio.MicrophoneInputStream;
import com.elvetia.lib.audio.codec.FrameEncoder;
import com.elvetia.lib.audio.codec.Speex;
import com.elvetia.lib.capture.AudioRecorder;
import com.elvetia.lib.capture.FaceRecorder;
import com.elvetia.lib.face.FaceAnalyzer;
import com.elvetia.lib.face.FaceEngineWrapper;
import com.elvetia.lib.face.FrameSource;
import com.elvetia.lib.face.Image;
import com.elvetia.lib.net.AuthMode;
import com.elvetia.lib.net.Defaults;
import com.elvetia.lib.net.RequestTask;
import com.elvetia.lib.ui.view.CameraPreview;
import com.elvetia.lib.util.DeviceInfo;
import com.elvetia.lib.util.FileLogger;
import com.elvetia.lib.util.ResultHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 复合认证器，用于引导用户完成复合认证
 */
public class Authenticator {
    /**
     * Holds the aliveness value passed to onFaceResult.
     */
    private int faceCount;

    /**
     * Posts every listener callback onto the main looper of the context given to the constructor.
     */
    private ListenerHandler listenerHandler;
    /**
     * Monitor guarding faceStopped and speechStopped, so in compound mode the upload decision is
     * made by whichever worker finishes second.
     */
    private final byte[] lock = new byte[0];
    private boolean faceStopped = false;
    private RequestTask request;
    
    /**
     * Set from an Error delivered to the request callback; once non-null, onResult reports only
     * this error.
     */
    private Error error;

    /**
     * JSON of the last image handed to onFaceResult; sent as face_info only when an image is
     * uploaded.
     */
    private String faceInfo;
    private List<byte[]> faceImages;
    /**
     * faceResult and speechResult come from the workers' completion callbacks; an "error" entry in
     * either replaces the upload with a direct onFinish of that map.
     */
    private Map<String, Object> faceResult = null;
    private Map<String, Object> speechResult = null;
    /**
     * Response map passed to onFinish; replaced by a map holding only "error" when the request
     * yields an Error.
     */
    private Map<String, Object> result = new HashMap<>();
    /**
     * Built from the latest encoded chunk and the first prepared digit string; stays null in
     * face-only mode.
     */
    private AudioPayload audioData;
    private boolean speechStopped = false;
    /**
     * Digit strings returned by prepare(); the first one is attached as the spoken content of the
     * audio upload.
     */
    private List<String> digits;

    /**
     * Mirrors the boolean first argument of onFaceResult.
     */
    private boolean faceSuccess = false;

    // 活体状态
    private boolean hasAliveFace = false;

    private CameraPreview mCameraPreview;

    /**
     * The caller's own map, used directly: the constructors write "flag" and "app_name" into it
     * and getDigits writes "num".
     */
    private Map<String, Object> mParams;
    /**
     * Read from the "auth_type" param; selects which workers start, which finish callback uploads,
     * and which server path is used.
     */
    private AuthType mAuthType;

    /**
     * In compound mode readiness is reported only when this (set by the speech worker) and
     * faceStarted are both true.
     */
    private boolean speechStarted = false;

    private boolean faceStarted = false;

    /**
     * Face or compound constructor: compound mode gets flag COMPOUND and a speech worker, face
     * mode gets FACE_VERIFY; both build the face worker and start the camera preview right away,
     * so cameraPreview must be non-null.
     */
    public Authenticator(Context context, CameraPreview cameraPreview,
                         Map<String, Object> params) {
        FileLogger.logInfo(" Authenticator(Context context, CameraPreview mCameraPreview, Map<String, Object> mParams) ");

        requestParams = new HashMap<>();
        mAuthType = (AuthType) params.get("auth_type");
        listenerHandler = new ListenerHandler(context);
        mCameraPreview = cameraPreview;
        mContext = context;
        mParams = params;
        if (mAuthType != AuthType.AUTH_TYPE_FACE) {
            mParams.put("flag", AuthMode.COMPOUND);
            initializeSpeechRecognition();
        } else {
            mParams.put("flag", AuthMode.FACE_VERIFY);
        }

        speechStarted = false;
        faceStarted = false;
        // Keeps a caller-supplied app_name, otherwise fills in the context's package name.
        mParams.put("app_name", ResultHelper.getStringOrDefault(mParams, "app_name",
                mContext.getPackageName()));
        initializeFaceDetection();
    }

    /**
     * Voice-only constructor: only the speech worker is built, so faceWorker stays null and
     * startWorking, finishWorking and cancel skip it.
     */
    public Authenticator(Context context, Map<String, Object> param) {
        FileLogger.logInfo(" Authenticator(Context mContext, Map<String, Object> mParam) ");
        requestParams = new HashMap<>();
        listenerHandler = new Authenticator.ListenerHandler(context);
        mContext = context;
        mParams = param;

        speechStarted = false;
        faceStarted = false;

        mAuthType = (AuthType) mParams.get("auth_type");
        // Marks voice verification whatever auth_type says.
        mParams.put("flag", AuthMode.VOICE_VERIFY);
        mParams.put("app_name", ResultHelper.getStringOrDefault(mParams, "app_name",
                context.getPackageName()));
        this.initializeSpeechRecognition();
    }

    /**
     * Fetches a digit set for voice modes and fills digits; returns the raw response, an Error
     * when the digits array is malformed, or an empty result for face-only mode.
     */
    private Object getDigits() {
        FileLogger.logDebug(" getDigits() ");
        Object response = ResultHelper.createEmptyResult();
        // Re-read on each call; a missing "auth_type" gives null, and switching on a null enum
        // throws NullPointerException.
        mAuthType = (AuthType) mParams.get("auth_type");
        switch (mAuthType) {
            case AUTH_TYPE_SPEAKER:
            case AUTH_TYPE_SPEAKER_AND_FACE:

                mParams.put("num", "1");
                response = Elvetia.randDigits(mContext, mParams);
                // Only a Map response whose json_object code equals Defaults.defaultCode fills
                // digits; any other response is returned unchanged and digits keeps its previous
                // value.
                if (response instanceof Map) {
                    Map map = (Map) response;
                    JSONObject object = (JSONObject) map.get("json_object");
                   String code = object.optString("code");
                   if (code.equals(Defaults.defaultCode)) {
                       try{
                           JSONArray numArray = object.getJSONArray("digits");
                           int length = numArray.length();
                           // Replaced rather than appended, so repeated prepare() calls keep only
                           // the latest set.
                           digits = new ArrayList<>();
                           for (int i = 0; i < length; i++){
                               String item = (String) numArray.get(i);
                               digits.add(item);
                           }
                       } catch (JSONException e) {
                           e.printStackTrace();
                           // Entries read before the failure remain in digits, but the caller gets
                           // FOS_ERROR_BAD_JSON.
                           response = new Error(Error.FOS_ERROR_BAD_JSON);
                       }
                   }
                }
                break;
            case AUTH_TYPE_FACE:
                break;
        }
        return response;
    }

    /**
     * Chooses endpoint and form fields from group_name and mAuthType, then starts one RequestTask.
     * A non-empty group name selects identify paths, otherwise user_name is sent and verify paths
     * are used; e.g. group "g1" with AUTH_TYPE_SPEAKER adds speech_format=speex and appends
     * "/speaker/identify?" to the server.
     */
    private void sendData(AudioPayload audioPayload, List<byte[]> facePayload) {
        FileLogger.logDebug(" sendData() ");
        byte[] imageData = null;
        // Only the first collected image is uploaded, and face_info is added only when that image
        // exists.
        if (facePayload != null && !facePayload.isEmpty() && facePayload.get(0) != null) {
            imageData = facePayload.get(0);
            this.requestParams.put("face_info", faceInfo);
        }
        String server = ResultHelper.getStringOrDefault(mParams, "server", "https://api.authservice.example/compound_auth/v1");
        String user_name = ResultHelper.getStringOrDefault(mParams, "user_name", "");
        String group_name = ResultHelper.getStringOrDefault(mParams, "group_name", "");

        // requestParams lives across calls, so keys put by an earlier upload stay in the map.
        this.requestParams.put("app_name", mParams.get("app_name"));
        this.requestParams.put("machine", DeviceInfo.getMachineId());
        if (!TextUtils.isEmpty(group_name)) {
            this.requestParams.put("group_name", group_name);
            if (AuthType.AUTH_TYPE_FACE == mAuthType) {
                this.requestParams.put("detect", "True");
                this.requestParams.put("alivedet", ResultHelper.getStringOrDefault(mParams, "alivedet",
                        "True"));
                this.requestParams.put("image_format", "jpg");
                this.requestParams.put("image_type", "alive");
                server += "/face/identify";
            } else if (AuthType.AUTH_TYPE_SPEAKER == mAuthType) {
                this.requestParams.put("speech_format", "speex");
                server += "/speaker/identify?";
            } else {
                // 复合认证，则需参数 alivedet，detect, image_type
                this.requestParams.put("alivedet", ResultHelper.getStringOrDefault(mParams, "alivedet",
                        "True"));
                this.requestParams.put("speech_format", "speex");
                this.requestParams.put("detect", "True");
                this.requestParams.put("image_type", "alive");
                server += "/compound/identify?";
            }
        }  else {
            this.requestParams.put("user_name", user_name);
            if (AuthType.AUTH_TYPE_FACE == mAuthType) {
                this.requestParams.put("alivedet", ResultHelper.getStringOrDefault(mParams, "alivedet",
                        "True"));
                this.requestParams.put("detect","True");
                this.requestParams.put("image_format", "jpg");
                this.requestParams.put("image_type", "alive");
                server += "/face/verify?";

            } else if (AuthType.AUTH_TYPE_SPEAKER == mAuthType) {
                this.requestParams.put("speech_format", "speex");
                server += "/speaker/verify?";

            } else {
                this.requestParams.put("alivedet", ResultHelper.getStringOrDefault(mParams, "alivedet",
                        "True"));
                this.requestParams.put("speech_format", "speex");
                this.requestParams.put("detect","True");
                this.requestParams.put("image_type", "alive");
                server += "/compound/verify";
            }
        }

        // The callback stores an Error in error or a Map, normalized by ResultHelper.cast, in
        // result; any other type leaves result unchanged. It then always reports through
        // sendFinish.
        request = new RequestTask(server, this.requestParams, audioPayload, imageData) {
            @Override
            public void onResult(Object dataResult) {
                if (dataResult instanceof Error) {
                    error = (Error) dataResult;
                } else if (dataResult instanceof Map) {
                    dataResult = ResultHelper.cast(dataResult);
                    result = (Map<String, Object>) dataResult;
                }

                // Once error is set, the listener gets a fresh map whose single "error" entry
                // holds it.
                if (error != null) {
                    result = new HashMap<>();
                    result.put("error", error);
                }
                listenerHandler.sendFinish(result);
            }
        };
        request.start();
    }

    private AudioRecorder speechWorker;
    private FaceRecorder faceWorker;
    private Context mContext;
    private AudioSource audioRecorder;
    private FrameEncoder audioEncoder;
    private FrameSource faceEngine;
    private FaceAnalyzer faceAnalyzer;
    /**
     * Form fields filled by sendData; created empty in each constructor.
     */
    private Map<String, Object> requestParams;

    /**
     * Uses the camera preview as the frame source, starts it, and builds a FaceRecorder whose
     * callbacks store images and results here and relay status to the listener.
     */
    private boolean initializeFaceDetection() {
        FileLogger.logDebug(" initializeFaceDetection() ");
        this.faceEngine = this.mCameraPreview;
        faceEngine.start();
        faceWorker = new FaceRecorder(AuthMode.FACE_VERIFY) {
            @Override
            protected FrameSource createVideoSource() {
                return Authenticator.this.faceEngine;
            }

            @Override
            protected void onResult(Map<String, Object> status) {
                FileLogger.logDebug(" onNewFaceStatus ");
                listenerHandler.sendFaceStatus(status);
            }

            @Override
            protected void onFaceResult(boolean isMultiFace, int aliveness, List<Image> images,
                                           List<byte[]> showImages) {
                FileLogger.logDebug(" onCollectImages ");
                faceSuccess = isMultiFace;
                faceCount = aliveness;

                // Rebuilds the upload list from each image's data; faceInfo ends up as the JSON of
                // the last image, and hasAliveFace becomes true if any image has type 0.
                faceImages = new ArrayList<>();
                for (Image image:images) {
                    faceImages.add(image.getData());
                    faceInfo = ResultHelper.imageToJson(image);
                    if (image.getType() == 0) { // 0 表示活体
                        hasAliveFace = true;
                    }
                }
                // The listener receives showImages, a separate list from the one uploaded.
                listenerHandler.sendCollectedImages(showImages);
            }

            @Override
            protected FaceAnalyzer createFaceProcessor() {
                // If FaceEngineWrapper throws, the error goes to the listener and the previous
                // faceAnalyzer, null on first use, is returned.
                try {
                    faceAnalyzer = new FaceEngineWrapper(mParams);
                } catch (Exception e) {
                    e.printStackTrace();
                    listenerHandler.sendError( ResultHelper.toError(e, Error.FOS_ERROR_CLIENT));
                }
                return faceAnalyzer;
            }

            @Override
            protected void onComplete(Map<String, Object> result) {
                FileLogger.logDebug(" onResult ");
                faceResult = result;
            }

            @Override
            protected void onStart() {
                FileLogger.logDebug(" didStartWorking ");
                faceStarted = true;
                listenerHandler.sendReady();
            }

            @Override
            protected void onStop() {
                FileLogger.logDebug(" willStopWorking ");
                listenerHandler.sendEndOfCollecting();
            }

            // Face mode uploads images alone unless faceResult carries an error; compound mode
            // goes through the lock handshake; speaker mode does nothing here.
            @Override
            protected void onWorkerFinished() {
                FileLogger.logDebug(" didStopWorking ");
                // Set inside the lock in compound mode. The speech side reads it inside the lock.

                switch (mAuthType) {
                    case AUTH_TYPE_FACE:
                        // 语音没有
                        if (faceResult != null && faceResult.get("error") != null) {
                            listenerHandler.sendFinish(faceResult);
                        } else {
                            sendData(null, faceImages);
                        }
                        break;
                    case AUTH_TYPE_SPEAKER_AND_FACE:
                        // Example: face finishes first, sets faceStopped, sees speechStopped false
                        // and returns; speech later sets speechStopped, sees faceStopped true and
                        // uploads. A face error is checked before a speech error.
                        synchronized (lock) {
                            faceStopped = true;
                            if (speechStopped) {
                                if (faceResult != null && faceResult.get("error") != null) {
                                    listenerHandler.sendFinish(faceResult);
                                } else if (speechResult != null && speechResult.get("error") != null) {
                                    listenerHandler.sendFinish(speechResult);
                                } else {
                                    sendData(audioData, faceImages);
                                }
                            }
                        }
                        break;
                    case AUTH_TYPE_SPEAKER:
                        break;
                }
            }
        };
        return true;
    }

    /**
     * encodedAudio and rawAudio hold only the newest chunk, since each callback clears the list
     * before adding.
     */
    private List<byte[]> encodedAudio = new ArrayList<>();
    private List<byte[]> rawAudio = new ArrayList<>();

    /**
     * Builds an AudioRecorder whose callbacks stream raw buffers to the listener, keep the latest
     * encoded chunk as audioData, and decide the upload when recording finishes.
     */
    private boolean initializeSpeechRecognition() {
        FileLogger.logDebug(" initializeSpeechRecognition() ");
        speechWorker = new AudioRecorder(AuthMode.VOICE_VERIFY) {
            @Override
            protected AudioSource createAudioSource() {
                try {
                    // On IOException the error goes to the listener and the previous
                    // audioRecorder, null on first use, is returned.
                    audioRecorder = new MicrophoneInputStream(16000);
                } catch (IOException e) {
                    e.printStackTrace();
                    listenerHandler.sendError(ResultHelper.toError(e, Error.FOS_ERROR_AUDIO));
                }
                return audioRecorder;
            }

            @Override
            protected void onResult(Map<String, Object> result) {
                FileLogger.logDebug(" onResults ");
                speechResult = result;
            }

            @Override
            protected void onAudioReady(byte[] audioData) {
                FileLogger.logDebug(" onCollectedAudio ");
                // The same list instance is cleared and refilled for each chunk and handed to the
                // listener, so a list held by the listener changes on the next chunk.
                rawAudio.clear();
                rawAudio.add(audioData);
                listenerHandler.sendCollectedAudio(rawAudio);
            }

            @Override
            protected FrameEncoder createEncoder() {
                try {
                    audioEncoder = new Speex(mParams);
                } catch (Exception e) {
                    e.printStackTrace();
                    FileLogger.logError(e.getMessage());
                    listenerHandler.sendError( ResultHelper.toError(e, Error.FOS_ERROR_AUDIO));
                }
                return audioEncoder;
            }

            @Override
            protected void onEncodedReady(byte[] encodedAudio) {
                FileLogger.logDebug(" onCollectedEncodeAudio ");
                Authenticator.this.encodedAudio.clear();
                Authenticator.this.encodedAudio.add(encodedAudio);
                // A new payload per encoded chunk, so only the last chunk is uploaded.
                audioData = new AudioPayload();
                audioData.setData(Authenticator.this.encodedAudio.get(0));
                // prepare() must have filled digits with at least one entry; with digits null or
                // empty this callback throws.
                audioData.setContent(digits.get(0));
                audioData.setFileName("speech");
            }

            @Override
            protected void onRecordingStart() {
                FileLogger.logDebug(" didStartWorking ");
                speechStarted = true;
                listenerHandler.sendStarted();
            }

            @Override
            protected void onRawAudio(byte[] audioData) {
                FileLogger.logDebug(" onBufferReceived ");
                listenerHandler.sendBuffer(audioData);
            }

            @Override
            protected void onRecordingStop() {
                FileLogger.logDebug(" willStopWorking ");
                listenerHandler.sendStopping();
            }

            // Speaker mode uploads audio alone unless speechResult has an error; compound mode
            // sets speechStopped under the lock and uploads only if face has already finished.
            @Override
            protected void onWorkerFinished() {
                FileLogger.logDebug(" didStopWorking ");
                switch (mAuthType) {
                    case AUTH_TYPE_FACE:
                        break;
                    case AUTH_TYPE_SPEAKER_AND_FACE:
                        synchronized (lock) {
                            speechStopped = true;
                            if (faceStopped) {
                                if (faceResult != null && faceResult.get("error") != null) {
                                    listenerHandler.sendFinish(faceResult);
                                } else if (speechResult != null && speechResult.get("error") != null) {
                                    listenerHandler.sendFinish(speechResult);
                                } else {
                                    sendData(audioData, faceImages);
                                }
                            }
                        }
                        break;
                    case AUTH_TYPE_SPEAKER:
                        if (speechResult != null && speechResult.get("error") != null) {
                            listenerHandler.sendFinish(speechResult);
                        } else {
                            sendData(audioData, null);
                        }
                        break;
                    default:
                        break;
                }
            }
        };


        return true;
    }

    /**
     * 取消操作
     */
    public void cancel() {
        // Cancels each worker that exists and closes any started request.
        FileLogger.logDebug(" cancel() ");
        if (faceWorker != null) {
            faceWorker.cancel();
        }
        if (speechWorker != null) {
            speechWorker.cancel();
        }
        if (request != null) {
            request.close();
        }
    }

    /**
     * 停止并上传数据
     */
    public void finishWorking() {
        // Only asks the workers to stop collecting; the upload follows from their onWorkerFinished
        // callbacks.
        FileLogger.logDebug(" finishWorking() ");
        if (faceWorker != null) {
            faceWorker.finishWorking();
        }
        if (speechWorker != null) {
            speechWorker.finishWorking();
        }
    }

    /**
     * 准备阶段， 用于从服务器获取随机句数字
     * @return 服务器响应、错误值或空结果
     */
    public Object prepare() {
        // Delegates to getDigits; in voice modes it must run before recording so onEncodedReady
        // finds a digit.
        Object result = null;
        FileLogger.logDebug(" prepare()  mAuthType: " + mAuthType + " ");
        result = getDigits();
        return result;
    }

    public void setAuthenticatorListener(AuthenticatorListener authenticatorListener) {
        // Messages handled while no listener is set are dropped, not queued.
        listenerHandler.setListener(authenticatorListener);
    }


    /**
     * 开始采集数据和网络传输，调用此方法后，请等待 {@link Authenticator.AuthenticatorListener#onReadyForAuthenticating()}
     * 回调后向用户提示可以开始说话
     */
    public void startWorking() {
        // Starts the workers matching mAuthType; compound mode starts speech before face.
        FileLogger.logDebug(" startWorking() ");
        switch (mAuthType) {
            case AUTH_TYPE_FACE:
                if (faceWorker != null) {
                    faceWorker.startWorking();
                }
                break;
            case AUTH_TYPE_SPEAKER:
                if (speechWorker != null) {
                    speechWorker.startWorking();
                }
                break;
            case AUTH_TYPE_SPEAKER_AND_FACE:
                if (speechWorker != null) {
                    speechWorker.startWorking();
                }
                if (faceWorker != null) {
                    faceWorker.startWorking();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 认证过程中的回调
     */
    public interface AuthenticatorListener {
        /**
         *  引擎准备完成，可提示用户开始说话
         */
        void onReadyForAuthenticating();
        /**
         * 状态信息
         */
        void onFaceStatusChanged(Map<String, Object> result);


        /**
         * 采集到的人脸照
         */
        void onCollectedImages(List<byte[]> images);
        /**
         * 采集到的音频数据
         */
        void onCollectedAudio(List<byte[]> data);


        /**
         * 更新采集到的音频数据
         */
        void onBufferReceived(byte[] buff);


        /**
         * 当结束采集，等待服务器返回结果时回调
         */
        void onEndOfCollecting();

        /**
         * 请求完毕
         * @param res Map<String, Object> data 结果
         */
        void onFinish(Map<String, Object> res);


        /**
         * 当引擎出现异常时回调
         * @param error 无法继续进行识别操作
         */
        void onError(Error error);
    }

    public enum AuthType {
        AUTH_TYPE_SPEAKER, //声纹
        AUTH_TYPE_FACE, //人脸
        AUTH_TYPE_SPEAKER_AND_FACE                    //声纹和人脸
    }

    /**
     * Message codes: 1 face started, 11 speech started, 3 face status, 4 end of collecting, 14
     * audio buffer, 15 stopping, 16 error, 17 finish, 18 images, 19 encoded audio.
     */
    private class ListenerHandler extends Handler {
        private AuthenticatorListener listener;
        /**
         * After the first error is handled, only codes 4, 15 and 17 pass the gate in
         * handleMessage.
         */
        private boolean errorSent = false;
        public ListenerHandler(Context mContext) {
            super(mContext.getMainLooper());
        }

        void sendReady() {
            Message.obtain(this, 1).sendToTarget();
        }

        public void setListener(AuthenticatorListener l) {
            listener = l;
        }

        void sendError(Error mError) {
            Message.obtain(this, 16, mError).sendToTarget();
        }

        void sendCollectedImages(List<byte[]> images) {
            Message.obtain(this, 18, images).sendToTarget();
        }

        void sendFaceStatus(Map<String, Object> map) {
            Message.obtain(this, 3, map).sendToTarget();
        }

        void sendBuffer(byte[] audioData) {
            Message.obtain(this, 14, audioData).sendToTarget();
        }


        void sendEndOfCollecting() {
            Message.obtain(this, 4).sendToTarget();
        }

        void sendCollectedAudio(List<byte[]> encodedAudio) {
            Message.obtain(this, 19, encodedAudio).sendToTarget();
        }

        void sendFinish(Map<String, Object> result) {
            Message.obtain(this, 17, result).sendToTarget();
        }

        void sendStarted() {
            Message.obtain(this, 11).sendToTarget();
        }

        void sendStopping() {
            Message.obtain(this, 15).sendToTarget();
        }

        @Override
        public void handleMessage(Message msg) {

            // 出错后只放行结束相关的消息
            if (!errorSent
                    || msg.what == 4
                    || msg.what == 15
                    || msg.what == 17) {
                if (listener != null) {
                    switch (msg.what) {
                        // In compound mode readiness is reported only if both start flags are set
                        // when the message is handled; the flags are set before the message is
                        // sent.
                        case 1:
                        case 11:
                            switch (mAuthType) {
                                case AUTH_TYPE_FACE:
                                    listener.onReadyForAuthenticating();
                                    break;
                                case AUTH_TYPE_SPEAKER:
                                    listener.onReadyForAuthenticating();
                                    break;
                                case AUTH_TYPE_SPEAKER_AND_FACE:
                                    if (speechStarted && faceStarted) {
                                        listener.onReadyForAuthenticating();
                                    }
                                    break;
                                default:
                                    break;
                            }

                            break;
                        case 3:
                            listener.onFaceStatusChanged((Map<String, Object>) msg.obj);
                            break;
                        case 14:
                            listener.onBufferReceived((byte[]) msg.obj);
                            break;
                        case 16:
                            // Set before calling the listener, so later non-finishing messages are
                            // dropped.
                            errorSent = true;
                            listener.onError((Error) msg.obj);
                            break;
                        case 4:
                            listener.onEndOfCollecting();
                            break;

                        case 19:
                            listener.onCollectedAudio((List<byte[]>) msg.obj);
                            break;
                        case 18:
                            listener.onCollectedImages((List<byte[]>) msg.obj);
                            break;
                        case 17:
                            listener.onFinish((Map<String, Object>) msg.obj);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

}
