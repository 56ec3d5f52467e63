/*
 * Loads the speech engine class from the downloaded dex with DexClassLoader and drives it by
 * reflection, passing Handlers through which the engine reports back. Callers first make sure the
 * plugin files are present (hasInstalled, updateLib), then call init and wait for onSuccess, then
 * call listen and stopListen. The engine class and instance live in static fields shared by every
 * instance, while the listeners and the inited flag belong to one instance. The Handlers bind to
 * the Looper of the thread that constructs this object, so that thread needs a Looper, and all
 * callbacks run on it.
 */
package com.vallalor.plugin.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.vallalor.utils.Reflector;

import dalvik.system.DexClassLoader;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 语音识别接口
 */
@SuppressWarnings({ "unchecked", "rawtypes" })
public class CtsiSpeechInterface {

    CtsiSpeechPlugin        plugin;                                     //语音识别插件

    Context                 context;
    // Once set, these are never reset, so files installed later by updateLib are not loaded again
    // in the same process.
    public static Object           speech;                                     //语音识别Bean对象
    public static Class            class_speech;                               //语音识别Bean Class

    CtsiSpeechLoadComponentListener componentListener;			                // 初始化组件监听器
    CtsiSpeechListener              speechListener;				               // 识别回调监听器

    boolean inited;

    public CtsiSpeechInterface(Context ctx) {
        this.context = ctx;
        this.plugin = new CtsiSpeechPlugin(ctx);
    }

    /**
     * @return 插件是否已更新
     */
    public boolean hasInstalled() {
        return plugin.check();
    }

    /**
     * @return 插件更新地址
     */
    public String url_plugin() {
        return plugin.url();
    }

    /**
     * 更新插件
     */
    public boolean updateLib(File dir) {
        return plugin.updateSources(context, dir);
    }

    /**
     * 获取语音识别Bean对象
     */
    private synchronized Object getCtsiSpeech() throws Exception {
        // Lazy and synchronized, so concurrent callers share one loader and one instance.
        if (speech == null) {
            if (class_speech == null) {
                File file_dex = new File(plugin.getFolder_dex(), plugin.getDex().getName());
                // Loads speech.apk from the dex folder, writes the optimized output to that same
                // folder, and searches the lib folder for native libraries such as libmsc.so.
                DexClassLoader dex = new DexClassLoader(file_dex.getAbsolutePath(), plugin.getFolder_dex()
                        .getAbsolutePath(), plugin.getFolder_lib().getAbsolutePath(), context.getClassLoader());

                class_speech = dex.loadClass("com.vallalor.speech.core.CtsiSpeech");
            }

            Object[] args = { context.getApplicationContext() };
            Class[] classes = { Context.class };
            // The engine must offer a static getInstance(Context), and it receives the application
            // context rather than ctx.
            speech = Reflector.GetInstance().invokeStaticMethod(class_speech, "getInstance", classes, args);
        }

        return speech;
    }

    /**
     * @return 初始化是否成功
     */
    public boolean isInited() {
        return inited;
    }

    /**
     * 初始化
     *
     * @param app_id 识别ID
     */
    public synchronized void init(String app_id, CtsiSpeechLoadComponentListener listener) {
        // The result does not come back from this call: it arrives later through mInitHandler,
        // which reads the stored listener. A load or reflection failure is reported at once as
        // onError(1000).
        this.componentListener = listener;
        if (hasInstalled()) {
            try {
                Object speech = getCtsiSpeech();
                Object[] args = { app_id, mInitHandler };
                Reflector.GetInstance().invokeMethodForInteger(speech, "init", args);
            } catch (Exception e) {
                e.printStackTrace();
                if (listener != null) {
                    listener.onError(1000);
                }
            }
        } else {
            if (listener != null) {
                listener.onNotFindComponents();
            }
        }
    }

    /**
     * 识别组件初始化结果回调
     */
    private Handler mInitHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // On failure, arg1 carries the error code. Other codes are ignored, and returning
            // false lets the Handler's own handleMessage run as well.
            switch (msg.what) {
                case CtsiSpeechEvents.INIT_SUCCESS:
                    inited = true;
                    if (componentListener != null) componentListener.onSuccess();
                    break;
                case CtsiSpeechEvents.INIT_FAILED:
                    inited = false;
                    if (componentListener != null) componentListener.onError(msg.arg1);
                    break;
            }
            return false;
        }
    });

    /**
     * 开始识别
     *
     * @param listener	回调监听器
     */
    public void listen(CtsiSpeechConfig config, CtsiSpeechListener listener) {
        // Replaces any earlier listener, so messages that still arrive from a previous session go
        // to the new one.
        this.speechListener = listener;
        try {
            Object speech = getCtsiSpeech();
            // A null config is sent as an empty string. Any failure, including a JSONException
            // from toJson, is reported as onNotFindComponents.
            Object[] args = { config != null ? config.toJson() : "", mListenHandler };
            Reflector.GetInstance().invokeMethodForInteger(speech, "listen", args);
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onNotFindComponents();
            }
        }
    }

    // Forwards engine progress to speechListener; END and ERROR clear the listener, so later
    // messages of that session are dropped.
    private Handler mListenHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case CtsiSpeechEvents.PROGRESS_BEGIN:
                    if (speechListener != null) speechListener.onBeginOfSpeech();
                    break;
                case CtsiSpeechEvents.PROGRESS_END:
                    if (speechListener != null) speechListener.onEndOfSpeech();
                    speechListener = null;
                    break;
                case CtsiSpeechEvents.PROGRESS_RESULT:
                    if (speechListener != null) {
                        // msg.obj holds JSON text such as {"result":"hello","isLast":true}, which
                        // gives onResult("hello", true) followed by onEndOfSpeech; isLast does not
                        // clear the listener.
                        JSONTokener jsonParser = new JSONTokener(msg.obj.toString());
                        try {
                            JSONObject obj = (JSONObject) jsonParser.nextValue();
                            String result = obj.getString("result");
                            boolean isLast = obj.getBoolean("isLast");
                            speechListener.onResult(result, isLast);
                            if(isLast) speechListener.onEndOfSpeech();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case CtsiSpeechEvents.PROGRESS_VOLUMECHANGE:
                    if (speechListener != null) {
                        int volume = msg.arg1;
                        speechListener.onVolumeChanged(volume);
                    }
                    break;
                case CtsiSpeechEvents.PROGRESS_ERROR:
                    if (speechListener != null) {
                        int error = msg.arg1;
                        String errStr = msg.obj == null? "" : msg.obj.toString();
                        speechListener.onError(error, errStr);
                    }
                    speechListener = null;
                    break;
            }
            return false;
        }
    });

    /**
     * 结束监听
     * @throws Exception
     */
    public void stopListen() throws Exception {
        // Loads the engine if needed; unlike init and listen, errors go to the caller.
        Object speech = getCtsiSpeech();
        Reflector.GetInstance().invokeMethodForInteger(speech, "stopListening", null);
    }

}
