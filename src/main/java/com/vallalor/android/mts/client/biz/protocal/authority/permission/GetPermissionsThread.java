/*
 * Fetches the user's permission list over HTTP GET, stores it through PermissionMananger and
 * reports the outcome to an optional GetPermissionsListener. The constructor builds the URL by
 * replacing ${mdn} with the phone number from C for the manager's context. The base class then
 * delivers a status to HandleHttpResponseStatus, which parses the body only on status 0 and
 * dispatches on the inner response code.
 */
package com.vallalor.android.mts.client.biz.protocal.authority.permission;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.managers.permissions.PermissionMananger;
import com.vallalor.android.mts.client.biz.protocal.base.BaseResponse;
import com.vallalor.android.mts.client.global.C;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.android.mts.client.util.MTSUtils;
import com.vallalor.protocol.HttpGetThread;
import com.vallalor.protocol.HttpStringResponseStatus;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class GetPermissionsThread extends HttpGetThread {

	PermissionMananger permissionMananger;
	
	/**
	 * 请求成功
	 */
	public static final int RESPONSE_CODE_SUCCESS = 1;
	
	/**
	 * 协议需要更新
	 */
	public static final int RESPONSE_CODE_UPDATE = 2;
	
	/**
	 * 请求失败
	 */
	public static final int RESPONSE_CODE_FAILED = 0;
	
	GetPermissionsListener listener;
	
	public GetPermissionsThread(PermissionMananger permissionMananger,GetPermissionsListener listener) {
		super(permissionMananger.getContext(), 
				G.INSTANCE_HTTP_URL_PERMISSIONS
					.replace("${mdn}", C
							.GetInstance().getPhoneNumber(
					permissionMananger.getContext())),
					20000,
					20000);
		this.listener = listener;
		this.permissionMananger = permissionMananger;
	}

	@Override
	protected void HandleHttpResponseStatus(HttpStringResponseStatus status) {
		// Status 3 maps to timeout and 5 to no network; every other status besides 0 is reported
		// as a generic server exception.
		switch (status.getCode()) {
		case 0:
			BaseResponse<GetPermissionResponse> resp = null;
			try {
				// The anonymous TypeToken keeps the full generic type
				// BaseResponse<GetPermissionResponse> for parsing.
				resp = G
						.fromJson(
								status.getResult(),
								new TypeToken<BaseResponse<GetPermissionResponse>>() {
								});
				switch (resp.getCode()) {
				case RESPONSE_CODE_FAILED:
					if (listener != null) {
						listener.onServerException(resp.getMessage());
					}
					break;
				case RESPONSE_CODE_SUCCESS:
					ArrayList<String> list = resp.getResponse().getClientPermissions();
					// The list is saved before success fires; if save throws, the catch reports a
					// server exception instead of success.
					permissionMananger.save(list);
					if (listener != null) {
						listener.success(list);
					}
					break;
				case RESPONSE_CODE_UPDATE:
					if (listener != null) {
						listener.updatable();
					}
					break;
				// Inner codes other than 0, 1 and 2 fire no callback.
				default:
					break;
				}
			} catch (Exception e) {
				// Any failure in parsing or dispatch, such as a missing payload on code 1, is
				// logged and then reported with the generic message.
				MTSUtils.write(e);
				if (listener != null) {
					listener.onServerException(getContext()
							.getString(R.string.tips_uncatch_server_exception));
				}
			}
			break;
		case 3:
			if (listener != null) {
				listener.onTimeout();
			}
			break;
		case 5:
			if (listener != null) {
				listener.onUnavaiableNetwork();
			}
			break;
		default:
			if (listener != null) {
				listener.onServerException(getContext()
						.getString(R.string.tips_uncatch_server_exception));
			}
			break;
		}
	}

}
