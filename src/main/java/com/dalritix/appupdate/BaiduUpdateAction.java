/*
 * Drives updates through BDAutoUpdateSDK. The check callback does one of three things: installs a
 * package the SDK already holds, offers a forced or optional dialog for a new version, or falls
 * back to the caller's DownloadingDeal. Confirming a dialog starts an SDK download whose callbacks
 * share the pBar field. onStart creates the progress dialog, and onPercent, onFail and
 * onDownloadComplete then use it. checkUpdate only turns the SDK's answer into a new QueryAndroid,
 * replacing the one given through setQueryAndroid.
 */
package com.dalritix.appupdate;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.autoupdatesdk.AppUpdateInfo;
import com.baidu.autoupdatesdk.AppUpdateInfoForInstall;
import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.baidu.autoupdatesdk.CPCheckUpdateCallback;
import com.baidu.autoupdatesdk.CPUpdateDownloadCallback;
import com.dalritix.appupdate.AppUpdateLogic.DownloadingDeal;
import com.dalritix.appupdate.AppUpdateLogic.UpdateTip;
import com.dalritix.appupdate.module.QueryAndroid;
import com.dalritix.appupdate.utils.UpdateDialog;
import com.dalritix.appupdate.utils.UpdateDialog.DialogDeal;

import java.io.File;

public class BaiduUpdateAction implements IUpdateAction {

	private Dialog bdDialog;
	/**
	 * Holds the entity from setQueryAndroid or from the latest checkUpdate. updateApp reads only
	 * its forced-upgrade flag.
	 */
	private QueryAndroid queryAndroid;

	/**
	 * Progress dialog shared by the download callbacks. Each onStart replaces it with a new one.
	 */
	private ProgressDialog pBar;

	@Override
	public void updateApp(final Context context,
			final DownloadingDeal noUpdateDeal) {
		BDAutoUpdateSDK.cpUpdateCheck(context, new CPCheckUpdateCallback() {

			@Override
			public void onCheckUpdateCallback(final AppUpdateInfo newAppInfo,
					AppUpdateInfoForInstall appInstallInfo) {
				// A non-empty install path means the SDK already has the new package on disk, so
				// it is installed with no dialog and no download.
				if (appInstallInfo != null
						&& !TextUtils.isEmpty(appInstallInfo.getInstallPath())) {
					// 使用安装API对新版本进行安装
					BDAutoUpdateSDK.cpUpdateInstall(context,
							appInstallInfo.getInstallPath());
				} else if (newAppInfo != null) {
					// Only the exact string "1" makes the dialog forced. A null entity or any
					// other value gives the optional dialog.
					if (queryAndroid != null
							&& "1".equals(queryAndroid.getIsForcedUpgrade())) {
						new UpdateDialog().showDialogForce(context,
								newAppInfo.getAppChangeLog(),
								new DialogDeal() {

									@Override
									public void dealUpdate() {
										BDAutoUpdateSDK.cpUpdateDownload(
												context,
												newAppInfo,
												new CPUpdateDownloadCallback() {

													@Override
													public void onStop() {
													}

													@Override
													public void onStart() {
														pBar = new ProgressDialog(
																context);
														pBar.setTitle("开始下载");
														pBar.setIcon(R.drawable.ic_launcher);
														pBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
														// A scale of 0 to 100 lets the SDK's percent value
														// go straight into setProgress.
														pBar.setMax(100);
														pBar.setProgress(0);
														pBar.setCanceledOnTouchOutside(false);
														pBar.show();
													}

													@Override
													public void onPercent(
															int percent,
															long rcvLen,
															long fileSize) {
														pBar.setTitle("正在下载");
														// rcvLen is shown unchanged with a kb suffix, so
														// 2048 displays as 已下载2048kb.
														pBar.setMessage("已下载"
																+ rcvLen + "kb");
														pBar.setProgress(percent);
													}

													@Override
													public void onFail(
															Throwable err,
															String desc) {
														pBar.cancel();
													}

													@Override
													public void onDownloadComplete(
															String path) {
														pBar.cancel();
														// ACTION_VIEW on the file URI with the APK MIME type
														// passes the downloaded package to the system
														// installer, started in a new task.
														Intent intent = new Intent(
																Intent.ACTION_VIEW);
														intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
														intent.setDataAndType(
																Uri.fromFile(new File(
																		path)),
																"application/vnd.android.package-archive");
														// The cast below requires context to be an Activity.
														// Finishing it leaves the installer in front.
														context.startActivity(intent);
														((Activity) context)
																.finish();
													}
												});
									}
								});

						
					} else {
						// Same download flow as the forced branch; only the dialog type differs.
						new UpdateDialog().showDialogNoForce(context,
								newAppInfo.getAppChangeLog(), new DialogDeal() {
									@Override
									public void dealUpdate() {
										BDAutoUpdateSDK.cpUpdateDownload(
												context,
												newAppInfo,
												new CPUpdateDownloadCallback() {

													@Override
													public void onStop() {
													}

													@Override
													public void onStart() {
														pBar = new ProgressDialog(
																context);
														pBar.setTitle("开始下载");
														pBar.setIcon(R.drawable.ic_launcher);
														pBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
														pBar.setMax(100);
														pBar.setProgress(0);
														pBar.setCanceledOnTouchOutside(false);
														pBar.show();
													}

													@Override
													public void onPercent(
															int percent,
															long rcvLen,
															long fileSize) {
														pBar.setTitle("正在下载");
														pBar.setMessage("已下载"
																+ rcvLen + "kb");
														pBar.setProgress(percent);
													}

													@Override
													public void onFail(
															Throwable err,
															String desc) {
														pBar.cancel();
													}

													@Override
													public void onDownloadComplete(
															String path) {
														pBar.cancel();
														Intent intent = new Intent(
																Intent.ACTION_VIEW);
														intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
														intent.setDataAndType(
																Uri.fromFile(new File(
																		path)),
																"application/vnd.android.package-archive");
														context.startActivity(intent);
														((Activity) context)
																.finish();
													}
												});
									}
								});
					}
				} else {

					// With no install path and no new version, the caller's DownloadingDeal runs
					// instead of any dialog.
					noUpdateDeal.downloadingAction();
				}
			}
		});
	}

	@Override
	public void checkUpdate(Context context, final UpdateTip updateTip) {
		BDAutoUpdateSDK.cpUpdateCheck(context, new CPCheckUpdateCallback() {

			@Override
			public void onCheckUpdateCallback(AppUpdateInfo newAppInfo,
					AppUpdateInfoForInstall appInstallInfo) {
				// A fresh entity replaces the stored one, so a later updateApp on this instance
				// sees this result rather than the caller's entity.
				queryAndroid = new QueryAndroid();
				if (newAppInfo != null) {
					queryAndroid.setHasUpgradeVersion("1");
					queryAndroid.setLatestVersion(newAppInfo.getAppVersionName());
					// Stores the SDK's download URL as the upgrade package, along with the version
					// name and change log.
					queryAndroid.setUpgradePKG(newAppInfo.getAppUrl());
					queryAndroid.setUptodateCxt(newAppInfo.getAppChangeLog());
				} else {
					// When there is no new version, only the flag is set and the other fields are
					// left unset here.
					queryAndroid.setHasUpgradeVersion("0");
				}
				
				updateTip.hasUpdate(queryAndroid);
			}
		});

	}

	@Override
	public void setQueryAndroid(QueryAndroid queryAndroid) {
		this.queryAndroid = queryAndroid;

	}

}
