/*
 * Lets the user enter stock counts for a customer's products. The rows are StockInfoDetail
 * entries, seeded from the StockInfo passed in the launch intent and shown below a customer-name
 * header in an XRecyclerView. Rows are added either through a multi-product picker (request 1700)
 * or by scanning a code, which ProductScanPresenter looks up before the row is appended with no
 * count yet. Each VH writes count edits into the row it was last bound to. The editable flag, read
 * before the list is built, decides whether counts can be edited, rows deleted and the save button
 * shown. Saving posts the whole list on the Bus and closes the screen.
 */
package com.vallalor.android.mts.client.biz.customervisit.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.customervisit.model.protocol.StockInfo;
import com.vallalor.android.mts.client.biz.customervisit.model.protocol.StockInfoDetail;
import com.vallalor.android.mts.client.biz.customervisit.presenter.ProductScanPresenter;
import com.vallalor.android.mts.client.biz.line.ui.layout.Layout_Title_TextView;
import com.vallalor.android.mts.client.biz.protocal.entity.template.ProductBarInfo;
import com.vallalor.android.mts.client.biz.protocal.entity.template.ProductInfo;
import com.vallalor.android.mts.client.biz.template.ui.view.items.selector.product.Activity_Multiple_Product;
import com.vallalor.android.mts.client.common.activity.BaseUIActivity;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.android.mts.client.common.bus.Bus;
import com.vallalor.android.mts.client.common.manager.permission.PermissionManagerMode;
import com.vallalor.android.mts.client.common.view.recyclerview.BKViewHolder;
import com.vallalor.mts.ctsiscanner.qrcode.zxing.CaptureActivity;
import com.vallalor.mts.ctsiscanner.qrcode.zxing.QRCodeUtils;
import com.vallalor.views.edittext.cursor.EditText_RightCursor;
import com.vallalor.views.recyclerview.XRecyclerView;

import java.util.ArrayList;

import org.parceler.Parcels;

public class Activity_Stock extends SimpleActivity implements ProductScanPresenter.ProductScanView {
    /**
     * Request code given to the scanner. The scan result is recognised in onActivityResult by its
     * result code rather than by this value.
     */
    public static final int REQUESTCODE = 10010;
    /**
     * Offset added to a list index whenever the XRecyclerView is notified or scrolled, because its
     * positions count rows placed ahead of the items; for example, list index 0 maps to position
     * 2.
     */
    private static final int XRECYCLER_HEARD_COUNT = 2;
    /**
     * Sentinel count meaning no number entered. It is shown as an empty field and restored when
     * the field is cleared.
     */
    private static final int defaultCount = -1;
    /**
     * The one list shared by the adapter, the view holders and the save handler. It is changed in
     * place and handed as-is to StockInfo on save.
     */
    ArrayList<StockInfoDetail> stockInfoDetails = new ArrayList<>();
    @BindView(R.id.layout_add_product)
    LinearLayout layoutAddProduct;
    @BindView(R.id.recyclerView)
    XRecyclerView recyclerView;
    private ProductScanPresenter mPresenter;
    private String customerId;
    private String visitLogId;
    private boolean editable;
    /**
     * Save handler, installed only when editable. An empty list gets an alert and nothing is sent.
     * Otherwise the customer id and the live list go out on the Bus and the screen finishes. Rows
     * still holding -1 are sent as -1.
     */
    private View.OnClickListener onRightButtonOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (stockInfoDetails == null || stockInfoDetails.size() == 0) {
                getDialogManager().showInfoAlertDialog("提示", "请至少添加一种商品");
                return;
            }
            StockInfo stockInfo = new StockInfo();
            stockInfo.setCustomerId(customerId);
            stockInfo.setStockInfoDetails(stockInfoDetails);
            Bus.produce(stockInfo);
            finish();
        }
    };

    /**
     * stockInfo is wrapped with Parceler so initData can unwrap it. customerName is read later by
     * the header, and editable by initViews.
     */
    public static void startActivity(BaseUIActivity activity, String customerId, String customerName, StockInfo stockInfo, boolean editable) {
        Intent intent = new Intent(activity, Activity_Stock.class);
        intent.putExtra("customerId", customerId);
        intent.putExtra("customerName", customerName);
        intent.putExtra("stockInfo", Parcels.wrap(stockInfo));
        intent.putExtra("editable", editable);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock, R.layout.layout_button_add_product_for_stock);
        setTitle("库存上报");
        hideBottomLine();
        // initData runs first so the seeded rows are in stockInfoDetails before initViews attaches
        // the adapter.
        initData();
        initViews();
    }

    private void initViews() {
        // Defaults to true when the extra is absent. It is set before initList because each VH
        // reads it in its constructor.
        editable = getIntent().getBooleanExtra("editable", true);
        if (editable) {
            layoutAddProduct.setVisibility(View.VISIBLE);
            setRightButton("保存", onRightButtonOnClickListener);
        } else {
            layoutAddProduct.setVisibility(View.GONE);
        }
        visitLogId = getIntent().getStringExtra("visitLogId");
        customerId = getIntent().getStringExtra("customerId");
        initList();
    }

    private void initData() {
        mPresenter = new ProductScanPresenter(this, this);
        // The unwrapped value is null when no stockInfo was passed. Both it and its detail list
        // are checked, and entries are copied into the existing list so the adapter keeps the same
        // reference.
        StockInfo stockInfo = Parcels.unwrap(getIntent().getParcelableExtra("stockInfo"));
        if (stockInfo != null && stockInfo.getStockInfoDetails() != null) {
            stockInfoDetails.addAll(stockInfo.getStockInfoDetails());
        }
    }

    @OnClick(R.id.tvt_add_product)
    protected void addProduct() {
        // Already-chosen ids go to the picker; the picker's reply is handled under request code
        // 1700.
        ArrayList<String> selectedProductIds = getSelectedProductIds();
        Activity_Multiple_Product.startActivity(this, selectedProductIds, 1700);
    }

    @OnClick(R.id.img_scan_product)
    protected void scanProduct() {
        // Scanning starts with a camera-permission request; the scanner itself is opened in
        // doTakePicture.
        requestPermission(PermissionManagerMode.MODE_TAKE_PHOTO);
    }

    /**
     * Returns null, not an empty list, when there are no rows; otherwise one id per row, in list
     * order.
     */
    public ArrayList<String> getSelectedProductIds() {
        ArrayList<String> selectedProductIds = null;
        if (stockInfoDetails != null && stockInfoDetails.size() != 0) {
            selectedProductIds = new ArrayList<>();
            for (StockInfoDetail sd : stockInfoDetails) {
                selectedProductIds.add(sd.getProduct().getId());
            }
        }
        return selectedProductIds;
    }

    private void initList() {
        // The header is added before the adapter is attached, and pull-to-refresh is turned off
        // because the list is local only.
        addHeaderView();
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
    }

    /**
     * 添加头部控件
     */
    private void addHeaderView() {
        View headerView = getLayoutInflater().inflate(R.layout.adapter_header_stock, null);
        headerView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Layout_Title_TextView tvt_stock_name = (Layout_Title_TextView) headerView.findViewById(R.id.tvt_stock_name);
        tvt_stock_name.setText(getIntent().getStringExtra("customerName"));
        recyclerView.addHeaderView(headerView);
    }

    @Override
    public void onPre() {
        showSpinnerDialog("产品查询中");
    }

    @Override
    public void onScanSuccess(ProductBarInfo productBarInfo) {
        dismissSpinnerDialog();
        addScanProduct(productBarInfo);
    }

    @Override
    public void onScanFailure(String message) {
        dismissSpinnerDialog();
        showToast("产品查询失败：" + message);
    }

    private void addScanProduct(ProductBarInfo productBarInfo) {
        // A product already in the list, matched by id, only produces a toast, so scanning never
        // creates duplicate rows.
        boolean isAdded = mPresenter.isAddByProductCode(stockInfoDetails, productBarInfo.getId());
        if (!isAdded) {
            StockInfoDetail stockInfoDetail = new StockInfoDetail();
            stockInfoDetail.setProduct(productBarInfo);
            stockInfoDetail.setStockCount(defaultCount);
            stockInfoDetails.add(stockInfoDetail);
            refresh();
            // Scrolls to size plus the header offset; after adding a third row, for example, that
            // is position 5.
            recyclerView.smoothScrollToPosition(stockInfoDetails.size() + XRECYCLER_HEARD_COUNT);
        } else {
            showToast("已经添加该商，无需再次添加！");
        }
    }

    private void refresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each product returned by the picker is appended with count -1. There is no duplicate
        // check here; instead, the current ids were passed to the picker.
        if (requestCode == 1700 && resultCode == RESULT_OK) {
            ArrayList<ProductInfo> selectedProducts = data.getParcelableArrayListExtra("selectedProducts");
            if (selectedProducts != null && selectedProducts.size() != 0) {
                for (ProductInfo product : selectedProducts) {
                    StockInfoDetail stockInfoDetail = new StockInfoDetail();
                    stockInfoDetail.setProduct(product);
                    stockInfoDetail.setStockCount(defaultCount);
                    stockInfoDetails.add(stockInfoDetail);
                    refresh();
                }
            }
        } else if (resultCode == CaptureActivity.RESULT_SCAN_SUCCESS) {
            String productCode = data.getStringExtra("QRCODE_RESULT");
            if (!TextUtils.isEmpty(productCode)) {
                mPresenter.postProductBarInfoToService(productCode);
            } else {
                showToast("未扫描,请重试");
            }
        }

    }

    @Override
    public void doTakePicture() {
        // Opens the QR scanner, whose reply arrives in onActivityResult with
        // CaptureActivity.RESULT_SCAN_SUCCESS.
        QRCodeUtils.scan(Activity_Stock.this, REQUESTCODE, null);
    }

    /**
     * Holder for one product row. position and stockInfoDetail describe the row it was last bound
     * to, and the holder's single text watcher writes count edits into that detail.
     */
    class VH extends BKViewHolder {
        @BindView(R.id.txv_product_name)
        TextView txv_product_name;
        @BindView(R.id.txv_product_spec)
        TextView txv_product_spec;
        @BindView(R.id.img_product_delete)
        View img_product_delete;
        @BindView(R.id.edt_product_number)
        EditText_RightCursor edt_product_number;

        int position;
        StockInfoDetail stockInfoDetail;

        VH() {
            super(Activity_Stock.this, R.layout.adapter_product_for_stock);
            // Uses the activity's editable value at the moment the holder is created. It
            // dereferences the bound views, so they must already be bound when it runs.
            initViewStatus(editable);
        }

        @OnClick(R.id.img_product_delete)
        protected void onDelete() {
            // On confirm, removes the row at the stored position and notifies with the header
            // offset. For example, deleting position 1 of 4 leaves 3 rows, calls
            // notifyItemRemoved(3), then marks 4 items changed from 3 (3+2-1), so later rows
            // rebind with their new indices.
            getDialogManager().showFullDialog("提示", "您确认删除此产品?", "删除", "取消", null, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    stockInfoDetails.remove(position);
                    adapter.notifyItemRemoved(position + XRECYCLER_HEARD_COUNT);
                    adapter.notifyItemRangeChanged(position + XRECYCLER_HEARD_COUNT, stockInfoDetails.size() + XRECYCLER_HEARD_COUNT - position);
                }
            }, null, null);
        }

        protected void setDetails(int position, boolean editable) {
            this.position = position;
            // The detail is assigned before setText, because setText fires the watcher, which
            // writes into the current detail rather than the previous row's.
            stockInfoDetail = stockInfoDetails.get(position);
            ProductInfo product = stockInfoDetail.getProduct();
            txv_product_name.setText(product.getName());
            txv_product_spec.setText(product.getSpec());
            // A count of -1 shows as an empty field; any other value shows as its number.
            String s = (stockInfoDetail.getStockCount() == defaultCount) ? "" : String.valueOf(stockInfoDetail.getStockCount());
            edt_product_number.setText(s);
        }

        private void initViewStatus(boolean editable) {
            // A read-only row has a disabled field and a hidden delete view. The watcher is
            // attached only when editable, so counts change only in that mode.
            edt_product_number.setEnabled(editable);
            if (editable) {
                edt_product_number.addTextChangedListener(textWatcher);
            } else {
                img_product_delete.setVisibility(View.GONE);
            }
        }

        private TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed non-empty text becomes the count, for example "12" gives 12. Blank or
                // empty text resets the count to -1.
                if (!TextUtils.isEmpty(s.toString().trim())) {
                    int count = Integer.valueOf(s.toString());
                    stockInfoDetail.setStockCount(count);
                } else {
                    stockInfoDetail.setStockCount(defaultCount);
                }
            }
        };

        private View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                EditText edt = (EditText) v;
                if (hasFocus && TextUtils.isEmpty(edt.getText().toString())) {
                    edt.setSelection(edt.getHint().length());
                }
            }
        };
    }

    /**
     * Counts only the list rows. onBindViewHolder uses the position it receives directly as an
     * index into stockInfoDetails.
     */
    private RecyclerView.Adapter<VH> adapter = new RecyclerView.Adapter<VH>() {

        @Override
        public VH onCreateViewHolder(ViewGroup parent, int viewType) {
            return new VH();
        }

        @Override
        public void onBindViewHolder(VH holder, int position) {
            holder.setDetails(position, editable);
        }

        @Override
        public int getItemCount() {
            return stockInfoDetails.size();
        }
    };
}
