/*
 * Thread-based counterpart of LocationUdpSenderTask. It extends UdpSenderThread, logs and sends
 * the serialized request, and maps status and response codes to listener calls exactly as the task
 * class does, so a change to one mapping has to be repeated in the other.
 */
package com.vallalor.android.mts.client.biz.protocal.location;

import com.vallalor.android.mts.client.protocol.udp.UdpSenderThread;
import com.vallalor.logs.Logger;

import java.io.UnsupportedEncodingException;

public class LocationUdpSenderThread extends UdpSenderThread{

    LocationUploadStatusListener listener;

    public LocationUdpSenderThread(String url, int port,int timeout, LocationUploadRequest request, LocationUploadStatusListener listener)
            throws UnsupportedEncodingException {
        // The request is serialized in the super call, ahead of the log line and the listener
        // assignment, so a null request or an encoding failure throws before either runs.
        super(url, port, timeout, request.getBytes());
        // Logs the URL with the port appended directly after it, followed by the request's imsi.
        Logger.i("连续定位请求：url = "+url + port+"请求参数：request = imsi = "+(request != null? request.imsi: "null"));
        this.listener = listener;
    }

    /**
     * A null listener makes every branch a no-op; status codes and response codes that are not
     * listed get no callback.
     */
    @Override
    protected void HandleUdpResponseStatus(UdpResponseStatus status) {
        switch(status.getCode()){
            case 0:
                LocationUploadResponse response;
                // A parse failure of any Exception type reports findFormatException and stops. A
                // successful parse dispatches on the response code byte, for example 0x01 to
                // findSuccess and 0x00 to findNoPolicy.
                try{
                    response = new LocationUploadResponse(status.getResult());
                }catch(Exception e){
                    if(listener != null){
                        listener.findFormatException();
                    }
                    return;
                }
                switch(response.getResponseCode()){
                    case LocationUploadResponse.CODE_SUCCESS:
                        if(listener != null){
                            listener.findSuccess(response);
                            return;
                        }
                        break;
                    case LocationUploadResponse.CODE_NOPOLICY:{
                        if(listener != null){
                            listener.findNoPolicy();
                            return;
                        }
                        break;
                    }
                    case LocationUploadResponse.CODE_ILLEGAL:{
                        if(listener != null){
                            listener.findIllegalUser();
                            return;
                        }
                        break;}
                    case LocationUploadResponse.CODE_PLATFORMERROR:{
                        if(listener != null){
                            listener.findPlatformError();
                            return;
                        }
                    }
                }

                break;
            case 4:
                if(listener != null){
                    listener.catchOtherException();
                    return;
                }

                break;
            case 2:
                if(listener != null){
                    listener.unknowHost();
                    return;
                }
                break;
            case 3:
                if(listener != null){
                    listener.onUnavailablePortOrTimeout();
                    return;
                }
        }
    }

}
