/*
 * Shows a grid of image paths in a RecyclerView, loads each with Glide and can add a trailing slot
 * that serves as the add-picture tile. Every row inflates the same layout, and rows at the image
 * count are left unbound. In edit mode each image shows a delete button that asks for
 * confirmation, then removes the image from the list given to refresh and restores the trailing
 * slot when it is missing. Item clicks go to a MyItemClickListener with the current adapter
 * position.
 */
package com.vallalor.android.mts.client.biz.customervisit.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.customervisit.ui.MyItemClickListener;
import com.vallalor.android.mts.client.common.dialog.normal.DialogManager;

import java.util.ArrayList;

public class CustomerImageAdapter extends RecyclerView.Adapter<CustomerImageAdapter.ViewHolder> {

    private MyItemClickListener mOnItemClickListener;
    private LayoutInflater mInflater;
    private Context mContext;
    private View mHeaderView;
    private View mFooterView;
    public static final int TYPE_HEADER = 0; //说明是带有Header的
    public static final int TYPE_FOOTER = 1; //说明是带有Footer的
    public static final int TYPE_NORMAL = 2; //说明是不带有header和footer的
    /**
     * Holds the most recently inflated row view; okClickListener reuses it as the footer view when
     * it re-adds the trailing slot.
     */
    View view;
    /**
     * When true, every bound image shows its delete button; when false, the button keeps the
     * visibility set in its layout.
     */
    private boolean isEditout;

    public CustomerImageAdapter(Context context, boolean isEditout) {
        this.mContext = context;
        this.isEditout = isEditout;
        mInflater = LayoutInflater.from(mContext);
    }

    //用来加载子布局
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        view = mInflater.inflate(R.layout.adapter_grid_addpic, parent, false);
        return new ViewHolder(view, mOnItemClickListener);

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Position mImages.size() is the trailing slot. For example, with three images and a
        // footer, getItemCount is 4 and position 3 is skipped here, keeping the layout's default
        // look.
        if (mImages == null || position == mImages.size()) {
            return;
        }
        if (isEditout) {
            holder.img_delete.setVisibility(View.VISIBLE);
        }
        String image = mImages.get(position);
        Glide.with(mContext).load(image).asBitmap().into(holder.ivImage);
        // The click stores this row's position in mPosition before showing the dialog, because
        // okClickListener reads it to know which image to remove. mContext must be an Activity for
        // this cast to succeed.
        holder.img_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPosition = position;
                DialogManager dialog = new DialogManager((Activity) mContext);
                dialog.showYesNoDialog("提示", "是否删除本张图片", okClickListener, null);
            }
        });

    }

    /**
     * After the removal, notifyItemRangeChanged rebinds the remaining rows so each delete button
     * captures its new position. Example: deleting index 1 of four images removes it, re-adds the
     * footer if none is set, then rebinds positions 0 to 2.
     */
    private DialogInterface.OnClickListener okClickListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            if (mImages.size() != 0) {
                mImages.remove(mPosition);
            }
            // 图片数不为5且当前没有底部时，重新加上添加图片的底部
            if (mImages.size() != 5 && mFooterView == null) {
                setFooterView(view);
            }
            notifyItemRemoved(mPosition);
            if (mImages.size() != 0) {
                notifyItemRangeChanged(0, mImages.size());
            }
        }
    };

    private int mPosition;


    /**
     * A header and a footer each add one slot after the images. With no images, only those slots
     * count; a footer alone gives 1.
     */
    @Override
    public int getItemCount() {
        //头部和底部都不是空，那么头部和底部将占用两个位置的Item
        if (mHeaderView == null && mFooterView == null) {
            return mImages == null ? 0 : mImages.size();
        } else if (mHeaderView != null && mFooterView != null) {
            return mImages == null ? 2 : mImages.size() + 2;
        } else {
            //有一个头部或者底部是空的，那么占用1个位置
            return mImages == null ? 1 : mImages.size() + 1;
        }
    }

    private ArrayList<String> mImages;

    public ArrayList<String> getImages() {
        return mImages;
    }

    /**
     * Stores the given list itself, not a copy, so deletions here also change the caller's list;
     * then it redraws every row.
     */
    public void refresh(ArrayList<String> images) {
        mImages = images;
        notifyDataSetChanged();
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        //有HeadView 显示在第一个所以刷新在position0处
        notifyItemInserted(0);
    }

    public View getFooterView() {
        return mFooterView;
    }

    /**
     * The footer is set first so that getItemCount already counts it; with three images, the
     * insert is reported at position 3.
     */
    public void setFooterView(View footerView) {
        // 有Footer，最后添加，所以应在列表最后一项刷新
        mFooterView = footerView;
        int position = getItemCount() - 1;
        notifyItemInserted(position);
    }

    /**
     * Clears the field without notifying the adapter, so the slot disappears only on the next
     * notify call, such as refresh.
     */
    public void removeFooterView() {
        if (mFooterView != null) {
            mFooterView = null;
        }
    }


    /**
     * Only the last slot can be TYPE_FOOTER, and only when a header or footer is set; every other
     * position is TYPE_NORMAL.
     */
    @Override
    public int getItemViewType(int position) {
        // 有头部或底部时，最后一项视为底部
        if ((mHeaderView != null || mFooterView != null) && position == getItemCount() - 1) {
            return TYPE_FOOTER;
        }
        return TYPE_NORMAL;

    }

    public void setOnItemClickListener(MyItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    class ViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        ImageView ivImage;
        ImageView img_delete;

        private MyItemClickListener mOnItemClickListener;

        public ViewHolder(View itemView, MyItemClickListener onItemClickListener) {
            super(itemView);

            itemView.setOnClickListener(this);
            mOnItemClickListener = onItemClickListener;
            ivImage = (ImageView) itemView.findViewById(R.id.imageView1);
            img_delete = (ImageView) itemView.findViewById(R.id.img_delete);
        }

        //自定义的接口需要写的地方
        @Override
        public void onClick(View view) {
            if (mOnItemClickListener != null) {
                // getAdapterPosition gives the current position, which can differ from the
                // bind-time position after removals.
                mOnItemClickListener.onItemClick(view, getAdapterPosition());
            }
        }
    }

}
