/*
 * Shows the detail screen for a finished task. It works from three intent extras: a Parcelable
 * TaskInfo, a JSON TaskResult and an optional JSON Template. init looks up the views and attaches
 * their change listeners, then decodes the extras. It resolves the template before filling the
 * sections, because the template mapping needs both the template and the result. When a template
 * exists, tapping its entry opens the template detail screen with the contents mapped from the
 * result.
 */
package com.vallalor.android.mts.client.biz.task.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.protocal.entity.task.TaskInfo;
import com.vallalor.android.mts.client.biz.protocal.entity.task.TaskResult;
import com.vallalor.android.mts.client.biz.protocal.entity.template.ItemContent;
import com.vallalor.android.mts.client.biz.protocal.entity.template.TaskPic;
import com.vallalor.android.mts.client.biz.protocal.entity.template.Template;
import com.vallalor.android.mts.client.biz.template.ui.Activity_TemplateDetail;
import com.vallalor.android.mts.client.biz.template.ui.view.Layout_Common_Location;
import com.vallalor.android.mts.client.biz.template.ui.view.Layout_Common_Photos;
import com.vallalor.android.mts.client.biz.template.ui.view.Layout_Common_Tag;
import com.vallalor.android.mts.client.biz.template.ui.view.Layout_Common_Text;
import com.vallalor.android.mts.client.biz.template.utils.ItemContentUtils;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.views.utils.ViewUtils;

import java.util.ArrayList;

public class Activity_HistoryTask_Detail extends SimpleActivity {

    /**
     * Extra key for the Parcelable TaskInfo; the template and the result use their own literal
     * keys and travel as JSON strings.
     */
    private static final String INTENT_TASK = "task";
    /**
     * Request code passed along when the template detail screen is opened.
     */
    private static final int REQUESTCODE_TEMPLATE = 100;

    TextView txv_name;
    Layout_Common_Tag view_tags;
    Layout_Common_Text view_content;
    Layout_Common_Photos view_photos;
    Layout_Common_Location view_location;

    View layout_template;

    private TaskInfo taskInfo;
    private TaskResult taskResult;
    private Template template;

    /**
     * Result contents keyed against the template, built by initTemplateData; it stays null when
     * there is no task result, and showTemplate passes it on.
     */
    private ArrayMap<String,ItemContent> itemContents;

    /**
     * The template is serialized only when present, so a missing template leaves the
     * INTENT_TEMPLATE extra absent and initTemplate then hides the template entry.
     */
    public static void start(Activity activity, TaskInfo task, Template template, TaskResult taskResult) {
        Intent intent = new Intent(activity, Activity_HistoryTask_Detail.class);
        if (template != null) {
            intent.putExtra("INTENT_TEMPLATE", G.toJson(template));
        }
        intent.putExtra(INTENT_TASK, task);
        intent.putExtra("taskResult",G.toJson(taskResult));
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("任务详情");
        // The layout has to be set before init, because init looks up every view by id.
        setContentView(R.layout.activity_task_history_detail);
        init();
    }


    /**
     * The order matters: views and listeners first, then the extras, then initTemplate, so the
     * template field is set before initWithTaskResult builds the mapping from it.
     */
    private void init() {
        txv_name = (TextView) findViewById(R.id.txv_name);
        layout_template = findViewById(R.id.layout_template);
        view_tags = (Layout_Common_Tag) findViewById(R.id.view_tags);
        view_content = (Layout_Common_Text) findViewById(R.id.view_content);

        initPhotoViews();

        initLocationViews();

        taskInfo = getIntent().getParcelableExtra(INTENT_TASK);

        String json_taskResult = getIntent().getStringExtra("taskResult");
        // Decodes the JSON written by start; initWithTaskResult has a separate branch for a null
        // result.
        taskResult = G.fromJson(json_taskResult,TaskResult.class);

        initTemplate();
        initWithTaskResult();
    }

    private void initTemplate() {
        String json_template = getIntent().getStringExtra("INTENT_TEMPLATE");
        // An absent or empty extra leaves template null, and the entry below is then hidden.
        if (!TextUtils.isEmpty(json_template)) {
            template = G.fromJson(json_template, Template.class);
        }
        if (template == null) {
            layout_template.setVisibility(View.GONE);
        } else {
            layout_template.setVisibility(View.VISIBLE);
            // Clicks are wired only when a template exists, so showTemplate never runs without
            // one.
            ViewUtils.clicks(layout_template, onViewClickListener);
        }
    }


    private View.OnClickListener onViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == layout_template) {
                showTemplate();
            }
        }
    };

    /**
     * Hides the photo section whenever the reported list is empty; for example, a result with zero
     * pictures shows no photo block.
     */
    private Layout_Common_Photos.OnDataChangedListener onDataChangedListener = new Layout_Common_Photos.OnDataChangedListener() {
        @Override
        public void onChanged(Layout_Common_Photos view, ArrayList<TaskPic> taskPics, boolean isCanTakePhoto) {
            if (taskPics.size() == 0) {
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.VISIBLE);
            }
        }
    };

    private void initPhotoViews() {
        view_photos = (Layout_Common_Photos) findViewById(R.id.view_photos);
        view_photos.setOnDataChangedListener(onDataChangedListener);
    }

    private void takePhoto() {
        view_photos.takePhoto();
    }


    /**
     * Sets the visibility of the view_location field rather than the view argument, showing it
     * only when the callback reports data.
     */
    private Layout_Common_Location.OnDataChangedListener onLocationDataChangedListener = new Layout_Common_Location.OnDataChangedListener() {
        @Override
        public void onDataChanged(Layout_Common_Location view, boolean hasData) {
            if (hasData) {
                view_location.setVisibility(View.VISIBLE);
            } else {
                view_location.setVisibility(View.GONE);
            }
        }
    };

    private void initLocationViews(){
        view_location = (Layout_Common_Location) findViewById(R.id.view_location);
        view_location.setListener(onLocationDataChangedListener);
    }
    private void location(){
        view_location.location();
    }


    /**
     * The task name comes from TaskInfo; completion text, photos and location come from the
     * result. With no result, each section gets empty values (blank text, null photo list, zero
     * coordinates) and no template mapping is built.
     */
    private void initWithTaskResult() {
        if (taskInfo != null) {
            txv_name.setText(taskInfo.getName());
        }

        if(taskResult!=null){
            view_content.setData("完成情况", taskResult.getContent(), true,false,300);
            view_photos.setDatas(taskResult.getPics(),false);
            // The actual location description is trimmed when present; null passes through
            // unchanged.
            view_location.setData(taskResult.getRlatitude(),taskResult.getRlongitude(),taskResult.getAccuracy(),taskResult.getIsOffsetted(),taskResult.getActualLocdesc()!=null?taskResult.getActualLocdesc().trim():null,false);
            initTemplateData(taskResult,template);
        } else {
            view_content.setData("完成情况", "", true,false,300);
            view_photos.setDatas(null,false);
            view_location.setData(0,0,0,0,null,false);
        }
    }



    /**
     * Merges the template with the result's plain and repeated contents into a keyed map. The
     * current itemContents, null on the first call, is passed in, and the returned map replaces
     * it.
     */
    private void initTemplateData(TaskResult taskResult,Template template) {
        itemContents = ItemContentUtils.getMapedItemContents(
                template,taskResult.getContents(),taskResult.getRepeatedContents(),
                itemContents);
    }


    /**
     * Reachable only by clicking layout_template, which is visible only when a template was
     * decoded.
     */
    private void showTemplate() {
        Activity_TemplateDetail.startActivity(this, template, itemContents, false, "",REQUESTCODE_TEMPLATE);
    }
}
