/*
 * Picks an update back end from the application's manifest meta-data and hands the update work to
 * it. Both entry points read the "updateChannelType" key. "xiaomi" and "baidu" map to their
 * SDK-backed actions, and any other value maps to GeneralUpdateAction. When the key is absent,
 * nothing happens. checkUpdateAndDownApp caches the chosen action on the singleton, while
 * onlyCheckUpdate builds a fresh one on every call.
 */
package com.dalritix.appupdate;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.dalritix.appupdate.module.QueryAndroid;

public class AppUpdateLogic {

	private static AppUpdateLogic appUpdateLogic = null;

	private final String APPUPDATE_XIAOMI = "xiaomi";
	private final String APPUPDATE_BAIDU = "baidu";
	private final String APPUPDATE_GENERAL = "general";

	/**
	 * Set on the first checkUpdateAndDownApp call that finds the key, then reused, so that call's
	 * channel stays in force afterwards.
	 */
	private IUpdateAction iUpdateAction = null;

	private AppUpdateLogic() {
	}


	public static AppUpdateLogic getInstance() {
		// The outer check skips locking once the instance exists. The inner check, under the class
		// lock, stops two threads that both saw null from creating two instances.
		if (appUpdateLogic == null) {
			synchronized (AppUpdateLogic.class) {
				if (appUpdateLogic == null) {
					appUpdateLogic = new AppUpdateLogic();
				}
			}
		}
		return appUpdateLogic;
	}


	/**
	 * 检测应用升级并下载
	 * 
	 * @param context
	 *            当前应用上下文
	 * @param queryAndroid
	 *            请求升级的实体
	 * @param noUpdateDeal
	 *            已经在下载 更新 界面需要的处理动作
	 */
	public void checkUpdateAndDownApp(Context context,
			QueryAndroid queryAndroid, DownloadingDeal noUpdateDeal) {

		ApplicationInfo appInfo;
		try {
			appInfo = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);

			if (appInfo.metaData != null && appInfo.metaData.containsKey("updateChannelType")) {
				String channelType = appInfo.metaData.getString("updateChannelType");
				if (iUpdateAction == null) {
					if (channelType.equals(APPUPDATE_XIAOMI)) {
						iUpdateAction = new XiaoMiUpdateAction();
					} else if (channelType.equals(APPUPDATE_BAIDU)) {
						iUpdateAction = new BaiduUpdateAction();
					} else {
						iUpdateAction = new GeneralUpdateAction();
					}
				}

				// This must come before updateApp, because each action reads the entity's
				// forced-upgrade flag when choosing a dialog.
				iUpdateAction.setQueryAndroid(queryAndroid);

				iUpdateAction.updateApp(context, noUpdateDeal);
			}

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 只检测应用是否需要升级(可把操作分几步走)
	 * 
	 * @param context
	 *            当前应用上下文
	 * @param updateTip
	 *            已经在下载 更新 界面需要的处理动作(利用QueryAndroid实体来进行相应的操作)
	 */
	public void onlyCheckUpdate(Context context, UpdateTip updateTip) {

		ApplicationInfo appInfo;
		try {
			// This local variable hides the field, so this path never shares the cached action. A
			// GeneralUpdateAction built here has no entity set.
			IUpdateAction iUpdateAction = null;
			appInfo = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);

			if (appInfo.metaData != null && appInfo.metaData.containsKey("updateChannelType")) {
				if (null == iUpdateAction) {
					String channelType = appInfo.metaData
							.getString("updateChannelType");
					if (channelType.equals(APPUPDATE_XIAOMI)) {
						iUpdateAction = new XiaoMiUpdateAction();
					} else if (channelType.equals(APPUPDATE_BAIDU)) {
						iUpdateAction = new BaiduUpdateAction();
					} else {
						iUpdateAction = new GeneralUpdateAction();
					}
				}

				iUpdateAction.checkUpdate(context, updateTip);
			}

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Receives the result of onlyCheckUpdate. The Baidu and Xiaomi actions pass a new entity with
	 * hasUpgradeVersion set to "1" or "0".
	 */
	public interface UpdateTip {
		void hasUpdate(QueryAndroid queryAndroid);
	}

	/**
	 * Runs instead of a dialog when the action decides not to prompt.
	 */
	public interface DownloadingDeal {
		void downloadingAction();
	}
}
