/*
 * Downloads an APK through the system DownloadManager. When the download-complete broadcast
 * arrives, it opens the package installer on the file and stops itself. onStartCommand reads the
 * name, url and desc extras and enqueues a download only while no manager is held. The receiver
 * clears the manager, so a later start can enqueue again. The receiver is unregistered in
 * onDestroy.
 */
package com.ixnovio.library.app;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.text.TextUtils;

/**
 * 系统自动升级的服务
 */
public class DAppUpdateService extends Service {
	private DownloadManager downloadManager;
	private DownloadCompleteReceiver downloadReceiver;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Logger.info("DAppUpdateService", "onStartCommand");
		//创建下载任务,downloadUrl就是下载链接
		if (intent != null) {
			String appName = intent.getStringExtra("name") ;
			String downloadUrl = intent.getStringExtra("url") ;
			String description = intent.getStringExtra("desc") ;
			// While a download is pending, further start commands are ignored, because
			// downloadManager stays non-null until the completion broadcast. The url extra must be
			// present for the request to build.
			if (downloadManager == null) {
				downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
				downloadReceiver = new DownloadCompleteReceiver();
				DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
				request.setTitle(appName);
				if (!TextUtils.isEmpty(description)) {
					request.setDescription(description);
				}
				request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
				request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
				request.setVisibleInDownloadsUi(true);
				//设置下载的路径
				String destination = Environment.DIRECTORY_DOWNLOADS;
				// The file name is the text after the last slash, so ".../app.apk" gives
				// "app.apk". A url ending in a slash gives an empty name, which falls back to the
				// current milliseconds plus ".apk".
				String fileName = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1);
				if (TextUtils.isEmpty(fileName)) {
					fileName = System.currentTimeMillis() + ".apk";
				}
				// Spaces are stripped from the name, and the file goes into this app's external
				// files under the downloads directory.
				request.setDestinationInExternalFilesDir(this, destination, fileName.replaceAll(" ", ""));
				//enqueue这个方法会返回一个下载的id  
				downloadManager.enqueue(request);
				//注册下载完成receiver
				registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
			}
		}

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		Logger.info("DAppUpdateService", "onBind");
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Logger.info("DAppUpdateService", "onCreate");
	}

	@Override
	public void onDestroy() {
		if (downloadReceiver != null) {
			unregisterReceiver(downloadReceiver);
		}
		super.onDestroy();
	}
	
	@Override
	public boolean onUnbind(Intent intent) {
		Logger.info("DAppUpdateService", "onUnbind");
		return super.onUnbind(intent);
	}

	final class DownloadCompleteReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
				// -1 stands in when the broadcast carries no id.
				long downloadedId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
				Uri uri = downloadManager.getUriForDownloadedFile(downloadedId);
				// With no file for that id, no installer is launched, but the service still clears
				// its manager and stops.
				if(uri != null) {
					Intent installintent=new Intent();
					installintent.setAction(Intent.ACTION_VIEW);
					installintent.addCategory(Intent.CATEGORY_DEFAULT);
					installintent.setType("application/vnd.android.package-archive");
					installintent.setData(uri);
					installintent.setDataAndType(uri,"application/vnd.android.package-archive");
					// A new task is needed because the activity is started from a service rather
					// than an activity.
					installintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(installintent);
				}

				downloadManager = null;
				DAppUpdateService.this.stopSelf();
			}
		}
	}
}
