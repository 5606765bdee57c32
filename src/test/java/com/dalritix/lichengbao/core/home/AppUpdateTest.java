/*
 * Tests the in-app update flow end to end against the CarServer store. Each update test publishes
 * a version under the store's lock, logs in, opens HomeActivity and waits for the
 * NiftyDialogBuilder dialog, then clicks its buttons. In the normal case the test starts
 * DownloadService itself from the captured intent and compares the saved package with the bytes
 * the store serves. In the forced case a package already on disk is installed and no download
 * service starts. The last test clears the application meta-data and checks that neither
 * AppUpdateLogic entry point calls back or shows a dialog.
 */
package com.dalritix.lichengbao.core.home;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.dalritix.appupdate.AppUpdateLogic;
import com.dalritix.appupdate.module.QueryAndroid;
import com.dalritix.appupdate.service.DownloadService;
import com.dalritix.appupdate.utils.FileUtils;
import com.dalritix.lichengbao.AppTest;
import com.dalritix.lichengbao.core.home.activity.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import carservice.CarServer;
import lib.niftymodaldialogeffects.NiftyDialogBuilder;

/** X3 应用更新：首页加载后提示新版本，下载安装包并打开安装界面 */
public class AppUpdateTest extends AppTest {

	/**
	 * MIME type the installer intent must carry, compared with getType() of the activity started
	 * after the update.
	 */
	private static final String APK = "application/vnd.android.package-archive";

	/** 服务端发布新版本，登录后打开首页，等更新对话框 */
	private static HomeActivity homeWithNewVersion(String version, boolean forced) {
		// Both fields are written while holding the store's monitor, the same lock every test here
		// takes to read or change the store.
		synchronized (CarServer.store()) {
			CarServer.store().latestVersion = version;
			CarServer.store().forcedUpgrade = forced;
		}
		loginAs(PHONE);
		// Opening the home screen triggers the update check, and the dialog is polled with waitFor
		// rather than expected at once.
		HomeActivity home = open(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
		waitFor(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			return d instanceof NiftyDialogBuilder && d.isShowing();
		});
		assertEquals("检测到新版本，是否更新？", ((TextView) dialogView("title")).getText().toString());
		return home;
	}

	private static File apkFile(String version) {
		Application app = RuntimeEnvironment.getApplication();
		// Expected download path: the FileUtils folder plus the package name and version, so
		// "v1.0.2" gives the package name followed by "v1.0.2.apk".
		return new File(FileUtils.createFolders(), app.getPackageName() + version + ".apk");
	}

	/** 启动过的 DownloadService（应用启动时另有蓝牙服务）；没有为 null */
	public static Intent downloadStarted() {
		Intent i;
		// Each getNextStartedService call removes one intent from the queue, so non-matching
		// services such as the Bluetooth one are consumed here, and a second call returns null
		// unless something else was started.
		while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			if (i.getComponent().getClassName().equals(DownloadService.class.getName())) return i;
		}
		return null;
	}

	@Test
	public void updateDownloadsTheApkFromTheServerAndOpensTheInstaller() throws Exception {
		homeWithNewVersion("v1.0.2", false);
		assertEquals(CarServer.store().upgradeText, ((TextView) dialogView("message")).getText().toString());
		assertEquals("取消", ((TextView) dialogView("button2")).getText().toString());
		TextView update = (TextView) dialogView("button1");
		assertEquals("更新", update.getText().toString());
		// Clicking 更新 only queues the DownloadService start, and downloadStarted finds it below.
		update.performClick();

		Application app = RuntimeEnvironment.getApplication();
		Intent start = downloadStarted();
		assertEquals("v1.0.2", start.getStringExtra("version"));
		String url = start.getStringExtra("upgradePKG");
		// Robolectric does not run a started service by itself, so the service is built from the
		// captured intent and its startCommand is called with flags 0 and startId 1.
		Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);
		Intent[] install = new Intent[1];
		// The one-element array lets the lambda keep the intent it found, since locals captured by
		// a lambda must be effectively final.
		waitFor(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);
		File apk = apkFile("v1.0.2");
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals(APK, install[0].getType());
		assertEquals(Uri.fromFile(apk), install[0].getData());
		byte[] served;
		synchronized (CarServer.store()) {
			// The served file is looked up by the last path segment of upgradePKG, so
			// ".../pkg/app.apk" gives "app.apk".
			served = CarServer.store().file(url.substring(url.lastIndexOf('/') + 1));
		}
		assertArrayEquals(served, Files.readAllBytes(apk.toPath()));
	}

	@Test
	public void forcedUpdateHasOnlyOneButtonAndInstallsAnApkAlreadyDownloaded() throws Exception {
		File apk = apkFile("v2.0.0");
		// The file must exist before the home screen opens, at the path apkFile gives for the
		// version being published.
		Files.write(apk.toPath(), new byte[] {'P', 'K'}); // 之前下载好的
		HomeActivity home = homeWithNewVersion("v2.0.0", true);
		// A forced update hides the cancel button, leaving 立即更新 as the only choice.
		assertEquals(View.GONE, dialogView("button2").getVisibility());
		TextView update = (TextView) dialogView("button1");
		assertEquals("立即更新", update.getText().toString());
		update.performClick();
		// The installer is expected to start synchronously from the click, so no waitFor is used,
		// and no DownloadService may have been queued.
		Intent install = shadowOf(home).getNextStartedActivity();
		assertEquals(Uri.fromFile(apk), install.getData());
		assertEquals(APK, install.getType());
		assertNull(downloadStarted());
	}

	@Test
	public void withoutMetaDataNeitherCheckRuns() {
		Application app = RuntimeEnvironment.getApplication();
		// Removing the meta-data is the only change, and both checks must then return without
		// calling their callbacks.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = null;
		AppUpdateLogic.getInstance().onlyCheckUpdate(app, queryAndroid -> fail("checked"));
		AppUpdateLogic.getInstance().checkUpdateAndDownApp(app, new QueryAndroid(), () -> fail("checked"));
		assertNull(ShadowDialog.getLatestDialog());
	}
}
