/*
 * Shows one task attachment as a tappable file name, and opens a cached copy or downloads it
 * first. init stores the NewFile and shows the row, or hides it when the file is null. A tap
 * resolves the local path through NewFileUtils and the application's file cache manager. It opens
 * the file if it already exists, and otherwise shows a download dialog whose success callback asks
 * whether to open it. Failures and cancellation appear as toasts through the hosting
 * SimpleActivity.
 */
package com.vallalor.android.mts.client.biz.task.ui.view;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.protocal.entity.template.NewFile;
import com.vallalor.android.mts.client.biz.template.utils.NewFileUtils;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.android.mts.client.common.application.CTSIApplication;
import com.vallalor.android.mts.client.common.dialog.download.Dialog_CTCFileDownload;
import com.vallalor.android.mts.client.common.dialog.download.Dialog_FileDownload;
import com.vallalor.utils.FileUtil;
import com.vallalor.views.utils.ViewUtils;

import java.io.File;
import java.util.List;
import java.util.Map;

public class Layout_Task_Attachment extends FrameLayout{

    View view;
    TextView txv_name;
    CTSIApplication application;
    SimpleActivity activity;
    NewFile attachment;

    public Layout_Task_Attachment(Context context) {
        this(context,null);
    }

    public Layout_Task_Attachment(Context context, AttributeSet attrs) {
        super(context, attrs);
        view= View.inflate(context, R.layout.layout_task_attachment,this);
        txv_name= (TextView) findViewById(R.id.txv_name);
        application= (CTSIApplication) context.getApplicationContext();
        // The constructor casts both the application and the context, so this view only works when
        // the context is a SimpleActivity and the application is a CTSIApplication; otherwise it
        // throws ClassCastException.
        activity= (SimpleActivity) context;
    }


    public void init(NewFile attachment){
        this.attachment=attachment;
        initView();
    }

    private void initView(){
        if(attachment==null){
            setVisibility(GONE);
        }else {
            setVisibility(VISIBLE);
            txv_name.setText(attachment.getFile_name());
            // The click handler is attached only when an attachment is present, so a hidden row
            // has no handler.
            ViewUtils.clicks(txv_name,onAttachmentClickListener);
        }
    }

    private View.OnClickListener onAttachmentClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (attachment == null) {
                return;
            }
            // A missing or empty URL makes the tap do nothing, even before checking for a local
            // copy.
            if (TextUtils.isEmpty(attachment.getFile_url())) {
                return;
            }
            // Existence of the derived local path decides the branch. A file that is present but
            // partial from an earlier run would still be opened rather than downloaded again.
            File file = NewFileUtils.getLocalFileByNewFile(application.getFileCacheManager(), attachment);
            if (!file.exists()) {
                downloadFile();
            } else {
                openFile(file);
            }

        }
    };


    private void downloadFile() {
        // The dialog receives the URL and display name and reports its outcome through
        // onAttachmentDownLoadListener below.
        Dialog_CTCFileDownload dialog = new Dialog_CTCFileDownload(getContext(), attachment.getFile_url(), attachment.getFile_name(), onAttachmentDownLoadListener);
        dialog.show();

    }

    private Dialog_FileDownload.OnFileDownLoadListener onAttachmentDownLoadListener = new Dialog_FileDownload.OnFileDownLoadListener() {
        @Override
        public void OnTimeOut() {
            activity.showToast("附件下载失败");
        }

        @Override
        public void OnFailed(int statusCode, String msg) {
            activity.showToast("附件下载失败:" + msg);

        }

        @Override
        public void Success(final String fileName, Map<String, List<String>> responseHeaders) {
            // fileName is the path reported by the download dialog. The file is opened only if the
            // user picks the first button of the following prompt.
            final File file = new File(fileName);
            activity.getDialogManager().showFullDialog("提示",
                    "文件下载完毕,是否打开?",
                    "打开",
                    "取消",
                    null,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            openFile(file);
                        }
                    },
                    null,
                    null);

        }

        @Override
        public void OnCancel(String fileName) {
            activity.showToast("已取消附件下载");
        }

    };

    /**
     * Any exception from FileUtil.openFile is reduced to a toast of its message, and the view
     * stays as it was.
     */
    private void openFile(File file) {
        try {
            FileUtil.openFile(activity, file);
        } catch (Exception ex) {
            activity.showToast(ex.getMessage());
        }
    }





}
