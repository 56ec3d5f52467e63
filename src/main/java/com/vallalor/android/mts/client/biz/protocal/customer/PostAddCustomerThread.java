/*
 * Posts a new customer record and reports the result through PostAddCustomerListener. The
 * constructor copies every argument into a PostAddCustomer, passes it to G.toJson and stores that
 * string via setString, so changes to request after construction do not reach the body. run calls
 * onPrev before the inherited request runs. HandleHttpResponseStatus then converts the returned
 * string and dispatches on transport status and body code.
 */
package com.vallalor.android.mts.client.biz.protocal.customer;

import android.content.Context;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.global.C;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.android.mts.client.util.MTSUtils;
import com.vallalor.protocol.HttpPostJSONThread;
import com.vallalor.protocol.HttpStringResponseStatus;

public class PostAddCustomerThread extends HttpPostJSONThread {
	public static final int RESPONSE_CODE_SUCCESS = 1;
	public static final int RESPONSE_CODE_FAILED = 0;
	public static final int RESPONSE_CODE_UPLOAD = 2;
	
	
	/**
	 * Filled only in the constructor, where its content is captured into the body string.
	 */
	PostAddCustomer request = new PostAddCustomer();
	
	PostAddCustomerListener listener;
	
	public PostAddCustomerThread(Context context,String name,String code,String contact,String telephone, 
			String address, String email,String province,String city,String country,
			double lat,double lon,int loctype,String groupId,
			String clientType, String scope,
			final PostAddCustomerListener listener) {
		super(context, G.INSTANCE_HTTP_URL_CUSTOMER_ADD.replace("${mdn}", C.GetInstance().getPhoneNumber(context)),
                20000,20000);
		request.setName(name);
		request.setCode(code);
		request.setContactPerson(contact);
		request.setTelephone(telephone);
		request.setAddress(address);
		request.setEmail(email);
		request.setProvince(province);
		request.setCity(city);
		request.setCountry(country);
		request.setLat(lat);
		request.setLon(lon);
		request.setType(clientType);
		// Only loctype 4 gives isOffsetted 0; any other value, such as 0 or 1, gives 1.
		request.setIsOffsetted((loctype==4?0:1));
		request.setGroupId(groupId);
		request.setBusinessScope(scope);
		request.setType(clientType);
		
		this.listener = listener;
		
		String str = G.toJson(request);
		
		setString(str);
	}
	
	@Override
	public void run() {
		if(listener != null) {
			listener.onPrev();
		}
		super.run();
	}
	

	@Override
	protected void HandleHttpResponseStatus(HttpStringResponseStatus state) {
		// Status 0 converts the body, 3 calls onTimeout, 5 calls onUnavaiableNetwork, and any
		// other status gives the generic message.
		switch (state.getCode()) {
		case 0:
			try {
				// The result arrives as a String, so conversion happens here rather than in a
				// ParseResponse override; a failure while converting is handled by the catch
				// below.
				PostAddCustomerResponse response = G.fromJson(state.getResult(), PostAddCustomerResponse.class);
				
				switch(response.getCode()) {
				case RESPONSE_CODE_SUCCESS:
					if(listener != null) {
						listener.onSuccess(response);
					}
					break;
				// Body code 2 triggers updatable; 0 and any unknown code pass the server-supplied
				// message to onServerException.
				case RESPONSE_CODE_UPLOAD:
					if(listener != null) {
						listener.updatable();
					}
					break;
				default:
					if(listener != null) {
						listener.onServerException(response.getMessage());
					}
    				break;
				}
			} catch (Exception e) {
				MTSUtils.write(e);
				if(listener != null) {
					listener.onServerException(getContext().getString(R.string.tips_uncatch_server_exception));
				}
			}
			break;
		case 3:
			if(listener != null) {
				listener.onTimeout();
			}
			break;
		case 5:
			if(listener != null) {
				listener.onUnavaiableNetwork();
			}
			break;
		default:
			if(listener != null) {
				listener.onServerException(getContext().getString(R.string.tips_uncatch_server_exception));
			}
			break;
		}
	}

   
}
