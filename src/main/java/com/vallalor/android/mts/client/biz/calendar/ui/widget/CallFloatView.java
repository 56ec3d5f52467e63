/*
 * Floating caller card: it inflates widget_caller and fills name, address and group from a
 * CallerDisplay, plus sales, visit, last-call and update-time texts for a customer, or only the
 * update time for a colleague. The three-argument constructor stores the caller data and the
 * preferences helper after BaseFloatView has already built and bound the view, then calls intData.
 * Tapping the close image reduces the card by hiding its detail rows, a second tap destroys the
 * window, and a double tap on the reduced card enlarges it again. With a null CallerDisplay,
 * intData changes nothing and the layout's own texts stay.
 */
package com.vallalor.android.mts.client.biz.calendar.ui.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.background.data.SyncDataTemplate;
import com.vallalor.android.mts.client.biz.calendar.model.bean.CallerDisplay;
import com.vallalor.android.mts.client.util.SPUtils;
import com.vallalor.android.mts.client.util.SpanUtils;
import com.vallalor.utils.DateUtil;
import com.vallalor.views.utils.UIUtils;

import java.util.Date;

public class CallFloatView extends BaseFloatView {
    /**
     * Visit notes longer than this many characters are cut to this length plus "..."; e.g. a
     * 25-character note shows its first 18 characters and then the dots.
     */
    private static final int VISIT_SUMMARY_LIMIT = 18;
    /**
     * Chooses the customer layout with sales and visit rows over the colleague layout.
     */
    private boolean isCustomer;

    private CallerDisplay mCallerDisplay;
    @BindView(R.id.img)
    ImageView mImg;
    @BindView(R.id.tvt_name)
    TextView mTvtName;
    @BindView(R.id.tvt_company)
    TextView mTvtCompany;
    @BindView(R.id.tvt_department)
    TextView mTvtDepartment;
    @BindView(R.id.rl_call_view)
    RelativeLayout mRlCallView;
    @BindView(R.id.img_close)
    ImageView mImgClose;
    @BindView(R.id.tvt_sales_total)
    TextView mTvtSalesTotal;
    @BindView(R.id.tvt_sales_last)
    TextView mTvtSalesLast;
    @BindView(R.id.tvt_visit_last)
    TextView mTvtVisitLast;
    @BindView(R.id.tvt_call_last)
    TextView mTvtCallLast;
    @BindView(R.id.tvt_update_last)
    TextView mTvtUpdateLast;
    @BindView(R.id.view_line)
    View mViewLine;
    @BindView(R.id.layout_sales)
    LinearLayout mLayoutSales;
    /**
     * Set by reduceView and cleared by enLargeView; decides whether a close tap reduces or
     * destroys.
     */
    private boolean isReduce;//是否处于缩小状态
    private SPUtils mSpUtils;

    /**
     * Leaves mCallerDisplay null and does not call intData, so the layout's default content stays.
     */
    public CallFloatView(@NonNull Context context) {
        super(context);
    }

    public CallFloatView(@NonNull Context context, CallerDisplay callerDisplay, boolean _isCustomer) {
        this(context);

        // These assignments run after super(context) has already inflated and bound the view, so
        // intData has to come after them.
        mCallerDisplay = callerDisplay;
        isCustomer = _isCustomer;
        mSpUtils = new SPUtils(mContext);

        intData();

    }

    @Override
    protected View createView(Context context) {
        View mFloatView = inflater(R.layout.widget_caller);

        return mFloatView;
    }

    @Override
    protected int getAnimationId() {
        // Non-zero, so BaseFloatView applies the toast animation style to the window.
        return android.R.style.Animation_Toast;
    }

    @OnClick(R.id.img_close)
    public void onViewClicked() {
        if (!isReduce) {//开启缩小
            reduceView();

        } else {//移除
            // destroy unbinds, so every bound view field is null afterwards, and it removes the
            // window.
            this.destroy();
        }
    }

    /**
     * 缩小
     */
    private void reduceView() {
        isReduce = true;
        // Leaves only the name, address and close image visible; updateWindowSize then sets the
        // width to 4/5 of the screen.
        mImg.setVisibility(View.GONE);
        mTvtDepartment.setVisibility(View.GONE);
        mLayoutSales.setVisibility(View.GONE);
        mViewLine.setVisibility(View.GONE);
        mTvtUpdateLast.setVisibility(View.GONE);

        // The close image switches to the close drawable while reduced, since the next tap removes
        // the card.
        mImgClose.setImageDrawable(UIUtils.getDrawable(mContext, R.drawable.img_close));
        updateWindowSize();
    }

    private void enLargeView() {
        isReduce = false;
        mImg.setVisibility(View.VISIBLE);
        mTvtDepartment.setVisibility(View.VISIBLE);
        // The sales block and divider come back only for customers or with no caller data,
        // matching what intData hides for colleagues.
        mLayoutSales.setVisibility(isCustomer || mCallerDisplay == null ? View.VISIBLE : View.GONE);
        mViewLine.setVisibility(isCustomer || mCallerDisplay == null ? View.VISIBLE : View.GONE);
        mTvtUpdateLast.setVisibility(View.VISIBLE);
        mImgClose.setImageDrawable(UIUtils.getDrawable(mContext, R.drawable.img_widget_narrow));

        // updateWindowSize always sets 4/5 of the screen width, so the enlarged card keeps that
        // width instead of returning to wrap-content.
        updateWindowSize();
    }

    @Override
    public void onDoubleClick(View view, MotionEvent event) {
        // Double taps on the full-size card do nothing.
        if (isReduce) {
            enLargeView();
        }

    }

    @Override
    protected void intData() {

        if (mCallerDisplay != null) {

            final int color = UIUtils.getColor(mContext, R.color.red);
            // Greedy pattern from the first opening to the last closing parenthesis of a string;
            // it is passed to SpanUtils along with the red color for each built text.
            final String regex = "\\(.*\\)";
            mTvtName.setText(mCallerDisplay.getName());

            // TextUtils.isEmpty covers both null and "", and either one shows the placeholder 暂无.
            mTvtCompany.setText(TextUtils.isEmpty(mCallerDisplay.getAddress()) ? "暂无" : mCallerDisplay.getAddress());
            if (TextUtils.isEmpty(mCallerDisplay.getGroup())) {
                mTvtDepartment.setVisibility(View.GONE);
            } else {
                mTvtDepartment.setText(mCallerDisplay.getGroup());
            }

            if (isCustomer) {
                mImg.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.img_card_customer));

                String consumption = TextUtils.isEmpty(mCallerDisplay.getTotleSale()) ? "暂无 ( " + DateUtil.getYearOfDate() + ")" : "¥ " + mCallerDisplay.getTotleSale() + " ( " + DateUtil.getYearOfDate() + ")";
                //消费总额设置
                SpannableString span = SpanUtils.dealPattern(consumption, 1.0f, color, regex, false);
                // The second pattern runs from "¥" to "(", so it cannot match the 暂无 form built
                // when the total is empty.
                mTvtSalesTotal.setText(SpanUtils.dealPattern(span, 1.4f, UIUtils.getColor(mContext, R.color.black), "¥.*\\(", 0, false));
                //上次消费
                String saleTime = DateUtil.getDateAfterCurrent(mCallerDisplay.getLastSaleTime());

                // Built even for an empty sale, but the next line then shows 暂无 instead; the
                // bracketed date is left out when getDateAfterCurrent returns null.
                consumption = "¥ " + mCallerDisplay.getLastSale() + (saleTime == null ? "" : "( " + saleTime + ")");
                mTvtSalesLast.setText(TextUtils.isEmpty(mCallerDisplay.getLastSale()) ? "暂无" : SpanUtils.dealPattern(consumption, 1.0f, color, regex, false));
                //上次拜访
                String visitTime = DateUtil.getDateAfterCurrent(mCallerDisplay.getVisitTime());
                String visitSummary = TextUtils.isEmpty(mCallerDisplay.getVisitNote()) ? "" : mCallerDisplay.getVisitNote().length() > VISIT_SUMMARY_LIMIT ? mCallerDisplay.getVisitNote().substring(0, VISIT_SUMMARY_LIMIT) + "..." : mCallerDisplay.getVisitNote();
                consumption = visitSummary + (visitTime == null ? "" : "( " + visitTime + ")");
                // An empty note shows 暂无 even when a visit time exists, because only visitSummary
                // is checked.
                mTvtVisitLast.setText(TextUtils.isEmpty(visitSummary) ? "暂无" : SpanUtils.dealPattern(consumption, 1.0f, color, regex, false));
                //上次通话
                mTvtCallLast.setText(TextUtils.isEmpty(SyncDataTemplate.getInstance().getLastConversationTime()) ? DateUtil.Date2String(new Date(System.currentTimeMillis()), "yyyy/MM/dd HH:mm") : SyncDataTemplate.getInstance().getLastConversationTime());
                //更新时间
                long time = (Long) mSpUtils.get("PREFERENCE_CALLERDISPLAY_UPDATETIME", System.currentTimeMillis());
                // Formats the update time read just above from the preferences, which falls back
                // to the current time when the key is missing.
                String date = DateUtil.Date2String(new Date(time), "yyyy.MM.dd");
                mTvtUpdateLast.setText("更新时间 " + date);

            } else {
                mImg.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.img_card_colleague));

                // Colleagues get no sales block or divider, and the update-time row loses its top
                // margin to close the gap they leave.
                mLayoutSales.setVisibility(View.GONE);
                mViewLine.setVisibility(View.GONE);
                // The cast assumes mTvtUpdateLast is a direct child of a RelativeLayout in
                // widget_caller.
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTvtUpdateLast.getLayoutParams();
                lp.topMargin = 0;
                mTvtUpdateLast.setLayoutParams(lp);
                //更新时间
                long time = (Long) mSpUtils.get("PREFERENCE_CALLERDISPLAY_UPDATETIME", System.currentTimeMillis());
                String date = DateUtil.Date2String(new Date(time), "yyyy.MM.dd");
                mTvtUpdateLast.setText("更新时间 " + date);


            }


        }


    }
}
