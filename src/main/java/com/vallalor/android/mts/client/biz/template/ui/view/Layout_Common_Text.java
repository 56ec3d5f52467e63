/*
 * A labelled text field with an optional speech-input button. It holds a required flag and can
 * refuse all touches when it is read-only. Tapping the speech icon registers this view on RxBus
 * and opens Activity_Speech. The recognised text then comes back on the RXBUS_TAG_CONTENT tag, is
 * written into the field, and the view unregisters. RXBUS_TAG_UNREGISTER only unregisters.
 */
package com.vallalor.android.mts.client.biz.template.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.common.activity.speech.Activity_Speech;
import com.vallalor.views.edittext.limit.EditText_Limit;
import com.vallalor.views.edittext.limit.TextLengthIndicator;
import com.vallalor.views.utils.UIUtils;
import com.vallalor.views.utils.ViewUtils;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;

/**
 * 通用文本框
 *
 */

public class Layout_Common_Text extends FrameLayout {


    public ImageView img_speech;    //点击语音图标
    private Context mContext;

    public ImageView img_required;  //必填图标
    public EditText_Limit edt_content;
    public TextLengthIndicator textLengthIndicator;

    boolean require = false;

    protected LayoutInflater mInflater;
    public TextView txv_name;
    protected FrameLayout layout_container;

    /**
     * Read by dispatchTouchEvent to block every touch when false.
     */
    private boolean isEditable = true;

    private boolean isDeleteSymbol = false;

    protected View layout_common_header;


    public Layout_Common_Text(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.layout_common_text, this);
        txv_name = (TextView) findViewById(R.id.txv_name);
        edt_content = (EditText_Limit) findViewById(R.id.edt_content);
        layout_common_header = findViewById(R.id.layout_common_header);
        textLengthIndicator = (TextLengthIndicator) findViewById(R.id.indicator_length);
        img_speech = (ImageView) findViewById(R.id.img_speech);
        img_required = (ImageView) findViewById(R.id.img_required);
        //点击语音按钮跳转到语音识别界面
        ViewUtils.clicks(img_speech, speechOnClickListener);
    }

    /**
     * 删除数据的结尾符。
     * 有些地方，我希望删除“。”
     * 有些地方，我希望留着“。”
     */
    public void setDeleteSymbol(boolean deleteSymbol) {
        isDeleteSymbol = deleteSymbol;
    }



    /**
     * Example: with isDeleteSymbol set, the content "你好。" becomes "你好". Unregistering after one
     * result means later speech results reach a view only if it registered again through its own
     * speech button.
     */
    @Subscribe(
            tags = {
                    @Tag("RXBUS_TAG_CONTENT")
            }
    )
    public void speechRxBus(String content) {
        if (isDeleteSymbol) {
            if (!TextUtils.isEmpty(content) && content.endsWith("。")) {
                content = content.substring(0, content.length() - 1);
            }
        }
        edt_content.setText(content);
        RxBus.get().unregister(this);
    }


    @Subscribe(
            tags = {
                    @Tag("RXBUS_TAG_UNREGISTER")
            }
    )
    public void unRegisterRxBus(String content) {
        RxBus.get().unregister(this);
    }

    // OnClick
    private View.OnClickListener speechOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Registration happens before the speech screen opens so the posted result is
            // received; an exception from register is printed and the screen still opens.
            try {
                RxBus.get().register(Layout_Common_Text.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The field's max length is passed on, so the speech screen knows the input limit.
            Activity_Speech.startToActivity(mContext, edt_content.getEditTextMaxLength());
        }
    };


    public void setData(String title, String content, boolean require, boolean editable, int maxLength) {
        setData(title, content, require, editable, maxLength, false);
    }

    /**
     * init runs before setText, so the new max length and indicator are in place when the content
     * is set. Without the speech icon, the length indicator gets 10dp right padding.
     */
    public void setData(String title, String content, boolean require, boolean editable, int maxLength, boolean isShowSpeech) {
        this.require = require;
        this.isEditable = editable;
        txv_name.setText(title);
        edt_content.init(maxLength, textLengthIndicator);
        edt_content.setText(content);
        edt_content.setEnabled(editable);
        edt_content.setClickable(editable);
        img_speech.setVisibility(isShowSpeech ? VISIBLE : GONE);
        if (!isShowSpeech) {
            textLengthIndicator.setPadding(0, 0, UIUtils.convertDip2Px(mContext, 10), 0);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning false for a read-only field means no child, including the speech icon,
        // receives any touch.
        if (isEditable) {
            return super.dispatchTouchEvent(ev);
        } else {
            return false;
        }
    }

    public String getText() {
        return edt_content.getText().toString();
    }

    public void setTextColor(int colorId) {
        txv_name.setTextColor(colorId);
    }

    /**
     * A field that is not required always passes; a required one passes only with non-empty text.
     */
    protected boolean isValidate() {
        if (!require) {
            return true;
        }
        if (TextUtils.isEmpty(edt_content.getText())) {
            return false;
        } else {
            return true;
        }
    }

    /** 设置输入框是否保存状态 */
    public void setEditTextSaveEnabled(boolean saveEnabled) {
        if(edt_content != null) {
            edt_content.setSaveEnabled(saveEnabled);
        }
    }

    /**
     * 清空提示文本信息
     */
    public void setNoHint() {
        edt_content.setHint("");
    }

    public void setHint(String hint) {
        edt_content.setHint(hint);
    }

    public void setSpeechDrawable (int resId) {
        if(img_speech != null) {
            img_speech.setImageDrawable(UIUtils.getDrawable(getContext(), resId));
        }
    }

    /**
     *  设置是否显示必填样式
     * @param isRequiredImg  true代表显示，false代表不显示
     */
    public void setIsRequiredImg(boolean isRequiredImg) {
        img_required.setVisibility(isRequiredImg ? VISIBLE : GONE);
        if(isRequiredImg) {
            // This cast requires txv_name to sit inside a RelativeLayout in layout_common_text.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) txv_name.getLayoutParams();
            params.leftMargin = UIUtils.convertDip2Px(mContext, 2);
            txv_name.setLayoutParams(params);
        }
    }

    /**
     * 设置是否为单行输入
     */
    public void setSingleLine() {
        if(edt_content != null) {
            edt_content.setSingleLine();
        }
    }
}
