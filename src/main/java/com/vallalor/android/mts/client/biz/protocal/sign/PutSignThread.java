/*
 * Sends a check-in as a PUT to a URL filled in with the phone number and a check-in log id. The
 * AttendancePostRequest becomes a string in the constructor. run calls onPrev, then the superclass
 * run. HandleHttpResponseStatus maps status codes and response codes to PutSignListener callbacks.
 */
package com.vallalor.android.mts.client.biz.protocal.sign;

import android.content.Context;

import com.vallalor.android.mts.client.global.C;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.protocol.HttpPutJSONThread;
import com.vallalor.protocol.HttpStringResponseStatus;

public class PutSignThread extends HttpPutJSONThread {
	private static final String TAG = "PutSignThread";

	public final static int RESPONSE_CODE_FAILED = 0;
	public final static int RESPONSE_CODE_SUCCESS = 1;
	public final static int RESPONSE_CODE_UPDATE = 2;

	private PutSignListener listener;

	public PutSignThread(Context context, String checkInLogId, AttendancePostRequest request, PutSignListener listener) {
		// String.replace throws NullPointerException if the phone number or checkInLogId is null.
		super(context, G.INSTANCE_HTTP_URL_CHECKIN.replace("${mdn}", C.GetInstance().getPhoneNumber(context))
                .replace("${checkInLogId}",checkInLogId),
				20000,
				20000);
		this.listener = listener;

        // The body string is fixed here, so the request must be complete before this thread is
        // constructed.
        String str = G.toJson(request);
        setString(str);
	}

	@Override
	protected void HandleHttpResponseStatus(HttpStringResponseStatus status) {
		switch (status.getCode()) {
		case 0: {
			try {
			PutSignResponse response = G.fromJson(status.getResult(), PutSignResponse.class);
			switch (response.getCode()) {
			case RESPONSE_CODE_SUCCESS:
				if (listener != null) {
					listener.onSuccess(response.getResponse().getTime());
				}
				break;
			case RESPONSE_CODE_UPDATE:
				if (listener != null) {
					listener.updatable();
				}
				break;
			case RESPONSE_CODE_FAILED:
			default:
                // A failure whose message contains the fixed escaped text goes to onSigned with
                // the payload time instead of onRespondMsg. If getMessage returns null, a
                // NullPointerException is thrown, which the catch below handles.
                if (response.getMessage().contains("\u5df2\u7b7e")) {
                    listener.onSigned(response.getResponse().getTime());
                }else {
                    if (listener != null) {
                        listener.onRespondMsg(response.getMessage());
                    }
                }

				break;
			}
			} catch (RuntimeException e) {
				// Only RuntimeException is caught, for example a parse failure or a null payload
				// on getTime. It is answered with the fixed escaped message.
				if (listener != null) {
					listener.onServerException("\u670d\u52a1\u5668\u7e41\u5fd9,\u8bf7\u7a0d\u540e\u518d\u8bd5");
				}
			}
			break;
		}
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
		default:
			if (listener != null) {
				listener.onServerException("\u670d\u52a1\u5668\u7e41\u5fd9,\u8bf7\u7a0d\u540e\u518d\u8bd5");
			}
			break;
		}
	}

	@Override
	public void run() {
		if (listener != null) {
			listener.onPrev();
		}
		super.run();
	}
}
