/*
 * Draws one row of a vertical progress timeline: a status dot, a content text with its time, and a
 * connector column beside them. Every constructor runs initialize, which inflates the row layout
 * into this horizontal LinearLayout and binds the annotated views. data then fills the texts and,
 * by its position code, picks the dot color and builds two colored bars in the connector column
 * once the row has a height.
 */
package com.vallalor.android.mts.client.biz.collectiontask.ui.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallalor.android.mts.client.R;

/**
 * 任务进度的单个item view
 */
public class TaskProgressViewItem extends LinearLayout {
    @BindView(R.id.txt_progress_content)
    TextView        txtProgressContent;
    @BindView(R.id.txt_progress_time)
    TextView        txtProgressTime;
    @BindView(R.id.img_progress_status_icon)
    ImageView       imgStatus;
    @BindView(R.id.linear_progress_line)
    LinearLayout    linearLine;
    /**
     * Plain TextViews used only as colored bars: they are neither inflated nor bound, are created
     * in initialize, and are re-added to linearLine by each data call.
     */
    TextView        lineUpper;
    TextView        lineLower;


    public TaskProgressViewItem(Context context){
        super(context);
        initialize(context, null);
    }

    public TaskProgressViewItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    public TaskProgressViewItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public TaskProgressViewItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize(context, attrs);
    }

    /**
     * 初始化时的方法
     *
     * @param context ctx
     */
    void initialize(Context context, AttributeSet attrs) {
        this.setOrientation(HORIZONTAL);
        // The layout must be attached to this view before ButterKnife.bind, which looks up the
        // annotated ids among this view's children.
        LayoutInflater.from(context).inflate(R.layout.layout_item_task_progress, this, true);
        lineUpper = new TextView(context);
        lineLower = new TextView(context);
        ButterKnife.bind(this);
    }

    /**
     * firstOrLast selects the row style: 0 gives an orange dot with a white bar above and a gray
     * bar below; 1 gives a grey dot, gray bars both ways and gray texts; 2 gives a grey dot, a
     * gray bar above, a white bar below and gray texts; 3 gives only an orange dot with no bars.
     * Any other value sets the texts only.
     */
    public void data(String progressContent, String progressTime, int firstOrLast){
        txtProgressContent.setText(progressContent);
        txtProgressTime.setText(progressTime);
        switch (firstOrLast){
            case 0:
                imgStatus.setImageResource(R.drawable.shape_circle_orange);
                // The bars are sized in a posted runnable because they depend on the content
                // text's height, which is zero until the row has been laid out. removeAllViews
                // comes first because adding a bar that still has a parent from an earlier call
                // would throw.
                post(new Runnable() {
                    @Override
                    public void run() {
                        linearLine.removeAllViews();
                        // Each bar is half the content height plus a margin: with a 60 px content
                        // text on a density-2 screen, 30 + dip2Px(16) = 30 + 32 = 62 px.
                        lineUpper.setHeight(txtProgressContent.getHeight()/2 + dip2Px(16));
                        lineLower.setHeight(txtProgressContent.getHeight()/2 + dip2Px(16));
                        lineUpper.setBackgroundColor(getResources().getColor(R.color.white));
                        lineLower.setBackgroundColor(getResources().getColor(R.color.gray7));
                        linearLine.addView(lineUpper);
                        linearLine.addView(lineLower);
                    }
                });
                break;
            case 1:
                imgStatus.setImageResource(R.drawable.shape_circle_grey);
                txtProgressTime.setTextColor(getResources().getColor(R.color.gray7));
                txtProgressContent.setTextColor(getResources().getColor(R.color.gray7));
                post(new Runnable() {
                    @Override
                    public void run() {
                        linearLine.removeAllViews();
                        // Middle and last rows use the smaller 8 dp margin, so at density 2 each
                        // bar is half the content height plus 16 px.
                        lineUpper.setHeight(txtProgressContent.getHeight()/2 + dip2Px(8));
                        lineLower.setHeight(txtProgressContent.getHeight() / 2 + dip2Px(8));
                        lineUpper.setBackgroundColor(getResources().getColor(R.color.gray7));
                        lineLower.setBackgroundColor(getResources().getColor(R.color.gray7));
                        linearLine.addView(lineUpper);
                        linearLine.addView(lineLower);
                    }
                });
                break;
            case 2:
                imgStatus.setImageResource(R.drawable.shape_circle_grey);
                txtProgressTime.setTextColor(getResources().getColor(R.color.gray7));
                txtProgressContent.setTextColor(getResources().getColor(R.color.gray7));
                post(new Runnable() {
                    @Override
                    public void run() {
                        linearLine.removeAllViews();
                        lineUpper.setHeight(txtProgressContent.getHeight()/2 + dip2Px(8));
                        lineLower.setHeight(txtProgressContent.getHeight()/2 + dip2Px(8));
                        lineUpper.setBackgroundColor(getResources().getColor(R.color.gray7));
                        lineLower.setBackgroundColor(getResources().getColor(R.color.white));
                        linearLine.addView(lineUpper);
                        linearLine.addView(lineLower);
                    }
                });
                break;
            case 3:
                imgStatus.setImageResource(R.drawable.shape_circle_orange);
                break;
        }
    }

    /**
     * Converts dp to pixels, rounding to the nearest whole pixel: 8 dp at density 1.5 is 12 + 0.5
     * = 12.5, truncated to 12.
     */
    private int dip2Px(float dip) {
        float density = getContext().getResources().getDisplayMetrics().density;
        return (int) (dip * density + 0.5f);
    }
}
