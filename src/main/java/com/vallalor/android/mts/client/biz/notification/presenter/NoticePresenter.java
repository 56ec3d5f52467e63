/*
 * Connects notification screens to NotificationDataManager. Each public request method starts one
 * Rx request, reports its start through the view's onPreExecute, passes the result to the view's
 * success callback and sends errors to a ProtocolErrorResponse built with the same view. Each
 * constructor wires exactly one of three view callbacks, and the other two view fields stay null,
 * so every callback checks its view for null before calling it. Subscriptions are handed to
 * addSubscription from the base presenter.
 */
package com.vallalor.android.mts.client.biz.notification.presenter;

import android.content.Context;

import com.vallalor.android.mts.client.biz.notification.model.bean.NoticeType;
import com.vallalor.android.mts.client.biz.notification.model.bean.ShortUrl;
import com.vallalor.android.mts.client.biz.notification.model.manager.NotificationDataManager;
import com.vallalor.android.mts.client.common.dialog.download.FileInfo;
import com.vallalor.android.mts.client.common.mvp.model.ProtocolErrorResponse;
import com.vallalor.android.mts.client.common.mvp.presenter.MvpBasePresenter;
import com.vallalor.android.mts.client.common.mvp.view.OnMvpView;
import com.vallalor.android.mts.client.entity.biz.Notice;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;

public class NoticePresenter extends MvpBasePresenter {
    /**
     * Only the view given to the constructor is set. Callbacks reach the other two view fields
     * only after a null check, so a request made through the wrong constructor gets its success
     * result dropped.
     */
    private OnNoticeSearchView mOnNoticeSearchView;
    private OnLoadNoticeTypeView mOnLoadNoticeTypeView;
    private OnGetShortUrlView mOnGetShortUrlView;
    private Context mContext;
    /**
     * Created in every constructor from the given context, and every request in this class goes
     * through it.
     */
    private NotificationDataManager mDataManager;

    public NoticePresenter(Context context, OnNoticeSearchView onNoticeSearchView) {
        mContext = context;
        mOnNoticeSearchView = onNoticeSearchView;
        mDataManager = new NotificationDataManager(mContext);
    }

    public NoticePresenter(Context context, OnLoadNoticeTypeView onLoadNoticeTypeView) {
        mContext = context;
        mDataManager = new NotificationDataManager(mContext);
        mOnLoadNoticeTypeView = onLoadNoticeTypeView;
    }

    public NoticePresenter(Context context, OnGetShortUrlView onGetShortUrlView) {
        mContext = context;
        mOnGetShortUrlView = onGetShortUrlView;
        mDataManager = new NotificationDataManager(context);
    }

    /**
     * Implemented by screens that list notice types. onPreExecute is inherited from OnMvpView and
     * is called before each request starts.
     */
    public interface OnLoadNoticeTypeView extends OnMvpView {
        public void onSuccess(ArrayList<NoticeType> noticeTypes);
    }

    public interface OnNoticeSearchView extends OnMvpView {
        public void onSuccess(List<Notice> notices);
    }

    /**
     * Receives the list of link strings produced by getMultipleAttachmentShortUrl.
     */
    public interface OnGetShortUrlView extends OnMvpView {
        public void getShortUrlSuccess(List<String> strings);
    }

    /**
     * doOnSubscribe puts the view into its progress state before the request runs. The list goes
     * to onSuccess, and any error goes to ProtocolErrorResponse.
     */
    public void getNoticeTypeFromServer() {
        addSubscription(mDataManager.getNoticeTypeFromServer().
              doOnSubscribe(new Action0() {
                  @Override
                  public void call() {
                      if (mOnLoadNoticeTypeView != null) {
                          mOnLoadNoticeTypeView.onPreExecute();
                      }
                  }
              }).subscribe(new Action1<ArrayList<NoticeType>>() {

            @Override
            public void call(ArrayList<NoticeType> noticeTypes) {
                if (mOnLoadNoticeTypeView != null) {
                    mOnLoadNoticeTypeView.onSuccess(noticeTypes);
                }
            }
        }, new ProtocolErrorResponse(mContext, mOnLoadNoticeTypeView)));
    }

    /**
     * Searches notices of type id between fromTime and toTime, up to recordSize records, and hands
     * the list to the search view. No observeOn is applied here, so results arrive on whatever
     * thread the data manager's Observable emits on.
     */
    public void getNoticesFromServer(long fromTime, long toTime, int recordSize, String id) {
        addSubscription(mDataManager.getNoticesFromServerByNoticeTypeId(fromTime, toTime, recordSize, id).
              doOnSubscribe(new Action0() {
                  @Override
                  public void call() {
                      if (mOnNoticeSearchView != null) {
                          mOnNoticeSearchView.onPreExecute();
                      }
                  }
              }).subscribe(new Action1<ArrayList<Notice>>() {
            @Override
            public void call(ArrayList<Notice> notices) {
                if (mOnNoticeSearchView != null) {
                    mOnNoticeSearchView.onSuccess(notices);
                }
            }
        }, new ProtocolErrorResponse(mContext, mOnNoticeSearchView)));
    }

    /**
     * Same flow as getNoticesFromServer, with name, handler and in-time range filters. The result
     * is switched to the Android main thread before the view sees it.
     */
    public void getNoticesFromService(long fromTime, int recodeSize, String newsNameSearch, String handlerSearch,
                                      long inTimeSearchMin, long inTimeSearchMax) {
        addSubscription(mDataManager.getNoticesFromService(fromTime, recodeSize, newsNameSearch, handlerSearch, inTimeSearchMin, inTimeSearchMax)
              .doOnSubscribe(new Action0() {
                  @Override
                  public void call() {
                      if (mOnNoticeSearchView != null) {
                          mOnNoticeSearchView.onPreExecute();
                      }
                  }
              }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<Notice>>() {
            @Override
            public void call(List<Notice> noticeList) {
                if (mOnNoticeSearchView != null) {
                    mOnNoticeSearchView.onSuccess(noticeList);
                }
            }
        }, new ProtocolErrorResponse(mContext, mOnNoticeSearchView)));
    }

    /**
     * Requests a short link for one url on the main thread, showing progress on the short-url
     * view. Errors go to ProtocolErrorResponse.
     */
    public void getShortUrl(String url) {
        addSubscription(mDataManager.getShortUrl(url).observeOn(AndroidSchedulers.mainThread())
              .doOnSubscribe(new Action0() {
                  @Override
                  public void call() {
                      if (mOnGetShortUrlView != null) {
                          mOnGetShortUrlView.onPreExecute();
                      }
                  }
              }).subscribe(new Action1<ShortUrl>() {
            @Override
            public void call(ShortUrl shortUrl) {
            }
        }, new ProtocolErrorResponse(mContext, mOnGetShortUrlView)));
    }

    /**
     * Turns a notice's attachments into link strings for sharing. Activity_NoticeDetail calls this
     * on its first share and caches the list it receives.
     */
    public void getMultipleAttachmentShortUrl(List<FileInfo> fileInfoList) {
        addSubscription(mDataManager.getMultipleAttachmentShortUrl(fileInfoList).
              doOnSubscribe(new Action0() {
                  @Override
                  public void call() {
                      if (mOnGetShortUrlView != null) {
                          mOnGetShortUrlView.onPreExecute();
                      }
                  }
              }).subscribe(new Action1<List<String>>() {
            @Override
            public void call(List<String> strings) {
                if (mOnGetShortUrlView != null) {
                    mOnGetShortUrlView.getShortUrlSuccess(strings);
                }
            }
        }, new ProtocolErrorResponse(mContext, mOnGetShortUrlView)));
    }

    /**
     * Passes the notice straight to the data manager, with no subscription, progress state or view
     * callback.
     */
    public void synNoticeReadStatus(Notice task) {
        mDataManager.synNoticeReadStatus(task);
    }
}
