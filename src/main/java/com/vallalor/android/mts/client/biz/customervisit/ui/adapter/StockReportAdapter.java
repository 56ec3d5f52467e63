/*
 * Binds stock-report rows, one per StockInfoDetail, into a list with two header rows ahead of the
 * data. Each row shows the product name and spec, an editable count field and a delete icon. A
 * per-row TextWatcher writes edited counts back into mDatas. The delete icon asks for confirmation
 * through the activity's dialog manager, then removes the item and offsets notifications by the
 * header count.
 */
package com.vallalor.android.mts.client.biz.customervisit.ui.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.customervisit.model.protocol.StockInfoDetail;
import com.vallalor.android.mts.client.biz.protocal.entity.template.ProductInfo;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.views.recyclerview.recycleradapter.CommonAdapter;
import com.vallalor.views.recyclerview.recycleradapter.base.ViewHolder;

import java.text.DecimalFormat;
import java.util.List;

public class StockReportAdapter extends CommonAdapter<StockInfoDetail> {

    /**
     * Rows in front of the first data item, so an adapter position equals the data index plus this
     * value.
     */
    private static final int XRECYCLER_HEARD_COUNT = 2;

    /**
     * 数据展示格式
     */
    private final DecimalFormat decimalFormat;

    private SimpleActivity activity;


    /**
     * When false, rows show the count field disabled and the delete icon hidden; it is read on
     * each bind, so only rows bound afterwards change.
     */
    private boolean isEidtable = true;

    /**
     * @param context 上下文
     * @param layoutId 布局Id
     * @param datas 数据
     */
    public StockReportAdapter(Context context, int layoutId, List<StockInfoDetail> datas) {
        super(context, layoutId, datas);
        // The context must be a SimpleActivity or this cast throws ClassCastException; its dialog
        // manager drives the delete confirmation.
        this.activity = (SimpleActivity) context;
        // Pattern "0.00" prints two decimals, for example 3.5 becomes "3.50".
        this.decimalFormat = new DecimalFormat("0.00");
    }

    /**
     * @param context 上下文
     * @param datas 数据
     */
    public StockReportAdapter(Context context,List<StockInfoDetail> datas) {
        this(context, R.layout.adapter_product_for_stock, datas);
    }

    /**
     * @param eidtable 是否可编辑
     */
    public void setEidtable(boolean eidtable) {
        isEidtable = eidtable;
    }

    /**
     * 函数描述: 设置item属性值
     * @param holder
     * @param position
     */
    @Override
    protected void convert(ViewHolder holder, StockInfoDetail stockInfoDetail, final int position) {
        ProductInfo product = stockInfoDetail.getProduct();
        String productName = product.getName();
        //产品规格
        String productSpec = product.getSpec();

        holder.setText(R.id.txv_product_name, productName);
        holder.setText(R.id.txv_product_spec, productSpec);


        // The old watcher is detached before the count text is set and a new one attached after,
        // so text written during binding is not taken as an edit.
        holder.removeTextChangedListener(R.id.edt_product_number);
        holder.setText(R.id.edt_product_number, String.valueOf(stockInfoDetail.getStockCount()));
        holder.setEnabled(R.id.edt_product_number, isEidtable);
        holder.setVisible(R.id.img_product_delete, isEidtable);
        holder.addTextChangedListener(R.id.edt_product_number,new NumblerTextWatcher(position));

        holder.setOnClickListener(R.id.img_product_delete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.getDialogManager().showFullDialog("提示", "您确认删除此产品?", "删除","取消", null,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Runs only on the "删除" button; cancel has a null listener.
                                remove(position);
                            }
                        }, null, null);
            }
        });

    }


    /**
     * 函数描述: 删除item
     * @param position 删除上项
     */
    private void remove(int position) {
        if (mDatas != null){
            mDatas.remove(position);
            //列表头部占用的条目数作为位置偏移
            notifyItemRemoved(position + XRECYCLER_HEARD_COUNT);
            // Example: with six items, deleting index 1 leaves five, removes adapter position 3
            // and rebinds from 3 for 5 + 2 - 1 = 6 rows.
            notifyItemRangeChanged(position + XRECYCLER_HEARD_COUNT, mDatas.size() + XRECYCLER_HEARD_COUNT-position);

        }
    }


    /**
     * Empties the backing list without notifying the adapter.
     */
    public void onDestory() {
        if (mDatas != null) {
            mDatas.clear();
        }
    }


    /**
     * 描述：数量项.
     */
    private class NumblerTextWatcher implements TextWatcher {
        int position;

        public NumblerTextWatcher(int position) {
            this.position = position;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            // The position was fixed at bind time and indexes mDatas directly, without the header
            // offset.
            StockInfoDetail stockInfoDetail = mDatas.get(position);
            String currentNum;
            // A value is stored only when it is non-empty and its parsed number differs from the
            // stored count, so rebinding the same number leaves the item untouched.
            if (s != null && !TextUtils.isEmpty(s) && Integer.valueOf(s.toString()) != stockInfoDetail.getStockCount()) {
                currentNum = s.toString().trim();
                if (!TextUtils.isEmpty(currentNum) && Integer.valueOf(currentNum) != stockInfoDetail.getStockCount()) {
                    stockInfoDetail.setStockCount(Integer.valueOf(currentNum));
                }


            }
        }
    }
}
