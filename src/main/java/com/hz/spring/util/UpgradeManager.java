/*
 * Drives a forced app upgrade. ioHandler shows a dialog whose only choices are to upgrade or to
 * kill the process. An .apk URL is downloaded on a background thread by ApkDownloadTask, whose
 * callbacks post messages to the handler, and the handler updates the progress and failure dialogs
 * on its own thread. Once the download is done, the file goes to the system package installer. Any
 * other URL is opened in a viewing activity and the process then exits. getInstance keeps one
 * object but rebinds the context and the URL on every call.
 */
package com.hz.spring.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;

import com.hz.spring.core.task.ApkDownloadTask;

import java.io.File;

public class UpgradeManager {

	/**
	 * Message codes the download callbacks post; 4100 and 4101 are also handled by the handler as
	 * failed network requests.
	 */
	private static final int MSG_DOWNLOAD_PROGRESS = 0x01;
	private static final int MSG_DOWNLOAD_FAILED = 0x02;
	private static final int MSG_DOWNLOAD_FINISH = 0x03;

	private Activity context;
	private String downUrl;
	private Thread mUpgradeThread;

	private ProgressDialog mDownloadProgressDialog;
	private ProgressDialog mProgressDialog;
	private static UpgradeManager instance;
	/**
	 * Set by ioHandler; decides whether doError closes the loading dialog and shows a toast.
	 */
	private boolean isShowTip = false;
	private String updateMessage = "发现最新版本";

	private UpgradeManager(Activity context, String downUrl) {
		this.context = context;
		this.downUrl = downUrl;
	}

	/**
	 * When isShowTip is true, any loading dialog opened by showLoadingDialog is closed before the
	 * upgrade dialog appears.
	 */
	public void ioHandler(boolean isShowTip) {
		this.isShowTip = isShowTip;
		if (isShowTip)
			dismissLoadingDialog();
		updateMessage = "检查到新版本 ";
		showForceUpgradeDialog();
	}

	/**
	 * Created without a Looper, so it binds to the thread that constructs this object, which is
	 * the thread of the first getInstance call; messages from the download thread are handled
	 * there.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case MSG_DOWNLOAD_PROGRESS:
				// Multiplying by 100L keeps the math in long, so large byte counts don't overflow
				// int; 512000 of 2048000 gives 25. arg2 must be non-zero.
				int progress = (int) (msg.arg1 * 100L / msg.arg2);
				mDownloadProgressDialog.setProgress(progress);
				break;
			case MSG_DOWNLOAD_FAILED:
				showDownloadFailedDialog();
				break;
			case MSG_DOWNLOAD_FINISH:
				mDownloadProgressDialog.dismiss();
				break;
			// 网络或服务请求出错
			case 4100:
			case 4101:
				doError(msg);
			default:
				break;
			}
		}
	};

	private void doError(Message msg) {
		if (this.isShowTip) {
			dismissLoadingDialog();
			CommonUtil.showToast(context, "网络请求失败");
		}
	}

	public static synchronized UpgradeManager getInstance(Activity context, String downUrl) {
		if (instance == null) {
			instance = new UpgradeManager(context, downUrl);
		}
		instance.context = context;
		instance.downUrl = downUrl;
		return instance;
	}

	/**
	 * Builds a non-cancellable loading dialog once and shows the same one on later calls.
	 */
	protected void showLoadingDialog() {
		if (null == mProgressDialog) {
			mProgressDialog = new ProgressDialog(context);
			mProgressDialog.setMessage("加载中。。。");
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog.setCancelable(false);
		}
		mProgressDialog.show();
	}

	protected void dismissLoadingDialog() {
		if (null != mProgressDialog) {
			mProgressDialog.dismiss();
		}
	}

	private void showForceUpgradeDialog() {
		// Any exception while building or showing the dialog is swallowed, and no upgrade prompt
		// appears.
		try{
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("版本更新");
			builder.setMessage(updateMessage);

			builder.setPositiveButton("立即升级", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// A case-insensitive match on ".apk" chooses an in-app download; any other URL
					// is handed to a viewing activity.
					if (downUrl.toLowerCase().endsWith(".apk")) {
						mDownloadProgressDialog = createDownloadProgressDialog();
						mDownloadProgressDialog.show();
						startDownloadApkFileTask(downUrl);
					} else {
						Intent intent = new Intent();
						intent.setAction("android.intent.action.VIEW");
						Uri content_url = Uri.parse(downUrl);
						intent.setData(content_url);
						context.startActivity(intent);

						// The process is killed right after the view activity is started.
						exitApplication();
					}
				}
			});

			builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					exitApplication();
				}
			});
			builder.show();
		}catch (Exception e){

		}

	}

	private void startDownloadApkFileTask(String downloadUrl) {
		// If an earlier download thread is still alive, this call only interrupts it and starts
		// nothing. A new thread starts only when no download is running, so a retry tapped during
		// a live download does not download.
		if (null != mUpgradeThread && mUpgradeThread.isAlive()) {
			mUpgradeThread.interrupt();
		} else {
			mUpgradeThread = new Thread(new ApkDownloadTask(downloadUrl, new ApkDownloadTask.ApkDownloadListener() {

				@Override
				public void downloadComplete(File apkFile) {
					// installApk runs on the download thread before FINISH is posted; if the
					// install fails to launch, it posts FAILED itself.
					installApk(apkFile);
					handler.obtainMessage(MSG_DOWNLOAD_FINISH).sendToTarget();
				}

				@Override
				public void downloadProgress(int downloadSize, int totalSize) {
					handler.obtainMessage(MSG_DOWNLOAD_PROGRESS, downloadSize, totalSize).sendToTarget();
				}

				@Override
				public void downloadFail() {
					handler.obtainMessage(MSG_DOWNLOAD_FAILED).sendToTarget();
				}
			}));
			mUpgradeThread.start();
		}
	}

	private ProgressDialog createDownloadProgressDialog() {
		ProgressDialog downloadDialog = new ProgressDialog(context);
		downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		downloadDialog.setIndeterminate(false);
		downloadDialog.setMessage("下载中···");
		// The back key cancels the download dialog, and cancelling exits the app. Max 100 matches
		// the percentage the handler computes.
		downloadDialog.setCancelable(true);
		downloadDialog.setCanceledOnTouchOutside(false);
		downloadDialog.setProgress(0);
		downloadDialog.setMax(100);
		downloadDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				exitApplication();
			}
		});
		return downloadDialog;
	}

	/**
	 * Calls the Application's onTerminate directly, then kills the current process.
	 */
	private void exitApplication() {
		context.getApplication().onTerminate();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	private void installApk(File apkfile) {
		Intent intent;
		int currentapiVersion = android.os.Build.VERSION.SDK_INT;
		if (currentapiVersion >= 24) {
			intent = new Intent();
			intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				intent.setAction(Intent.ACTION_VIEW);
				Uri apkUri = FileProvider.getUriForFile(context.getApplicationContext(), "com.hz.spring.provider", apkfile);
				intent.setDataAndType(apkUri, "application/vnd.android.package-archive");

			} catch (Exception ex) {
				CommonUtil.writeExceptionToLog(ex.toString());
				ex.printStackTrace();
			}

		} else {
			intent = new Intent(Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");

		}
		try {
			// Starting from the application context needs FLAG_ACTIVITY_NEW_TASK, which both
			// branches set; a launch failure posts FAILED, which shows the retry dialog.
			context.getApplicationContext().startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			handler.obtainMessage(MSG_DOWNLOAD_FAILED).sendToTarget();
		}
	}

	/**
	 * Retry resets the existing download dialog to 0 and starts a new download. Exit, or
	 * cancelling with the back key, kills the process.
	 */
	private void showDownloadFailedDialog() {
		AlertDialog downloadFailedDialog = new AlertDialog.Builder(context).setTitle("安装失败").setMessage("安装文件失败，是否重试？").setPositiveButton("重试", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				mDownloadProgressDialog.setProgress(0);
				mDownloadProgressDialog.show();
				startDownloadApkFileTask(downUrl);
			}
		}).setNegativeButton("退出", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				exitApplication();
			}
		}).create();
		downloadFailedDialog.setCanceledOnTouchOutside(false);
		downloadFailedDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				exitApplication();
			}
		});
		downloadFailedDialog.show();
	}
}
