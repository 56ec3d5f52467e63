package com.vallalor.views.treeview;

import java.util.ArrayList;
import java.util.List;

/**
 * Node of the tree a TreeAdapter shows; subclasses carry the data.
 */
public class Node {
    private Node parent;
    private List<Node> children = new ArrayList<>();
    private boolean expanded;

    public void add(Node child) {
        child.parent = this;
        children.add(child);
    }

    public List<Node> getChildren() {
        return children;
    }

    public boolean isLeaf() {
        return children.isEmpty();
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /**
     * 0 for the root, 1 for its children, and so on.
     */
    public int getLevel() {
        return parent == null ? 0 : parent.getLevel() + 1;
    }
}
