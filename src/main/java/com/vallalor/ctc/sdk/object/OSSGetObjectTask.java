/*
 * Checks on an AsyncTask whether an object exists in a bucket and, depending on a flag, writes it
 * to a local file. onPreExecute configures the shared static OSS service and calls onPrev.
 * doInBackground checks the key and the network, then starts a GetListObjectThread with the key as
 * prefix. That thread reports through getListObjectListener into fields of this task. The task
 * reads those fields to choose between an error result, a download or an existence answer.
 * onPostExecute maps the result code (0 failure, 1 success, 2 timeout, 3 no network) to one
 * listener call.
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
import com.alibaba.sdk.android.oss.model.ListObjectOption;
import com.alibaba.sdk.android.oss.model.ListObjectResult;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.model.TokenGenerator;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSData;
import com.alibaba.sdk.android.oss.util.OSSToolKit;
import com.vallalor.mdm.device.data.connection.NetworkUtils;
import com.vallalor.utils.FileUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

public class OSSGetObjectTask extends AsyncTask<Object, Object, OSSGetObjectResult> {
	/**
	 * The service is static and shared by every instance; each task's setup replaces global
	 * settings made by earlier tasks.
	 */
	public static OSSService ossService = OSSServiceProvider.getService();
	private OSSBucket oosBucket;
	Context applicationContext;
	String endPoint;
	String accessKey;
	String secretKey;
	String bucket;
	String obj;
	OSSGetObjectListener listener;
	boolean isDownloadIfExsit;
	File downloadFile;

	public OSSGetObjectTask(Context context, String endPoint, String accessKey, String secretKey, String bucket,
			String obj, boolean isDownloadIfExist, File downloadFile, OSSGetObjectListener listener) throws RuntimeException {
		// Only the application context is kept, so the task holds no Activity; a null context
		// throws here.
		this.applicationContext = context.getApplicationContext();
		this.downloadFile = downloadFile;
		this.endPoint = endPoint;
		this.accessKey = accessKey;
		this.secretKey = secretKey;
		this.bucket = bucket;
		this.obj = obj;
		this.isDownloadIfExsit = isDownloadIfExist;
		this.listener = listener;
	}
	/**
	 * 初始化阿里云服务
	 */
	private void initOosService() {
		ossService.setApplicationContext(this.applicationContext);
		ossService.setGlobalDefaultHostId(endPoint);
		ossService.setGlobalDefaultACL(AccessControlList.PRIVATE);
		ossService.setAuthenticationType(AuthenticationType.ORIGIN_AKSK);
		ossService.setGlobalDefaultTokenGenerator(new TokenGenerator() {
			@Override
			public String generateToken(String httpMethod, String md5, String type, String date, String ossHeaders,
					String resource) {
				String content = httpMethod + "\n" + md5 + "\n" + type + "\n" + date + "\n" + ossHeaders + resource;
				return OSSToolKit.generateToken(accessKey, secretKey, content);
			}
		});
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
	protected void onPreExecute() {
		super.onPreExecute();
		this.initOosService();
		if (this.getListener() != null) {
			this.getListener().onPrev(this,this.downloadFile);
		}
	}

	@Override
	protected OSSGetObjectResult doInBackground(Object... params) {
		OSSGetObjectResult result = null;
		// An empty or null key fails at once with code 0.
		if (TextUtils.isEmpty(this.obj)) {
			result = new OSSGetObjectResult(0, null, "存储对象不能为空");
		} else {
			// A leading slash is stripped, so "/a/b.txt" becomes "a/b.txt" for both the listing
			// prefix and the download.
			if (this.obj.startsWith("/")) {
				this.obj = this.obj.substring(1);
			}
			if (!NetworkUtils.isNetworkActive(this.applicationContext)) {
				result = new OSSGetObjectResult(3, null, "");
			} else {
				ListObjectOption option=new ListObjectOption();
				option.setPrefix(this.obj); 
				GetListObjectThread oosGetListObjectTask= new GetListObjectThread(this.applicationContext, this.endPoint, this.accessKey, this.secretKey, this.bucket, this.obj, getListObjectListener);
				oosGetListObjectTask.start();
				// A value of -1, set by onPrev, means the listing reported no error. Code 0
				// becomes a failure carrying the listing's message, 2 a timeout and 3 no network.
				if(this.errorCode_GetListObject>=0){
					switch (this.errorCode_GetListObject) {
					case 0:
						result=new  OSSGetObjectResult(0, false,null, this.Message_Error_GetListObject);
						break;
					case 2:
						result=new  OSSGetObjectResult(2, false,null);
						break;
					case 3:
						result=new  OSSGetObjectResult(3, false,null);
						break;
						
					default:
						break;
					}
				}else{
					try {
						// A non-empty listing only shows that some key starts with the prefix; the
						// key "a" also matches an object named "ab.txt".
						if( this.objectInfos!=null && this.objectInfos.size()>=1){
							if (!this.isDownloadIfExsit) {
								OSSData data = ossService.getOssData(oosBucket, this.obj);
								// 下载对象到文件中 ，没有则新建，有则覆盖
								InputStream is = null;
								// 开始读取数据
								FileOutputStream fos = null;
								try {
									// Creates the target file and any missing parent folders
									// before it is opened; an existing file is overwritten.
									FileUtil.createFileAndForders(this.downloadFile);
									is = data.getObjectInputStream();
									// 缓冲区大小不超过1024字节
									int size = data.get().length;
									fos = new FileOutputStream(this.downloadFile);
									// The buffer size is clamped to 1 to 1024 bytes: a length of
									// 300 gives 300, 5000 gives 1024 and 0 gives 1024.
									if (size > 1024 || size <= 0) {
										size = 1024;
									}
									byte[] buff = new byte[size];
									int len;
									// Copies until read returns -1, writing only the len bytes
									// actually read on each pass.
									while ((len = is.read(buff)) != -1) {
										fos.write(buff, 0, len);
									}
									if (fos != null) {
										fos.flush();
										fos.close();
									}
									if (is != null) {
										is.close();
									}
									result = new OSSGetObjectResult(1, true, this.downloadFile);
								} catch (FileNotFoundException e) {
									result = new OSSGetObjectResult(0, false, null, "创建文件失败");
								}
							} else {
								result = new OSSGetObjectResult(1, true, this.downloadFile);
							}
						}else{
							// Finding no matching key still counts as success, with exsit false
							// and the target file passed back untouched.
							result = new OSSGetObjectResult(1, false, this.downloadFile);
						}
					  
					} catch (OSSException e) {
						CtsiLog.log().write(e);
						result = new OSSGetObjectResult(0, false, null, e.getMessage());
					} catch (Exception e) {
						CtsiLog.log().write(e);
						if (e instanceof SocketTimeoutException) {
							result = new OSSGetObjectResult(2, null, "下载文件超时，请检查您的网络");
						} else {
							 
							result = new OSSGetObjectResult(3, null, e.getMessage());
						}
					}
				}
			}
		}
		return result;
	}
	
	@Override
	protected void onPostExecute(OSSGetObjectResult result) {
		super.onPostExecute(result);
		// The failure, timeout and no-network callbacks get the task's own downloadFile, because
		// result.file is null on all those paths.
		switch (result.getCode()) {
		case 0:
			if (this.getListener() != null) {
				if (this.getListener() != null) {
					this.getListener().onFailed(this, result.message, this.downloadFile);
				}
			}
			break;
		case 1:
			if (this.getListener() != null) {
				this.getListener().onSuccess(this, result.exsit, result.file);
			}
			break;

		case 2:
			if (this.getListener() != null) {
				this.getListener().onTimeout(this, this.downloadFile);
			}
			break;

		case 3:
			if (this.getListener() != null) {
				this.getListener().onNetworkUnAvaliable(this, this.downloadFile);
			}
			break;

		default:
			break;
		}
	}
	@Override
	protected void onCancelled() {
		super.onCancelled();
		if (this.getListener() != null) {
			this.getListener().onCancelled(this, this.downloadFile);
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

	public OSSGetObjectListener getListener() {
		return listener;
	}

	String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public File getDownloadFile() {
		return downloadFile;
	}

	public void setDownloadFile(File downloadFile) {
		this.downloadFile = downloadFile;
	}

	public boolean isDownloadIfExsit() {
		return isDownloadIfExsit;
	}

	public void setDownloadIfExsit(boolean isDownloadIfExsit) {
		this.isDownloadIfExsit = isDownloadIfExsit;
	}
	
	/**
	 * Written by the getListObjectListener callbacks and read by doInBackground; onPrev sets it to
	 * -1, meaning no error.
	 */
	int errorCode_GetListObject;
	String Message_Error_GetListObject = "";
	/**
	 * Holds the listing from the last onSuccess; it stays null until then.
	 */
	ArrayList<ListObjectResult.ObjectInfo> objectInfos;
	/**
	 * Routes GetListObjectThread callbacks into the fields above instead of calling the task's own
	 * listener.
	 */
	private GetListObjectListener getListObjectListener = new GetListObjectListener() {

		@Override
		public void onUnavaiableNetwork() {
			errorCode_GetListObject = 3;
		}

		@Override
		public void onTimeout() {
			errorCode_GetListObject = 2;
		}

		@Override
		public void onSuccess(ArrayList<ListObjectResult.ObjectInfo> objectInfo) {
			objectInfos=objectInfo;
		}

		@Override
		public void onServerException(String message) {
			errorCode_GetListObject = 0;
			Message_Error_GetListObject = message;
		}

		@Override
		public void onPrev() {
			// Called from run before the request, so every listing starts with no error (-1), no
			// message and no results.
			Message_Error_GetListObject = "";
			objectInfos=null;
			errorCode_GetListObject = -1;

		}
	};

}
