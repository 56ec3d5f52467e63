/*
 * Builds a vertical list of attachment rows, one Layout_Task_Attachment per NewFile in the given
 * list. Each row spans the full width with wrapped height and a 20dp top margin. A null or empty
 * list adds nothing.
 */
package com.vallalor.android.mts.client.biz.task.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.vallalor.android.mts.client.biz.protocal.entity.template.NewFile;
import com.vallalor.views.utils.UIUtils;

import java.util.ArrayList;

public class Layout_Task_Attachments extends LinearLayout{


    private Context mContext;

    public Layout_Task_Attachments(Context context) {
        this(context,null);
    }

    public Layout_Task_Attachments(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.mContext=context;
    }

    /**
     * Existing children are never removed, so a second call appends another full set of rows after
     * the first.
     */
    public void init(ArrayList<NewFile> attachments){
        if(attachments==null||attachments.isEmpty()){
            return;
        }

        for (NewFile newFile : attachments) {
            // Rows get this view's context. Layout_Task_Attachment casts that context to
            // SimpleActivity, so the same requirement applies here.
            Layout_Task_Attachment layout_task_attachment=new Layout_Task_Attachment(mContext);
            // A null element still adds a row, but its init hides it with GONE, so it takes no
            // space.
            layout_task_attachment.init(newFile);
            LinearLayout.LayoutParams lp=new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The 20dp margin is converted to pixels for the screen density; for example it
            // becomes 40px at 2x density.
            lp.topMargin= UIUtils.convertDip2Px(mContext,20);
            addView(layout_task_attachment,lp);


        }


    }
}
