/*
 * A clickable row for choosing a customer, stacked vertically as a top divider, an inflated
 * title/content row and a hideable bottom divider. A click registers a listener on
 * SelectCustomerRxBus and then calls Activity_SelectCustomer.start. When a non-null CustomerInfo
 * arrives on that bus, its name fills the content text and the object is kept for getCustomerInfo.
 * Each arrival, null or not, unregisters the listener, so each click waits for exactly one result.
 * The title text comes from the view's XML attributes.
 */
package com.vallalor.android.mts.client.biz.customervisit.ui.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.customervisit.ui.activity.Activity_SelectCustomer;
import com.vallalor.android.mts.client.biz.customervisit.ui.rxbus.SelectCustomerRxBus;
import com.vallalor.android.mts.client.biz.protocal.entity.template.CustomerInfo;
import com.vallalor.android.mts.client.common.activity.BaseUIActivity;
import com.vallalor.android.mts.client.common.bus.BaseBusAction;
import com.vallalor.android.mts.client.common.bus.BaseBusCallback;
import com.vallalor.android.mts.client.common.layout.custom.Layout_ImageText;
import com.vallalor.android.mts.client.common.layout.custom.base.BaseLayout_TitleView;

public class Layout_Select_Customer extends BaseLayout_TitleView implements View.OnClickListener{

    String txt_title;
    Layout_ImageText tvtTitle;
    TextView tvt_content;
    View bottomDividerView;
    BaseUIActivity mContext;
    BaseBusAction mBaseBusAction;
    CustomerInfo customerInfo;

    public Layout_Select_Customer(Context context){
        this(context,null);
    }

    public Layout_Select_Customer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The hosting context must be a BaseUIActivity, or this cast throws ClassCastException.
        mContext = (BaseUIActivity) context;
        init(context, attrs);
        addView(context);

        setOnClickListener ( this );
        // This must run after addView, because setTitle writes to tvtTitle, which addView assigns.
        initData();
    }

    private void initData() {
       setTitle( txt_title );
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(LinearLayout.VERTICAL);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TitleTextView);
        // Reads attribute index 0 of the TitleTextView styleable, which is null when the XML omits
        // it.
        txt_title = typedArray.getString(0);
        typedArray.recycle();
    }

    private void addView(Context context) {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // No parent is given, so layout_ attributes on the inflated root are not applied.
        View layout = mInflater.inflate( R.layout.layout_select_customer, null);
        tvtTitle = (Layout_ImageText) layout.findViewById ( R.id.tvt_title);
        tvt_content = (TextView) layout.findViewById ( R.id.tvt_content );
        // The order of these calls sets the vertical stacking: divider, row, then the bottom
        // divider kept for setBottomDividerVisible.
        addView(createDividerView(context));
        addView(layout);

        bottomDividerView = createDividerView(context);
        addView(bottomDividerView);
    }

    public void setTitle(String title)
    {
        tvtTitle.setText(title);
    }

    public void setBottomDividerVisible(boolean visible) {
        bottomDividerView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setTitleColor(int color)
    {
        tvtTitle.setTextColor ( color );
    }

    @Override
    public void onClick(View v) {
        // The listener is registered before the selection screen starts, so a result posted from
        // there has a subscriber.
        registerRxBus (  );
        Activity_SelectCustomer.start (  mContext );
    }

    public CustomerInfo getCustomerInfo() {
        return customerInfo;
    }

    private void registerRxBus(){
        // Repeated clicks drop the earlier subscription first, so listeners do not pile up.
        if(mBaseBusAction != null && mBaseBusAction.isRegister()){
            mBaseBusAction.unregister();
        }
        mBaseBusAction  = SelectCustomerRxBus.listen ( new BaseBusCallback<CustomerInfo> () {
            @Override
            public void callback(CustomerInfo data) {
                // A null result keeps the previous selection but still ends the subscription.
                if(data != null){
                    tvt_content.setText ( data.getName() );
                    customerInfo = data;
                }
                unRegisterRxBus (  );
            }
        });
    }

    private void unRegisterRxBus(){
        if(mBaseBusAction != null){
            mBaseBusAction.unregister();
        }
    }
}
