// Stand-in for the Netease NIM UI kit (not served): the members grid, a plain GridView.
package com.netease.nim.uikit.team.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class TeamInfoGridView extends GridView {
    public TeamInfoGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
