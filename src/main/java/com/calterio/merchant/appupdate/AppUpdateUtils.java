/*
 * Drives the in-app update flow around a single shared instance: it decides from a server
 * CheckUpdateResponse and saved preferences whether to show an image popup, a dialog or a red dot,
 * then downloads the APK and hands it to the system installer. getInstance creates or refreshes
 * the instance, showUpdateDialog picks the prompt, and the prompt's button calls downOrInstall.
 * That either installs a file already verified by checkDownloadSuccess or starts a download.
 * Download messages arrive on mDownloadHandler, which updates the shared progress field that the
 * run loop shows in the notification, reports to the AppDownloadListener, and records version and
 * size on success.
 */
package com.calterio.merchant.appupdate;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.calterio.base.engine.DataRequestEngine;
import com.calterio.base.sdk.filer.Filer;
import com.calterio.base.utils.RoadbookPrefs;
import com.calterio.base.utils.UrlUtils;
import com.calterio.core.eventsdk.ClickTriggerModel;
import com.calterio.core.eventsdk.NetWorkUtil;
import com.calterio.core.login.LoginCommon;
import com.calterio.feedback.lib.MfwTextDialog;
import com.calterio.merchant.R;
import com.calterio.ui.sdk.notification.MNotifatonManager;
import com.calterio.ui.sdk.notification.NotificationChannelModel;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import request.DownloadRequestTask;

import com.calterio.ui.sdk.MfwToast;

public class AppUpdateUtils {

	/**
	 * Created lazily in showNotification; until then cancelNotify does nothing.
	 */
	private NotificationManager mNM;
	/**
	 * Built once per download by showNotification; run passes it as the public version of every
	 * refreshed notification.
	 */
	Notification notify = null;
	private Context mContext;
	private static final int APP_ICON = R.mipmap.ic_launcher;
	private DownloadRequestTask downloadRequestTask;
	/**
	 * Total byte count from the latest progress message; after success it is saved with the
	 * version so checkDownloadSuccess can compare it with the file size.
	 */
	private long length;
	public static final String APP_DOWNLOAD_VERSION = "app_download_version";
	public static final String IMAGE_NOTIFY_SHOWN_SUFFIX = "_img_notify_shown";
	public static final String DIALOG_NOTIFY_SHOWN_SUFFIX = "_dialog_notify_shown";
	public static final String DOT_NOTIFY_SHOWN_SUFFIX = "_dot_notify_shown";
	private final static String TITLE = LoginCommon.getAppName() + "更新包下载";
	/**
	 * Both flags start as the once-a-day result computed in the constructor; isNeedNotify is
	 * cleared after an everyday popup, and isNeedDotNotify is changed by setNeedDotNotify.
	 */
	private boolean isNeedDotNotify;
	private boolean isNeedNotify;
	private CheckUpdateResponse appModelItem;
	/**
	 * Receives the download task's messages, bound to the looper of the thread that creates the
	 * instance, and maps codes 3, 2 and 6 to failure, success and progress.
	 */
	private Handler mDownloadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			DownloadRequestTask task = (DownloadRequestTask) msg.obj;
			switch (msg.what) {
			case 3: // 失败
				isDownloading = false;
				if(callBack!=null){
					callBack.onFinish(false, appModelItem);
				}
				// Removing run ends the 200 ms notification refresh loop before the notification
				// is cancelled.
				mDownloadHandler.removeCallbacks(run);
				cancelNotify();
				MfwToast.show("更新失败了，重启客户端再试一下呗(°ο°)");
				break;
			case 2: // 成功
				// With progress at 100, the pending run stops reposting itself.
				setDownloadProgress(100);
				isDownloading = false;
				// Stored as version and byte length, for example "5.2.0;1048576", which
				// checkDownloadSuccess splits on ';'.
				RoadbookPrefs.writeString(APP_DOWNLOAD_VERSION, appModelItem.newestVersion+";"+length);
				if(callBack!=null){
					callBack.onFinish(true, appModelItem);
				}
				installApk();
				break;
			case 6: // 进度

				int readLen = msg.arg1;
				length = msg.arg2;
				// A zero or negative total skips the update. Example: arg1 512 and arg2 2048 give
				// 0.25 * 100 = 25.
				if (length > 0) {
					double stepValue = ((Integer.valueOf(readLen)) / (double) length) * 100;

					int lastProgress = (int) stepValue;
					setDownloadProgress(lastProgress);

				}
				break;
			}
		}
	};
	private File downloadFile;
	private OnUpdateDialogDismissListener mOnUpdateDialogDismissListener;

	public interface OnUpdateDialogDismissListener{
		void nextOperate();
	}

	private enum NotifyType{
		IMG,
		DIALOG,
		DOT
	}

	public abstract interface AppDownloadListener {
		//progress ->0-100
		void onProgress(int progress);
		void onFinish(boolean success, CheckUpdateResponse checkUpdateResponse);
	}
	
	public void setCallBack(AppDownloadListener callBack) {
		this.callBack = callBack;
	}

	private AppDownloadListener callBack;
	/**
	 * Percentage shared by setDownloadProgress, which writes it, and run, which reads it.
	 */
	private int progress = 0;
	private boolean isDownloading;
	public boolean isDownloading() {
		return isDownloading;
	}

	/**
	 * Only getInstance builds an instance. downloadFile is fixed here from the first model's
	 * newestVersion and is not recomputed later.
	 */
	private AppUpdateUtils(Context context, CheckUpdateResponse model) {
		this.mContext = context;
		appModelItem = model;
		// isTimeToHintEveryday reads appModelItem, so the model must be assigned first.
		isNeedDotNotify = isNeedNotify = isTimeToHintEveryday();
		downloadFile = new File(Filer.getFilePathOnSDCard("Download", true) + "/" + model.newestVersion + ".apk");

	}
	
	/**
	 * True only when an instance exists, it reports an update, and the red-dot rules in
	 * isNeedDotNotify allow the dot.
	 */
	public static  boolean checkNeedNotify(){

		return instance != null
				&& instance.isNeedUpdate()
				&& instance.isNeedDotNotify();
	}
	
	
	public static  boolean checkNeedUpdate(){
		
		if (instance != null&&instance.isNeedUpdate()) {
			return true;
		}
		return false;
	}

	private static AppUpdateUtils instance;
	
	/**
	 * The first call creates the singleton with this model; each later call swaps in the new
	 * context and, unless a download is running, the new model.
	 */
	public static AppUpdateUtils getInstance(Context context, CheckUpdateResponse model) {
		if (instance == null) {
			instance = new AppUpdateUtils(context, model);
		}
		instance.mContext = context;
		instance.checkIfNeedUpdateItem(model);

		// Same path scheme as downloadFile: the SD-card Download folder plus the version and
		// ".apk".
		File f = new File(Filer.getFilePathOnSDCard("Download", true) + "/" + model.newestVersion + ".apk");
		if (!f.exists()) {
			f.mkdirs();
		}
		return instance;
	}

	private void checkIfNeedUpdateItem(CheckUpdateResponse model) {
		// Keeps the model in use while a download runs, so the finished download is recorded
		// against the version that was requested; a null model is ignored.
		if (isDownloading() && (appModelItem != null)) {
			// 正在下载时，不更新AppModelItem
			return ;
		}
		if(model == null){
			return;
		}
		appModelItem = model;
	}

	Runnable run = new Runnable() {

		@Override
		public void run() {
			NotificationCompat.Builder builder = getNotificationBuider();
			builder.setContentTitle(TITLE);
			builder.setContentText(progress + "%");
			// Reposts itself every 200 ms while progress is below 100, so the notification text
			// follows the handler's progress updates.
			if (progress < 100) {
				mDownloadHandler.postDelayed(run, 200);
			} else {

				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				// At 100, tapping the notification opens the package installer on the downloaded
				// file through the app's FileProvider authority.
				Uri uri = FileProvider.getUriForFile(mContext,mContext.getPackageName() + ".fileprovider", downloadFile);
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				intent.setDataAndType(uri, "application/vnd.android.package-archive");

				builder.setContentIntent(
						PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_IMMUTABLE));
			}
			builder.setPublicVersion(notify);
			mNM.notify(APP_ICON, builder.build());
		}
	};

	/**
	 * 显示下载通知
	 */
	private void showNotification() {

		if (mNM == null) {
			mNM = MNotifatonManager.INSTANCE.getMFWNotificationManager(mContext,NotificationChannelModel.getUpdateModel());
		}

		NotificationCompat.Builder builder = getNotificationBuider();

		builder.setContentTitle(progress + "%");

		notify = builder.build();
		mNM.notify(APP_ICON, notify);
	}

	private NotificationCompat.Builder getNotificationBuider() {
		// Every notification uses the "appUpdate" channel id and is ongoing, so the user can't
		// swipe it away while the download runs.
		NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, "appUpdate");
		builder.setContentTitle(TITLE);
		builder.setWhen(System.currentTimeMillis());
		builder.setOngoing(true);
		builder.setAutoCancel(true);
		builder.setDefaults(8);
		builder.setSmallIcon(R.drawable.ic_transperent);
		return builder;
	}

	public void installApk() {

		// The progress notification is removed before the installer starts.
		cancelNotify();
		startInstall();
	}

	public void cancelNotify() {
		if (mNM != null) {
			mNM.cancel(APP_ICON);
		}
	}
	


	/**
	 * 开始安装
	 * 
	 */
	public void startInstall() {
		// Any failure, such as a missing FileProvider authority, is printed and swallowed; no
		// callback or message reaches the user.
		try {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Uri uri = FileProvider.getUriForFile(mContext,
					mContext.getPackageName() + ".fileprovider", downloadFile);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.setDataAndType(uri, "application/vnd.android.package-archive");
			mContext.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 下载或安装更新包
	 */
	public void updateNew(AppDownloadListener callBack,ClickTriggerModel trigger) {
        this.callBack = callBack;
        downOrInstall(trigger);
    }

    private void downOrInstall(ClickTriggerModel trigger){
		proceedMyself();
	}


	private void proceedMyself() {
		
		// A previously downloaded file is reused when its recorded version and size match;
		// otherwise the download starts over.
		if (checkDownloadSuccess()) {
			installApk();
		} else {
			downloadNewApk(appModelItem);
		}
	}

	
	
	/**
	 * 下载完成并且与最新的版本一致
	 */
	public boolean checkDownloadSuccess() {
		String downloadVersion = RoadbookPrefs.readString(APP_DOWNLOAD_VERSION);
		// Requires both a saved record and an existing file; if either is missing the result is
		// false.
		if(!TextUtils.isEmpty(downloadVersion)&& downloadFile.exists()){
			String[] version = downloadVersion.split(";");
			//只记录了版本号，没有文件长度
			if(version.length == 1){
				return version[0].equals(appModelItem.newestVersion);
			}else{
				// Example: "5.2.0;1048576" matches only if newestVersion is "5.2.0" and the file
				// is exactly 1048576 bytes.
				return version[0].equals(appModelItem.newestVersion) && version[1].equals(String.valueOf(downloadFile.length())) ;
			}
			
		}
		return false;
	}
	private void downloadNewApk(CheckUpdateResponse model) {

		// On a non-Wi-Fi network this only shows a warning toast; the download still proceeds.
		if (!NetWorkUtil.isWifiState()) {
			MfwToast.show("非Wifi网络中使用流量");
		}
		// 删除旧的，下载一个新的。
		if (downloadFile.exists()) {
			downloadFile.delete();
		}
		isDownloading = true;
		// The success record is cleared before downloading, so an interrupted download is never
		// taken as complete.
		RoadbookPrefs.deleteKey(APP_DOWNLOAD_VERSION);
		// showNotification must run before run is posted, because run uses mNM and notify, which
		// it sets.
		showNotification();
		mDownloadHandler.post(run);

		downloadRequestTask = new DownloadRequestTask();
		downloadRequestTask.setNetType(0);
		downloadRequestTask.setUrl(model.url);
		downloadRequestTask.setDownloadFile(downloadFile);
		DataRequestEngine.getInstance().submitRequest(downloadRequestTask, mDownloadHandler);
	}
	private void setDownloadProgress(int progress) {
		if (callBack != null) {
			callBack.onProgress(progress);
		}

		this.progress = progress;
	}
	

	
	/**
	 * 显示更新通知
	 */
	public void showUpdateDialog(AppDownloadListener callBack, ClickTriggerModel trigger, OnUpdateDialogDismissListener onUpdateDialogDismissListener) {

		this.mOnUpdateDialogDismissListener = onUpdateDialogDismissListener;
		// With no update available, control passes straight to the caller's next step.
		if (appModelItem == null || !isNeedUpdate()) {
			nextOperate();
			return;
		}

		this.callBack = callBack;
		boolean isNotify = false;
		// The image popup takes precedence; the dialog is tried only when no image was shown.
		if (appModelItem.notifyImg != null && appModelItem.notifyImg.enable != 0) {
			isNotify = showUpdateNotify(appModelItem.notifyImg, trigger, NotifyType.IMG);
		}

		if (!isNotify && appModelItem.notifyDialog != null && appModelItem.notifyDialog.enable != 0) {
			isNotify = showUpdateNotify(appModelItem.notifyDialog, trigger, NotifyType.DIALOG);
		}
		
		// When nothing was shown, the next step runs now; otherwise it runs when the popup or
		// dialog is dismissed.
		if(!isNotify){
			nextOperate();
		}
	
	}

	private void nextOperate(){
		if(mOnUpdateDialogDismissListener != null){
			// The listener is cleared after one call, so it fires once per showUpdateDialog even
			// if several dismiss paths run.
			mOnUpdateDialogDismissListener.nextOperate();
			mOnUpdateDialogDismissListener = null;
		}
	}

	/**
	 * The first call of a calendar day for a version returns true. Today's date is written on
	 * every call, so later calls that day return false; the default "1970-1-1" never equals a
	 * "yyyy-MM-dd" date.
	 */
	private boolean isTimeToHintEveryday() {
		if (!isNeedUpdate()) {
			return false;
		}
		String savedDay = RoadbookPrefs.readStringOr(
				"check_update" + appModelItem.newestVersion, "1970-1-1");

		Date date = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String currentDay = dateFormat.format(date);
		saveUpdateHintTime(currentDay);

		return !currentDay.equals(savedDay);
	}

	private void saveUpdateHintTime(String string) {
		RoadbookPrefs.writeString("check_update" + appModelItem.newestVersion, string);
	}
	
	/**
	 * Returns whether a window was shown. "always" shows once per process via isPopupNotifyShowed,
	 * "everyday" uses isNeedNotify, and "once" uses a persisted per-version flag that defaults to
	 * true and is set false after showing.
	 */
	private boolean showUpdateNotify(CheckUpdateResponse.Notify item, final ClickTriggerModel trigger, final AppUpdateUtils.NotifyType notifyType) {

        if (item == null || item.enable == 0) {
            return false;
        }

        String newestVersion = appModelItem.newestVersion;
        boolean imgNotifyShown;

        // Only IMG and DIALOG are handled here; the red dot has its own logic in isNeedDotNotify.
        String suffix = "";

        if (notifyType == NotifyType.IMG) {
            suffix = IMAGE_NOTIFY_SHOWN_SUFFIX;
        } else if (notifyType == NotifyType.DIALOG) {
            suffix = DIALOG_NOTIFY_SHOWN_SUFFIX;
        }

        imgNotifyShown = RoadbookPrefs.readBoolean("check_update" + newestVersion + suffix, true);

        if (item.when.equals(CheckUpdateResponse.Notify.NOTIFY_ALWAYS) && !isPopupNotifyShowed) {
            showNotifyWindow(item, trigger, notifyType);

        } else if (item.when.equals(CheckUpdateResponse.Notify.NOTIFY_EVERYDAY) && isNeedNotify) {
            showNotifyWindow(item, trigger, notifyType);

            isNeedNotify = false;

        } else if (item.when.equals(CheckUpdateResponse.Notify.NOTIFY_ONCE) && imgNotifyShown) {
            showNotifyWindow(item, trigger, notifyType);

            RoadbookPrefs.writeBoolean("check_update" + newestVersion + suffix, false);
        } else {
            return false;
        }

        return true;
    }

	private boolean isPopupNotifyShowed = false;//用于避免一次启动中弹窗重复弹出
	/**
	 * For the image popup, mContext must be an Activity, because its decor view anchors the
	 * window.
	 */
	private void showNotifyWindow(CheckUpdateResponse.Notify item, final ClickTriggerModel trigger, AppUpdateUtils.NotifyType notifyType) {

		if (notifyType == NotifyType.IMG && !UrlUtils.isEmpty(item.imgUrl)) {
			final AppUpdateImageWindow imageWindow = new AppUpdateImageWindow(mContext);
			imageWindow.setImageUrl(appModelItem.notifyImg.imgUrl);
			imageWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					nextOperate();
				}
			});
			imageWindow.setOKBtnListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					imageWindow.dismiss();
					downOrInstall(trigger);
				}
			});
			imageWindow.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.TOP | Gravity.LEFT, 0, 0);
		} else if (notifyType == NotifyType.DIALOG) {
			// The dialog can't be cancelled, so it closes through its buttons; any dismissal still
			// triggers nextOperate.
			new MfwTextDialog.Builder(mContext)
					.setTitle(appModelItem.notifyDialog != null && !TextUtils.isEmpty(appModelItem.notifyDialog.title) ? appModelItem.notifyDialog.title : "检测到新版本")
					.setMessage(appModelItem.notifyDialog.content)
					.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							nextOperate();
						}
					})
					.setPositiveButton(R.string.btn_app_update,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
													int which) {
									downOrInstall(trigger);
								}
							}).setCancelable(false).create().show();
		}
		// Set after either branch, so an "always" notification is offered at most once per
		// process.
		isPopupNotifyShowed = true;
	}



	public CheckUpdateResponse getAppModelItem() {
		return appModelItem;
	}


	public boolean isNeedUpdate() {
		// Non-zero hasNewVersion means an update exists.
		if (appModelItem == null || appModelItem.hasNewVersion == 0) {
			return false;
		} else {
			return true;
		}
	}



    /**
     * Applies the same three "when" rules to the red dot: "always" until setNeedDotNotify runs,
     * "everyday" from the daily flag, and "once" from a persisted flag that defaults to true.
     */
    public boolean isNeedDotNotify() {
        if (appModelItem.notifyRedDot != null && appModelItem.notifyRedDot.enable != 0 && isNeedUpdate()) {
            String newestVersion = appModelItem.newestVersion;
            boolean dotNotifyShown = RoadbookPrefs.readBoolean("check_update" + newestVersion + DOT_NOTIFY_SHOWN_SUFFIX, true);
            if (appModelItem.notifyRedDot.when.equals(CheckUpdateResponse.Notify.NOTIFY_ALWAYS) && !isRedDotShowed) {
                return true;
            } else if (appModelItem.notifyRedDot.when.equals(CheckUpdateResponse.Notify.NOTIFY_EVERYDAY) && isNeedDotNotify) {
                return true;
            } else return appModelItem.notifyRedDot.when.equals(CheckUpdateResponse.Notify.NOTIFY_ONCE) && dotNotifyShown;

        } else {
            return false;
        }
    }

    private boolean isRedDotShowed = false;//用于避免一次启动中红点重复处理

    /**
     * Persists the value as the dot's "once" flag and marks the dot handled for this process,
     * which ends the "always" case.
     */
    public void setNeedDotNotify(boolean needDotNotify) {
        String newestVersion = appModelItem.newestVersion;
        isNeedDotNotify = needDotNotify;
        isRedDotShowed = true;
        RoadbookPrefs.writeBoolean("check_update" + newestVersion + DOT_NOTIFY_SHOWN_SUFFIX, needDotNotify);
    }

	/**
	 * Returns null until the two-argument getInstance has run once.
	 */
	public static AppUpdateUtils getInstance() {
		return instance;
	}

}
