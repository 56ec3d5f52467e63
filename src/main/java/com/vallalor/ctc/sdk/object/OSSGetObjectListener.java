/*
 * Callbacks for OSSGetObjectTask, each passing the task and the target file. onSuccess also says
 * whether a matching key was found in the listing.
 */
package com.vallalor.ctc.sdk.object;

import java.io.File;

public  interface  OSSGetObjectListener {
	 
    public  void onPrev(OSSGetObjectTask task,File downloadFile);
    
    public  void onSuccess(OSSGetObjectTask task, boolean isExsit, File result);
    
    public  void onFailed(OSSGetObjectTask task,String message,File file);
    
    public  void onCancelled(OSSGetObjectTask task,File file);
  
    public  void onTimeout(OSSGetObjectTask task,File file);
    
    public  void onNetworkUnAvaliable(OSSGetObjectTask task,File file);
    
    
 
}
