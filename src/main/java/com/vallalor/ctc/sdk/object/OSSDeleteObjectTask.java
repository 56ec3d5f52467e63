/*
 * Deletes one object from a storage bucket on an AsyncTask. onPreExecute configures the shared
 * static OSS service with the endpoint, a private ACL, key-based signing and timeouts, picks the
 * bucket and then calls onPrev. doInBackground checks the key, checks the network and deletes the
 * object. It records the outcome as an OSSGetObjectResult code: 0 failure, 1 deleted, 2 timeout, 3
 * no network. onPostExecute turns that code into the matching listener call.
 */
package com.vallalor.ctc.sdk.object;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.OSSService;
import com.alibaba.sdk.android.oss.OSSServiceProvider;
import com.alibaba.sdk.android.oss.model.AccessControlList;
import com.alibaba.sdk.android.oss.model.AuthenticationType;
import com.alibaba.sdk.android.oss.model.ClientConfiguration;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.model.TokenGenerator;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSData;
import com.alibaba.sdk.android.oss.util.OSSToolKit;
import com.vallalor.mdm.device.data.connection.NetworkUtils;

import java.net.SocketTimeoutException;

public class OSSDeleteObjectTask extends AsyncTask<Object, Object, OSSGetObjectResult>  {
	/**
	 * The service is static and so shared by every instance; each task's initOosService overwrites
	 * settings that another task set earlier.
	 */
	public static OSSService ossService = OSSServiceProvider.getService();
    private OSSBucket oosBucket;
    Context mContext;
    String endPoint;
    String accessKey;
    String secretKey;
    String bucket;
	String obj;
	OSSDeleteObjectListener listener;
	public OSSDeleteObjectTask(Context context, String endPoint, String accessKey, String secretKey, String bucket,
			String obj, OSSDeleteObjectListener listener)  {
		this.mContext = context;
		this.endPoint = endPoint;
		this.accessKey = accessKey;
		this.secretKey = secretKey;
		this.bucket = bucket;
		this.obj = obj;
		this.listener=listener;
	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		this.initOosService();
		if(this.listener!=null){
			this.listener.onPrev(this);
		}
	}
	/**
	 * 初始化阿里云服务
	 */
	private void initOosService() {
		ossService.setApplicationContext(this.mContext.getApplicationContext());
		ossService.setGlobalDefaultHostId(endPoint);
		ossService.setGlobalDefaultACL(AccessControlList.PRIVATE);
		ossService.setAuthenticationType(AuthenticationType.ORIGIN_AKSK);
		ossService.setGlobalDefaultTokenGenerator(new TokenGenerator() {
			@Override
			public String generateToken(String httpMethod, String md5, String type, String date, String ossHeaders,
					String resource) {
				// The signed content is the method, MD5, type and date on separate lines, then the
				// headers joined directly to the resource.
				String content = httpMethod + "\n" + md5 + "\n" + type + "\n" + date + "\n" + ossHeaders + resource;
				return OSSToolKit.generateToken(accessKey, secretKey, content);
			}
		});
		// Passes the device clock in whole epoch seconds; integer division drops the milliseconds,
		// so 12,345 ms becomes 12.
		ossService.setCustomStandardTimeWithEpochSec(System.currentTimeMillis() / 1000);
		// 设置客户端参数，主要是超时
		ClientConfiguration conf = new ClientConfiguration();
		conf.setConnectTimeout(30 * 1000); // 设置连接超时，30秒
		conf.setSocketTimeout(30 * 1000); // 设置socket超时，30秒
		conf.setMaxConnections(50); // 设置最大的连接数，50个
		ossService.setClientConfiguration(conf);
		oosBucket = ossService.getOssBucket(bucket);
	}
	@Override
    protected OSSGetObjectResult doInBackground(Object... params) {
    	OSSGetObjectResult result=null;
    	// An empty or null key fails at once with code 0, without touching the network.
    	if(TextUtils.isEmpty(this.obj)){
    		result=new OSSGetObjectResult(0, null, "存储对象不能为空");
    	}else{
    		// A leading slash is stripped, so "/a/b.txt" deletes "a/b.txt". The field itself
    		// changes, so getObj returns the stripped key afterwards.
    		if(this.obj.startsWith("/")){
    			this.obj=this.obj.substring(1);
    		}
    		if(!NetworkUtils.isNetworkActive(this.mContext)){
    			result=new  OSSGetObjectResult(3, null,"");
    		}else{
    		try {
                OSSData data = ossService.getOssData(oosBucket, this.obj);
                data.delete();
                result=new  OSSGetObjectResult(1, null,"");
               
            } catch (OSSException e) {
            	CtsiLog.log().write(e);
            	result=new  OSSGetObjectResult(0, false,null, e.getMessage());
             }catch (Exception e) {
            	CtsiLog.log().write(e);
            	if(e instanceof SocketTimeoutException ){
            		result=new  OSSGetObjectResult(2, null,"删除文件超时，请检查您的网络");
            	}else{
            		result=new  OSSGetObjectResult(0, null,e.getMessage());
            	}
            }
    			
    		}
    	}
        return result;
    }
	
	@Override
	protected void onPostExecute(OSSGetObjectResult result) {
		super.onPostExecute(result);
		// Codes outside 0 to 3 fall to default and notify nobody.
		switch (result.getCode()) {
		case 0:
			if(this.listener!=null){
				this.listener.onFailed(this,result.message);
			}
			break;
		case 1:
			if(this.listener!=null){
				this.listener.onSuccess(this);
			}
			break;
		 
		case 2:
			if(this.listener!=null){
				this.listener.onTimeout(this);
			}
			break;
			
		case 3:
			if(this.listener!=null){
				this.listener.onNetworkUnAvaliable(this);
			}
			break;
			
		 
			
		default:
			break;
		}
	}
	
	 @Override
	protected void onCancelled() {
		super.onCancelled();
		if(this.listener!=null){
			this.listener.onCancelled(this);
		}
	}

	public String getEndPoint() {
		return endPoint;
	}
	public void setEndPoint(String endPoint) {
		this.endPoint = endPoint;
	}
	public String getBucket() {
		return bucket;
	}
	public void setBucket(String bucket) {
		this.bucket = bucket;
	}
	public String getObj() {
		return obj;
	}
	public void setObj(String obj) {
		this.obj = obj;
	}

   

   

}
