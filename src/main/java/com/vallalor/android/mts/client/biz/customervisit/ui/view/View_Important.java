/*
 * Holds two layouts named by XML attributes and shows one of them according to a boolean, hiding
 * the other while it keeps its space. setValue stores the flag at once but defers the visibility
 * switch to a posted Runnable, so the screen updates on a later pass of the message queue.
 */
package com.vallalor.android.mts.client.biz.customervisit.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.vallalor.android.mts.client.R;

public class View_Important extends FrameLayout {

    int res_layout_true;
    int res_layout_false;

    View layout_true;
    View layout_false;

    boolean value=false;

    public View_Important(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.ViewImportant);
        // Indexes 0 and 1 are the first two ViewImportant attributes. A missing attribute yields
        // -1, and the inflate below then throws Resources.NotFoundException.
        res_layout_true = typedArray.getResourceId(0, -1);
        res_layout_false = typedArray.getResourceId(1, -1);

        // With a null root, the layouts' own layout params are dropped, and the FrameLayout's
        // defaults apply once they are added.
        layout_true = LayoutInflater.from(context).inflate(res_layout_true,null);
        layout_false = LayoutInflater.from(context).inflate(res_layout_false,null);

        this.addView(layout_true);
        this.addView(layout_false);

        // value starts false, so the false layout shows first.
        setValue(value);
    }

    public boolean isValue() {
        return value;
    }

    public void setValue(final boolean value) {
        this.value = value;
        post(new Runnable() {
            @Override
            public void run() {
                // view reads the field when it runs, so after two quick setValue calls both
                // runnables show the last value.
                view();
            }
        });

    }

    private void view(){
        layout_true.setVisibility(value?VISIBLE:INVISIBLE);
        layout_false.setVisibility(value?INVISIBLE:VISIBLE);
    }
}
