/*
 * Loads templates, either as paged search results from the server or as single templates by id
 * from a local store and the server. Each server call fills the placeholders in a URL, issues a
 * GET through RXHttp, and parses the JSON body with Gson into a BaseResponse. It then unwraps that
 * with responseParser and extracts the payload. getTemplateById tries the local lookup before the
 * server fetch and keeps the first non-null template. A server hit on that path is written back
 * through saveTemplate, so a later lookup for the same id can be answered locally.
 */
package com.vallalor.android.mts.client.biz.template.model;

import android.content.Context;
import android.text.TextUtils;

import com.vallalor.android.mts.client.biz.Interface.TemplateInterface;
import com.vallalor.android.mts.client.biz.Interface.imp.TemplateImp;
import com.vallalor.android.mts.client.biz.protocal.base.BaseResponse;
import com.vallalor.android.mts.client.biz.protocal.base.JsonMapper;
import com.vallalor.android.mts.client.biz.protocal.entity.template.Template;
import com.vallalor.android.mts.client.biz.protocal.template.GetTemplateDetail;
import com.vallalor.android.mts.client.biz.protocal.template.GetTemplateInfos;
import com.vallalor.android.mts.client.biz.protocal.template.TemplateInfo;
import com.vallalor.android.mts.client.common.mvp.model.BaseDataManager;
import com.vallalor.android.mts.client.global.C;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.android.mts.client.sqlite.SqliteException;
import com.vallalor.protocol.rx.RXHttp;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class TemplateDataManager extends BaseDataManager {

	/**
	 * Backs both getTemplateFromLocalCache and saveTemplate; it is created once per manager from
	 * the same Context.
	 */
	TemplateInterface templateImp;

	public TemplateDataManager(Context context) {
		super(context);
		templateImp = new TemplateImp(context);
	}

	/*
	 * 获取模板 maxTime 结束时间 minTime 起始时间
	 * */
	public Observable<ArrayList<TemplateInfo>> getTemplates(int pageFlag,
			int limit, long maxTime, long minTime, String search) {

		// Every request sends limit, minTime, maxTime and type (taken from pageFlag) as strings.
		// search is added only when non-empty, URL-encoded as UTF-8, so a null or empty search
		// sends no search key at all.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("limit", String.valueOf(limit));
		params.put("minTime", String.valueOf(minTime));
		params.put("maxTime", String.valueOf(maxTime));
		params.put("type", String.valueOf(pageFlag));
		if (!TextUtils.isEmpty(search)) {
			try {
				search = URLEncoder.encode(search, "UTF-8");
				params.put("search", search);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		// The ${mdn} placeholder is filled with getPhoneNumber(context). The TypeToken keeps the
		// generic BaseResponse<GetTemplateInfos> type so Gson builds the real payload class, and
		// responseParser then yields the GetTemplateInfos handed to the last map.
		return RXHttp
				.SimpleGET(
						context,
						20000,
						G.INSTANCE_HTTP_URL_TEMPLATESEARCH.replace(
								"${mdn}", C.GetInstance()
										.getPhoneNumber(context)), params, null)
				.map(new JsonMapper<BaseResponse<GetTemplateInfos>>() {

					@Override
					public BaseResponse<GetTemplateInfos> convert(String json) {
						Gson gson = new Gson();
						BaseResponse<GetTemplateInfos> baseResponse = gson
								.fromJson(
										json,
										new TypeToken<BaseResponse<GetTemplateInfos>>() {
										}.getType());
						return baseResponse;
					}
				}).map(BaseResponse.<GetTemplateInfos> responseParser())
				.map(new Func1<GetTemplateInfos, ArrayList<TemplateInfo>>() {

					@Override
					public ArrayList<TemplateInfo> call(
							GetTemplateInfos getTemplateInfos) {
						return getTemplateInfos.getTemplates();
					}
				});
	}

	/*
	 * 从本地缓存获取模板
	 * */
	public Observable<Template> getTemplateFromLocalCache(
			final String templateId) {

		// Emits one item and then completes: the lookup's result, or null when the id is empty or
		// the lookup throws SqliteException. Emitting null rather than an error is what lets
		// getTemplateById go on to the server.
		return Observable.create(new Observable.OnSubscribe<Template>() {

			@Override
			public void call(Subscriber<? super Template> t) {

				if (!TextUtils.isEmpty(templateId)) {

					try {
						Template template = templateImp
								.getTemplateById(templateId);
						t.onNext(template);

					} catch (SqliteException e) {
						e.printStackTrace();
						t.onNext(null);
					}
				} else {
					t.onNext(null);
				}

				t.onCompleted();

			}
		}).subscribeOn(Schedulers.io());
	}

	/*
	 * 从服务器 获取模板详情
	 * */

	public Observable<Template> getTemplateFromServer(final String templateId) {

		// An empty or null id yields an empty Observable and builds no request. Otherwise ${mdn}
		// and ${templateId} are filled, the detail response is unwrapped to its Template, and
		// flatMap routes that Template through saveTemplate, so the caller receives it after the
		// write attempt.
		return TextUtils.isEmpty(templateId) ? Observable.<Template> empty()
				: RXHttp
						.SimpleGET(
								context,
								20000,
								G.INSTANCE_HTTP_URL_TEMPLATEDETAIL
										.replace(
												"${mdn}",
												C
														.GetInstance()
														.getPhoneNumber(context))
										.replace("${templateId}", templateId),
								null, null)
						.map(new JsonMapper<BaseResponse<GetTemplateDetail>>() {

							@Override
							public BaseResponse<GetTemplateDetail> convert(
									String json) {
								Gson gson = new Gson();
								BaseResponse<GetTemplateDetail> baseResponse = gson
										.fromJson(
												json,
												new TypeToken<BaseResponse<GetTemplateDetail>>() {
												}.getType());
								return baseResponse;
							}
						})
						.map(BaseResponse.<GetTemplateDetail> responseParser())
						.map(new Func1<GetTemplateDetail, Template>() {

							@Override
							public Template call(
									GetTemplateDetail getTemplateDetail) {
								return getTemplateDetail.getTemplate();
							}
						}).subscribeOn(Schedulers.io())
						.flatMap(new Func1<Template, Observable<Template>>() {

							@Override
							public Observable<Template> call(Template template) {
								return saveTemplate(template);
							}
						});
	}

	/*
	 * 从服务器获取模板内容
	 * */
	public Observable<Template> loadTemplateByIdFromServer(
			final String templateId) {

		// Same request and parsing as getTemplateFromServer but without the saveTemplate step, so
		// the fetched template is not written to the local store.
		return TextUtils
				.isEmpty(templateId)
				? Observable.<Template> empty()
				: RXHttp
						.SimpleGET(
								context,
								20000,
								G.INSTANCE_HTTP_URL_TEMPLATEDETAIL
										.replace(
												"${mdn}",
												C
														.GetInstance()
														.getPhoneNumber(context))
										.replace("${templateId}", templateId),
								null, null)
						.map(new JsonMapper<BaseResponse<GetTemplateDetail>>() {

							@Override
							public BaseResponse<GetTemplateDetail> convert(
									String json) {
								Gson gson = new Gson();
								BaseResponse<GetTemplateDetail> baseResponse = gson
										.fromJson(
												json,
												new TypeToken<BaseResponse<GetTemplateDetail>>() {
												}.getType());
								return baseResponse;
							}
						})
						.map(BaseResponse.<GetTemplateDetail> responseParser())
						.map(new Func1<GetTemplateDetail, Template>() {

							@Override
							public Template call(
									GetTemplateDetail getTemplateDetail) {
								return getTemplateDetail.getTemplate();
							}
						}).subscribeOn(Schedulers.io());
	}

	/*
	 * 存储模板
	 * */
	public Observable<Template> saveTemplate(final Template template) {

		// A failed save is only printed; the template is still emitted and the stream completes,
		// so a write error never turns a successful fetch into an error.
		return Observable.create(new Observable.OnSubscribe<Template>() {

			@Override
			public void call(Subscriber<? super Template> t) {
				try {
					templateImp.saveTemplate(template);
				} catch (Exception e) {
					e.printStackTrace();
				}
				t.onNext(template);
				t.onCompleted();
			}
		}).subscribeOn(Schedulers.io());
	}

	/*
	 * 根据模板ID 获取模板 先从本地数据库 获取，获取失败，再从服务器获取
	 * */
	public Observable<Template> getTemplateById(String templateId) {

		// concatWith subscribes to the server stream only after the local one completes, and
		// firstOrDefault stops at the first non-null item, so a local hit makes no request.
		// Example: an uncached id emits null locally, then the server template (saved on the way).
		// An empty id emits null locally and nothing from the server, so the default null comes
		// out.
		return getTemplateFromLocalCache(templateId)
				.concatWith(getTemplateFromServer(templateId))
				.firstOrDefault(null, new Func1<Template, Boolean>() {
					@Override
					public Boolean call(Template t) {
						return t != null;
					}
				});

	}

}
