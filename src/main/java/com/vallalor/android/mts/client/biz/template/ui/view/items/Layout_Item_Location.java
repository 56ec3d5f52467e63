/*
 * Lets a template field capture a location. Tapping the locate icon requests location permission,
 * the permission callback starts a fast fix, and the fix is stored in lon, lat, accuracy,
 * isOffseted and describe, then shown as a blue, link-styled address. Tapping that address opens
 * the map at the stored point. getResult serializes the same fields as
 * lon&lat&accuracy&offsetFlag&describe, and setData parses that string back. A zero lat or lon
 * counts as no location, both for output and for deciding whether to confirm before relocating.
 */
package com.vallalor.android.mts.client.biz.template.ui.view.items;

import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.protocal.entity.template.ItemContent;
import com.vallalor.android.mts.client.biz.protocal.entity.template.ItemContentExtra;
import com.vallalor.android.mts.client.biz.protocal.entity.template.TemplateItem;
import com.vallalor.android.mts.client.biz.template.ui.view.items.base.Layout_Item_Base;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.android.mts.client.common.location.CtsiLocationListener;
import com.vallalor.android.mts.client.common.location.CtsiLocationManager;
import com.vallalor.android.mts.client.common.manager.permission.IPermissionManager;
import com.vallalor.android.mts.client.common.manager.permission.PermissionManagerMode;
import com.vallalor.android.mts.client.map.baidu.Activity_Map;
import com.vallalor.android.mts.client.util.StringUtils;
import com.vallalor.views.utils.UIUtils;

public class Layout_Item_Location extends Layout_Item_Base implements IPermissionManager {

    private TextView txv_name;
    private View img_required;
    private TextView txv_describe;
    private ImageView img_location;
    private ImageView icon_location;

    /**
     * Created lazily on the first locate and reused for later ones.
     */
    private CtsiLocationManager ctsiLocationManager;
    private double lon, lat;
    private boolean isOffseted;
    private String describe;
    private int accuracy;
    /**
     * Confirm button of the relocation dialog; it starts a new fix only after the user agrees to
     * replace the current one.
     */
    private DialogInterface.OnClickListener relocationClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            tryToLocation();
        }
    };

    public Layout_Item_Location(SimpleActivity activity, TemplateItem templateItem, boolean editable) {
        super(activity, templateItem, editable);
    }

    @Override
    protected View getView() {
        View v = View.inflate(getContext(), R.layout.layout_template_item_location, null);
        txv_name = (TextView) v.findViewById(R.id.txv_name);
        img_required = v.findViewById(R.id.img_required);
        txv_describe = (TextView) v.findViewById(R.id.txv_describe);
        img_location = (ImageView) v.findViewById(R.id.img_location);
        icon_location = (ImageView) v.findViewById(R.id.icon_location);
        return v;
    }

    @Override
    public void onViewCreated() {
        txv_name.setText(templateItem.getName());
        initEditable(editable);
        initRequired(isRequired);
    }

    @Override
    public void setData(ItemContent itemContent) {
        // These defaults stand for no location. They are used whenever itemContent or its content
        // is empty, and they clear the display.
        double lon=0, lat=0;
        int accuracy=0;String desc="";
        boolean isOffseted=false;
        if(itemContent!=null&&!TextUtils.isEmpty(itemContent.getContent())){
            String values=itemContent.getContent();
            // The content must hold at least four '&'-separated fields with numeric values in the
            // first four, or indexing or parsing throws. split drops trailing empty parts, so
            // "116.4&39.9&30&1&" gives four parts, not five.
            String[] value = values.split("&");
            if(!TextUtils.isEmpty(values)){
                lon = Double.valueOf(value[0]);
                lat = Double.valueOf(value[1]);
                accuracy = Integer.valueOf(value[2]);
                // Only the value 1 marks the point as offset; any other number means not offset.
                if (Integer.valueOf(value[3]) == 1) {
                    isOffseted = true;
                } else {
                    isOffseted = false;
                }
                // The description comes from the extra first, then from a fifth field, and is
                // otherwise derived from the coordinates. For "116.4&39.9&30&1&" with no extra,
                // the last branch runs.
                if(itemContent.getExtra()!=null&&!TextUtils.isEmpty(itemContent.getExtra().getGeoDescribe())){
                    desc=itemContent.getExtra().getGeoDescribe();
                }else if(value.length==5){
                    desc=value[4];
                }else{
                    desc = StringUtils.getLocationDescribe(lon, lat, "", isOffseted);
                }
            }
        }
        setData(lat,lon,accuracy,isOffseted,desc);
    }

    @Override
    public ItemContent getResult() {
        ItemContent itemContent;
        // Zero in either coordinate is the no-location marker that setData's defaults produce, so
        // the item then contributes null.
        if (lat != 0 && lon != 0) {
            itemContent = new ItemContent();
            itemContent.setColumnId(templateItem.getId());
            itemContent.setType(templateItem.getType());
            ItemContentExtra extra = new ItemContentExtra();
            extra.setGeoDescribe(StringUtils.getLocationDescribe(lat, lon, describe, isOffseted));
            itemContent.setExtra(extra);
            // The field order must match the indices setData reads: longitude, latitude, accuracy,
            // offset flag as 1 or 0, then the description.
            StringBuffer content_str = new StringBuffer();
            content_str.append(lon);
            content_str.append("&");
            content_str.append(lat);
            content_str.append("&");
            content_str.append(accuracy);
            content_str.append("&");
            content_str.append(isOffseted ? 1 : 0);
            content_str.append("&");
            content_str.append(describe);
            itemContent.setContent(content_str.toString());
        } else {
            itemContent = null;
        }
        return itemContent;
    }

    @Override
    public boolean isValidate() {
        return false;
    }

    @Override
    protected void initEditable(boolean editable) {
        // When read-only, the locate icon is hidden and loses its listener, so no permission
        // request or fix can start from it.
        if (editable) {
            img_location.setVisibility(View.VISIBLE);
            img_location.setOnClickListener(new MyOnclickListenr());
        } else {
            img_location.setVisibility(View.GONE);
            img_location.setOnClickListener(null);
        }
    }

    @Override
    protected void initRequired(boolean required) {
        if (required) {
            img_required.setVisibility(View.VISIBLE);
        } else {
            img_required.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Used both by setData(ItemContent) and by the location listener, so saved data and a fresh
     * fix update the fields and the view the same way.
     */
    private void setData(double lat, double lon, int accuracy, boolean isOffseted, String desc) {
        this.lat = lat;
        this.lon = lon;
        this.accuracy = accuracy;
        this.isOffseted = isOffseted;
        describe = StringUtils.getLocationDescribe(lon,lat,desc,isOffseted);
        // With a description, the icon switches to the refresh image, and the text gets a URLSpan
        // over the whole string plus the blue color and becomes clickable. Without one, the text,
        // its click handler and the pin icon are removed and the plain locate image returns.
        if (!TextUtils.isEmpty(describe)) {
            img_location.setImageResource(R.drawable.img_template_item_location_refresh);
            SpannableString msg = new SpannableString(describe);
            msg.setSpan(new URLSpan(""), 0, describe.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            msg.setSpan(new ForegroundColorSpan(UIUtils.getColor(activity, R.color.mts_blue)), 0, describe.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            txv_describe.setText(msg);
            txv_describe.setOnClickListener(new MyOnclickListenr());
            txv_describe.setVisibility(View.VISIBLE);
            icon_location.setVisibility(View.VISIBLE);
        } else {
            img_location.setImageResource(R.drawable.img_template_item_location_location);
            txv_describe.setText("");
            txv_describe.setOnClickListener(null);
            txv_describe.setVisibility(View.GONE);
            icon_location.setVisibility(View.GONE);
        }
    }

    private void location() {
        // An existing fix is not replaced silently: the user confirms first in the dialog, whose
        // confirm button runs relocationClickListener.
        if (lat != 0 && lon != 0) {
            activity.getDialogManager().showFullDialog("提示", "确定要重新进行定位？", "重新定位", "取消", null, relocationClickListener, null, null);
        } else {
            tryToLocation();
        }
    }

    private void tryToLocation() {
        if (ctsiLocationManager == null) {
            ctsiLocationManager = new CtsiLocationManager(activity,new MyLocationListener());
            ctsiLocationManager.setMode(CtsiLocationManager.LOCATIONTYPE_FAST);
        }
        // start runs on every call, including repeat calls on the same manager.
        ctsiLocationManager.start();
    }

    @Override
    public void doLocation() {
        location();
    }

    @Override
    public void doCallPhone() {

    }

    @Override
    public void doSendMessage() {

    }

    @Override
    public void doTakePicture() {

    }

    @Override
    public void doRWSDcard() {

    }

    @Override
    public void doCheckContacts() {

    }

    @Override
    public void doRecordSound() {

    }

    @Override
    public void doRequestPermissionFailed(String errorMsg) {
        // With no activity there is nowhere to show the message, so nothing happens.
        if(activity!=null){
            activity.showToast(errorMsg);
        }
    }

    private class MyLocationListener implements CtsiLocationListener {

        @Override
        public void success(double lat, double lon, int accuracy, boolean isOffseted, String describe) {
            setData(lat,lon,accuracy,isOffseted,describe);
        }

        @Override
        public void failed(String msg) {
            activity.showToast(msg);
        }
    }

    private class MyOnclickListenr implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // One listener class serves both views and tells them apart by identity. The icon goes
            // through permissions, while the description opens the map at the stored lat and lon.
            if (view == img_location) {
                if(activity!=null){
                    // Registering first makes the activity deliver its permission callbacks,
                    // including doLocation, to this item.
                    activity.setIPermissionManager(Layout_Item_Location.this);
                    activity.requestPermission(PermissionManagerMode.MODE_LOCATION);
                }
            } else if (view == txv_describe) {
                Activity_Map.ShowPositon(activity, lat, lon);
            }
        }
    }
}
