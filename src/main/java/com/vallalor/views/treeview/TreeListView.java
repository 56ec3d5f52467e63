package com.vallalor.views.treeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * ListView of a TreeAdapter: a tap on a node is reported to TreeNodeListener (which may add
 * children), then toggles the node open or closed.
 */
public class TreeListView extends ListView {
    private TreeAdapter adapter;
    private TreeNodeListener listener;

    public TreeListView(Context context) {
        this(context, null);
    }

    public TreeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (adapter == null) {
                    return;
                }
                Node node = adapter.getItem(position);
                boolean isLeaf = node.isLeaf();
                boolean isToBeExpand = !node.isExpanded();
                if (listener != null) {
                    listener.onNodeClick(TreeListView.this, node, isLeaf, isToBeExpand, position);
                }
                if (!node.isLeaf()) {
                    node.setExpanded(isToBeExpand);
                    adapter.refresh();
                }
            }
        });
    }

    public void setAdapter(TreeAdapter adapter) {
        this.adapter = adapter;
        super.setAdapter(adapter);
    }

    public void setListener(TreeNodeListener listener) {
        this.listener = listener;
    }

    public interface TreeNodeListener {
        void onNodeClick(TreeListView list, Node node, boolean isLeaf, boolean isToBeExpand, int position);
    }
}
