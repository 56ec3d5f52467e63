/*
 * Callbacks for OSSDeleteObjectTask, each receiving the task. onPrev comes first, then one of
 * success, failure, timeout or no network; onCancelled fires on cancellation.
 */
package com.vallalor.ctc.sdk.object;

public  interface  OSSDeleteObjectListener {
	 
    public  void onPrev(OSSDeleteObjectTask task);
    
    public  void onSuccess(OSSDeleteObjectTask task);
    
    public  void onFailed(OSSDeleteObjectTask task,String message);
    
    public  void onCancelled(OSSDeleteObjectTask task);
    
    public  void onTimeout(OSSDeleteObjectTask task);
    
    public  void onNetworkUnAvaliable(OSSDeleteObjectTask task);
    
    
 
}
