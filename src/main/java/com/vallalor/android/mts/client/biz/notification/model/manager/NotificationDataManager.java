/*
 * Wraps notice network calls as RxJava Observables built on SimpleDataManager helpers and RXHttp:
 * batch and single short-URL creation, notice search, the notice-type list and notices by type.
 * The type list is cached as JSON in a preference and read back when its request fails. The
 * by-type call also stores the unread count and clears the notice notification.
 * synNoticeReadStatus works synchronously on the local status store through NoticeStatusImp and
 * sends the BROADCAST_CHECK_NOTICESTATUS broadcast.
 */
package com.vallalor.android.mts.client.biz.notification.model.manager;

import android.content.Context;
import android.content.Intent;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.vallalor.android.mts.client.biz.Interface.NoticeStatusInterface;
import com.vallalor.android.mts.client.biz.Interface.imp.NoticeStatusImp;
import com.vallalor.android.mts.client.biz.background.task.CheckBizStatusDownloadService;
import com.vallalor.android.mts.client.biz.notification.model.bean.MultipleShortUrl;
import com.vallalor.android.mts.client.biz.notification.model.bean.NoticeSearchResponse;
import com.vallalor.android.mts.client.biz.notification.model.bean.NoticeType;
import com.vallalor.android.mts.client.biz.notification.model.bean.NoticeTypeResponse;
import com.vallalor.android.mts.client.biz.notification.model.bean.ShortUrl;
import com.vallalor.android.mts.client.biz.protocal.base.BaseResponse;
import com.vallalor.android.mts.client.biz.protocal.base.JsonMapper;
import com.vallalor.android.mts.client.biz.protocal.notice.GetNoticeResponseObj;
import com.vallalor.android.mts.client.common.dialog.download.FileInfo;
import com.vallalor.android.mts.client.common.mvp.model.SimpleDataManager;
import com.vallalor.android.mts.client.entity.biz.Notice;
import com.vallalor.android.mts.client.global.C;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.android.mts.client.sqlite.SqliteException;
import com.vallalor.android.mts.client.util.MTSUtils;
import com.vallalor.protocol.rx.RXHttp;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class NotificationDataManager extends SimpleDataManager {

	/**
	 * Local read-status store, used only by synNoticeReadStatus and built from the same context.
	 */
	private NoticeStatusInterface noticeStatusImp;

	public NotificationDataManager(Context context) {
		super(context);
		noticeStatusImp = new NoticeStatusImp(context);
	}

	/**
	 * Creates short URLs for several attachments in one request and emits them as a list, in the
	 * order the server returns them.
	 */
	public Observable<List<String>> getMultipleAttachmentShortUrl(
			final List<FileInfo> fileInfoList) {
		return Observable.create(new Observable.OnSubscribe<String>() {

			@Override public void call(Subscriber<? super String> subscriber) {
				// Each URL gets a trailing newline, the last one too, and the whole text is
				// encoded as one form field. Two URLs a and b give the body url= plus the encoding
				// of "a\nb\n"; an empty input list still posts just "url=".
				StringBuilder sb = new StringBuilder();
				for (FileInfo fileInfo : fileInfoList) {
					String url = fileInfo.getUrl();
					sb.append(url).append("\n");
				}
				String s = sb.toString();
				try {
					String url_encode = URLEncoder.encode(s, "utf-8");
					subscriber.onNext("url=" + url_encode);
					subscriber.onCompleted();
				} catch (UnsupportedEncodingException e) {
					subscriber.onError(e);
				}
			}
		}).flatMap(new Func1<String, Observable<String>>() {

			@Override public Observable<String> call(String s) {
				// The encoded form body is posted to urlCreate through the base class's FORMPOST,
				// which is asked for the raw String reply.
				String url = G.SERVER + "/front/index/urlCreate";
				return FORMPOST(url, s, String.class);
			}
		}).map(new Func1<String, List<String>>() {

			@Override public List<String> call(String s) {
				MultipleShortUrl multipleShortUrl = fromJson(s,
						new TypeToken<MultipleShortUrl>() {}.getType());
				String list = multipleShortUrl.getList();

				// The returned list field is split on newlines, and String.split drops trailing
				// empty pieces, so "x\ny\n" gives [x, y].
				String[] array = list.split("\\n");
				ArrayList<String> urlList = new ArrayList<String>();
				for (int i = 0; i < array.length; i++) {
					urlList.add(array[i]);
				}
				return urlList;
			}
		}).compose(this.applySchedulers());
	}

	/**
	 * Resolves one short URL with a GET to api.php carrying format=json and the UTF-8 encoded URL,
	 * then parses the reply into ShortUrl. Only subscribeOn(Schedulers.io()) is applied, so the
	 * observing thread is left to the caller.
	 */
	public Observable<ShortUrl> getShortUrl(final String shortUrl) {

		return Observable.create(new Observable.OnSubscribe<HashMap<String, String>>() {

			@Override public void call(
					Subscriber<? super HashMap<String, String>> subscriber) {
				// Building the params inside create defers encoding until subscription and turns
				// an encoding error into onError.
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("format", "json");
				try {
					params.put("url", URLEncoder.encode(shortUrl, "utf-8"));
					subscriber.onNext(params);
					subscriber.onCompleted();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					subscriber.onError(e);
				}
			}
		}).flatMap(
				new Func1<HashMap<String, String>, Observable<ShortUrl>>() {

					@Override public Observable<ShortUrl> call(
							HashMap<String, String> stringStringHashMap) {
						return RXHttp
								.SimpleGET(
										context,
										20 * 1000,
										G.SERVER + "/api.php",
										stringStringHashMap, null)
								.flatMap(new Func1<String, Observable<ShortUrl>>() {

									@Override public Observable<ShortUrl> call(
											final String str) {
										return Observable
												.create(new Observable.OnSubscribe<ShortUrl>() {

													@Override public void call(
															Subscriber<? super ShortUrl> subscriber) {
														ShortUrl shorturl = G
																.fromJson(
																		str,
																		new TypeToken<ShortUrl>() {});
														subscriber
																.onNext(shorturl);
														subscriber
																.onCompleted();
													}
												});
									}
								});
					}
				}).subscribeOn(Schedulers.io());

	}

	/**
	 * Searches notices for this phone number. ${mdn} in the search URL is replaced by the number
	 * from C, and the reply is parsed as BaseResponse, unwrapped by responseParser, and reduced to
	 * its notice list, or to null when the payload is null.
	 */
	public Observable<List<Notice>> getNoticesFromService(long last_timestamp,
			int limit, String title, String content, long startTime,
			long endTime) {

		ArrayMap<String, String> params = null;
		try {
			params = createParams(last_timestamp, limit, title, content,
					startTime, endTime);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return RXHttp
				.SimpleGET(context,
						20 * 1000,
						G.INSTANCE_HTTP_URL_NOTICES_SEARCH.replace(
								"${mdn}", C.GetInstance()
										.getPhoneNumber(context)), params, null)
				.map(new JsonMapper<BaseResponse<NoticeSearchResponse>>() {

					@Override
					public BaseResponse<NoticeSearchResponse> convert(String s) {
						return G
								.fromJson(
										s,
										new TypeToken<BaseResponse<NoticeSearchResponse>>() {});
					}
				})
				.map(BaseResponse.<NoticeSearchResponse> responseParser())
				.map(new Func1<NoticeSearchResponse, List<Notice>>() {

					@Override
					public List<Notice> call(
							NoticeSearchResponse noticeSearchResponse) {

						return noticeSearchResponse != null ? noticeSearchResponse
								.getNotices() : null;
					}
				}).subscribeOn(Schedulers.io());
	}

	/**
	 * maxTime, minTime (always 0) and limit are always sent. title and content are sent only when
	 * non-empty, UTF-8 URL-encoded; startTime and endTime only when non-zero. Example: (1700, 20,
	 * "", null, 0, 5) gives maxTime=1700, minTime=0, limit=20, endTime=5.
	 */
	private ArrayMap<String, String> createParams(long last_timestamp,
			int limit, String title, String content, long startTime,
			long endTime) throws UnsupportedEncodingException {

		ArrayMap<String, String> params = new ArrayMap<String, String>();
		params.put("maxTime", String.valueOf(last_timestamp));
		params.put("minTime", String.valueOf(0));
		params.put("limit", String.valueOf(limit));
		if (!TextUtils.isEmpty(title)) {
			params.put("title", URLEncoder.encode(title, "utf-8"));
		}
		if (!TextUtils.isEmpty(content)) {
			params.put("content", URLEncoder.encode(content, "utf-8"));
		}
		if (startTime != 0) {
			params.put("startTime", String.valueOf(startTime));
		}
		if (endTime != 0) {
			params.put("endTime", String.valueOf(endTime));
		}
		return params;
	}

	/**
	 * 从服务获取通知类型列表
	 */
	public Observable<ArrayList<NoticeType>> getNoticeTypeFromServer() {
		// A null reply becomes an empty list, and each successful list is saved as JSON under
		// user_notice_type. Any error in the chain is answered with that saved list instead.
		String url = G.INSTANCE_HTTP_URL_NOTICE_TYPE;
		return this.SimpleGET(url, NoticeTypeResponse.class)
				.map(new Func1<NoticeTypeResponse, ArrayList<NoticeType>>() {

					@Override
					public ArrayList<NoticeType> call(
							NoticeTypeResponse noticeTypeResponse) {
						return noticeTypeResponse != null ? noticeTypeResponse
								.getNoticeTypeList()
								: new ArrayList<NoticeType>();
					}
				})
				.doOnNext(new Action1<ArrayList<NoticeType>>() {

					@Override
					public void call(ArrayList<NoticeType> noticeTypeList) {
						// The cache is overwritten on every success, so an empty server list
						// replaces an older non-empty cache.
						NotificationDataManager.this.setPreference(
								"user_notice_type",
								NotificationDataManager.this
										.toJson(noticeTypeList));

					}
				}).onErrorReturn(new Func1<Throwable, ArrayList<NoticeType>>() {

					@Override
					public ArrayList<NoticeType> call(Throwable throwable) {
						ArrayList<NoticeType> noticeTyleList = NotificationDataManager.this
								.<NoticeType> fromJsonToList("user_notice_type",
										NoticeType.class);

						// A missing or empty cache gives null rather than an empty list, so
						// callers must handle a null emission.
						noticeTyleList = (noticeTyleList == null || noticeTyleList.isEmpty()) ? null
								: noticeTyleList;
						return noticeTyleList;
					}

				}).compose(this.<ArrayList<NoticeType>> applySchedulers());
	}

	/**
	 * 通过请求服务器获取更多追加的通知
	 */
	public Observable<ArrayList<Notice>> getNoticesFromServerByNoticeTypeId(
			long minTime, long maxTime, int limit,
			String noticeTypeId) {
		// Requests up to limit notices of one type between minTime and maxTime for this phone
		// number, and emits the reply's notice list, or null for a null reply.
		ArrayMap<String, String> params = new ArrayMap<String, String>();
		params.put("mdn", C.GetInstance()
				.getPhoneNumber(context));
		params.put("minTime", String.valueOf(minTime));
		params.put("maxTime", String.valueOf(maxTime));
		params.put("limit", String.valueOf(limit));
		params.put("noticeTypeId", noticeTypeId);

		return this
				.SimpleGET(G.INSTANCE_HTTP_URL_ADDMORENOTICE,
						params, GetNoticeResponseObj.class)
				.map(new Func1<GetNoticeResponseObj, ArrayList<Notice>>() {

					@Override
					public ArrayList<Notice> call(
							GetNoticeResponseObj getNoticeResponseObj) {
						final ArrayList<Notice> list;
						if (getNoticeResponseObj != null) {
							// The unread count is saved to PREFERENCE_NOTICE_UNREADNUM only when a
							// reply object exists.
							int unRead = getNoticeResponseObj.getUnreadNumber();
							NotificationDataManager.this
									.setPreference(
											"PREFERENCE_NOTICE_UNREADNUM",
											unRead);
							list = getNoticeResponseObj.getNotices();
						} else {
							list = null;
						}
						return list;
					}
				})
				.doOnNext(new Action1<ArrayList<Notice>>() {

					@Override
					public void call(ArrayList<Notice> notices) {
						// Runs for every emission, null included, clearing the notice notification
						// once the page arrives.
						CheckBizStatusDownloadService
								.clearNoticeNotification(NotificationDataManager.this.context);
					}
				}).compose(this.<ArrayList<Notice>> applySchedulers());
	}

	/**
	 * 同步公告阅读状态
	 * 
	 * @param notice
	 */
	public void synNoticeReadStatus(Notice notice) {
		// Status 0 saves the notice id to the local store and then broadcasts. Any other status
		// broadcasts only when the store already holds at least one record. A SqliteException in
		// either branch is logged through MTSUtils.write, and no broadcast is sent.
		int readStatus = notice.getReadStatus();
		if (readStatus == 0) {
			try {
				noticeStatusImp.saveNewNoticeStatus(notice.getId());
				Intent intent = new Intent(
						"BROADCAST_CHECK_NOTICESTATUS");
				context.sendBroadcast(intent);
			} catch (SqliteException e) {
				MTSUtils.write(e);
			}
		} else {
			try {
				int count = noticeStatusImp.countOfNoticeStatus();
				if (count > 0) {
					Intent intent = new Intent(
							"BROADCAST_CHECK_NOTICESTATUS");
					context.sendBroadcast(intent);
				}
			} catch (SqliteException e) {
				MTSUtils.write(e);
			}

		}
	}
}
