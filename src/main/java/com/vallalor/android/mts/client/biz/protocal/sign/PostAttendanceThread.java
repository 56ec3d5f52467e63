/*
 * Posts to an attendance URL built from a template and the phone number, then reports the outcome
 * to a PostAttendanceListener. run calls onPrev before the superclass run.
 * HandleHttpResponseStatus switches first on the status code, then, for status 0, on the code of
 * the parsed response. Every callback is behind a null check, so a null listener gets no reports.
 */
package com.vallalor.android.mts.client.biz.protocal.sign;

import android.content.Context;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.protocal.watermark.SaveTimeManager;
import com.vallalor.android.mts.client.global.C;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.android.mts.client.util.MTSUtils;
import com.vallalor.protocol.HttpPostJSONThread;
import com.vallalor.protocol.HttpStringResponseStatus;

public class PostAttendanceThread extends HttpPostJSONThread {
	private static final String TAG = "PostAttendanceThread";

	public final static int RESPONSE_CODE_FAILED = 0;
	public final static int RESPONSE_CODE_SUCCESS = 1;

	private PostAttendanceListener listener;

	public PostAttendanceThread(Context context, PostAttendanceListener listener) {
		// String.replace throws NullPointerException if the phone number is null, so no thread is
		// created.
		super(context, G.INSTANCE_HTTP_URL_ATTENDANCE.replace("${mdn}", C.GetInstance().getPhoneNumber(context)),
				20000,
				20000);
		this.listener = listener;
	}

	@Override
	public void run() {
		if (listener != null) {
			listener.onPrev();
		}
		super.run();
	}

	@Override
	protected void HandleHttpResponseStatus(HttpStringResponseStatus status) {
		switch (status.getCode()) {
			case 0: {
                try {
                    PostAttendanceResponse response = G.fromJson(status.getResult(), PostAttendanceResponse.class);
                    // The server time is saved before the code is checked, so it is updated for
                    // success, update and failure alike.
                    SaveTimeManager.getInstance().setServerTime(response.getServerTime());
                    switch (response.getCode()) {
                        case RESPONSE_CODE_SUCCESS:
                            if (listener != null) {
                                listener.onSuccess(response);
                            }
                            break;
                        // Code 2 has no named constant here and goes to updatable.
                        case 2:
                            if (listener != null) {
                                listener.updatable();
                            }
                            break;
                        case RESPONSE_CODE_FAILED:
                        // Code 0 and any unlisted code both pass the server's message on.
                        default:
                            if (listener != null) {
                                listener.onServerException(response.getMessage());
                            }
                            break;
                    }
                } catch (Exception e) {
                    // Any exception raised inside the try lands here, including one thrown by a
                    // listener callback, and it is then reported as a server exception.
                    MTSUtils.write(e);
                    if (listener != null) {
                        listener.onServerException(getContext().getString(R.string.tips_uncatch_server_exception));
                    }
                }
                break;
			}
			// Status 3 goes to onTimeout and status 5 to onUnavaiableNetwork. Every other nonzero
			// status gets the generic string resource.
			case 3: {
				if (listener != null) {
					listener.onTimeout();
				}
				break;
			}
			case 5: {
				if (listener != null) {
					listener.onUnavaiableNetwork();
				}
				break;
			}
			default:{
				if (listener != null) {
					listener.onServerException(getContext().getString(R.string.tips_uncatch_server_exception));
				}
				break;
			}
		}
	}
}
