/*
 * Supports product scanning in two ways: it checks whether a product code is already in a stock or
 * sales list, and it posts scanned barcode text to the server to look up product details. The
 * public post method builds a request from the bar text and the phone number taken from C. The
 * private overload then runs that request on the io scheduler and reports to a ProductScanView on
 * the main thread: onPre first, then onScanSuccess or onScanFailure.
 */
package com.vallalor.android.mts.client.biz.customervisit.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.vallalor.android.mts.client.biz.customervisit.model.ProductScanDataManager;
import com.vallalor.android.mts.client.biz.customervisit.model.protocol.StockInfoDetail;
import com.vallalor.android.mts.client.biz.protocal.base.ProtocolErrorAction;
import com.vallalor.android.mts.client.biz.protocal.entity.template.ProductBarInfo;
import com.vallalor.android.mts.client.biz.protocal.template.PostProductBarInfoRequest;
import com.vallalor.android.mts.client.global.C;

import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ProductScanPresenter {
    private ProductScanView mProductScanView;
    private ProductScanDataManager mDataManager = null;
    private Context mContext;

    public ProductScanPresenter(Context context, ProductScanView productScanView){
        mContext = context;
        mDataManager = new ProductScanDataManager(context);
        mProductScanView = productScanView;
    }

    /**
     * 是否通过品规码添加到库存或者销量
     * @param list 库存或者销量列表
     * @param productCode 品规码
     * @return  是否添加过
     */
    public boolean isAddByProductCode(ArrayList<StockInfoDetail> list, String productCode){
        // A null or empty list returns false without looking at productCode.
        if(!(list == null || list.isEmpty())){
            for(StockInfoDetail stockInfoDetail : list){
                // A null or empty productCode never matches, and in that case getProduct is never
                // called. Otherwise the code is compared exactly, with case, to each entry's
                // product id. For example, "A1" against entries with ids "B2" and "A1" returns
                // true at the second entry.
                if(!TextUtils.isEmpty(productCode) && productCode.equals(stockInfoDetail.getProduct().getId())){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     *  上传扫描的二维码信息到服务器，获取商品信息
     * @param barInfo 二维码信息
     */
    public void postProductBarInfoToService(String barInfo){
        // The phone number is read from C again on every call.
        String phoneNum = C.GetInstance().getPhoneNumber(mContext);
        PostProductBarInfoRequest request = new PostProductBarInfoRequest(barInfo, phoneNum);
        postProductBarInfoToService(request);
    }

    /**
     * Returns at once, because the lookup runs asynchronously.
     */
    private void postProductBarInfoToService(PostProductBarInfoRequest request){
        mDataManager.postProductBarInfoToService(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        if(mProductScanView != null){
                            mProductScanView.onPre();
                        }
                    }
                }).subscribe(new Action1<ProductBarInfo>() {
                    @Override
                    public void call(ProductBarInfo productBarInfo) {
                        if(mProductScanView != null){
                            // A null result is reported as a failure with a "product not found"
                            // message, not as a success.
                            if(productBarInfo != null){
                                mProductScanView.onScanSuccess(productBarInfo);
                            } else{
                                mProductScanView.onScanFailure("未查到该商品信息");
                            }
                        }
                    }
                }, new ProtocolErrorAction() {
                    // Expiry produces no callback, so the view hears nothing more after onPre.
                    @Override
                    protected void onProtocalExpired() {

                    }

                    @Override
                    protected void onTimeout() {
                        // Timeout and an unavailable network get fixed Chinese messages, while
                        // server errors pass the server's text through.
                        if(mProductScanView != null){
                            mProductScanView.onScanFailure("查询超时");
                        }
                    }

                    @Override
                    protected void onUnavaliableNetwork() {
                        if(mProductScanView != null){
                            mProductScanView.onScanFailure("网络不可用");
                        }
                    }

                    @Override
                    protected void onServerException(String exceptionMsg) {
                        if(mProductScanView != null){
                            mProductScanView.onScanFailure(exceptionMsg);
                        }
                    }

                    @Override
                    protected void cacheOtherExceptions(Throwable ex) {
                        // The exception's localized message goes straight to the view and can be
                        // null if the exception carries no message.
                        if(mProductScanView != null){
                            mProductScanView.onScanFailure(ex.getLocalizedMessage());
                        }
                    }
                });
    }
    
    public interface ProductScanView {
        void onPre();
        void onScanSuccess(ProductBarInfo productBarInfo);
        void onScanFailure(String error);
    }
}
