/*
 * Shows a web page in a WebView with pull-to-refresh, exposes a JavaScript bridge named "client",
 * and carries the page's photo and video requests through native pickers and uploads. A picked or
 * captured photo goes to KSYCropPhotoActivity, and a cropped result is pushed back into the page
 * as a base64 data URI. A picked video under the size limit has its first frame posted as base64;
 * the returned image reference and an upload token then lead to a Qiniu upload, whose outcome is
 * broadcast locally and passed by myBroadcastReceiver to the page's acceptVideo function. The
 * receiver is registered in onCreateView and unregistered in onDestroyView, and sp and editor must
 * be set before any upload or camera callback runs.
 */
package com.dalvetor.weishangkeyuanshenqi.WecatAddFans;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvetor.weishangkeyuanshenqi.NewOneKeyVideo.util.FileUtils;
import com.dalvetor.weishangkeyuanshenqi.R;
import com.dalvetor.weishangkeyuanshenqi.activitys.KSYCropPhotoActivity;
import com.dalvetor.weishangkeyuanshenqi.activitys.accounting.ui.orderLayout;
import com.dalvetor.weishangkeyuanshenqi.common.CookieHelper;
import com.dalvetor.weishangkeyuanshenqi.common.MyApplication;
import com.dalvetor.weishangkeyuanshenqi.shareJs.BaseJsOperation;
import com.dalvetor.weishangkeyuanshenqi.util.HttpUtil;
import com.dalvetor.weishangkeyuanshenqi.util.showImage;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;

import org.apache.http.Header;
import org.apache.http.conn.ssl.BrowserCompatHostnameVerifier;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the orderLayout keyboard listener in onCreateView; stateChange ignores the
 * reported state.
 */
public class AddGroupFragmentCopy extends Fragment implements orderLayout.KeyBordStateListener {


	private Context mContext;
	/*图片裁剪*/
	public static final String IMAGE_URI = "iamge_uri";
	/*下拉刷新结束*/
	private static final int REFRESH_COMPLETE = 4;
	/*从照相机选择返回*/
	public static final int REQ_CODE_CAMERA = 203;
	/*从本地相册选择返回*/
	public static final int REQ_CODE_GALLERY = 201;
	/*裁剪返回*/
	public static final int REQ_CODE_PHOTO_CROP = 102;
	/*裁剪返回*/
	public static final int REQ_CODE_CROPPhOTO = 204;
	/**
	 * Same value as Activity.RESULT_OK; only when resultCode equals it are the gallery and camera
	 * branches of onActivityResult taken.
	 */
	public static final int RESULT_OK = -1;//处理状态
	/**
	 * Only logged in the camera branch; the captured photo's uri is read back from preferences
	 * instead.
	 */
	public Uri mCameraImageUri;//相机返回
	private WebView webView;
	/**
	 * Holds the latest cropped image as a "data:image/png;base64," string, which is passed to
	 * showImage.uploadEditImg.
	 */
	private					String								base64 ;

	/**
	 * Stops the refresh spinner when REFRESH_COMPLETE arrives, which the pull-to-refresh listener
	 * posts one second after reloading.
	 */
	private Handler					mHandler				= new Handler() {//延迟结束下拉刷新
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

				case REFRESH_COMPLETE:
					fragment_refresh.setRefreshing(false);
					break;
			}
		}
	};

	private SwipeRefreshLayout mRefreshLayout;
	private orderLayout rl_home;
	private  String url;
	private SwipeRefreshLayout fragment_refresh;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext =  getActivity() ;
		sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.add_group_fragment_layout,container,false);
		webView = (WebView) view.findViewById(R.id.web_view);
		rl_home = (orderLayout) view.findViewById(R.id.rl_homee);
		mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.fragment_refresh);
		// Reloads the page and clears the spinner after a one-second delay.
		mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				mRefreshLayout.postDelayed(new Runnable() {
					@Override
					public void run() {
						webView.reload();
						mRefreshLayout.setRefreshing(false);
					}
				}, 1000);
			}
		});
		rl_home.setKeyBordStateListener(this);
		sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
		editor = sp.edit();
		bar = (ProgressBar) view.findViewById(R.id.bar);
		tv_progress = (TextView) view.findViewById(R.id.tv_progress);
		rl_progress = (RelativeLayout) view.findViewById(R.id.rl_progress);
		// The page address comes from the "url" argument; without arguments a fixed list page is
		// loaded.
		Bundle bundle = getArguments();
		if (bundle != null) {
			url = bundle.getString("url");
		} else {
			url = "https://h5.m.groupapp.example/wx/ewm/list/?vl=1";
		}
		Log.i("bundle_url:", url);
		// Looked up by the same id as mRefreshLayout, so this listener replaces the one set above
		// and refreshes through reloadUrl plus the delayed handler message.
		fragment_refresh = (SwipeRefreshLayout) view.findViewById(R.id.fragment_refresh);
		fragment_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				reloadUrl();
				mHandler.sendEmptyMessageDelayed(REFRESH_COMPLETE, 1000);
			}
		});
		// Listens for the local "upload_video_success" broadcast sent by uploadVideo;
		// onDestroyView undoes this registration.
		IntentFilter intentFilter = new IntentFilter("upload_video_success");
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(myBroadcastReceiver, intentFilter);

		String cookie = sp.getString("cookie", "");
		Log.i("cookie--aa-", cookie);
		//加载 cookie
		CookieHelper cookieHelper = new CookieHelper();
		// Called before loadUrl so that whatever it sets up for this url is in place when the
		// first request goes out.
		cookieHelper.synCookies(getActivity(), url, cookie);
		webView.setWebViewClient(new myWebClient());
		//启用支持javascript
		webView.getSettings().setJavaScriptEnabled(true);
		webView.requestFocus();
		//解决图片不显示
		if (MyApplication.IS_ANDROID_21) {
			// setMixedContentMode exists only from API 21, hence the guard.
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		//设置自适应屏幕
		webView.getSettings().setLoadsImagesAutomatically(true);
		webView.getSettings().setBlockNetworkImage(false);
		webView.getSettings().setBlockNetworkLoads(false);

		webView.getSettings().setLoadWithOverviewMode(true);
		//设置可以支持缩放
		webView.getSettings().setSupportZoom(true);

		webView.getSettings().setBuiltInZoomControls(true);

		//设置是否支持HTML的“viewport”标签或者使用wide viewport
		webView.getSettings().setDomStorageEnabled(true);

		webView.getSettings().setUseWideViewPort(true);
		//启用JS调用本地JAVA
		webView.addJavascriptInterface(new addGroupFragmentJsOperation(getActivity(), getActivity(), webView, url), "client");
		//加载URL
		webView.loadUrl(url);

		// Alerts from page scripts are handled by the default WebChromeClient behaviour.
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}
		});
		//设置字的大小
		webView.getSettings().setDefaultFontSize(16);

		return view;
	}

	public void reloadUrl(){
		webView.reload();
	}
	/*Activity 回调至Fragment*/
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("AAA", "onActivityResult: " + requestCode+" "+resultCode+" data="+data);
		/*返回图片裁剪*/
		if (requestCode == REQ_CODE_CROPPhOTO && data != null) {
			Log.e("REQ_CODE_CROPPhOTO", "REQ_CODE_CROPPhOTO");

			// The crop screen returns the image as encoded bytes under "bitmap"; a missing extra
			// or undecodable bytes skip the upload.
			byte[] b = data.getByteArrayExtra("bitmap");
			if (b != null) {
				Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
				if (bitmap != null) {
					//裁剪后得到的图片
					Log.i("size:",showImage.getBitmapsize(bitmap)+"");
					// For example, bytes that encode to "iVBOR..." become
					// "data:image/png;base64,iVBOR..." so the page can use the string directly.
					base64 = showImage.bitmapToBase64(bitmap);
					base64 = "data:image/png;base64,"+base64;
					Log.d("base64", "base64:" + base64);

					//上传base64编码
					showImage.uploadEditImg(base64,webView);
				}
			}

		}

		// A picked video arrives as a content uri; FileUtils.getPath turns it into a file path,
		// and an empty path ends handling here.
		if (requestCode == REQUEST_VIDEO_CODE) {
			if (data != null) {
				Uri uri = data.getData();
				String videoPath = FileUtils.getPath(mContext, uri);
				Log.i("AAA", "onActivityResult: " + videoPath);
				if (TextUtils.isEmpty(videoPath)) {
					return;
				}
				File file = new File(videoPath);
				double fileMB = com.dalvetor.weishangkeyuanshenqi.util.FileUtils.getFileSizeMB(file.length());
				// The size is in megabytes as computed by getFileSizeMB; a 52.3 MB file is
				// rejected with a toast, while exactly 50 MB still passes because the test is
				// strictly greater.
				if(fileMB>50){//上传的文件要不超过50M
					Toast.makeText(mContext,"视频文件要小于50M",Toast.LENGTH_SHORT).show();
					return;
				}

				if (!TextUtils.isEmpty(videoPath)) {
					// The first frame becomes a base64 data URI and starts the chain getFirstShot,
					// then uploadVideo, then the broadcast.
					Bitmap temp = firstPicture(""+videoPath);
					String firstShot = "data:image/png;base64,"+showImage.bitmapToBase64(temp);
					getFirstShot(firstShot,videoPath);
				}
			}


		}

		// super.onActivityResult is reached only on this OK path, after the gallery or camera
		// branch has run.
		if (resultCode == RESULT_OK) {        //相机和相册返回处理
			Uri uri = null;
			switch (requestCode) {
				case REQ_CODE_GALLERY:
					// A gallery result without a uri ends handling immediately, skipping the super
					// call.
					uri = data.getData();
					if (uri != null) {
						// "isGallery" is passed in place of a file path so the crop screen can
						// tell gallery picks from camera shots.
						readLocalImage(uri, "isGallery");
					} else {
						return;
					}
					break;
				case REQ_CODE_CAMERA:
					Log.d("CardAd", "mCameraImageUri:" + mCameraImageUri);
					// The uri and file path were saved to preferences by vhomePickPhotoAction just
					// before the camera started, so they are read back from there.
					readLocalImage(Uri.parse(sp.getString("web_card_camera_uri", "")), sp.getString("tempPhotoPath", ""));
					break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}


	/**
	 * Starts the crop screen in mode 3 with the source uri, the path or gallery marker and the
	 * "proportion" preference as scale; a null uri starts nothing.
	 */
	private void readLocalImage(Uri uri, String path) {
		Log.i("uri--", uri + "");
		if (uri != null) {
			Intent intent = new Intent(getActivity(), KSYCropPhotoActivity.class);
			intent.putExtra(IMAGE_URI, uri);
			intent.putExtra("type", 3);
			intent.putExtra("path", path);
			intent.putExtra("scale", sp.getString("proportion", ""));
			Log.i("scale", sp.getString("proportion", ""));
			startActivityForResult(intent, REQ_CODE_CROPPhOTO);
		}
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	//键盘显示修改webview 尺寸
	@Override
	public void stateChange(int state) {
	}

	/**
	 * Request code that onActivityResult treats as a picked video.
	 */
	private static int REQUEST_VIDEO_CODE = 10;
	private int progress;
	private ProgressBar bar;
	private TextView tv_progress;
	private RelativeLayout rl_progress;
	private SharedPreferences.Editor editor;

	//取视频首帧缩略图
	public Bitmap firstPicture(String videoPath) {
		//截取首帧
		Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.MINI_KIND);
		//压缩
		bitmap = ThumbnailUtils.extractThumbnail(bitmap, 220, 150);
		// Returns the video's first frame scaled to 220 by 150 pixels.
		return bitmap;
	}
	private SharedPreferences sp;

	//获取上传截图
	public void getFirstShot(String firstShot,final String videoPath) {
		//联网请求截图数据
		Log.i("AAA", "getFirstShot: 4");

		// Switches the default SSLSocketFactory to browser-compatible hostname matching before the
		// post is made.
		SSLSocketFactory.getSocketFactory().setHostnameVerifier
				(new BrowserCompatHostnameVerifier());
		final String url_kan = "https://api.imghost.example/api/android/img/";
		RequestParams params = new RequestParams();
		// The server receives the thumbnail data URI under "base64".
		params.put("base64", firstShot);
		HttpUtil.post(url_kan, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				String data = new String(bytes);
				Log.e("data--a--", data);
				Log.i("AAA", "getFirstShot: 5");
				try {
					JSONObject jsonObject = new JSONObject(data);
					int status = jsonObject.getInt("status");
					// Only status 200 continues to uploadVideo with the image reference from
					// "msg"; any other status, bad JSON or network failure stops the chain without
					// a broadcast.
					if (status == 200) {
						final String firstShotImg = jsonObject.getString("msg");
						uploadVideo(firstShotImg, videoPath);

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
				throwable.printStackTrace();
			}
		});
	}

	/**
	 * Asks the server for an upload token with the video policy, then uploads the file; every
	 * reply that parses ends in an "upload_video_success" broadcast carrying the thumbnail
	 * reference, the path and a status.
	 */
	private void uploadVideo(final String firstShotImg, final String videoPath) {
		String url_h = "https://api.groupapp.example/api/create/token/";
		RequestParams requestParams = new RequestParams();
		requestParams.put("policy", "CUSTOMER_VIDEO");
		requestParams.put("origin", "CUSTOMER");
		HttpUtil.post(url_h, requestParams, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				String data = new String(bytes);
				try {
					JSONObject mObject = new JSONObject(data);
					Log.i("mObject", mObject.toString());
					final int status = mObject.getInt("status");
					final Intent intent= new Intent();

					// On 200 the reply supplies the token in "info", the storage key in "key" and
					// the download address in "url".
					if (status == 200) {


						String token = mObject.getString("info");
						String key = mObject.getString("key");
						final String url = mObject.getString("url");
						// Saves the download address under "downLoad_url" in preferences.
						editor.putString("downLoad_url", url);
						editor.commit();
						// The signal always reports not cancelled, so an upload runs to completion
						// or failure.
						final UpCancellationSignal cancellationSignal = new UpCancellationSignal() {
							@Override
							public boolean isCancelled() {
								return false;
							}
						};
						/*传一个上传进度条*/
						UpProgressHandler progressHandler = new UpProgressHandler() {
							@Override
							public void progress(String key, double v) {
								rl_progress.setVisibility(View.VISIBLE);
								// The SDK reports progress as a fraction; 0.375 becomes 37, shown
								// as "37%", and the panel hides once the bar reaches its maximum.
								progress = (int) (100*v);
								bar.setProgress(progress);
								tv_progress.setText(progress + "%");
								if (bar.getProgress() == bar.getMax()) {
									rl_progress.setVisibility(View.GONE);
								}
							}
						};
						// Only the progress handler and cancellation signal are set; the other
						// options are null or false.
						UploadOptions options = new UploadOptions(null, null, false,
								progressHandler, cancellationSignal);
						UploadManager uploadManager = new UploadManager();
						// The broadcast status is the server's 200 when the upload succeeded,
						// otherwise the upload's own status code, so the page sees the actual
						// failure code.
						uploadManager.put(videoPath, key, token, new UpCompletionHandler() {
							@Override
							public void complete(String s, ResponseInfo responseInfo, JSONObject jsonObject) {
								intent.setAction("upload_video_success");
								intent.putExtra("firstShotImg",firstShotImg);
								intent.putExtra("videoPath",videoPath);
								intent.putExtra("status",responseInfo.isOK() ? status : responseInfo.statusCode);
								/*由myBroadcastReceiver把firstShotImg、
								* videoPath和status交给页面js*/
								LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
							}
						}, options);//配置选项
					} else {
						// A non-200 token reply is still broadcast, with the server's status, so
						// the page learns the upload did not start.
						intent.setAction("upload_video_success");
						intent.putExtra("firstShotImg",firstShotImg);
						intent.putExtra("videoPath",videoPath);
						intent.putExtra("status",status);
						LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
				throwable.printStackTrace();
				// Network failures of the token request only show a toast; nothing is broadcast.
				Toast.makeText(mContext, "请检查网络",Toast.LENGTH_SHORT).show();

			}
		});
	}
	/**
	 * JavaScript bridge object added to the WebView as "client"; both constructors pass their
	 * arguments to BaseJsOperation and also keep them locally.
	 */
	class addGroupFragmentJsOperation extends BaseJsOperation {
		private Activity                 activity;
		private Context                  context;
		private WebView                  webView;
		private String                      webUrl;

		private final   static   int      TOP_UPDATE            =   15;
		private IWXAPI iwxapi;
		private  WebView webView_index;
		private String alipay_url;
		/**
		 * Creates the WeChat API handle with the application's getMark value.
		 */
		public addGroupFragmentJsOperation(Activity activity,Context context, WebView webView, String webUrl){
			super(activity,context,webView,webUrl);
			this.activity = activity;
			this.context = context;
			this.webView= webView;
			this.webUrl = webUrl;
			iwxapi = WXAPIFactory.createWXAPI(context, MyApplication.getInstance().getMark());
		}
		/**
		 * Variant that also keeps a second WebView, webView_index, and hands it to the base class.
		 */
		public addGroupFragmentJsOperation(Activity activity,Context context, WebView webView, WebView webView_index,String webUrl){
			super(activity,context,webView,webView_index,webUrl);
			this.activity = activity;
			this.context = context;
			this.webView= webView;
			this.webView_index = webView_index;
			this.webUrl = webUrl;
			iwxapi = WXAPIFactory.createWXAPI(context, MyApplication.getInstance().getMark());
		}
		/**
		 * Offers a two-item dialog: item 0 starts the camera, any other item opens the image
		 * picker.
		 */
		private void vhomePickPhotoAction()
		{
			new AlertDialog.Builder(context).setItems(new String[] { "拍照", "相册" }, new DialogInterface.OnClickListener() {


				public void onClick(DialogInterface paramDialogInterface, int paramInt)
				{
					Log.i("KSYCOREvhome", "KSYCOREvhomePickPhotoAction");
					// The camera writes to a new jpg under the DCIM camera folder whose uri is
					// given as the "output" extra.
					if (paramInt == 0) {
						Intent localIntent1 = new Intent("android.media.action.IMAGE_CAPTURE");
						tempPhotoPath = com.dalvetor.weishangkeyuanshenqi.ImageEdit.FileUtils.DCIMCamera_PATH
								+ com.dalvetor.weishangkeyuanshenqi.ImageEdit.FileUtils.getNewFileName() + ".jpg";
						Log.i("getPictureFormCamera---", tempPhotoPath);
						addGroupFragmentJsOperation.this.mCameraImageUri = Uri.fromFile(new File(tempPhotoPath));
						localIntent1.putExtra("output", addGroupFragmentJsOperation.this.mCameraImageUri);

						Log.d("IMG", "mCameraImageUri:" + addGroupFragmentJsOperation.this.mCameraImageUri);
						// Persisting the uri and path lets the fragment's camera branch read them
						// back in onActivityResult, because that branch takes them from
						// preferences.
						AddGroupFragmentCopy.this.editor.putString("web_card_camera_uri", addGroupFragmentJsOperation.this.mCameraImageUri + "");
						AddGroupFragmentCopy.this.editor.putString("tempPhotoPath", tempPhotoPath);
						AddGroupFragmentCopy.this.editor.commit();
						activity.startActivityForResult(localIntent1, REQ_CODE_CAMERA);
					}
					else {
						Intent localIntent2 = new Intent();
						localIntent2.setType("image/*");
						localIntent2.setAction(Intent.ACTION_GET_CONTENT);
						activity.startActivityForResult(Intent.createChooser(localIntent2, "选择照片"), REQ_CODE_GALLERY);
					}
				}
			}).show();
		}
		private String tempPhotoPath;
	}

	@Override
	public void onDestroyView() {
		Log.e("onDestroyView_h","onDestroyViewffff");
		// Pairs with the registration in onCreateView so no broadcast reaches this fragment after
		// its view is gone.
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(myBroadcastReceiver);
		super.onDestroyView();
	}
	/**
	 * Turns an upload result into a call to the page's acceptVideo function.
	 */
	private BroadcastReceiver	myBroadcastReceiver	= new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String firstImg = intent.getStringExtra("firstShotImg");
			String videoPath = intent.getStringExtra("videoPath");
			// The status defaults to 0 when the extra is missing.
			int status = intent.getIntExtra("status",0);
			Log.i("firstImg:",firstImg);
			// The status is wrapped in single quotes as a string, while JSONObject.quote escapes
			// the image reference and path into JavaScript string literals, giving for example
			// acceptVideo('200',"img","/sdcard/a.mp4").
			webView.loadUrl("javascript:acceptVideo('"+status+"',"+JSONObject.quote(firstImg)+","+JSONObject.quote(videoPath)+")");
		}
	};
	public class myWebClient extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		/**
		 * An http or https link whose host differs from the current page's host opens in an
		 * external app through ACTION_VIEW, so the "client" bridge is only offered to pages on the
		 * current host.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// 别的站点交给浏览器打开, 不带 client 接口
			if (url.startsWith("http") && !TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(view.getUrl()).getHost())) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				return true;
			}
			// Same-host links and non-http schemes load inside this WebView, and returning true
			// stops the default handling.
			view.loadUrl(url);

			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}
	}

}
