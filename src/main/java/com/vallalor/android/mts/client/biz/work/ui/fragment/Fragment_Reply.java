/*
 * Shows the replies of one work item as a list, where each row gives the creator, the time, the
 * content with @mentions colored, and a praise count that can be toggled. The reply list and work
 * id come in through the arguments bundle that newInstance fills, and onActivityCreated reads them
 * back and records the reply count locally through the presenter. A praise tap builds a toggled
 * request from the row's item and hands it to the presenter with the row position. The presenter's
 * callbacks then show or dismiss a spinner, show a toast on failure, or write the new praise state
 * back into that row.
 */
package com.vallalor.android.mts.client.biz.work.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindColor;
import butterknife.BindView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.protocal.entity.work.PraiseRequest;
import com.vallalor.android.mts.client.biz.work.model.protocal.WorkReplyLocal;
import com.vallalor.android.mts.client.biz.work.presenter.ReplyAndPraisePresenter;
import com.vallalor.android.mts.client.biz.work.Activity_Reply;
import com.vallalor.android.mts.client.common.activity.BaseFragment;
import com.vallalor.android.mts.client.entity.biz.ReplyAndPraise;
import com.vallalor.android.mts.client.entity.biz.WorkReply;
import com.vallalor.android.mts.client.global.C;
import com.vallalor.utils.DateUtil;
import com.vallalor.views.baseadapter.BaseAdapterHelper;
import com.vallalor.views.baseadapter.QuickAdapter;
import com.vallalor.views.xpull.ExtendXListView;
import com.vallalor.views.xpull.Mode;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 工作回复点赞的列表
 */
public class Fragment_Reply extends BaseFragment implements ReplyAndPraisePresenter.OnClickPraiseView{

    @BindView(R.id.lsv_reply)
    ExtendXListView lsvReply;

    @BindColor(R.color.mts_blue)
    int mts_blue;

    private static final int PRAISECANCEL = 0;
    private static final int PRAISECLICKED = 1;

    /**
     * Created in onActivityCreated and null before that; updateReplyAdapter and updateReplyPraise
     * skip their list changes while it is null.
     */
    private WorkReplyAdapter mAdapter;
    private ArrayList<WorkReply> replyList;
    private String workId;
    private  ReplyAndPraisePresenter replyAndPraisePresenter;

    /**
     * The keys "replyList" and "workId" must match the keys that onActivityCreated reads back.
     */
    public static Fragment_Reply newInstance(ArrayList<WorkReply> replyList, String workId) {
        Fragment_Reply fragment = new Fragment_Reply();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("replyList", replyList);
        bundle.putString("workId", workId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return getLayoutInflater().inflate(R.layout.fragment_reply, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        replyAndPraisePresenter = new ReplyAndPraisePresenter(getActivity(),this);
        lsvReply.setMode(Mode.DISABLED);

        // The arguments' list becomes the adapter's data. A null or empty list still gets an
        // adapter but saves no reply count.
        List<WorkReply> replyList = getArguments().getParcelableArrayList("replyList");
        // workId must be set before createWorkReply runs, because that method copies the field
        // into the saved record.
        workId = getArguments().getString("workId");
        mAdapter = new WorkReplyAdapter(getActivity(), replyList);
        if (replyList != null && !replyList.isEmpty()) {
            // The record keeps the total count and the id of the first reply. For example, three
            // replies save a count of 3 with the first reply's id.
            WorkReplyLocal workReplyLocal = createWorkReply(replyList.size(),replyList.get(0).getId());
            replyAndPraisePresenter.saveOrUpdateReplyNum(workReplyLocal,true);
        }
        lsvReply.setAdapter(mAdapter);
    }

    /**
     * Builds the local reply-count record and stamps it with the phone number from C, the current
     * time in milliseconds and the fragment's workId.
     */
    private WorkReplyLocal createWorkReply(int replyNun,String replyId) {
        WorkReplyLocal workReplyLocal = new WorkReplyLocal();
        workReplyLocal.setReplyNum(replyNun);
        workReplyLocal.setMdn(C.GetInstance().getPhoneNumber(getActivity()));
        workReplyLocal.setReplyId(replyId);
        workReplyLocal.setCreateTime(new Date().getTime());
        workReplyLocal.setWorkId(workId);
        return workReplyLocal;
    }

    /**
     * Toggles the praise state without changing the item. Type 1 becomes 0 and the count drops by
     * one; any other type becomes 1 and the count rises by one. For example, type 1 with 5 praises
     * gives type 0 with 4. The item itself changes only in updateReplyPraise, after success.
     */
    private PraiseRequest createPraiseRequest( WorkReply workReply, int position ){
        int praiseType = workReply.getType();
        int praiseNum = workReply.getPraiseNumber();
        PraiseRequest praiseRequest = new PraiseRequest();
        if(praiseType == 1 ){
            praiseType = 0;
            praiseNum--;
        }else{
            praiseType = 1;
            praiseNum++;
        }
        praiseRequest.setReplyId(workReply.getId());
        praiseRequest.setType(praiseType);
        praiseRequest.setPraiseNum(praiseNum);
        praiseRequest.setPosition(position);
        return praiseRequest;
    }

    private class WorkReplyAdapter extends QuickAdapter<WorkReply> {

        public WorkReplyAdapter(Context context, List<WorkReply> data) {
            super(context, R.layout.adapter_workreply_new, data);
        }

        @Override
        protected void convert(BaseAdapterHelper helper, final WorkReply item) {
            helper.setText(R.id.tv_AdminName, item.getCreator());
            String time = DateUtil.Date2String(new Date(item.getCreateTime()), "yyyy-MM-dd HH:mm");
            helper.setText(R.id.tv_ReplyTime, time + "  回复");
            helper.setText(R.id.tv_ReplyContent, getTextSpannableString(item.getContent()));
            // Type 1 selects the "on" icon and any other type the plain one, which matches the
            // toggle in createPraiseRequest.
            helper.setTextViewLRDrawable(R.id.img_Praise,item.getType() == 1? R.drawable.img_praise_on : R.drawable.img_praise, false);
            helper.setText(R.id.img_Praise, "" + item.getPraiseNumber());
            helper.setOnClickListener(R.id.img_Praise, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time. It passes through the presenter and
                    // comes back in onPostPraiseSuccess to choose which item to update.
                    PraiseRequest praiseRequest = createPraiseRequest(item,helper.getPosition());
                    replyAndPraisePresenter.postPraiseToServer(praiseRequest,helper.getPosition());
                }
            });
            helper.setOnClickListener(R.id.img_Reply, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startToReplyActivity(item);
                }
            });
        }
    }

    private SpannableString getTextSpannableString(String content) {
        Pattern p = Pattern.compile("(@{1}([^\\s^@]*)\\s)");
        Matcher m = p.matcher(content);
        SpannableString msg = new SpannableString(content);
        while (m.find()) {
            int start = m.start();
            int end = m.end();
            msg.setSpan(new ForegroundColorSpan(mts_blue), start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return msg;
    }

    @Override
    public void onDestroy() {
        if (replyList != null) {
            replyList.clear();
        }
        replyList = null;
        super.onDestroy();
    }

    @Override
    public void onPostPraisePre() {
        //进度条
        getParentActivity().showSpinnerDialog("正在努力为您处理");
    }

    /**
     * The echoed request carries the new type and count, and these replace the item's values.
     */
    @Override
    public void onPostPraiseSuccess( PraiseRequest praiseRequest, int position ) {
        getParentActivity().dismissSpinnerDialog();
        updateReplyPraise(praiseRequest,position);
    }

    @Override
    public void onPostPraiseError( String message ) {
        getParentActivity().dismissSpinnerDialog();
        showToast(message);
    }

    @Override
    public void onPostPraiseUnavaliableNetwork() {
        getParentActivity().dismissSpinnerDialog();
        showToast(getResources().getString(R.string.tips_unavaliable_network));
    }

    @Override
    public void onPostPraiseTimeout() {
        getParentActivity().dismissSpinnerDialog();
        showToast(getResources().getString(R.string.tips_timeout_network));
    }

    /**
     * The item is put back at the same position with mAdapter.set. The toast follows the new type,
     * where 1 means praised.
     */
    private void updateReplyPraise( PraiseRequest praiseRequest,int position ){
        if( mAdapter != null){
            WorkReply reply  = mAdapter.getItem(position);
            reply.setPraiseNumber(praiseRequest.getPraiseNum());
            reply.setType(praiseRequest.getType());
            mAdapter.set(position,reply);
        }
        if(praiseRequest.getType() == 1){
            showToast("点赞成功");
        }else{
            showToast("已取消点赞");
        }
    }

    /**
     * Opens the reply screen with the work id, the tapped reply's id under "reply" and its creator
     * under "name".
     */
    private void startToReplyActivity( WorkReply workReply){
        Intent intent = new Intent(getActivity(), Activity_Reply.class);
        intent.putExtra("workId", workId);
        intent.putExtra("reply", workReply.getId());
        intent.putExtra("name", workReply.getCreator());
        startActivity(intent);
    }

    /**
     * Replaces every row with the new replies. If this is called before onActivityCreated, the
     * update is dropped because mAdapter is still null.
     */
    public void updateReplyAdapter(ReplyAndPraise replyAndPraise){
        List<WorkReply> list = replyAndPraise.getReplies();
        if(mAdapter != null){
            mAdapter.clear();
            mAdapter.addAll(list);
        }

    }
}
