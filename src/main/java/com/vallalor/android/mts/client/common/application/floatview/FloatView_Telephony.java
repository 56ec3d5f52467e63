/*
 * Shows a small overlay window above other apps with either a name and a second value in two
 * fields or the name alone in a third field. The view is added to the WindowManager on the first
 * show and afterwards only toggled visible or gone. It is dragged by touch, updating the window
 * layout params. The position is read through C.GetInstance() when constructed and handed back to
 * it on every dismiss.
 */
package com.vallalor.android.mts.client.common.application.floatview;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.global.C;

public class FloatView_Telephony extends FrameLayout{

	
	WindowManager.LayoutParams mWMParams;
	WindowManager mWM;
	public FloatView_Telephony(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.layout_float_telephoney, this);
		mWM = (WindowManager)context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		txv1 = (TextView)findViewById(R.id.txv1);
		txv2 = (TextView)findViewById(R.id.txv2);
		txv3 = (TextView)findViewById(R.id.txv3);
		layout = findViewById(R.id.layout);
		initLayoutParams(context);
	}
	private void initLayoutParams(Context context)
    {
        mWMParams = new WindowManager.LayoutParams();
        int[] margin = C.GetInstance().getTelephonyMarginLeftAndTop(context);
        int left = margin[0];
        int top = margin[1];
        // A stored (0,0) leaves the params' default position untouched.
        if(left!=0 || top!=0){
            mWMParams.x = left;
            mWMParams.y = top;
        }
        // Window type by API level: 19 to 24 use TYPE_TOAST, while 25 and above and anything below
        // 19 use TYPE_PHONE; for example API 24 gives TYPE_TOAST and API 25 gives TYPE_PHONE.
        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                mWMParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            } else {
                mWMParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            }
        }else{
            mWMParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        mWMParams.format = PixelFormat.RGBA_8888;
        // The overlay never takes key focus, so keyboard input stays with the window behind while
        // touches on the overlay still reach onTouchEvent.
        mWMParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        mWMParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mWMParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
    }
    
    TextView txv1;
    TextView txv2;
    TextView txv3;
    View layout;

    int tag = 0;
    boolean isShow = false;
    /**
     * showed records whether addView has ever run, since the window manager rejects adding the
     * same view twice; isShow tracks current visibility.
     */
    boolean showed = false;

    public synchronized void show(String name,String devp)
    {
    	// An empty or null devp switches to the single-line layout showing only name in txv3.
    	if(!TextUtils.isEmpty(devp)){
    		txv1.setText(name);
    		txv2.setText(devp);
    		txv3.setVisibility(View.GONE);
    		layout.setVisibility(View.VISIBLE);
    	}else{
    		layout.setVisibility(View.GONE);
    		txv3.setVisibility(View.VISIBLE);
    		txv3.setText(name);
    	}
        if (showed) {
        	setVisibility(View.VISIBLE);
        } else{
        	mWM.addView(this, mWMParams);
        }
        isShow = true;
        showed = true;
    }
    

    public synchronized boolean isShow()
    {
        return isShow;
    }

    public void dismiss()
    {
    	// The position is passed on even when the view is already hidden; the view is set GONE
    	// rather than removed, so the next show only makes it visible again.
    	C.GetInstance().setTelephonyMarginLeftAndTop(getContext(), mWMParams.x, mWMParams.y);
        if (isShow) {
        	setVisibility(View.GONE);
            isShow = false;
        }
    }

    private int initialX;  
    private int initialY;  
    private float initialTouchX;  
    private float initialTouchY; 
    
    @Override  
    public boolean onTouchEvent(MotionEvent event) {  
        switch (event.getAction()) {  
        // Raw coordinates are screen-based, so the drag stays correct even though the window
        // itself moves under the finger.
        case MotionEvent.ACTION_DOWN:  
            //获取相对屏幕的坐标，即以屏幕左上角为原点  
            initialX = mWMParams.x;  
            initialY = mWMParams.y;  
            initialTouchX = event.getRawX();  
            initialTouchY = event.getRawY();  
            return true;  
        case MotionEvent.ACTION_UP:  
            return true;  
        case MotionEvent.ACTION_MOVE:  
            // The offset is measured from the touch-down point and added to the window origin
            // saved then; for example down at (100,200) with the window at (10,20), then a move to
            // (130,180), places it at (40,0).
            int dx = (int) (event.getRawX() - initialTouchX);  
            int dy = (int) (event.getRawY() - initialTouchY);  
            //更新悬浮窗控件布局  
            mWMParams.x = initialX +dx;  
            mWMParams.y = initialY +dy; 
            mWM.updateViewLayout(this, mWMParams);  
            return true;//消费事件  
        }  
        return false;  
    }

}
