package com.vallalor.views.treeview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a tree as a list: the root, then the children of every expanded node, each row indented
 * by its level after an expanded/collapsed icon. Subclasses build the row content.
 */
public abstract class TreeAdapter extends BaseAdapter {
    private Context context;
    private Node root;
    private List<Node> visibleNodes = new ArrayList<>();

    public TreeAdapter(Context context, Node root) {
        this.context = context;
        this.root = root;
        refresh();
    }

    protected abstract int expandedIcon();

    protected abstract int collapsedIcon();

    /**
     * Background resource of every row.
     */
    protected abstract int backgrond();

    protected abstract View updateView(View convertView, Node node, int position);

    /**
     * Expands the nodes above level and collapses the rest: 1 opens the root only.
     */
    public void setExpandLevel(int level) {
        setExpandLevel(root, level);
        refresh();
    }

    private void setExpandLevel(Node node, int level) {
        node.setExpanded(node.getLevel() < level);
        for (Node child : node.getChildren()) {
            setExpandLevel(child, level);
        }
    }

    /**
     * Recomputes the rows after nodes were expanded, collapsed or added.
     */
    public void refresh() {
        visibleNodes.clear();
        addVisible(root);
        notifyDataSetChanged();
    }

    private void addVisible(Node node) {
        visibleNodes.add(node);
        if (node.isExpanded()) {
            for (Node child : node.getChildren()) {
                addVisible(child);
            }
        }
    }

    @Override
    public int getCount() {
        return visibleNodes.size();
    }

    @Override
    public Node getItem(int position) {
        return visibleNodes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Node node = getItem(position);
        LinearLayout row = (LinearLayout) convertView;
        View content = updateView(row == null ? null : row.getChildAt(1), node, position);
        if (row == null) {
            row = new LinearLayout(context);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.addView(new ImageView(context));
            row.addView(content, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        ImageView icon = (ImageView) row.getChildAt(0);
        icon.setVisibility(node.isLeaf() ? View.INVISIBLE : View.VISIBLE);
        icon.setImageResource(node.isExpanded() ? expandedIcon() : collapsedIcon());
        int indent = (int) (15 * context.getResources().getDisplayMetrics().density);
        row.setPadding(node.getLevel() * indent, 0, 0, 0);
        row.setBackgroundResource(backgrond());
        return row;
    }
}
