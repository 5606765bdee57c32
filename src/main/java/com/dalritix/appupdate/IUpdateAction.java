/*
 * Contract for the channel back ends that AppUpdateLogic picks. setQueryAndroid supplies the
 * entity before updateApp, and checkUpdate reports through UpdateTip.
 */
package com.dalritix.appupdate;

import android.content.Context;

import com.dalritix.appupdate.AppUpdateLogic.DownloadingDeal;
import com.dalritix.appupdate.AppUpdateLogic.UpdateTip;
import com.dalritix.appupdate.module.QueryAndroid;

public interface IUpdateAction {

	void updateApp(Context context, DownloadingDeal noUpdateDeal);

	void checkUpdate(Context context, UpdateTip updateTip);

	void setQueryAndroid(QueryAndroid queryAndroid);
}
