/*
 * Wraps a TagsView under a name label so a form can show workflow tags and read back the user's
 * choice. setData fills and enables or locks the tags, and getSelectedTags reads the current
 * selection.
 */
package com.vallalor.android.mts.client.biz.template.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.work.layout.TagsView;
import com.vallalor.android.mts.client.biz.work.model.WorkFlowTag;

import java.util.ArrayList;

/**
 * 标签布局
 */

public class Layout_Common_Tag extends FrameLayout {

    protected LayoutInflater mInflater;
    TagsView tagView;
    TextView txv_name;
    protected FrameLayout layout_container;
    protected boolean editable;
    

    public Layout_Common_Tag(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.layout_common_tag, this);
        txv_name = (TextView) findViewById(R.id.txv_name);
        tagView = (TagsView) findViewById(R.id.tagview);

    }

    public void setData(ArrayList<WorkFlowTag> tags, ArrayList<WorkFlowTag> selectedTags, boolean editable) {
        // The same editable flag goes both into setTags and into setEnabled; the third argument is
        // always false here.
        tagView.setTags(tags, selectedTags, false, editable);
        tagView.setEnabled(editable);
    }

    public ArrayList<WorkFlowTag> getSelectedTags() {
        return tagView.getSelectedTags();
    }

}
