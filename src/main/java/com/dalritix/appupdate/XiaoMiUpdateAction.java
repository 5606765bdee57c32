/*
 * Drives updates through XiaomiUpdateAgent, which reports to one static listener. Both entry
 * points set Wi-Fi-only checking, turn off the agent's own popup, register a listener and then
 * call update. The listener must be registered before update so the result reaches it. updateApp
 * maps the status to a dialog, the caller's DownloadingDeal or an install. checkUpdate turns the
 * status into a new QueryAndroid.
 */
package com.dalritix.appupdate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dalritix.appupdate.AppUpdateLogic.DownloadingDeal;
import com.dalritix.appupdate.AppUpdateLogic.UpdateTip;
import com.dalritix.appupdate.module.QueryAndroid;
import com.dalritix.appupdate.utils.UpdateDialog;
import com.dalritix.appupdate.utils.UpdateDialog.DialogDeal;
import com.xiaomi.market.sdk.UpdateResponse;
import com.xiaomi.market.sdk.XiaomiUpdateAgent;
import com.xiaomi.market.sdk.XiaomiUpdateListener;

import java.io.File;

public class XiaoMiUpdateAction implements IUpdateAction {

	private QueryAndroid queryAndroid;

	@Override
	public void updateApp(final Context context,
			final DownloadingDeal noUpdateDeal) {
		XiaomiUpdateAgent.setCheckUpdateOnlyWifi(true);
		// 关闭自动弹出更新提示
		XiaomiUpdateAgent.setUpdateAutoPopup(false);
		// 设置监听器
		XiaomiUpdateAgent.setUpdateListener(new XiaomiUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus,
					UpdateResponse updateInfo) {
				// Status 0 shows a forced dialog when the entity's flag is "1" and an optional one
				// otherwise. Statuses 1 to 4 call DownloadingDeal, and status 5 installs from
				// updateInfo.path. Any other status does nothing.
				switch (updateStatus) {
				case 0:
					// 检测到新的版本
					if (queryAndroid != null
							&& "1".equals(queryAndroid.getIsForcedUpgrade())) {
						new UpdateDialog().showDialogForce(context,
								updateInfo.updateLog, new DialogDeal() {

									@Override
									public void dealUpdate() {
										XiaomiUpdateAgent.arrange();
									}
								});
					} else {
						new UpdateDialog().showDialogNoForce(context,
								updateInfo.updateLog, new DialogDeal() {

									@Override
									public void dealUpdate() {
										XiaomiUpdateAgent.arrange();
									}
								});
					}

					break;
				case 1:
					noUpdateDeal.downloadingAction();
					break;
				case 2:
					noUpdateDeal.downloadingAction();
					break;

				case 3:
					noUpdateDeal.downloadingAction();
					break;

				case 4:
					noUpdateDeal.downloadingAction();
					break;
				case 5:
					// Without a response there is no path to install, so the caller's
					// DownloadingDeal runs instead.
					if (updateInfo == null) {
						noUpdateDeal.downloadingAction();
						return;
					}
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setDataAndType(Uri.fromFile(new File(updateInfo.path)),
							"application/vnd.android.package-archive");
					// After the installer starts, context is cast to Activity and finished, so it
					// must be an Activity.
					context.startActivity(intent);
					((Activity) context).finish();
					break;
				}
			}
		});
		XiaomiUpdateAgent.update(context);

	}

	@Override
	public void checkUpdate(final Context context, final UpdateTip updateTip) {
		XiaomiUpdateAgent.setCheckUpdateOnlyWifi(true);
		// 关闭自动弹出更新提示
		XiaomiUpdateAgent.setUpdateAutoPopup(false);
		// 设置监听器
		XiaomiUpdateAgent.setUpdateListener(new XiaomiUpdateListener() {

			@Override
			public void onUpdateReturned(int updateStatus,
					UpdateResponse updateInfo) {
				// Replaces the stored entity, so a later updateApp on this instance reads this
				// result's flags.
				queryAndroid = new QueryAndroid();
				if (updateStatus == 0) {
					// Only status 0 fills in the version, package path and change log; every other
					// status reports "0".
					queryAndroid.setLatestVersion(updateInfo.versionName);
					queryAndroid.setHasUpgradeVersion("1");
					queryAndroid.setUpgradePKG(updateInfo.path);
					queryAndroid.setUptodateCxt(updateInfo.updateLog);
				} else {
					queryAndroid.setHasUpgradeVersion("0");
				}
				updateTip.hasUpdate(queryAndroid);
			}
		});
		XiaomiUpdateAgent.update(context);

	}

	@Override
	public void setQueryAndroid(QueryAndroid queryAndroid) {
		this.queryAndroid = queryAndroid;
	}

}
