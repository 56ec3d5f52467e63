/*
 * Binds each Notice in a list to one row of the notices layout: the title is coloured by read
 * status, the add time is formatted, a sender line is built, and an optional picture is taken from
 * the notice content. convert runs once per bound row and hands the picture to loadImage. Every
 * branch of loadImage sets the image view's visibility, so a reused row never shows a picture that
 * belonged to the notice it held before.
 */
package com.vallalor.android.mts.client.biz.notification.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.common.activity.BaseActivity;
import com.vallalor.android.mts.client.entity.biz.Notice;
import com.vallalor.android.mts.client.util.RegUtils;
import com.vallalor.cache.bitmap.CtsiBitmapCacheManager;
import com.vallalor.utils.DateUtil;
import com.vallalor.views.recyclerview.recycleradapter.CommonAdapter;
import com.vallalor.views.recyclerview.recycleradapter.base.ViewHolder;
import com.vallalor.views.utils.UIUtils;

import java.util.List;

public class NoticesAdapter extends CommonAdapter<Notice> {


    public NoticesAdapter(Context context, List<Notice> datas) {
        super(context, R.layout.adapter_notices, datas);
    }

    @Override
    protected void convert(ViewHolder holder, Notice notice, int position) {
        int readStatus = notice.getReadStatus();
        // Only a read status of exactly 0 gets the mts_gray_1 colour; any other value, including
        // ones outside the expected set, gets the read colour.
        if(readStatus == 0){
            holder.setTextColor(R.id.txv_title, UIUtils.getColor(mContext,R.color.mts_gray_1));
        } else {
            holder.setTextColor(R.id.txv_title, UIUtils.getColor(mContext,R.color.mts_notice_read));
        }
        holder.setText(R.id.txv_title, notice.getName());
        holder.setText(R.id.txv_createtime, DateUtil.getTimeFormat(notice.getAddTime()));
        // The sender line is a fixed label followed by the creator name, so a null name is shown
        // as the text "null".
        holder.setText(R.id.txv_describe,"发件人: " + notice.getCreaterName());
        loadImage(holder, notice);
    }

    /**
     * Shows the picture only when the content is non-empty and the image-source parser returns at
     * least one URL; otherwise it hides the view.
     */
    private void loadImage(ViewHolder holder, Notice notice){
        String content = notice.getContent();

        if(!TextUtils.isEmpty(content)){
            List<String> imageUrls = RegUtils.getImageSrcByAliyun(content);
            if(imageUrls != null && !imageUrls.isEmpty()){
                holder.setVisible(R.id.img_new_tip,true);
                // Only the first URL found is used, even when the content holds several images.
                String imageUrl = imageUrls.get(0);
                // mContext is cast to BaseActivity, so the adapter must be built with a
                // BaseActivity as its context, or binding a notice with an image throws
                // ClassCastException.
                CtsiBitmapCacheManager.load((BaseActivity)mContext,imageUrl,(ImageView)holder.getView(R.id.img_new_tip),null);
            }  else {
                holder.setVisible(R.id.img_new_tip,false);
            }
        } else {
            holder.setVisible(R.id.img_new_tip,false);
        }
    }
}
