/*
 * Drives face enrollment. prepare validates the inputs, starts the camera preview, builds a
 * FaceRecorder for FACE_REG and asks the server about the user, creating the person when
 * checkPersonStatus answers 408. startWorking, called on the main thread, then lets the recorder
 * collect faces; when collection completes without an error, the images are uploaded one at a time
 * to person/add_face, and then face and compound registration are requested. Recorder events and
 * upload results reach the app only through ModelerHandler, which forwards them to the
 * FaceModelingListener on the main looper. The caller's options map is shared and modified:
 * app_name and Keys.FLAG are written into it and later read by the Elvetia calls.
 */
package com.elvetia.lib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.elvetia.lib.capture.FaceRecorder;
import com.elvetia.lib.face.FaceAnalyzer;
import com.elvetia.lib.face.FaceEngineWrapper;
import com.elvetia.lib.face.FrameSource;
import com.elvetia.lib.face.Image;
import com.elvetia.lib.net.AuthMode;
import com.elvetia.lib.net.RequestTask;
import com.elvetia.lib.ui.view.CameraPreview;
import com.elvetia.lib.util.DeviceInfo;
import com.elvetia.lib.util.FileLogger;
import com.elvetia.lib.util.ResultHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * FaceModeler 类
 * This class handles the face modeling process including camera interaction,
 * face detection, liveness detection, and communication with the server for enrollment.
 */
public class FaceModeler {

    private Context context;

    /**
     * 控制类
     */
    private FaceRecorder controller;
    /**
     * 传入的参数
     */
    private Map<String, Object> options;
    /**
     * 提交参数
     */
    private Map<String, Object> params;
    /**
     * 服务器返回结果
     */
    private Map<String, Object> result;
    /**
     * 自定义错误
     */
    private Error error;
    /**
     * 采集到的图片数据列表
     */
    private List<byte[]> faceDatas;
    /**
     * 用于设置预览界面
     */
    private CameraPreview cameraPreview;
    /**
     * 用于检测和识别的模型
     */
    private FaceAnalyzer faceModel;

    /**
     * Once startRegistration has run, this is the same object as cameraPreview; the recorder reads
     * frames from it through createVideoSource.
     */
    private FrameSource camera;

    /**
     * Created in the constructor, so errors can be posted even before prepare has run.
     */
    private ModelerHandler handler;
    /**
     * 每张图片对应的人脸信息
     */
    private List<String> faceInfos;
    /**
     * 当前上传的图片序号
     */
    private int mUploadIndex = 0;

    /**
     * 构造函数
     *
     * @param context       上下文
     * @param cameraPreview 预览自定义视图
     * @param params        参数
     */
    public FaceModeler(Context context, CameraPreview cameraPreview, Map<String, Object> params) {
        FileLogger.logDebug(" FaceModeler() ");
        // params is the upload form, kept separate from options; sendData fills it, and uploadFace
        // changes its face_info for each image.
        this.params = new HashMap<>();
        this.context = context;
        this.cameraPreview = cameraPreview;
        this.options = params;
        this.handler = new ModelerHandler(context);
    }

    /**
     * 检查参数并创建控制器
     *
     * @return true 或 Error
     */
    private Object startRegistration() {
        // Checks stop at the first failure, each giving Error 501. On success the camera is
        // started at once, before the server has been asked anything, and true is returned.
        Object o;
        if (context == null) {
            o = new Error(501, "Context 参数为null");
        } else if (options == null) {
            o = new Error(501, "Map<String,Object>参数 is null");
        } else if (cameraPreview == null) {
            o = new Error(501, "CameraPreview参数 is null");
        } else if (options.get(Keys.USER_NAME) == null) {
            o = new Error(501, "Keys.USER_NAME 参数缺失！");
        } else {
            String packageName = context.getPackageName();
            // Writing back into options makes the resolved app_name and the FACE_REG flag visible
            // to checkPersonStatus, the reset calls and registerFace, all of which read this same
            // map.
            String appName = options.get("app_name") != null ? (String) options.get("app_name") : packageName;
            options.put("app_name", appName);
            options.put(Keys.FLAG, AuthMode.FACE_REG);
            camera = cameraPreview;
            camera.start();
            controller = new FaceRecorder(AuthMode.FACE_REG) {

                @Override
                protected FrameSource createVideoSource() {
                    return camera;
                }

                @Override
                protected void onResult(Map<String, Object> map) {
                    handler.notifyStatus(map);
                }

                @Override
                protected void onFaceResult(boolean multi, int aliveness, List<Image> images, List<byte[]> data) {
                    // Each call replaces both lists, so only the latest batch is uploaded.
                    // faceDatas holds each Image's bytes and faceInfos its JSON description at the
                    // same index, while the listener receives the recorder's separate data list.
                    faceDatas = new ArrayList<>();
                    faceInfos = new ArrayList<>();
                    for (Image image : images) {
                        faceDatas.add(image.getData());
                        faceInfos.add(ResultHelper.imageToJson(image));
                    }
                    handler.notifyImages(data);
                }

                @Override
                protected FaceAnalyzer createFaceProcessor() {
                    try {
                        // If the engine cannot be built, the error is posted with 2004 as its
                        // code, and faceModel, possibly still null, is returned to the recorder.
                        faceModel = new FaceEngineWrapper(options);
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.notifyError(ResultHelper.toError(e, 2004));
                    }
                    return faceModel;
                }

                @Override
                protected void onComplete(Map<String, Object> map) {
                    FileLogger.logDebug(" onResult ");
                    // A completion map carrying Keys.ERROR goes straight to onFinish; otherwise
                    // the collected images are submitted.
                    if (map != null && map.get(Keys.ERROR) != null) {
                        handler.notifyFinish(map);
                    } else {
                        sendData();
                    }
                }

                @Override
                protected void onStart() {
                    FileLogger.logDebug(" didStartWorking ");
                    handler.notifyReady();
                }

                @Override
                protected void onStop() {
                    FileLogger.logDebug(" willStopWorking ");
                }

                @Override
                protected void onWorkerFinished() {
                    FileLogger.logDebug(" didStopWorking ");
                    handler.notifyEnd();
                }
            };
            o = true;
        }
        return o;
    }

    /**
     * Uploads one image per RequestTask and starts the next from its onResult, so images are sent
     * strictly in order. mUploadIndex counts finished requests: with three images, indexes 0, 1
     * and 2 are sent, and after the third reply the index is 3, equal to the size, so face and
     * compound registration follow. A failed upload is not retried and does not stop the chain.
     * With null or empty data nothing is sent and onFinish never fires.
     */
    private void uploadFace(final String server, final Map<String, Object> params, final List<byte[]> data, final int index) {
        FileLogger.logDebug(" sendSubData() ");
        if (data != null && data.size() > 0) {
            new RequestTask(server + "/person/add_face?", params, null, data.get(index)) {
                @Override
                public void onResult(Object result) {
                    mUploadIndex++;
                    if (result instanceof Map) {
                        FaceModeler.this.result = (Map<String, Object>) ResultHelper.cast(result);
                        JSONObject json = ResultHelper.cast(FaceModeler.this.result.get(Keys.JSON_OBJECT));
                        String code = json.optString(Keys.CODE);
                        if (Keys.SUCCESS.equals(code)) {
                            FileLogger.logDebug("upload ok index:" + index);
                        }
                    }
                    if (mUploadIndex < data.size()) {
                        // face_info must be switched before the next request because the same
                        // params map is reused for every upload.
                        params.put("face_info", faceInfos.get(mUploadIndex));
                        uploadFace(server, params, data, mUploadIndex);
                    } else {
                        // The reply passed to onFinish is the registerFace one; the compound reply
                        // is only logged.
                        Object o = Elvetia.registerFace(context, options);
                        if (o instanceof Error) {
                            error = (Error) o;
                        } else {
                            FaceModeler.this.result = (Map<String, Object>) ResultHelper.cast(o);
                            JSONObject json = (JSONObject) FaceModeler.this.result.get(Keys.JSON_OBJECT);
                            String code = json.optString(Keys.CODE);
                            FileLogger.logDebug(" mResult:" + FaceModeler.this.result.toString());
                            if (Keys.SUCCESS.equals(code)) {  //人脸注册成功之后，联合注册
                                Object compoundRegisteredResult = Elvetia.registerCompound(context, options);
                                FileLogger.logDebug(" compoundRegisteredResult:" + compoundRegisteredResult.toString());
                            }
                        }
                        // An Error held in the error field replaces the reply with a map holding
                        // only Keys.ERROR.
                        if (error != null) {
                            FaceModeler.this.result = new HashMap<>();
                            FaceModeler.this.result.put(Keys.ERROR, error);
                        }
                        handler.notifyFinish(FaceModeler.this.result);
                    }
                }
            }.start();
        }
    }

    /**
     * Needs at least one entry in faceInfos because it reads index 0 before any upload, so
     * onFaceResult must have run before onComplete. mUploadIndex is reset so that a repeated
     * submission starts from the first image.
     */
    private  void sendData(){
        FileLogger.logDebug(" sendData() ");
        mUploadIndex = 0;
        String server = ResultHelper.getStringOrDefault(options, Keys.SERVER, "https://api.auth-server.example/compound_auth/v1");
        params.put("detect", "True");
        params.put("machine", DeviceInfo.getMachineId());
        params.put("face_info", faceInfos.get(mUploadIndex));
        params.put("image_type", "alive");
        params.put("app_name", options.get("app_name"));
        // Liveness detection defaults to "True", and user_name defaults to an empty string, when
        // options lack them.
        params.put(Keys.ALIVE_DET, ResultHelper.getStringOrDefault(options, Keys.ALIVE_DET, "True"));
        params.put(Keys.USER_NAME, ResultHelper.getStringOrDefault(options, Keys.USER_NAME, ""));
        uploadFace(server, params, faceDatas, mUploadIndex);
    }

    /**
     * cancel and finishWorking both do nothing until prepare has created the controller.
     */
    public void cancel() {
        FileLogger.logDebug(" cancel() ");
        if (controller != null) {
            controller.cancel();
        }
    }

    public void finishWorking() {
        FileLogger.logDebug(" finishWorking() ");
        if (controller != null) {
            controller.finishWorking();
        }
    }

    /**
     * 第一就是检测 context,params,surfaceview这些是否为null，第二就是服务器是否还能与之交互
     */
    public Object prepare() {
        // Must be called before startWorking, since startRegistration is what creates the
        // controller; without it, startWorking reports Error 2000.
        FileLogger.logDebug(" prepare() ");
        Object o = startRegistration();
        if (o instanceof Error) {
            // Failed before starting
        } else {

            // options now holds FACE_REG, so checkPersonStatus returns Error 201 when a face model
            // already exists, and otherwise resets the model and returns the reply to the reset.
            o = Elvetia.checkPersonStatus(context, options);

            if (o instanceof Error) {
                Error error = ResultHelper.cast(o);
                if (408 == error.errorCode) {             //服务器没数据代表新用户
                    o = Elvetia.createPerson(context, options);
                } else if (603 == error.errorCode) {
                    o = ResultHelper.createEmptyResult();
                }
            } else {
                o = ResultHelper.createEmptyResult();                       //创建空数据
            }
        }
        return o;
    }

    /**
     * 设置对脸部的一些监听事件
     *
     * @param listener 人脸建模监听器
     */
    public void setModelingListener(FaceModelingListener listener) {
        FileLogger.logDebug(" setModelingListener() ");
        handler.setListener(listener);
    }

    public void startWorking() {
        // The looper comparison makes a call from any other thread throw before the controller is
        // touched.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new RuntimeException("必须在主线程调用startWatching");
        }
        FileLogger.logDebug(" startWorking() ");
        if (controller != null) {
            controller.startWorking();
        } else {
            handler.notifyError(new Error(2000, "mFaceDetectController is null"));
        }
    }

    /**
     * 人脸注册监听
     */
    public interface FaceModelingListener {

        /**
         * 摄像头已经打开，可以开始检测了
         */
        void onReadyForFaceModeling();

        void onCollectedImages(List<byte[]> data);

        /**
         * 注册失败或摄像头异常
         *
         * @param error 错误信息
         */
        void onError(Error error);

        /**
         * 实时显示检测结果，可用作UI反馈
         *
         * @param status 人脸状态信息和人脸检测进度
         */
        void onFaceStatusChanged(Map<String, Object> status);

        /**
         * 结束检测
         */
        void onEndOfFace();

        /**
         * 注册完成
         *
         * @param data 注册结果
         */
        void onFinish(Map<String, Object> data);
    }

    /**
     * 静态内部类，在主线程分发回调
     */
    private static class ModelerHandler extends Handler {

        /**
         * The message ids only need to differ from one another; handleMessage dispatches each one
         * to a single listener method.
         */
        private final static int MSG_READY = 1;
        private final static int MSG_FACE_PROCESSING = 4;
        private final static int MSG_END = 5;
        private final static int MSG_ERROR = 6;
        private final static int MSG_SUBMIT = 8;
        private final static int MSG_FACE_INFO_COLLECTED = 9;
        private FaceModelingListener listener;
        /**
         * Set by the first MSG_ERROR; from then on every message, including a later finish, is
         * dropped.
         */
        private boolean over = false;


        public ModelerHandler(Context context) {
            super(context.getMainLooper());
        }

        void notifyReady() {
            Message.obtain(this, MSG_READY).sendToTarget();
        }

        void notifyError(Error error) {
            Message.obtain(this, MSG_ERROR, error).sendToTarget();
        }

        /**
         * 设置人脸监听事件
         *
         * @param listener 人脸建模监听器
         */
        public void setListener(FaceModelingListener listener) {
            this.listener = listener;
        }

        void notifyImages(List<byte[]> data) {
            Message.obtain(this, MSG_FACE_INFO_COLLECTED, data).sendToTarget();
        }

        void notifyStatus(Map<String, Object> data) {
            Message.obtain(this, MSG_FACE_PROCESSING, data).sendToTarget();
        }

        void notifyEnd() {
            Message.obtain(this, MSG_END).sendToTarget();

        }

        void notifyFinish(Map<String, Object> data) {
            Message.obtain(this, MSG_SUBMIT, data).sendToTarget();
        }

        /**
         * 主线程的Handler,works on main thread
         *
         * @param msg 消息信息
         */
        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive while no listener is set are discarded, not queued.
            if (over || listener == null) {
                return;
            }
            switch (msg.what) {
                case MSG_READY:
                    listener.onReadyForFaceModeling();
                    break;
                case MSG_FACE_PROCESSING:
                    listener.onFaceStatusChanged((Map<String, Object>) msg.obj);
                    break;
                case MSG_ERROR:
                    over = true;
                    listener.onError((Error) msg.obj);
                    break;
                case MSG_SUBMIT:
                    listener.onFinish((Map<String, Object>) msg.obj);
                    break;
                case MSG_END:
                    listener.onEndOfFace();
                    break;
                case MSG_FACE_INFO_COLLECTED:
                    listener.onCollectedImages((List<byte[]>) msg.obj);
                    break;
                default:
                    break;
            }
        }
    }
}
