/*
 * Keeps a process-wide list of live activities so the app can close them all and exit.
 * BaseActivity adds each activity on create and removes it on destroy; finishAllActivity finishes
 * those still open and empties the list, and AppExit then kills the process.
 */
package com.dalritix.lichengbao;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Stack;

/**
 * Activity 栈管理
 */
public class AppManager {

	/**
	 * Static, so every caller shares one list; it holds the activities until removeActivity or
	 * finishAllActivity drops them.
	 */
	private static Stack<Activity> activityStack = new Stack<Activity>();
	private static AppManager instance;

	private AppManager() {
	}

	public static AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	public void removeActivity(Activity activity) {
		activityStack.remove(activity);
	}

	public void finishAllActivity() {
		// Loops over a copy so the stack can change during the loop without breaking the
		// iteration.
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activityStack.clear();
	}

	/**
	 * 退出应用
	 */
	public void AppExit(Context context) {
		finishAllActivity();
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
