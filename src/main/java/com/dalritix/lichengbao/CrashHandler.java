/*
 * Replaces the process-wide uncaught-exception handler with one that closes all activities, shows
 * a toast, and then kills the process. If the restart_time preference is below 2, it first reports
 * the error to the analytics agent and sets an alarm to relaunch the app one second later. The
 * relaunch opens the login screen when no token is saved and the home screen otherwise. init must
 * run before any crash, because every step reads the application stored there.
 */
package com.dalritix.lichengbao;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.dalritix.lichengbao.core.home.activity.HomeActivity;
import com.dalritix.lichengbao.core.user.activity.LoginActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 未捕获异常处理
 * 
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler{

	private static CrashHandler instance = null;
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	private MainApplication context;

	public static CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// handleException returns true on every path, so this call blocks for about three seconds
		// and control then reaches the restart-and-kill branch.
		if (!handleException(ex) && mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		} else {

			AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			int restartTime=context.getPrefs().getInt("restart_time", 0);
			// For example, a restart_time of 0 or 1 schedules a restart, while 2 or more just
			// exits; this class only reads the value.
			if (restartTime<2) {
				MobclickAgent.reportError(context, ex);
				//1秒后重启应用
				String token = context.getPrefs().getString("sp_token", "");
				Intent intent=new Intent();
				if(TextUtils.isEmpty(token)){
					intent.setClass(context, LoginActivity.class);
				}else{
					intent.setClass(context, HomeActivity.class);
					intent.putExtra("crash", true);
				}
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				// NEW_TASK is needed because the intent is launched from an application context
				// rather than an activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				PendingIntent restartIntent = PendingIntent.getActivity(context,
						0, intent, PendingIntent.FLAG_ONE_SHOT);
				// The alarm fires after the process below has been killed, so the system starts
				// the new activity.
				mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, restartIntent);
			}

			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(10);
			System.gc();
		}

	}

	private synchronized void afterDealCrash(Throwable ex){
		int restartTime=context.getPrefs().getInt("restart_time", 0);
		if (restartTime<2) {
			MobclickAgent.reportError(context, ex);
			Intent intent=new Intent(context, HomeActivity.class);
			intent.putExtra("crash", true);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}

		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(10);
		System.gc();
	}

	/**
	 * 自定义错误处理：关闭所有Activity并提示用户.
	 * 
	 * @param ex
	 * @return 总是返回true.
	 */
	private boolean handleException(Throwable ex) {

		if (ex == null) {
			return true;
		}

		new Thread(){
			public void run() {
				// A Toast needs a Looper on its thread, so this worker prepares one and loops to
				// keep the toast showing while the crashing thread sleeps.
				Looper.prepare();
				context.appManager.finishAllActivity(); //销毁所有Activity
				int restartTime=context.getPrefs().getInt("restart_time", 0);
				if (restartTime<2) {
					Toast.makeText(context.getApplicationContext(), "系统发生了不可预知的错误，重启中...", Toast.LENGTH_LONG)
					.show();
				}else {
					Toast.makeText(context.getApplicationContext(), "退出系统...", Toast.LENGTH_LONG)
					.show();
				}
				Looper.loop();
			};
		}.start();
		try {
			Thread.sleep(3000);//等提示显示、界面关闭后再退出
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * Saves the previous default handler before installing this one in its place.
	 */
	public void init(MainApplication app) {
		context = app;
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}
}
