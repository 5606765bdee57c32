/*
 * Holds the app's configuration: which server host is in use, plus typed read and write helpers
 * over one SharedPreferences. The constructor stores the preferences, records itself as the static
 * instance and calls setUrl with PRD, so host becomes the production address. getInstance returns
 * null until a Config has been constructed. The preference helpers each delegate to the stored
 * SharedPreferences, and every write commits synchronously.
 */
package com.dalritix.lichengbao.config;

import android.content.SharedPreferences;

public class Config {
	public static final boolean DEBUG = false;
	public static final boolean isBDApk = false;
	public Env env;

	//参数初始化
	private SharedPreferences mPreferences;
	/**
	 * Set by the constructor, so the most recently built Config replaces any earlier one.
	 */
	protected static Config instance;
	/**本地验证码**/
	public String imgVerifyUrl;
	/** the url member request */
	public String mMember_url;

	/** 登录url */
	public String MPPLogin_url;
	public String PUSH_MSG_URL;

	/**预上线服务器*/
	private static final String HOST_PRE ="http://testapp.carservice.example:8088/carservice/";
	/**个人服务器*/
	private static final String HOST_PER ="http://192.168.2.24:8080/carservice/";
	/**线上服务器*/
	private static final String HOST_PRD ="http://app.carservice.example/carservice/";

	/**
	 * Starts empty and is filled only by setUrl. Constants reads it once, when that class is first
	 * initialized, so a Config must be constructed before then.
	 */
	public static String host = "";

	public static enum Env {
		/** 个人地址 */
		PER("per"),
		/** 预发地址 */
		PRE("pre"),
		/** 线上地址 */
		PRD("prd");

		private String env;

		private Env(String env) {
			this.env = env;
		}

		@Override
		public String toString() {
			// For example, PRD gives "environmentprd", while getEnv gives just "prd".
			return "environment" + env;
		}

		public String getEnv() {
			return env;
		}
	}

	/**
	 * Any value other than PRE or PER falls through to the production host. A null argument throws
	 * at env.equals.
	 */
	private void setUrl(final Env requestEnv){
		this.env = requestEnv;
		if(env.equals(Env.PRE)){
			this.host = HOST_PRE;
		}else if(env.equals(Env.PER)){
			this.host = HOST_PER;
		}else{
			this.host = HOST_PRD;
		}
	}

	public  Config(SharedPreferences mPrefs) {
		this.mPreferences = mPrefs;
		instance = this;
		// The environment is fixed here at PRD; nothing else in this class calls setUrl.
		this.setUrl(Env.PRD);
	}

	public static Config getInstance() {
		return instance;
	}

	public boolean getPreferencesVal(String key, boolean defaultVal) {
		return mPreferences.getBoolean(key, defaultVal);
	}

	public String getPreferencesVal(String key, String defaultVal) {
		return mPreferences.getString(key, defaultVal);
	}

	public int getPreferencesVal(String key, int defaultVal) {
		return mPreferences.getInt(key, defaultVal);
	}

	public long getPreferencesVal(String key, long defaultVal) {
		return mPreferences.getLong(key, defaultVal);
	}

	public void putPreferencesVal(String key, boolean value) {
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putBoolean(key, value);
		// commit writes synchronously and returns whether it succeeded; that result is ignored by
		// all four put methods.
		editor.commit();
	}

	public void putPreferencesVal(String key, String value) {
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putString(key, value);
		editor.commit();
	}

	public void putPreferencesVal(String key, int value) {
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	public void putPreferencesVal(String key, long value) {
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putLong(key, value);
		editor.commit();
	}

}
