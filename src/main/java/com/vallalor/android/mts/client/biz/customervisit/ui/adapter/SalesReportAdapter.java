/*
 * Binds sale line items, each a product with a price and a volume, into editable rows and keeps a
 * running sales total. While the adapter is editable, each row gets text watchers that write the
 * typed price or volume back into its SaleInfoDetail, plus a delete button that confirms before
 * removing the item. Each change recomputes the sum of price times volume over all items on a
 * computation thread, formats it to two decimals and posts the string on the main thread through
 * SaleChangeBus. Removals are reported to the list with positions shifted by two header rows.
 */
package com.vallalor.android.mts.client.biz.customervisit.ui.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.customervisit.model.protocol.SaleInfoDetail;
import com.vallalor.android.mts.client.biz.customervisit.presenter.bus.SaleChangeBus;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.views.recyclerview.recycleradapter.CommonAdapter;
import com.vallalor.views.recyclerview.recycleradapter.base.ViewHolder;

import java.text.DecimalFormat;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 销售报表
 */
public class SalesReportAdapter extends CommonAdapter<SaleInfoDetail> {
    /**
     * Number of rows placed before this adapter's items; remove adds it to every notify position
     * so the right rows animate.
     */
    private static final int XRECYCLER_HEARD_COUNT = 2;
    private SimpleActivity activity;
    /**
     * Pattern 0.00 always gives two decimals, so 3.5 becomes 3.50 and 12 becomes 12.00; it formats
     * both the row prices and the total.
     */
    private final DecimalFormat decimalFormat;
    /**
     * Read on each bind, so a change applies to rows as they are next bound.
     */
    private boolean isEidtable = true;

    public SalesReportAdapter(Context context, int layoutId, List<SaleInfoDetail> datas) {
        super(context, layoutId, datas);
        // The context must be a SimpleActivity, since the delete button uses its dialog manager;
        // any other context fails this cast.
        activity = (SimpleActivity) context;
        decimalFormat = new DecimalFormat("0.00");
    }

    public SalesReportAdapter(Context context, List<SaleInfoDetail> datas) {
        this(context, R.layout.adapter_product_for_sale, datas);
    }

    public void setEidtable(boolean eidtable) {
        isEidtable = eidtable;
    }

    @Override
    protected void convert(ViewHolder holder, final SaleInfoDetail saleInfoDetail, final int position) {
        String productName = saleInfoDetail.getProductInfo().getName();
        String productSpec = saleInfoDetail.getProductInfo().getSpec();
        String productPrice = String.valueOf(decimalFormat.format(saleInfoDetail.getProductPrice()));
        String productNum = String.valueOf(saleInfoDetail.getSaleVolume());

        // Old watchers are removed before setText because recycled holders still carry watchers
        // bound to another position. Without this step, filling the row would write this row's
        // text into that other item.
        if (isEidtable) {
            holder.removeTextChangedListener(R.id.edt_product_price);
            holder.removeTextChangedListener(R.id.edt_product_number);
        }
        holder.setText(R.id.txv_product_name, productName);
        holder.setText(R.id.txv_product_spec, TextUtils.isEmpty(productSpec) ? " " : productSpec);
        holder.setText(R.id.edt_product_price, productPrice);
        holder.setText(R.id.edt_product_number, productNum);

        // The delete button, both edit fields and the watchers added below all follow isEidtable,
        // so a read-only adapter shows plain values that cannot be changed.
        holder.setVisible(R.id.img_product_delete, isEidtable);
        holder.setEnabled(R.id.edt_product_price, isEidtable);
        holder.setEnabled(R.id.edt_product_number, isEidtable);
        if (isEidtable) {
            holder.setOnClickListener(R.id.img_product_delete, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.getDialogManager().showFullDialog("提示", "您确认删除此产品?", "删除", "取消",
                            null, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // position is the one captured at bind time; the total is
                                    // recomputed right after, so listeners receive the sum without
                                    // the removed item.
                                    remove(position);
                                    calculateTotalSales();
                                }
                            }, null, null);
                }
            });
            // Watchers are attached after setText so that filling the fields does not trigger
            // them.
            holder.addTextChangedListener(R.id.edt_product_price, new PriceTextWatcher(position));
            holder.addTextChangedListener(R.id.edt_product_number, new NumblerTextWatcher(position));
        }
    }

    /**
     * Example: removing item 0 from four items leaves three. The list is told that row 2 was
     * removed and that 5 rows starting at row 2 changed, so the rows below rebind with their new
     * positions.
     */
    private void remove(int position) {
        if (mDatas != null) {
            mDatas.remove(position);
            notifyItemRemoved(position + XRECYCLER_HEARD_COUNT);
            notifyItemRangeChanged(position + XRECYCLER_HEARD_COUNT, mDatas.size() + XRECYCLER_HEARD_COUNT - position);
        }
    }

    /**
     * Multiplies the float price by the integer volume, for example 2.5 times 4 gives 10.0; the
     * product is computed in float and then widened to double.
     */
    public double calculateSingleProduct(SaleInfoDetail saleInfoDetail) {
        double res = 0;
        float price = saleInfoDetail.getProductPrice();
        int num = saleInfoDetail.getSaleVolume();
        res += num * price;
        return res;
    }

    /**
     * Each call starts a new one-shot computation that reads mDatas on the computation thread. The
     * formatted total, for example 10.00, is posted through SaleChangeBus on the main thread, and
     * an empty or null list posts 0.00.
     */
    public void calculateTotalSales() {
        /**
         * 产品价格或者数量改变的时候要去重新计算一下当前的所有产品的总销售值
         */
        Observable
                .create(new Observable.OnSubscribe<String>() {
                    @Override
                    public void call(Subscriber<? super String> subscriber) {
                        //加个线程做一下优化
                        double totalSun = calculateTotalSales(mDatas);
                        String s = "" + decimalFormat.format(totalSun);
                        subscriber.onNext(s);
                    }
                })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        SaleChangeBus.post(s);
                    }
                });
    }

    private double calculateTotalSales(List<SaleInfoDetail> datas) {
        double res = 0;
        if (datas != null && !datas.isEmpty()) {
            for (int i = 0; i < datas.size(); i++) {
                SaleInfoDetail saleInfoDetail = datas.get(i);
                res += calculateSingleProduct(saleInfoDetail);
            }
        }
        return res;
    }

    /**
     * Compares the typed text with the stored price's string form; when they differ, it parses the
     * text as a float, stores it and recomputes the total. Text that is not a valid float, such as
     * a lone dot, is not saved.
     */
    private class PriceTextWatcher implements TextWatcher {
        int position;

        public PriceTextWatcher(int position) {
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
            SaleInfoDetail saleInfoDetail = mDatas.get(position);
            if (s != null && !TextUtils.isEmpty(s) && !s.toString().equals(String.valueOf(saleInfoDetail.getProductPrice()))) {
                String currentPrice = s.toString().trim();
                if (!TextUtils.isEmpty(currentPrice) && !currentPrice.equals(saleInfoDetail.getProductPrice())) {
                    try {
                        saleInfoDetail.setProductPrice(Float.valueOf(currentPrice));
                    } catch (NumberFormatException e) {
                        return;
                    }
                    calculateTotalSales();
                }
            }
        }
    }

    /**
     * Parses the typed text as an integer; only when it differs from the stored volume does it
     * store the value and recompute the total. Empty text changes nothing.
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
            SaleInfoDetail saleInfoDetail = mDatas.get(position);
            if (s != null && !TextUtils.isEmpty(s) && !(Integer.valueOf(s.toString()) == saleInfoDetail.getSaleVolume())) {
                String currentNum = s.toString().trim();
                if (!TextUtils.isEmpty(currentNum)) {
                    if (!(Integer.valueOf(currentNum) == saleInfoDetail.getSaleVolume())) {
                        saleInfoDetail.setSaleVolume(Integer.valueOf(currentNum));
                        calculateTotalSales();
                    }
                }
            }
        }
    }

    /**
     * Empties mDatas when it is set, leaving the adapter with no items.
     */
    public void onDestory() {
        if (mDatas != null) {
            mDatas.clear();
        }
    }
}
