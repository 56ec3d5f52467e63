/*
 * Posts runnables to one shared Handler on the application's main looper, either at once or after
 * a delay in milliseconds, so they run on the main thread; the Handler is created on first use.
 */
package com.vallalor.protocol;

import android.content.Context;
import android.os.Handler;

class CtsiProtocalHandler {
	private static Handler handler = null;
	private static Handler hander(Context context){
		if(handler==null)
		{
			synchronized (CtsiProtocalHandler.class) {
				handler=new Handler(context.getApplicationContext().getMainLooper());
			}
		}
		return handler;
	}

	public static void Post(Context context,Runnable runnable){
		hander(context).post(runnable);
	}
	public static void PostDelay(Context context,Runnable runnable,int delaytime){
		hander(context).postDelayed(runnable, delaytime);
	}
}
