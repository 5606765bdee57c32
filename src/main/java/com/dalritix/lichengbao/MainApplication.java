/*
 * Application object that sets up process-wide state once at start: it stores itself for
 * getInstance, opens the private "lichengbao" preferences and builds Config from them, then
 * registers the crash handler. After that it records the screen size, creates the assets database
 * manager, initializes the Baidu map SDK and starts BluetoothService. The public boolean flags are
 * plain shared fields that screens read and write.
 */
package com.dalritix.lichengbao;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;

import com.baidu.mapapi.SDKInitializer;
import com.dalritix.lichengbao.config.Config;
import com.dalritix.lichengbao.core.visitor.bluetooth.BluetoothService;
import com.dalritix.lichengbao.utils.AssetsDatabaseManager;

/**
 * 应用入口：先初始化服务器地址，再注册崩溃处理
 */
public class MainApplication extends Application {

	/** 百度推送的 api key */
	public static final String PUSH_API_KEY = "YOUR_BAIDU_PUSH_API_KEY";

	/**
	 * Set in onCreate; getInstance returns null before then.
	 */
	private static MainApplication instance;
	/** 定位得到的当前城市 */
	public static String currentCity;

	private SharedPreferences prefs;
	public AppManager appManager;
	public AssetsDatabaseManager assetsDatabaseManager;
	/**
	 * Display size in pixels taken once in onCreate and not refreshed here afterwards.
	 */
	public int width;
	public int height;

	public boolean isLogout = false;
	public boolean isCancelThisInstall = false;
	public boolean isWeChartPay = false;
	public boolean WeChartPaySuccessful = false;
	public boolean isHomeReferesh = false;

	public static MainApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		prefs = getSharedPreferences("lichengbao", Context.MODE_PRIVATE);
		// Constants.URL_* 在类加载时由 Config.host 拼成，必须先设置 host
		new Config(prefs);
		appManager = AppManager.getAppManager();
		CrashHandler.getInstance().init(this);

		DisplayMetrics dm = getResources().getDisplayMetrics();
		width = dm.widthPixels;
		height = dm.heightPixels;
		assetsDatabaseManager = new AssetsDatabaseManager(this);

		// The Baidu map SDK must be initialized before any map view is created.
		SDKInitializer.initialize(this);
		// 连上车宝蓝牙时开始体验
		startService(new Intent(this, BluetoothService.class));
	}

	public SharedPreferences getPrefs() {
		return prefs;
	}

	public void putInt(String key, int value) {
		// commit writes at once and blocks the calling thread until the preferences are saved.
		prefs.edit().putInt(key, value).commit();
	}
}
