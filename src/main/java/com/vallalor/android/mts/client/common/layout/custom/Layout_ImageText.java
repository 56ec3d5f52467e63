/*
 * Shows text with compound drawables that are scaled to fixed pixel sizes taken from the
 * ImageTextView styleable. Sizes default to 20dp and the position defaults to 3. onMeasure sets
 * each drawable's bounds, and onDraw places the drawables on a side chosen by mPosition. The
 * setters swap a drawable and invalidate, so the next onDraw applies it; its scaled bounds come at
 * the next measure pass.
 */
package com.vallalor.android.mts.client.common.layout.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.vallalor.android.mts.client.R;
import com.vallalor.views.utils.UIUtils;

public class Layout_ImageText extends AppCompatTextView {

    private Drawable mDrawable;
    /**
     * Only position 2 uses this drawable, placing it on the right.
     */
    private Drawable mDrawableRight;
    private int mScaleWidth;
    private int mScaleHeight;
    private int mScaleRightWidth;
    private int mScaleRightHeight;
    /**
     * The value is read once from attributes and has no setter.
     */
    private int mPosition;
    private Context mContext;

    public Layout_ImageText(Context context) {
        this(context, null);
    }

    public Layout_ImageText(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public Layout_ImageText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public void init(Context context, AttributeSet attrs) {
        mContext = context;
        // The indices map to: 0 main drawable, 1 and 2 its width and height, 3 position, 4 right
        // drawable, 5 and 6 its width and height.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ImageTextView);
        mDrawable = ta.getDrawable(0);
        mDrawableRight = ta.getDrawable(4);
        mScaleWidth = ta.getDimensionPixelOffset(1, UIUtils.convertDip2Px(mContext, 20));
        mScaleHeight = ta.getDimensionPixelOffset(2, UIUtils.convertDip2Px(mContext, 20));
        mScaleRightWidth = ta.getDimensionPixelOffset(5, UIUtils.convertDip2Px(mContext, 20));
        mScaleRightHeight = ta.getDimensionPixelOffset(6, UIUtils.convertDip2Px(mContext, 20));
        mPosition = ta.getInt(3, 3);

        ta.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Bounds are forced to the scale sizes whatever the drawable's intrinsic size, so a 64x64
        // icon with 20x20 bounds is drawn at 20x20.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (null != mDrawable) {
            mDrawable.setBounds(0, 0, mScaleWidth, mScaleHeight);
        }

        if (null != mDrawableRight) {
            mDrawableRight.setBounds(0, 0, mScaleRightWidth, mScaleRightHeight);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Codes map as follows: 0 left, 1 top, 2 left and right, 3 right, 4 bottom; any other
        // value leaves the compound drawables unchanged.
        switch (mPosition) {
            case 0:
                setCompoundDrawables(mDrawable, null, null, null);
                break;
            case 1:
                setCompoundDrawables(null, mDrawable, null, null);
                break;
            case 2:
                setCompoundDrawables(mDrawable, null, mDrawableRight, null);
                break;
            case 3:
                setCompoundDrawables(null, null, mDrawable, null);
                break;
            case 4:
                setCompoundDrawables(null, null, null, mDrawable);
                break;
            default:
                break;
        }
    }


    public void setDrawableLeft(Drawable arg) {
        this.mDrawable = arg;
        invalidate();
    }

    public void setDrawableLeft(int arg, Context ctx) {
        this.mDrawable = ContextCompat.getDrawable(ctx, arg);
        invalidate();
    }

    /**
     * The argument order here is context first, the reverse of setDrawableLeft(int, Context).
     */
    public void setDrawableRight(Context ctx, int arg) {
        this.mDrawableRight = ContextCompat.getDrawable(ctx, arg);
        invalidate();
    }
}
