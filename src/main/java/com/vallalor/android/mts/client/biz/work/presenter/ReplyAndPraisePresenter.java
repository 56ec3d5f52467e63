/*
 * Sends reply and praise requests through ReplyAndPraiseDataManager and reports progress and
 * outcome to one of three view interfaces. Each constructor sets exactly one view field, so an
 * instance serves one flow: fetching replies and praises, posting a praise, or posting a reply.
 * The other flows still run but notify nobody, because every callback is null-checked. Each
 * network call runs on the io scheduler and delivers results on the Android main thread. Each
 * fires a pre hook on subscription and maps the ProtocolErrorAction hooks onto view callbacks,
 * with a fixed message for other exceptions.
 */
package com.vallalor.android.mts.client.biz.work.presenter;

import android.content.Context;

import com.vallalor.android.mts.client.biz.protocal.base.ProtocolErrorAction;
import com.vallalor.android.mts.client.biz.protocal.entity.work.PraiseRequest;
import com.vallalor.android.mts.client.biz.work.model.ReplyAndPraiseDataManager;
import com.vallalor.android.mts.client.biz.work.model.protocal.ReplyRequest;
import com.vallalor.android.mts.client.biz.work.model.protocal.WorkReplyLocal;
import com.vallalor.android.mts.client.entity.biz.ReplyAndPraise;
import com.vallalor.logs.Logcat;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ReplyAndPraisePresenter {
    private Context mContext;
    /**
     * Only one of these three view fields is non-null, depending on which constructor ran.
     */
    private ReplyAndPraiselView mReplyAndPraiselView;
    private ReplyAndPraiseDataManager mDataManager;
    private OnClickPraiseView mOnClickPraiseView;
    private OnClickReplyView onClickReplyView;

    /**
     * Each constructor builds its own ReplyAndPraiseDataManager from the context and sets a single
     * view. Calling a method whose view is unset still does the network work but reports nothing.
     */
    public ReplyAndPraisePresenter(Context context, ReplyAndPraiselView mReplyAndPraiselView) {
        mContext = context;
        this.mReplyAndPraiselView = mReplyAndPraiselView;
        mDataManager = new ReplyAndPraiseDataManager(mContext);
    }
    public ReplyAndPraisePresenter(Context context, OnClickPraiseView OnClickPraiseView) {
        mContext = context;
        mOnClickPraiseView = OnClickPraiseView;
        mDataManager = new ReplyAndPraiseDataManager(mContext);
    }
    public ReplyAndPraisePresenter(Context context, OnClickReplyView onClickReplyView) {
        mContext = context;
        this.onClickReplyView= onClickReplyView;
        mDataManager = new ReplyAndPraiseDataManager(mContext);
    }

    /**
     * Fetches replies and praises for the id and passes the single ReplyAndPraise result to
     * onGetReplyAndPraiseFormLocalSuccess.
     */
    public void getReplyAndPraiselFromServer(final  String id) {
        mDataManager
                .getReplyAndPraiseFormServer(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {


                        if(mReplyAndPraiselView != null) {
                            mReplyAndPraiselView.onGetReplyAndPraisePre();
                        }
                    }
                })
                .subscribe(new Action1<ReplyAndPraise>() {
                    @Override
                    public void call(ReplyAndPraise replyAndPraise) {
                        if(mReplyAndPraiselView != null) {
                            mReplyAndPraiselView.onGetReplyAndPraiseFormLocalSuccess(replyAndPraise);
                        }
                    }
                }, new ProtocolErrorAction() {

                    @Override
                    protected void onProtocalExpired() {

                    }

                    // Timeout and no-network errors each get their own view callback, with no
                    // message text.
                    @Override
                    protected void onTimeout() {
                        if(mReplyAndPraiselView != null) {
                            mReplyAndPraiselView.onGetReplyAndPraiseTimeout();
                        }
                    }

                    @Override
                    protected void onUnavaliableNetwork() {
                        if(mReplyAndPraiselView != null) {
                            mReplyAndPraiselView.onGetReplyAndPraiseUnavaliableNetwork();
                        }
                    }

                    @Override
                    protected void onServerException(String message) {
                        if(mReplyAndPraiselView != null) {
                            mReplyAndPraiselView.onGetReplyAndPraiseError(message);
                        }
                    }

                    // Errors not routed to the other hooks land here. The stack trace is printed,
                    // and the view gets a fixed message instead of the error's own text.
                    @Override
                    protected void cacheOtherExceptions(Throwable throwable) {
                        throwable.printStackTrace();
                        if(mReplyAndPraiselView != null) {
                            mReplyAndPraiselView.onGetReplyAndPraiseError("服务器繁忙,请稍候重试");
                        }
                    }
                });

    }
    /**
     * Posts a praise. position is not sent to the data manager; it is handed back together with
     * the request to onPostPraiseSuccess, so the view can tell which item the result belongs to.
     * The emitted Boolean is not inspected: any emitted value counts as success.
     */
    public void postPraiseToServer(final PraiseRequest praiseRequest,final  int position){
      mDataManager.postPraiseToServer(praiseRequest)
               .subscribeOn(Schedulers.io())
               .observeOn(AndroidSchedulers.mainThread())
              .doOnSubscribe(new Action0() {
                  @Override
                  public void call() {
                      if(mOnClickPraiseView != null) {
                          mOnClickPraiseView.onPostPraisePre();
                      }
                  }
              })
               .subscribe(new Action1<Boolean>() {
                   @Override
                   public void call(Boolean praiseBoolean) {
                     if(mOnClickPraiseView != null) {
                         mOnClickPraiseView.onPostPraiseSuccess(praiseRequest,position);
                      }
                   }
               }, new ProtocolErrorAction() {
                   @Override
                   protected void onProtocalExpired() {

                   }

                   @Override
                   protected void onTimeout() {
                       if(mOnClickPraiseView != null) {
                           mOnClickPraiseView.onPostPraiseTimeout();
                       }
                   }

                   @Override
                   protected void onUnavaliableNetwork() {
                       if(mOnClickPraiseView != null) {
                           mOnClickPraiseView.onPostPraiseUnavaliableNetwork();
                       }
                   }

                   @Override
                   protected void onServerException(String message) {
                       if(mOnClickPraiseView != null) {
                           mOnClickPraiseView.onPostPraiseError(message);
                       }
                   }

                   // Unlike the other two flows, no stack trace is printed here before the fixed
                   // message is shown.
                   @Override
                   protected void cacheOtherExceptions(Throwable throwable) {
                        if(mOnClickPraiseView != null) {
                            mOnClickPraiseView.onPostPraiseError("服务器繁忙,请稍候重试");;
                        }
                   }
               });

   }
    /**
     * Posts a reply for workId. The Integer the data manager emits selects the callback: 1 calls
     * onPostReplySuccess, 2 calls onupdatable, and any other value is ignored.
     */
    public void postReplyToServer(final ReplyRequest replyRequest,String workId){
        mDataManager.postReplyToserver(replyRequest,workId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        if(onClickReplyView != null) {
                            onClickReplyView.onPostReplyPre();
                        }
                    }
                })
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                       if(onClickReplyView != null) {
                            if(integer==1){
                                onClickReplyView.onPostReplySuccess();
                            }else if(integer==2){
                                onClickReplyView.onupdatable();
                            }

                       }
                    }
                }, new ProtocolErrorAction() {
                    @Override
                    protected void onProtocalExpired() {

                    }

                    @Override
                    protected void onTimeout() {
                        if(onClickReplyView != null) {
                            onClickReplyView.onPostRePlyTimeout();
                        }
                    }

                    @Override
                    protected void onUnavaliableNetwork() {
                        if(onClickReplyView != null) {
                            onClickReplyView.onPostRePlyUnavaliableNetwork();
                        }
                    }

                    @Override
                    protected void onServerException(String message) {
                        if(onClickReplyView != null) {
                            onClickReplyView.onPostReplyError(message);
                        }
                    }

                    @Override
                    protected void cacheOtherExceptions(Throwable throwable) {
                        throwable.printStackTrace();
                        if(onClickReplyView != null) {
                            onClickReplyView.onPostReplyError("服务器繁忙,请稍候重试");
                        }
                    }
                });

    }
/**
 * Saves or updates the local reply count, passing isNeedUpdate through unchanged. No view is
 * informed; both the emitted Boolean and any error only go to Logcat.
 */
public void saveOrUpdateReplyNum(WorkReplyLocal result, boolean isNeedUpdate){
   mDataManager.saveOrUpdateReplyNum(result,isNeedUpdate)
           .subscribeOn(Schedulers.io())
           .observeOn(AndroidSchedulers.mainThread())
           .subscribe(new Subscriber<Boolean>() {
               @Override
               public void onCompleted() {

               }

               @Override
               public void onError(Throwable e) {
                   Logcat.i("saveOrUpdateReplyNum ","onError"+e.getLocalizedMessage());
               }

               @Override
               public void onNext(Boolean aBoolean) {
                   Logcat.i("saveOrUpdateReplyNum ","onNext-->"+aBoolean);
               }
           });

}
    /**
     * Callbacks for getReplyAndPraiselFromServer. All arrive on the main thread except
     * onGetReplyAndPraisePre, which runs on the calling thread.
     */
    public interface ReplyAndPraiselView {
        void onGetReplyAndPraisePre();
        void onGetReplyAndPraiseFormLocalSuccess(ReplyAndPraise repliesBeans);
        void onGetReplyAndPraiseTimeout();
        void onGetReplyAndPraiseUnavaliableNetwork();
        void onGetReplyAndPraiseError(String message);

    }
    /**
     * Callbacks for postPraiseToServer; success hands back the original request and the caller's
     * position.
     */
    public interface OnClickPraiseView{
        void onPostPraisePre();
        void onPostPraiseSuccess(PraiseRequest praiseRequest,int position);
        void onPostPraiseTimeout();
        void onPostPraiseUnavaliableNetwork();
        void onPostPraiseError(String message);

    }
    /**
     * Callbacks for postReplyToServer; onupdatable corresponds to a result code of 2.
     */
    public interface OnClickReplyView{
        void onPostReplyPre();
        void onPostReplySuccess();
        void onupdatable();
        void onPostRePlyTimeout();
        void onPostRePlyUnavaliableNetwork();
        void onPostReplyError(String message);

    }
}
