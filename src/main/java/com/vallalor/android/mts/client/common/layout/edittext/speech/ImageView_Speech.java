/*
 * A clickable image view that starts speech input. A click needs an active network, then creates
 * the speech interface on first use, and either initialises it with componentListener or starts
 * listening at once. When initialisation succeeds, listening starts. When a component is missing,
 * the user is asked to download it, and fileDownLoadListener unzips the archive into a plugin
 * folder and passes that folder to the speech interface. While listening, mSpeechListener shows an
 * amplitude dialog from speech start, feeds it volume levels through a per-session observable, and
 * forwards every event to the optional listener given to setSpeechListener; cancelling the dialog
 * stops listening.
 */
package com.vallalor.android.mts.client.common.layout.edittext.speech;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Environment;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.android.mts.client.common.dialog.download.Dialog_FileDownload;
import com.vallalor.android.mts.client.global.SYSTEM;
import com.vallalor.android.mts.client.util.MTSUtils;
import com.vallalor.mdm.device.data.connection.NetworkUtils;
import com.vallalor.plugin.speech.CtsiSpeechConfig;
import com.vallalor.plugin.speech.CtsiSpeechInterface;
import com.vallalor.plugin.speech.CtsiSpeechListener;
import com.vallalor.plugin.speech.CtsiSpeechLoadComponentListener;
import com.vallalor.utils.FileUtil;
import com.vallalor.utils.component.CtsiObservable;

import java.io.File;
import java.util.List;
import java.util.Map;

public class ImageView_Speech extends ImageView {
    SimpleActivity activity;
    ImageView view;
    Dialog_Amplitude dialog;
    CtsiSpeechInterface speech;
    CtsiSpeechConfig config;
    /**
     * Speech trigger flag read from SYSTEM in the constructor; setVisibility only honours a
     * requested visibility while it equals 1.
     */
    int trigger;
    /**
     * Created anew at every speech start and handed to that session's amplitude dialog, so volume
     * levels reach only the current dialog.
     */
    CtsiObservable volumnObservable;
    String app_id = "YOUR_SPEECH_APP_ID";
    CtsiSpeechListener speechListener;

    /**
     * Every other case forces GONE whatever value is requested, so callers cannot reveal the view
     * when the trigger is off or the API level is below 10.
     */
    @Override
    public void setVisibility(int visibility) {
        // only shown when the speech trigger is enabled
        if (Build.VERSION.SDK_INT >= 10 && trigger == 1)
            super.setVisibility(visibility);
        else super.setVisibility(GONE);
    }

    public ImageView_Speech(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The cast requires the view to be created with a SimpleActivity context; any other
        // context throws ClassCastException here.
        activity = (SimpleActivity) context;
        trigger = SYSTEM.getInstance(context).getSpeechTrigger();
        // Re-applies the current visibility now that trigger is known, so the override hides the
        // view when speech input is disabled.
        setVisibility(getVisibility());
        setOnClickListener(onViewClickListener);
    }

    public ImageView_Speech(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageView_Speech(Context context) {
        this(context, null);
    }

    private OnClickListener onViewClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Without an active network the click only shows a short toast and stops.
            if (!NetworkUtils.isNetworkActive(activity)) {
                activity.showShortToast("语音录入功能需要数据网络支持");
                return;
            }
            // The interface is created on the first click and then reused; init runs until
            // isInited reports true, after which clicks go straight to listen.
            if (speech == null)
                speech = new CtsiSpeechInterface(activity);
            if (!speech.isInited()) {
                speech.init(app_id, componentListener);
            } else {
                speech.listen(config, mSpeechListener);
            }
        }
    };
    /**
     * Receives the outcome of speech.init; on success listening starts immediately, so the first
     * click both loads the module and listens.
     */
    private CtsiSpeechLoadComponentListener componentListener = new CtsiSpeechLoadComponentListener() {
        @Override
        public void onSuccess() {
            speech.listen(config, mSpeechListener);
        }

        @Override
        public void onNotFindComponents() {
            // Only the positive button has a handler: it opens a download dialog that saves
            // speech.zip into the ctsi folder of external storage and reports to
            // fileDownLoadListener.
            activity.getDialogManager().showFullDialog("语音输入功能", "检测到未加载语音模块，约1.5MB，是否下载?", "下载", "取消",
                null, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        Dialog_FileDownload dialog = new Dialog_FileDownload(activity, "下载", "下载语音模块", speech.url_plugin(), null, Environment
                            .getExternalStorageDirectory().getAbsoluteFile() + "/ctsi", "speech.zip", fileDownLoadListener);
                        dialog.show();
                    }
                }, null, null);
        }

        @Override
        public void onError(int i) {
            activity.showToast("模块加载失败..");
        }

    };
    /**
     * Passed to every listen call; it manages the amplitude dialog and toasts, then forwards each
     * event to speechListener when one is set.
     */
    private CtsiSpeechListener mSpeechListener = new CtsiSpeechListener() {

        @Override
        public void onVolumeChanged(int volume) {
            Log.e("size", volumnObservable.countObservers() + "");
            // Pushes the level to the observers of this session's observable, which the amplitude
            // dialog received in onBeginOfSpeech.
            volumnObservable.notifyObservers(volume);
            if (speechListener != null)
                speechListener.onVolumeChanged(volume);
        }

        @Override
        public void onResult(String result, boolean isLast) {
            if (speechListener != null)
                speechListener.onResult(result, isLast);
        }

        @Override
        public void onNotFindComponents() {
            if (speechListener != null)
                speechListener.onNotFindComponents();
            // Dismisses only while the activity is not finishing, so a closing window's dialog is
            // left alone.
            if (dialog != null && !activity.isFinishing())
                dialog.dismiss();
        }

        @Override
        public void onError(int code, String messsage) {
            if (dialog != null)
                dialog.dismiss();
            // Code 10118 gets a fixed message; any other code keeps the provider text with the
            // code appended, e.g. code 5 with "x" becomes "x( 5 )". The rewritten text is what
            // both the toast and the external listener receive.
            switch (code) {
                case 10118:
                    messsage = "您好像没有说话哦.";
                    break;
                default:
                    messsage = messsage + "( " + code + " )";
            }
            activity.showShortToast("语音录入失败：" + messsage);
            if (speechListener != null)
                speechListener.onError(code, messsage);
        }

        @Override
        public void onEndOfSpeech() {
            activity.showShortToast("语音录入结束");
            if (dialog.isShowing() && !activity.isFinishing())
                dialog.dismiss();
            if (speechListener != null)
                speechListener.onEndOfSpeech();
        }

        @Override
        public void onBeginOfSpeech() {
            activity.showShortToast("语音录入开始");
            if (speechListener != null)
                speechListener.onBeginOfSpeech();
            // Each session builds a fresh observable and dialog; the dialog gets onCancelListener
            // so cancelling it stops recognition.
            volumnObservable = new CtsiObservable();
            dialog = new Dialog_Amplitude(activity, onCancelListener, volumnObservable);
            if (!dialog.isShowing() && !activity.isFinishing())
                dialog.show();
        }
    };
    /**
     * Cancelling the amplitude dialog stops listening; any exception from stopListen is passed to
     * MTSUtils.write instead of propagating.
     */
    private DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {

        @Override
        public void onCancel(DialogInterface dialogInterface) {
            try {
                speech.stopListen();
                Log.e("stop", "stop listen");
            } catch (Exception mE) {
                MTSUtils.write(mE);
            }
        }
    };
    private Dialog_FileDownload.OnFileDownLoadListener fileDownLoadListener = new Dialog_FileDownload.OnFileDownLoadListener() {

        @Override
        public void Success(String filePath, Map<String, List<String>> header) {
            // Unzips the archive into the plugin folder and hands that folder to updateLib; the &&
            // skips updateLib when unzipping fails, and the success toast needs both to return
            // true. Listening does not restart here, so the user clicks again.
            String path_folder = Environment.getExternalStorageDirectory().getAbsoluteFile() + "/ctsi/plugin/";
            File dir = new File(path_folder);
            if (FileUtil.unZip(filePath, dir) && speech.updateLib(dir))
                activity.showToast("安装插件完成");
        }

        // Timeout, failure and cancel only show a toast; for failure it is the message supplied by
        // the download dialog.
        @Override
        public void OnTimeOut() {
            activity.showToast("下载插件超时");

        }
        @Override
        public void OnFailed(int type,String message) {
            activity.showToast(message);

        }

        @Override
        public void OnCancel(String filePath) {
            activity.showToast("取消下载");
        }
    };

    /**
     * 设置语音录入结果监听
     *
     * @param speechListener
     */
    public void setSpeechListener(CtsiSpeechListener speechListener) {
        // Replaces any previous listener; null stops forwarding, since every callback checks for
        // null before calling it.
        this.speechListener = speechListener;
    }
}
