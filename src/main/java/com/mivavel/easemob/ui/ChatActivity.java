/*
 * Opens a customer-service chat for the account passed under the "user" extra. onCreate shows a
 * progress dialog, installs a profile provider and calls register. register tries to create the
 * account on a background thread and then logs in, also logging in when the account already exists
 * (-1015). A successful login dismisses the dialog and sends an empty message to the handler,
 * which adds the chat fragment on the main thread. Errors close the dialog and show a toast.
 */
package com.mivavel.easemob.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.easeui.controller.EaseUI;
import com.easemob.easeui.domain.EaseUser;
import com.easemob.easeui.ui.EaseBaseActivity;
import com.easemob.easeui.ui.EaseChatFragment;
import com.easemob.exceptions.EaseMobException;
import com.mivavel.easemob.EaseMobUser;
import com.mivavel.easemob.R;

public class ChatActivity extends EaseBaseActivity {

	/**
	 * Static and shared across instances; it points at the latest instance created, and onDestroy
	 * clears it only if it still points at itself.
	 */
	public static ChatActivity activityInstance;
	
	private EaseUI easeUI;
	private ProgressDialog progressDialog;
	
	private EaseChatFragment chatFragment;
	private EaseMobUser easeMobUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		
		activityInstance = this;
		easeUI = EaseUI.getInstance();
		if (progressDialog == null) {
			progressDialog = initProgressDialog(this, "正在初始化...");
		}
		progressDialog.show();
		
		Intent intent = getIntent();
		// Callers must put an EaseMobUser under "user": onCreate, onNewIntent and the profile
		// provider all dereference it.
		easeMobUser = intent.getExtras().getParcelable("user");
		
		easeUI.setUserProfileProvider(new EaseUI.EaseUserProfileProvider() {
			@Override
			public EaseUser getUser(String username) {
				// Returns the same profile, built from this account with a fixed nickname,
				// whatever username is asked for.
				EaseUser easeUser = new EaseUser(easeMobUser.userId);
				easeUser.setAvatar(easeMobUser.imageUrl);
				easeUser.setEid(easeMobUser.userId);
				easeUser.setNick("在线客服");
				return easeUser;
			}
		});
		
		register(easeMobUser.userId, easeMobUser.password);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		progressDialog.dismiss();
		// 换用户时新实例的 onCreate 先于本实例的 onDestroy
		if (activityInstance == this) {
			activityInstance = null;
			easeUI.setUserProfileProvider(null);
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		EaseMobUser user = intent.getParcelableExtra("user");
		// The same account just passes the intent on. A different account finishes this instance
		// and starts a new one, whose onCreate registers and logs in with the new credentials.
		if (easeMobUser.userId.equals(user.userId)) {
			super.onNewIntent(intent);
		} else {
			finish();
			startActivity(intent);
		}
	}
	
	@Override
	public void onBackPressed() {
		// chatFragment is only created after login succeeds; until then back does nothing while
		// the dialog shows, and leaves once it is closed (registration or login failed).
		if (chatFragment != null) {
			chatFragment.onBackPressed();
		} else if (!progressDialog.isShowing()) {
			super.onBackPressed();
		}
	}
	
	/**
	 * A touch outside does not dismiss the dialog, so the spinner stays until code calls dismiss.
	 */
	public ProgressDialog initProgressDialog(Context context, String msg) {
		ProgressDialog mProgressDialog;
		mProgressDialog = new ProgressDialog(context);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setMessage(msg);
		
		return mProgressDialog;
	}
	
	public EaseMobUser getEaseMobUser() {
		return easeMobUser;
	}
	
	private void register(final String userName, final String password) {
		// Empty credentials close the progress dialog and return here.
		if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
			progressDialog.dismiss();
			return;
		}

		// The strings are read here on the UI thread, before the worker starts, and captured as
		// finals for the error callback.
		final String networkAnomaliesMsg = getResources().getString(R.string.network_anomalies);
		final String registrationWithoutPermissionMsg = getResources().getString(R.string.registration_failed_without_permission);
		final String registrationFailedMsg = getResources().getString(R.string.Registration_failed);
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Blocks the worker thread. On success login is called straight from that
					// thread.
					EMChatManager.getInstance().createAccountOnServer(userName, password);
					login(userName, password);
				} catch (final EaseMobException e) {
					final int errorCode = e.getErrorCode();
					runOnUiThread(new Runnable() {
						public void run() {
							// For -1015 the dialog stays open because login follows, and login's
							// callbacks dismiss it.
							if (errorCode != -1015) {
								progressDialog.dismiss();
							}
							if (errorCode == -1001) {
								displayToast(networkAnomaliesMsg);
							} else if (errorCode == -1015) {	//the account has been registered
								login(userName, password);
							} else if (errorCode == -1021) {
								displayToast(registrationWithoutPermissionMsg);
							} else {
								displayToast(registrationFailedMsg + e.getMessage());
							}
						}
					});
				}
			}
		}).start();
	}
	
	/**
	 * register already rejects empty credentials, so this early return does not fire on its calls.
	 */
	private void login(String userName, String password) {
		if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
			return;
		}
		
		EMChatManager.getInstance().login(userName, password, new EMCallBack() {
			@Override
			public void onSuccess() {
				progressDialog.dismiss();

				// Hands off to the handler, which is created with the activity and so adds the
				// fragment on the main thread.
				handler.sendEmptyMessage(0);
			}
	
			@Override
			public void onProgress(int progress, String status) {
			}
	
			@Override
			public void onError(int code, final String message) {
				progressDialog.dismiss();
				
				runOnUiThread(new Runnable() {
					public void run() {
						// The server's message is appended to the localized failure prefix.
						displayToast(getString(R.string.Login_failed) + message);
					}
				});
			}
		});
	}
	
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// 页面已关闭：不再加聊天页；已离开（状态已保存）仍加上
			if (isFinishing()) {
				return;
			}
			
			chatFragment = new EaseChatFragment();
			Bundle bundle = new Bundle();
			bundle.putParcelable("user", easeMobUser);
			// The chat peer is a fixed id, while "user" carries the logged-in account to the
			// fragment.
			bundle.putString("userId", "IMDalritixCustomerServiceID");
			chatFragment.setArguments(bundle);
			
			// Once added, the fragment fills R.id.container and onBackPressed forwards to it.
			getSupportFragmentManager().beginTransaction().add(R.id.container, chatFragment).commitAllowingStateLoss();
		};
	};
	
	/**
	 * Short toast. It is synchronized on the activity, and both register's error path and login's
	 * error callback call it through runOnUiThread.
	 */
	public synchronized void displayToast(CharSequence msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
}
