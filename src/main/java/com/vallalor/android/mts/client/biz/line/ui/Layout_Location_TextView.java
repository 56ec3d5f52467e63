/*
 * A TextView that puts a title line, drawn in a fixed blue, in front of its text. It can also lay
 * out three lines where the first is colored and the third is an underlined, clickable span. The
 * title comes from the first attribute of the TitleTextView styleable or from setTxt_title. A
 * custom touch listener maps each touch to a character offset and finds the span there. The span
 * then forwards the click to OnTextViewClickUnderLineListener.
 */
package com.vallalor.android.mts.client.biz.line.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;
import com.vallalor.views.utils.UIUtils;

/**
 * 带彩色标题行的TextView，第三行文字可带下划线并支持点击
 */

public class Layout_Location_TextView extends AppCompatTextView {

    /**
     * 带下划线的文字被点击时回调
     */
    public interface OnTextViewClickUnderLineListener {
        public void onClickUnderLine(View v);
    }

    /**
     * 标题文字
     */
    private String txt_title;
    /**
     * 标题颜色
     */
    private int title_Color;
    /**
     * 下划线文字点击监听
     */
    private OnTextViewClickUnderLineListener mOnTextViewClickUnderLineListener;

    /**
     * 设置下划线文字的点击监听
     * @param onTextViewClickUnderLineListener   OnTextViewClickUnderLineListener 监听接口的对象
     */
    public void setOnTextViewClickUnderLineListener(OnTextViewClickUnderLineListener onTextViewClickUnderLineListener) {
        this.mOnTextViewClickUnderLineListener = onTextViewClickUnderLineListener;
    }

    public Layout_Location_TextView(Context context){
        this(context,null);
    }
    public Layout_Location_TextView(Context context, AttributeSet attrs){
        this(context,attrs,0);
    }
    public Layout_Location_TextView(Context context, AttributeSet attrs,int defStyleAttr){
        super(context, attrs, defStyleAttr);
        // Only index 0 of the styleable is read, as the title. The title color always comes from
        // the mts_blue color resource, not from attributes.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TitleTextView,defStyleAttr,R.style.AppBaseTheme);
        txt_title = ta.getString(0);
        title_Color = UIUtils.getColor(context,R.color.mts_blue);
        // Adds 3dp of extra space between lines and leaves the spacing multiplier at 1.0.
        setLineSpacing(UIUtils.convertDip2Px(context, 3.0f), 1.0f);
        ta.recycle();
    }

    public String getTxt_title() {
        return txt_title;
    }

    public void setTxt_title(String txt_title) {
        this.txt_title = txt_title;
    }

    /**
     * This overload takes a String, so calls that pass a CharSequence still reach the plain
     * TextView method. With a title, the text becomes title, newline, text, and only the title
     * characters are colored. For example, title "Name" and text "A" give "Name\nA" with the color
     * on offsets 0 to 4.
     */
    public void setText(String text) {
        if (!TextUtils.isEmpty(this.txt_title)) {
            String temp = txt_title + "\n" + text;
            SpannableString ss = new SpannableString(temp);
            ss.setSpan(new ForegroundColorSpan(title_Color), 0, txt_title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            super.setText(ss);
        } else {
            super.setText(text);
        }
    }

    public void setText(String text,String defaultString) {
        if (!TextUtils.isEmpty(this.txt_title)) {
            // An empty text falls back to defaultString only when a title is set. Without a title,
            // text is shown as given, even if empty.
            text = TextUtils.isEmpty(text) ? defaultString : text;
            String temp = txt_title + "\n" + text;
            SpannableString ss = new SpannableString(temp);
            ss.setSpan(new ForegroundColorSpan(title_Color), 0, txt_title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            super.setText(ss);
        } else {
            super.setText(text);
        }
    }

    /**
     * 三行文字，第一行为标题颜色，第三行不为空时带下划线并可点击
     */
    public void setText(String firstMsg, String secondMsg, String thridMsg){
        setText(firstMsg,secondMsg,thridMsg,true);
    }
    /**
     * Empty first and second lines are replaced with a fixed placeholder. An empty or "null" third
     * line becomes an empty string instead, which also leaves it unclickable.
     */
    public void setText(String firstMsg, String secondMsg, String thridMsg,boolean isUnderLine) {
        if(TextUtils.isEmpty(firstMsg)){
            firstMsg = "无";
        }
        if(TextUtils.isEmpty(secondMsg)){
            secondMsg = "无";
        }
        //后台返回会有这种"null"的情况,先这么过滤了,待找到合理办法修改
        if(TextUtils.isEmpty(thridMsg) || thridMsg.equals("null")){
            thridMsg = "";
        }
        String temp = firstMsg + "\n" + secondMsg + "\n" + thridMsg;
        SpannableString ss = new SpannableString(temp);
        ss.setSpan(new ForegroundColorSpan(title_Color), 0, firstMsg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //第三行不为空时设置点击事件
        if (isUnderLine && !TextUtils.isEmpty(thridMsg)) {
            // The touch listener is attached only once a clickable third line is present, and it
            // stays attached on later calls.
            this.setOnTouchListener(mOnTouchListener);
            // The span covers exactly the third line. For "A\nBC\nDE" (length 7) with third line
            // "DE", it covers offsets 5 to 7.
            ss.setSpan(mOnClickableSpan, temp.length() - thridMsg.length(), temp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // A SpannableString is passed here, so this reaches the CharSequence setText rather than
        // the String overloads above, and the spans are kept.
        setText(ss);
    }

    /**
     * forwards a touch release on a ClickableSpan to that span
     */
    private OnTouchListener mOnTouchListener = new OnTouchListener() {
        @SuppressWarnings("deprecation")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean ret = false;
            CharSequence text = ((TextView) v).getText();
            Spannable stext = Spannable.Factory.getInstance().newSpannable(text);
            TextView widget = (TextView) v;
            int action = event.getAction();
            // DOWN is also consumed when it lands on a span, so the view keeps receiving the
            // gesture and the matching UP can fire the click.
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                int x = (int) event.getX();
                int y = (int) event.getY();
                // Turns the touch point into text coordinates by removing padding and adding
                // scroll. It then asks the layout for the line and the character offset under the
                // touch.
                x -= widget.getTotalPaddingLeft();
                y -= widget.getTotalPaddingTop();
                x += widget.getScrollX();
                y += widget.getScrollY();
                Layout layout = widget.getLayout();
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);
                // getSpans(off, off) returns the spans covering that offset; only the first match
                // is used.
                ClickableSpan[] link = stext.getSpans(off, off, ClickableSpan.class);

                if (link.length != 0) {
                    if (action == MotionEvent.ACTION_UP) {
                        link[0].onClick(widget);
                    }
                    ret = true;
                }
            }
            // Returns false for other actions, or when no span is hit, so the TextView handles the
            // event as usual.
            return ret;
        }
    };

    /**
     * underlined clickable part, drawn in the title color
     */
    private ClickableSpan mOnClickableSpan = new ClickableSpan() {

        @Override
        public void onClick(View widget) {
            if (null != mOnTextViewClickUnderLineListener) {
                mOnTextViewClickUnderLineListener.onClickUnderLine(widget);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Draws the third line in the title color with an underline, instead of the default
            // link color.
            ds.setColor(title_Color);
            ds.setUnderlineText(true);
        }
    };
}
