/*
 * Wraps the work reply and praise server calls, and the local reply cache, as RxJava Observables.
 * Each server URL is a template from G: ${mdn} is replaced with the phone number from C and, where
 * present, ${workId} with the given id. Responses arrive as JSON strings and are converted in map
 * steps. The two database methods defer their work until subscription and report SqliteException
 * through onError.
 */
package com.vallalor.android.mts.client.biz.work.model;

import android.content.Context;

import com.vallalor.android.mts.client.biz.Interface.imp.WorkReplyImp;
import com.vallalor.android.mts.client.biz.protocal.base.BaseResponse;
import com.vallalor.android.mts.client.biz.protocal.base.JsonMapper;
import com.vallalor.android.mts.client.biz.protocal.entity.work.PraiseRequest;
import com.vallalor.android.mts.client.biz.protocal.work.PostReplyResponse;
import com.vallalor.android.mts.client.biz.work.model.protocal.ReplyRequest;
import com.vallalor.android.mts.client.biz.work.model.protocal.WorkReplyLocal;
import com.vallalor.android.mts.client.common.mvp.model.BaseDataManager;
import com.vallalor.android.mts.client.entity.biz.ReplyAndPraise;
import com.vallalor.android.mts.client.global.C;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.android.mts.client.sqlite.SqliteException;
import com.vallalor.protocol.rx.RXHttp;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

public class ReplyAndPraiseDataManager extends BaseDataManager {

	private Context mContext;
	private WorkReplyImp workReplyImp;

	public ReplyAndPraiseDataManager(Context context) {
		super(context);
		mContext = context;
		workReplyImp = new WorkReplyImp(context);
	}

	/**
	 * 从服务器获取工作回复及点赞消息
	 */
	public Observable<ReplyAndPraise> getReplyAndPraiseFormServer(String workId){
		// Gson needs the TypeToken to keep the generic ReplyAndPraise type of the wrapper;
		// responseParser then maps the wrapper to its payload.
		return getReplyAndPraiseResponse(workId)
				.map(new JsonMapper<BaseResponse<ReplyAndPraise>>() {
					@Override
					public BaseResponse<ReplyAndPraise> convert(String json) {
						Type type = new TypeToken<BaseResponse<ReplyAndPraise>>(){}.getType();
						return new Gson().fromJson(json, type);
					}
				}).map(BaseResponse.<ReplyAndPraise>responseParser());
	}

	private Observable<String> getReplyAndPraiseResponse(String workId) {
		// workId must be non-null, because String.replace rejects a null replacement.
		return RXHttp.SimpleGET(mContext,20000l,
				G.INSTANCE_HTTP_URL_WORK_REPLY_PRAISE.replace("${mdn}",
						C.GetInstance().getPhoneNumber(mContext)).replace("${workId}",workId),null,null);
	}

	/**
	 * 发送赞请求到服务器
	 */
	public Observable<Boolean> postPraiseToServer(PraiseRequest praiseRequest){
		return RXHttp.JSONPOST(mContext,20000l,
				G.INSTANCE_HTTP_URL_WORK_CLICK_PRAISE.replace("${mdn}",
						C.GetInstance().getPhoneNumber(mContext)),G.toJson(praiseRequest),null)
				.map(new JsonMapper<BaseResponse<String>>() {
					@Override
					public BaseResponse<String> convert(String json) {
						return new Gson().fromJson(json,new TypeToken<BaseResponse<String>>(){}.getType());
					}
				}).map(BaseResponse.<String>responseParser())
				.map(new Func1<String, Boolean>() {
					@Override
					public Boolean call(String value) {
						// The parsed string payload is discarded, so this step only ever emits
						// true and never produces false.
						return true;
					}
				});
	}

	/**
	 * 将工作回复请求post到服务器
	 */
	public Observable<Integer> postReplyToserver(final ReplyRequest replyRequest, final String workId){

		// Unlike the other server calls, this one applies no responseParser step: the response's
		// code is emitted as is, so callers must inspect it themselves.
		return RXHttp.JSONPOST(mContext,20000l,
				G.INSTANCE_HTTP_URL_POSTREPLY.replace("${mdn}",
						C.GetInstance().getPhoneNumber(mContext)).replace("${workId}",workId)
				,G.toJson(replyRequest),null).map(new JsonMapper<PostReplyResponse>() {
					@Override
					public PostReplyResponse convert(String json) {
						return G.fromJson(json, PostReplyResponse.class);
					}
				}).map(new Func1<PostReplyResponse, Integer>() {
					@Override
					public Integer call(PostReplyResponse postReplyResponse) {
						return postReplyResponse.getCode();
					}
				});
	}


	/**将工作回复添加进LocalDB
	 * */
	public Observable<Boolean> saveOrUpdateReplyNum(final WorkReplyLocal result, final boolean isNeedUpdate){
		// The database is not touched until subscription, and the work runs on whichever thread
		// subscribes; success emits a single true and then completes.
		return Observable.create(new Observable.OnSubscribe<Boolean>() {
			@Override
			public void call(Subscriber<? super Boolean> subscriber) {
				try {
					workReplyImp.saveOrUpdateWorkReply(result,isNeedUpdate);
					subscriber.onNext(true);
					subscriber.onCompleted();
				} catch (SqliteException e) {
					subscriber.onError(e);
				}
			}
		});
	}

	/**
	 * 获取所有的工作回复本地缓存
	 */
	public Observable<ArrayList<WorkReplyLocal>> getAllLocalWorkReply(){
		// Emits the whole cached list as one item and then completes; a SqliteException becomes
		// onError with no item emitted.
		return Observable.create(new Observable.OnSubscribe<ArrayList<WorkReplyLocal>>() {
			@Override
			public void call(Subscriber<? super ArrayList<WorkReplyLocal>> subscriber) {
				try {
					ArrayList<WorkReplyLocal> replyList = workReplyImp.getAllWorkReplyOnLocal();
					subscriber.onNext(replyList);
					subscriber.onCompleted();
				} catch (SqliteException e) {
					subscriber.onError(e);
				}
			}
		});
	}


}
