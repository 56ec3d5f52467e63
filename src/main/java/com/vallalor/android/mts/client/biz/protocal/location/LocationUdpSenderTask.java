/*
 * Sends a serialized LocationUploadRequest through the UDPSenderTask base class and turns the
 * status it is handed into calls on a LocationUploadStatusListener. For status code 0 the result
 * bytes are parsed as a LocationUploadResponse, and the response code picks the listener method.
 * Status codes 2, 3 and 4 go to unknowHost, onUnavailablePortOrTimeout and catchOtherException.
 */
package com.vallalor.android.mts.client.biz.protocal.location;

import com.vallalor.android.mts.client.protocol.udp.UDPSenderTask;

import java.io.UnsupportedEncodingException;

public class LocationUdpSenderTask extends UDPSenderTask{

    LocationUploadStatusListener listener;

    public LocationUdpSenderTask(String url, int port,int timeout, LocationUploadRequest request, LocationUploadStatusListener listener)
            throws UnsupportedEncodingException {
        // The request is serialized in the super call, before the listener is stored, so an
        // encoding failure or a null request throws and ends construction.
        super(url, port, timeout, request.getBytes());
        this.listener = listener;
    }

    /**
     * With a null listener every branch does nothing. Status codes other than 0, 2, 3 and 4, and
     * response codes other than the four handled constants, get no callback.
     */
    @Override
    protected void HandleUdpResponseStatus(UdpResponseStatus status) {
        switch(status.getCode()){
            case 0:
                LocationUploadResponse response;
                // Any exception during parsing, such as from a reply too short for its fields, is
                // reported through findFormatException and ends handling.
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
