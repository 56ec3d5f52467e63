/*
 * Shows one notice that arrives as JSON in the launching Intent: its title, sender, time, HTML
 * body in a web view and, when it has files, a slide-up attachment panel. The header share button
 * builds a text from title, time and content. For notices with attachments, it asks
 * NoticePresenter for attachment links on the first share and caches them for later shares. Links
 * tapped in the body open the dialer for tel: and a browser otherwise. On destroy the web view is
 * detached and torn down.
 */
package com.vallalor.android.mts.client.biz.notification.ui.activity;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.notification.presenter.NoticePresenter;
import com.vallalor.android.mts.client.biz.protocal.entity.template.NewFile;
import com.vallalor.android.mts.client.biz.task.ui.view.Layout_Task_Attachments;
import com.vallalor.android.mts.client.common.activity.BaseUIActivity;
import com.vallalor.android.mts.client.common.activity.view.CtsiHeaderBar;
import com.vallalor.android.mts.client.common.dialog.download.FileInfo;
import com.vallalor.android.mts.client.common.layout.custom.Layout_ImageText;
import com.vallalor.android.mts.client.common.mvp.MvpSimpleActivity;
import com.vallalor.android.mts.client.common.view.webview.ProgressWebView;
import com.vallalor.android.mts.client.entity.biz.Notice;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.android.mts.client.util.RegUtils;
import com.vallalor.share.ShareUtil;
import com.vallalor.utils.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class Activity_NoticeDetail extends MvpSimpleActivity<NoticePresenter> implements NoticePresenter.OnGetShortUrlView, ProgressWebView.OnWebViewUrlLoadingCallBack {
    @BindView(R.id.txv_title)
    TextView mTxvTitle;
    @BindView(R.id.txv_creator)
    TextView mTxvCreator;
    @BindView(R.id.txv_createtime)
    TextView mTxvCreatetime;
    @BindView(R.id.layout_attachment_title)
    Layout_ImageText mLayoutAttachmentTitle;
    @BindView(R.id.layout_attachments)
    Layout_Task_Attachments mLayoutAttachments;
    @BindView(R.id.layout_bottom_attachment)
    LinearLayout mLayoutBottomAttachment;
    @BindView(R.id.wb_content)
    ProgressWebView mWbContent;
    /**
     * True while the attachment panel is collapsed. Each click on the title expands the panel when
     * this is true and collapses it when false, then flips the value.
     */
    private boolean isUp = true;
    private Notice mNotice;
    /**
     * Links from the first successful link request, reused by every later share.
     */
    private List<String> mShortUrls;
    /**
     * Stays true until a link request succeeds, so a failed request is tried again on the next
     * share.
     */
    private boolean isFirstGetUrl = true;
    /**
     * Rebuilt by every share(). getShortUrlSuccess appends links to it, so share() must have run
     * first.
     */
    private StringBuilder stringBuilder;

    /**
     * Serializes the notice with G under the json extra that initData reads back.
     */
    public static void start(BaseUIActivity activity, Notice notice) {
        Intent i = new Intent(activity, Activity_NoticeDetail.class);
        i.putExtra("json", G.toJson(notice));
        activity.startActivity(i);
    }

    @Override
    protected int setLayoutViewId() {
        return R.layout.activity_noticedetail;
    }

    @Override
    protected void intView() {
        setTitle("通知详情");
        setRightButton(R.drawable.icon_share, "", rightButtonListener);
    }

    @Override
    protected void initData() {
        // If this yields null, the views stay unfilled and no read-status sync is sent.
        mNotice = G.fromJson(getIntent().getStringExtra("json"), Notice.class);
        if (mNotice != null) {
            mTxvTitle.setText(mNotice.getName());
            mTxvCreator.setText("发件人: " + mNotice.getCreaterName());
            mTxvCreatetime.setText(DateUtil.getTimeFormat(mNotice.getAddTime()));
            initWebView();
            initAttachment();
            synNoticeReadStatus();
        }
    }

    private void initWebView() {
        String html = mNotice.getContent();
        // Empty content loads nothing and installs no link callback. Otherwise the HTML is
        // rewritten by the two RegUtils helpers before loading.
        if (!TextUtils.isEmpty(html)) {
            html = RegUtils.replaceHtmlImageUrl(html);
            html = RegUtils.replaceHtmlBlank(html);
            mWbContent.loadData(html, "text/html; charset=utf-8", "utf-8");
            mWbContent.setOnWebViewUrlLoadingCallBack(this);
        }
    }

    private void synNoticeReadStatus() {
        mPresenter.synNoticeReadStatus(mNotice);
    }

    @Override
    protected NoticePresenter createPresenter() {
        // Uses the short-url constructor, so only the presenter's link callbacks reach this
        // screen.
        return new NoticePresenter(this, this);
    }

    @Override
    public void onPreExecute() {
        // Only link requests are started from this screen, so the progress text refers to fetching
        // links.
        showSpinnerDialog("正在获取链接中,请稍候..");
    }

    @Override
    public void onFailed(String error) {
        dismissSpinnerDialog();
        showToast(error);
    }

    @Override
    public void shouldOverrideUrlLoading(String url) {
        // ACTION_DIAL opens the dialer with the number filled in rather than placing the call.
        if (url.startsWith("tel:")) {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            startBrowserActivity(url);
        }
    }

    private boolean hasAttachment() {
        return mNotice.getFileList() != null && !mNotice.getFileList().isEmpty();
    }

    private void initAttachment() {
        if (hasAttachment()) {
            mLayoutBottomAttachment.setVisibility(View.VISIBLE);
            List<FileInfo> fileInfoList = mNotice.getFileList();
            ArrayList<NewFile> attachments = new ArrayList<>();
            // Copies the name and url of each FileInfo into a NewFile for the attachment list
            // view.
            for (int i = 0; i < fileInfoList.size(); i++) {
                NewFile newFile = new NewFile();
                FileInfo currentFile = fileInfoList.get(i);
                newFile.setFile_name(currentFile.getName());
                newFile.setFile_url(currentFile.getUrl());
                attachments.add(newFile);
            }
            mLayoutAttachments.init(attachments);
            // Start collapsed: only the attachment title stays visible
            mLayoutBottomAttachment.post(new Runnable() {
                @Override
                public void run() {
                    // Runs inside post so both heights are measured. For example, a 400 px panel
                    // with an 80 px title shifts down 320 px, leaving only the title on screen.
                    int value = mLayoutBottomAttachment.getHeight() - mLayoutAttachmentTitle.getHeight();
                    ObjectAnimator animatorDown = ObjectAnimator.ofFloat(mLayoutBottomAttachment, "translationY", 0f, value);
                    // A zero duration makes the collapse jump into place instead of animating.
                    animatorDown.setDuration(0);
                    animatorDown.start();
                }
            });
            mLayoutAttachmentTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewAnimation(mLayoutBottomAttachment,isUp);
                    isUp = !isUp;
                }
            });
        } else {
            mLayoutBottomAttachment.setVisibility(View.GONE);
        }
    }

    /**
     * The isUp parameter shadows the field. With a 320 px offset, true animates translationY from
     * 320 to 0 (expand) and shows the down arrow. False animates from 0 to 320 (collapse) and
     * shows the up arrow.
     */
    private void viewAnimation(View layoutBottomAttachment, boolean isUp) {
        mLayoutAttachmentTitle.setDrawableRight(this, isUp ? R.drawable.icon_arrow_down : R.drawable.icon_arrow_up);
        int value = layoutBottomAttachment.getHeight() - mLayoutAttachmentTitle.getHeight();
        ObjectAnimator animatorDown = ObjectAnimator.ofFloat(layoutBottomAttachment, "translationY", isUp ? value : 0f, !isUp ? value : 0f);
        animatorDown.setDuration(300);
        animatorDown.start();
    }

    @Override
    public void getShortUrlSuccess(List<String> strings) {
        // Appends each link under the attachment-link label to the text that share() began. It
        // caches the list only on the first success, then opens the share.
        dismissSpinnerDialog();
        for (String s :
                strings) {
            stringBuilder.append("\n");
            stringBuilder.append("附件链接：");
            stringBuilder.append(s);
        }
        if (isFirstGetUrl) {
            mShortUrls = strings;
            isFirstGetUrl = false;
        }
        ShareUtil.noticeShareSuccess(this, String.valueOf(stringBuilder), this);
    }

    private void share() {
        String title = mNotice.getName();
        String content = mNotice.getContent();
        // A fresh builder on each share, so repeated shares do not pile up text.
        stringBuilder = new StringBuilder();
        stringBuilder.append("通知标题: ");
        stringBuilder.append(title);
        stringBuilder.append("\n");
        stringBuilder.append("通知时间: ");
        stringBuilder.append(DateUtil.convert(mNotice.getAddTime()));
        stringBuilder.append("\n");
        stringBuilder.append("通知内容: ");
        stringBuilder.append(content);
        if (hasAttachment()) {
            List<FileInfo> fileList = mNotice.getFileList();
            // On the first share with attachments, sending waits for getShortUrlSuccess. Later
            // shares append the cached links and share at once.
            if (isFirstGetUrl) {
                mPresenter.getMultipleAttachmentShortUrl(fileList);
            } else {
                for (String s :
                        mShortUrls) {
                    stringBuilder.append("\n");
                    stringBuilder.append("附件链接：");
                    stringBuilder.append(s);
                }
                ShareUtil.noticeShareSuccess(this, stringBuilder.toString(), this);
            }
        } else {
            ShareUtil.noticeShareSuccess(this, stringBuilder.toString(), this);
        }
    }

    private CtsiHeaderBar.OnCtsiMenuItemClickListener rightButtonListener = new CtsiHeaderBar.OnCtsiMenuItemClickListener() {
        @Override
        public void onClick(MenuItem item) {
           share();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        clearMemory();
    }

    /**
     * Detaches the web view from its parent, blanks and stops it, drops its clients and destroys
     * it. Setting the field to null makes any later call do nothing.
     */
    public void clearMemory() {
        if (mWbContent != null) {
            ViewGroup vg = (ViewGroup) (mWbContent.getParent());
            if (vg != null) {
                vg.removeView(mWbContent);
            }
            mWbContent.removeAllViews();
            //加载空白内容
            mWbContent.loadUrl("about:blank");
            mWbContent.stopLoading();
            mWbContent.setWebChromeClient(null);
            mWbContent.setWebViewClient(null);
            mWbContent.destroy();
            mWbContent = null;
        }
    }
}
