/*
 * Prompts for an update using a QueryAndroid entity supplied by the caller, without contacting any
 * update service itself. If DownloadService is already running, updateApp only calls the
 * DownloadingDeal. Otherwise it shows a dialog whose confirm action installs a matching APK
 * already on disk or starts DownloadService.
 */
package com.dalritix.appupdate;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.dalritix.appupdate.AppUpdateLogic.DownloadingDeal;
import com.dalritix.appupdate.AppUpdateLogic.UpdateTip;
import com.dalritix.appupdate.module.QueryAndroid;
import com.dalritix.appupdate.utils.FileUtils;
import com.dalritix.appupdate.utils.ServiceRunUtils;
import com.dalritix.appupdate.utils.UpdateDialog;
import com.dalritix.appupdate.utils.UpdateDialog.DialogDeal;

import java.io.File;

public class GeneralUpdateAction implements IUpdateAction {
	private QueryAndroid queryAndroid;

	@Override
	public void setQueryAndroid(QueryAndroid queryAndroid) {
		this.queryAndroid = queryAndroid;

	}

	@Override
	public void updateApp(Context context, DownloadingDeal noUpdateDeal) {
		showUpdateDialog(context, noUpdateDeal);
	}

	@Override
	public void checkUpdate(Context context, UpdateTip updateTip) {
		// No check is made. The caller gets back whatever setQueryAndroid stored, which is null if
		// nothing was set.
		updateTip.hasUpdate(queryAndroid);
	}

	/**
	 * 根据响应结果弹出相应对话框
	 * 
	 * @param context
	 */
	private void showUpdateDialog(final Context context,
			DownloadingDeal downloadingDeal) {
		UpdateDialog updateDialog = new UpdateDialog();
		// A running download service means a download is already under way, so no second dialog or
		// download starts. Otherwise a dialog appears only when hasUpgradeVersion is "1".
		// isForcedUpgrade "0" gives the optional dialog, and any other value gives the forced one.
		if (ServiceRunUtils
				.isServiceRunning(context, "com.dalritix.appupdate.service.DownloadService")) {
			// 当前已有更新下载任务，跳转到正在下载界面
			if (downloadingDeal != null) {
				downloadingDeal.downloadingAction();
			}
			return;
		} else {
			// 判断是否有新版本
			if (queryAndroid != null
					&& queryAndroid.hasUpgradeVersion.equals("1")) {
				// 是否需要强制更新
				if (queryAndroid.isForcedUpgrade.equals("0")) {
					// 不需要强制更新
					updateDialog.showDialogNoForce(context, queryAndroid.getUptodateCxt(),
							new DialogDeal() {
								@Override
								public void dealUpdate() {
									updateAction(context);
								}
							});
				} else {
					// 需要强制更新
					updateDialog.showDialogForce(context, queryAndroid.getUptodateCxt(),
							new DialogDeal() {
								@Override
								public void dealUpdate() {
									updateAction(context);
								}
							});
				}
			}
		}

	}

	/**
	 * The APK name is the package name plus latestVersion. For example, com.example.app with 2.1
	 * gives com.example.app2.1.apk in the folder returned by FileUtils.createFolders().
	 */
	private void updateAction(Context context) {
		// 本地已下载的安装包
		File appFile = new File(FileUtils.createFolders(),
				context.getPackageName() + queryAndroid.latestVersion + ".apk");
		// A file left by an earlier download is installed directly instead of being downloaded
		// again.
		if (appFile.exists()) {
			// 已经存在直接安装
			Uri installUri = Uri.fromFile(appFile);
			Intent install = new Intent(Intent.ACTION_VIEW);
			install.setDataAndType(installUri,
					"application/vnd.android.package-archive");
			context.startActivity(install);
		} else {
			// 不存在应用下载更新

			if (!ServiceRunUtils.isServiceRunning(context,
					"com.dalritix.appupdate.service.DownloadService")) {
				{
					final PackageManager pm = context.getPackageManager();
					Intent dsIntent = new Intent("com.dalritix.appupdate.service.DownloadService");
					// Takes the first service that resolves the DownloadService action, so at
					// least one must be declared. It is then started by explicit component.
					ResolveInfo serviceInfo = pm.queryIntentServices(dsIntent,
							0).get(0);
					String serviceNmae = serviceInfo.serviceInfo.packageName;
					String className = serviceInfo.serviceInfo.name;
					ComponentName compname = new ComponentName(serviceNmae,
							className);
					Intent downServ = new Intent();
					downServ.setComponent(compname);
					// The service gets the target version and the package URL under the keys
					// "version" and "upgradePKG".
					downServ.putExtra("version", queryAndroid.latestVersion);
					downServ.putExtra("upgradePKG", queryAndroid.upgradePKG);
					context.startService(downServ);
				}
			}
		}
	}
}
