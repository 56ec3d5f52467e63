/*
 * Shows one finished work record with its template, photos, location, tags and reply list.
 * onCreate creates the presenters. init then binds the views, parses the template from the intent
 * and asks HistoryWorksPresenter for the local work result, and initReply attaches Fragment_Reply.
 * When the result arrives in onLoadLocalWorkDetailSuccess, loadWorkResult fills the views and
 * builds itemContents, which the template click listener later passes to Activity_TemplateDetail.
 * The isReplyOpened flag links the reply button to onResume, which then refetches replies through
 * ReplyAndPraisePresenter.
 */
package com.vallalor.android.mts.client.biz.work.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.protocal.entity.template.ItemContent;
import com.vallalor.android.mts.client.biz.protocal.entity.template.TaskPic;
import com.vallalor.android.mts.client.biz.protocal.entity.template.Template;
import com.vallalor.android.mts.client.biz.protocal.entity.work.WorkResult;
import com.vallalor.android.mts.client.biz.template.ui.Activity_TemplateDetail;
import com.vallalor.android.mts.client.biz.template.ui.view.Layout_Common_Location;
import com.vallalor.android.mts.client.biz.template.ui.view.Layout_Common_Photos;
import com.vallalor.android.mts.client.biz.template.ui.view.Layout_Common_Tag;
import com.vallalor.android.mts.client.biz.template.ui.view.Layout_Common_Text;
import com.vallalor.android.mts.client.biz.template.utils.ItemContentUtils;
import com.vallalor.android.mts.client.biz.work.Activity_Reply;
import com.vallalor.android.mts.client.biz.work.model.WorkFlowTag;
import com.vallalor.android.mts.client.biz.work.presenter.HistoryWorksPresenter;
import com.vallalor.android.mts.client.biz.work.presenter.ReplyAndPraisePresenter;
import com.vallalor.android.mts.client.biz.work.ui.fragment.Fragment_Reply;
import com.vallalor.android.mts.client.biz.work.presenter.WorkFlowTagPresenter;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.android.mts.client.entity.biz.ReplyAndPraise;
import com.vallalor.android.mts.client.entity.biz.WorkReply;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.utils.DateUtil;
import com.vallalor.views.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Date;

/**
 * 上报记录详情: the work (text, photos, location, tags, template) with its replies and praises;
 * "回复" opens Activity_Reply and the replies reload on return.
 */
public class Activity_HistoryWorkDetail extends SimpleActivity implements HistoryWorksPresenter.HistoryLocalWorkDetailView,
        ReplyAndPraisePresenter.ReplyAndPraiselView {

    /**
     * Convenience overload for callers with no transfer count; it passes 0, so initReply hides the
     * transfer line.
     */
    public static void start(Activity activity, String workInfoId, Template template, ReplyAndPraise replyAndPraise) {
        start(activity, 0, workInfoId, template, replyAndPraise);
    }

    /**
     * Packs the arguments into the extras that initTemplate, initWorkResult and initReply read
     * back. The template travels as a JSON string from G.toJson and is parsed again with
     * G.fromJson; the ReplyAndPraise goes as a Parcelable. A null template or replyAndPraise
     * leaves its extra out, so the screen hides the template section or starts with an empty reply
     * list.
     */
    public static void start(Activity activity, int transferNum, String workInfoId, Template template, ReplyAndPraise replyAndPraise) {
        Intent intent = new Intent(activity, Activity_HistoryWorkDetail.class);
        intent.putExtra("INTENT_WORKINFO_ID", workInfoId);
        intent.putExtra("INTENT_TRANSFER_NUM", transferNum);
        if (template != null) {
            intent.putExtra("INTENT_TEMPLATE", G.toJson(template));
        }
        if (replyAndPraise != null) {
            intent.putExtra("INTENT_REPLY_PRAISE", replyAndPraise);
        }
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("工作信息");
        setContentView(R.layout.activity_history_workdetail);
        // The presenters must exist before init and initReply run, because init starts the load
        // through historyWorksPresenter and onResume relies on replyAndPraisePresenter.
        historyWorksPresenter = new HistoryWorksPresenter(this, this);
        workFlowTagPresenter = new WorkFlowTagPresenter(this, null);
        replyAndPraisePresenter = new ReplyAndPraisePresenter(this, this);
        init();
        initReply();
    }

    ReplyAndPraisePresenter replyAndPraisePresenter;
    Fragment_Reply fragment_reply;
    String workId;
    /**
     * Set only by the reply button and cleared in onResume, so returning from any other screen
     * does not refetch the replies.
     */
    boolean isReplyOpened = false;

    private void initReply() {
        workId = getIntent().getStringExtra("INTENT_WORKINFO_ID");
        // A missing extra defaults to 0, which hides the line; for example, 3 shows "转办次数: 3".
        int transferNum = getIntent().getIntExtra("INTENT_TRANSFER_NUM", 0);
        TextView txv_transfer = (TextView) findViewById(R.id.txv_transfer);
        if (transferNum > 0) {
            txv_transfer.setText("转办次数: " + transferNum);
        } else {
            txv_transfer.setVisibility(View.GONE);
        }
        ReplyAndPraise replyAndPraise = getIntent().getParcelableExtra("INTENT_REPLY_PRAISE");
        // Looks for an existing fragment first, so that after the activity is recreated the
        // fragment the manager restored is reused instead of a second one being added on top.
        fragment_reply = (Fragment_Reply) getSupportFragmentManager().findFragmentById(R.id.layout_reply);
        if (fragment_reply == null) {
            // The fragment is seeded with the replies passed in the intent, or with an empty list
            // when none were given.
            fragment_reply = Fragment_Reply.newInstance(replyAndPraise == null ? new ArrayList<WorkReply>() : replyAndPraise.getReplies(), workId);
            // commitAllowingStateLoss lets the add go through even after state has been saved,
            // rather than throwing.
            getSupportFragmentManager().beginTransaction().add(R.id.layout_reply, fragment_reply).commitAllowingStateLoss();
        }
        setRightButton("回复", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before leaving, so the onResume that follows the reply screen knows to
                // reload.
                isReplyOpened = true;
                Intent intent = new Intent(Activity_HistoryWorkDetail.this, Activity_Reply.class);
                intent.putExtra(Activity_Reply.INTENT_ID_WORK, workId);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 回复后刷新回复列表
        if (isReplyOpened) {
            // Cleared before the fetch, so each visit to the reply screen triggers exactly one
            // reload.
            isReplyOpened = false;
            replyAndPraisePresenter.getReplyAndPraiselFromServer(workId);
        }
    }

    @Override
    public void onGetReplyAndPraisePre() {
    }

    @Override
    public void onGetReplyAndPraiseFormLocalSuccess(ReplyAndPraise repliesBeans) {
        // A null answer leaves the reply list as it was.
        if (repliesBeans != null) {
            fragment_reply.updateReplyAdapter(repliesBeans);
        }
    }

    @Override
    public void onGetReplyAndPraiseTimeout() {
        // Timeouts, network loss and errors only show a toast; the reply list is left unchanged.
        showToast(getResources().getString(R.string.tips_timeout_network));
    }

    @Override
    public void onGetReplyAndPraiseUnavaliableNetwork() {
        showToast(getResources().getString(R.string.tips_unavaliable_network));
    }

    @Override
    public void onGetReplyAndPraiseError(String message) {
        showToast(message);
    }

    TextView txv_title, txv_code, txv_createtime;
    View layout_template, layout_tags;
    Layout_Common_Text view_content;
    Layout_Common_Tag view_tags;

    HistoryWorksPresenter historyWorksPresenter;
    WorkFlowTagPresenter workFlowTagPresenter;

    private void init() {
        txv_title = (TextView) findViewById(R.id.txv_title);
        txv_code = (TextView) findViewById(R.id.txv_code);
        txv_createtime = (TextView) findViewById(R.id.txv_createtime);
        layout_template = findViewById(R.id.layout_template);
        view_tags = (Layout_Common_Tag) findViewById(R.id.view_tags);
        layout_tags = findViewById(R.id.layout_tags);
        view_content = (Layout_Common_Text) findViewById(R.id.view_content);
        // The photo and location views must be bound before the result loads, since loadWorkResult
        // fills them.
        initPhotoViews();
        initLocationViews();
        // initTemplate must run before initWorkResult, because loadWorkResult reads the template
        // field when the result arrives.
        initTemplate();
        initWorkResult();
    }

    private void initWorkResult() {
        // Reads the same extra that initReply stores as workId, so the detail and the replies
        // refer to one work record.
        String workResultId = getIntent().getStringExtra("INTENT_WORKINFO_ID");
        historyWorksPresenter.loadLocalWorkResultDetail(workResultId);
    }

    private WorkResult result;

    @Override
    public void onLoadLocalWorkDetailSuccess(WorkResult result) {
        // Must be assigned before loadWorkResult, which reads this.result for the edit time.
        this.result = result;
        loadWorkResult(this.result);
    }

    /**
     * The parameter and this.result are the same object when called from
     * onLoadLocalWorkDetailSuccess, which is the only caller.
     */
    private void loadWorkResult(WorkResult result) {
        txv_title.setText(result.getName());
        // For example, a work code of A01 is shown as "编号: A01".
        txv_code.setText("编号: " + result.getWorkCode());
        // The edit time is treated as epoch milliseconds and shown to the minute.
        txv_createtime.setText("完成时间: " + DateUtil.Date2String(new Date(this.result.getEditTime()), "yyyy-MM-dd HH:mm"));
        initViewTags(result.getSelectedTags());
        // The template may be null here. The existing itemContents map is passed in, and the
        // returned map is kept.
        initTemplateData(result, template);
        // Registers the template click listener again. When the template is null, initTemplate has
        // already hidden this section.
        ViewUtils.clicks(layout_template, onTemplateClickListener);
        // The photos are set with false as the second argument. Visibility then follows
        // onDataChangedListener, so an empty list hides the section.
        view_photos.setDatas(result.getPics(), false);
        // Passes the recorded coordinates, accuracy, offset flag and description. Visibility is
        // then decided by onLocationDataChangedListener from whether the view reports data.
        view_location.setData(result.getRlatitude(), result.getRlongitude(), result.getAccuracy(), result.getIsOffsetted(), result.getActualLocdesc(), false);
        // A null or empty completion note hides the content view entirely.
        if (!TextUtils.isEmpty(result.getContent())) {
            view_content.setData("完成情况", result.getContent(), true, false, 300);
        } else {
            view_content.setVisibility(View.GONE);
        }
    }

    private Template template;

    private void initTemplate() {
        String json_template = getIntent().getStringExtra("INTENT_TEMPLATE");
        // The template stays null when the extra is absent or empty, which hides the template
        // section.
        if (!TextUtils.isEmpty(json_template)) {
            template = G.fromJson(json_template, Template.class);
        }
        if (template == null) {
            layout_template.setVisibility(View.GONE);
        } else {
            layout_template.setVisibility(View.VISIBLE);
            ViewUtils.clicks(layout_template, onTemplateClickListener);
        }
    }

    /**
     * Starts as null and is replaced by the map that ItemContentUtils returns once the result
     * loads.
     */
    private ArrayMap<String, ItemContent> itemContents;

    private void initTemplateData(WorkResult result, Template template) {
        // Merges the result's contents and repeated contents against the template, with the
        // current itemContents passed as the last argument, and stores the returned map.
        itemContents = ItemContentUtils.getMapedItemContents(template, result.getContents(), result.getRepeatedContents(), itemContents);
    }

    /**
     * Opens the template detail for the parsed template together with the item map built from the
     * result; the trailing false, "" and 1 are passed through unchanged.
     */
    private View.OnClickListener onTemplateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // itemContents is only built once the work result has loaded; before that it is still
            // null.
            Activity_TemplateDetail.startActivity(Activity_HistoryWorkDetail.this, Activity_HistoryWorkDetail.this.template, itemContents, false, "", 1);
        }
    };

    private void initViewTags(ArrayList<WorkFlowTag> selectedTags) {
        // Null and empty tag lists both hide the tag section.
        if (selectedTags == null || selectedTags.size() == 0) {
            layout_tags.setVisibility(View.GONE);
        } else {
            layout_tags.setVisibility(View.VISIBLE);
            // The selected tags are given as both the first and second argument, with false as the
            // last.
            view_tags.setData(selectedTags, selectedTags, false);
        }
    }

    Layout_Common_Photos view_photos;

    private void initPhotoViews() {
        view_photos = (Layout_Common_Photos) findViewById(R.id.view_photos);
        // The listener must be set before setDatas is called in loadWorkResult, so that the first
        // data change already decides visibility.
        view_photos.setOnDataChangedListener(onDataChangedListener);
    }

    private Layout_Common_Photos.OnDataChangedListener onDataChangedListener = new Layout_Common_Photos.OnDataChangedListener() {
        @Override
        public void onChanged(Layout_Common_Photos view, ArrayList<TaskPic> pics, boolean isFull) {
            // The photo section is visible only while it holds at least one picture.
            if (pics.size() == 0) {
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.VISIBLE);
            }
        }
    };

    Layout_Common_Location view_location;

    private void initLocationViews() {
        view_location = (Layout_Common_Location) findViewById(R.id.view_location);
        // Bound in init before the load starts, so the first setData call in loadWorkResult
        // already reaches this listener.
        view_location.setListener(onLocationDataChangedListener);
    }

    private Layout_Common_Location.OnDataChangedListener onLocationDataChangedListener = new Layout_Common_Location.OnDataChangedListener() {
        @Override
        public void onDataChanged(Layout_Common_Location view, boolean hasData) {
            // The location view shows only when the location data reports content.
            if (hasData) {
                // Acts on the view_location field rather than the view argument; both are the one
                // location view bound in initLocationViews.
                view_location.setVisibility(View.VISIBLE);
            } else {
                view_location.setVisibility(View.GONE);
            }
        }
    };
}
