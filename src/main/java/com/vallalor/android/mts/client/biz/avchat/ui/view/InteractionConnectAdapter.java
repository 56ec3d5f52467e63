/*
 * Lists co-host members by name in a RecyclerView. Tapping a row's close icon asks for
 * confirmation through the host activity's dialog manager. On a yes, that member is passed to
 * MemberCloseLinkListener. The adapter keeps the caller's list by reference, so changes to it need
 * the usual RecyclerView notify calls to show.
 */
package com.vallalor.android.mts.client.biz.avchat.ui.view;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.common.activity.BaseLogicActivity;
import com.netease.nim.avchat.entertainment.model.InteractionMember;

import java.util.List;

public class InteractionConnectAdapter extends RecyclerView.Adapter<InteractionConnectViewHolder> {

    private LayoutInflater inflater;
    /**
     * Not copied: the caller owns this list, and every lookup reads its current contents.
     */
    private List<InteractionMember> memberList;
    private Context context;
    private MemberCloseLinkListener memberCloseLinkListener;

    /**
     * Callback that receives the member whose link the user confirmed closing.
     */
    public interface MemberCloseLinkListener{
        void onMemberCloseClick(InteractionMember member);
    }

    public InteractionConnectAdapter(List<InteractionMember> memberList, Context context, MemberCloseLinkListener memberCloseLinkListener) {
        this.inflater = LayoutInflater.from(context);
        this.memberList = memberList;
        this.context = context;
        this.memberCloseLinkListener = memberCloseLinkListener;
    }

    @Override
    public InteractionConnectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        InteractionConnectViewHolder holder = new InteractionConnectViewHolder(inflater.inflate(R.layout.adapter_item_interaction_member,parent, false));
        return holder;
    }

    /**
     * The click looks up memberList.get(position) when tapped, using the position from bind time.
     * The list must not be reordered or shrunk without notifying the adapter, or the index can
     * point at another member or past the end.
     */
    @Override
    public void onBindViewHolder(final InteractionConnectViewHolder holder, final int position) {
        holder.name.setText(memberList.get(position).getName());
        holder.delete.setOnClickListener(new View.OnClickListener() {
            // The context passed to the constructor must be a BaseLogicActivity, or this cast
            // throws ClassCastException.
            @Override
            public void onClick(View v) {
                ((BaseLogicActivity)context).getDialogManager().showYesNoDialog("",
                        String.format("关闭与 %s 的连麦，是否继续", memberList.get(position).getName()), new DialogInterface.OnClickListener() {
                            // Only the confirming button reaches the listener; the other button
                            // has a null listener and does nothing beyond closing the dialog.
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                memberCloseLinkListener.onMemberCloseClick(memberList.get(position));
                            }
                        }, null);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows as zero rows instead of throwing.
        return memberList != null ? memberList.size():0 ;
    }
}
