/*
 * A single-line text entry item for a workflow template form. The base constructor calls getView,
 * which inflates the layout and wires a placeholder label that gives way to the edit box. It then
 * calls onViewCreated, which sets the length indicator, the item name, the required hint and the
 * editable state. setData fills the box from a stored value. getResult turns the typed text back
 * into a TemplateFormItemContent, and isValidate checks that a required item is not left empty.
 */
package com.vallalor.android.mts.client.biz.workflow.ui.items;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.workflow.model.bean.apvdetail.TemplateFormItemContent;
import com.vallalor.android.mts.client.biz.workflow.model.bean.apvdetail.TemplateItemResult;
import com.vallalor.android.mts.client.biz.workflow.model.bean.template.TemplateFormItem;
import com.vallalor.android.mts.client.biz.workflow.ui.items.base.Layout_WorkFlow_ItemBase;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.views.edittext.limit.EditText_Limit;
import com.vallalor.views.edittext.limit.TextLengthIndicator;

public class Layout_WorkFlowItem_Text extends Layout_WorkFlow_ItemBase {
    /**
     * These view fields have no initializers because getView assigns them while the base
     * constructor is still running; an initializer would run afterwards and overwrite them with
     * null.
     */
    private TextView txv_name;
    private ImageView img_speech;
    private EditText_Limit edt_content;
    private TextLengthIndicator textLengthIndicator;
    private TextView tv_edit;

    public Layout_WorkFlowItem_Text(SimpleActivity activity,
                                    TemplateFormItem templateFormItem, boolean isEnable) {
        super(activity, templateFormItem, isEnable);
    }

    @Override
    protected View getView() {
        View view = View.inflate(getContext(),
                R.layout.layout_workflow_item_text, null);
        txv_name = (TextView) view.findViewById(R.id.txv_name);
        img_speech = (ImageView) view.findViewById(R.id.img_speech);
        edt_content = (EditText_Limit) view.findViewById(R.id.edt_content);
        textLengthIndicator = (TextLengthIndicator) view.findViewById(R.id.indicator_length);
        tv_edit = (TextView) view.findViewById(R.id.tv_edit);
        // editable is already set here, because the base constructor stores it before it calls
        // getView.
        if (editable) {
            // Touching the placeholder swaps it for the edit box, focuses the box and asks the
            // input method to show the keyboard; returning false leaves the touch unconsumed so
            // normal handling still runs.
            tv_edit.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    edt_content.setVisibility(VISIBLE);
                    tv_edit.setVisibility(INVISIBLE);
                    edt_content.requestFocus();
                    //设置编辑模式
                    edt_content.setFocusableInTouchMode(true);
                    //强制弹出软键盘
                    InputMethodManager inputManager = (InputMethodManager) edt_content.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(edt_content, 0);
                    return false;
                }
            });
            // When focus leaves an empty box, the placeholder comes back and the length indicator
            // is hidden. A box with text stays shown.
            edt_content.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus && edt_content.getText().toString().equals("")) {
                        edt_content.setVisibility(GONE);
                        tv_edit.setVisibility(VISIBLE);
                        textLengthIndicator.setVisibility(View.INVISIBLE);
                    }

                }
            });
        } else {
            // In read-only mode the content view is shown straight away and the placeholder takes
            // no space.
            edt_content.setVisibility(VISIBLE);
            tv_edit.setVisibility(GONE);
        }
        return view;
    }

    /**
     * Controls whether the edit box saves and restores its own state with the view hierarchy. The
     * null check covers a call made before getView has run.
     */
    public void setEditTextSaveEnabled(boolean saveEnabled) {
        if (edt_content != null) {
            edt_content.setSaveEnabled(saveEnabled);
        }
    }

    @Override
    public void onViewCreated() {
        // Hands the edit box the value 300 and the indicator view. This runs after getView, so
        // both views exist.
        edt_content.init(300, textLengthIndicator);
        txv_name.setText(templateFormItem.getName());
        // initRequired sets the placeholder hint before initEditable adjusts the views.
        initRequired(isRequired);
        initEditable(editable);
    }

    @Override
    public void setData(TemplateFormItemContent obj) {
        // A null obj or null content leaves the placeholder showing.
        if (obj != null && obj.getContent() != null) {
            // The placeholder is made INVISIBLE rather than GONE, so it still holds its space in
            // the layout.
            edt_content.setVisibility(VISIBLE);
            tv_edit.setVisibility(View.INVISIBLE);
            edt_content.setText(obj.getContent().getStringValue());
        }
    }

    @Override
    public TemplateFormItemContent getResult() {
        // Item id and type are always filled in; content stays null for empty text. For example,
        // "" gives content null, and "ok" gives a TemplateItemResult whose string value is "ok".
        String content = edt_content.getText().toString();
        TemplateFormItemContent formItemContent = new TemplateFormItemContent();
        TemplateItemResult itemResult = new TemplateItemResult();
        formItemContent.setItemId(templateFormItem.getTemplateFormItemId());
        formItemContent.setItemType(templateFormItem.getType());
        if (!TextUtils.isEmpty(content)) {
            formItemContent.setContent(itemResult);
            itemResult.setStringValue(content);
        } else {
            formItemContent.setContent(null);
        }
        return formItemContent;
    }


    @Override
    public boolean isValidate() {
        // An optional item is always valid; a required one is valid only when the box holds at
        // least one character.
        return !isRequired || !TextUtils.isEmpty(edt_content.getText());
    }

    @Override
    protected void initEditable(boolean edit) {
        // The speech icon is hidden in both modes. The name gets at most 5 ems and 2 lines while
        // editable, and 10 ems on 1 line when read-only.
        img_speech.setVisibility(GONE);
        edt_content.setEnabled(edit);
        txv_name.setMaxEms(edit ? 5 : 10);
        txv_name.setMaxLines(edit ? 2 : 1);
    }

    @Override
    protected void initRequired(boolean is_Required) {
        // The hint text is the only thing that marks a required field here.
        if (is_Required) {
            tv_edit.setText("请输入(必填)");
        } else {
            tv_edit.setText("请输入");
        }

    }
}
