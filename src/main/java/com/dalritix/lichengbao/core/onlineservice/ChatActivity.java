/*
 * Opens an online customer-service chat. onCreate reads an EaseMobUser from the intent extras,
 * shows a loading dialog and calls register, which creates the account on a background thread and
 * then calls login. A successful login posts to handler, which builds an EaseChatFragment with the
 * user and a fixed userId string and adds it to the container. The static activityInstance and the
 * profile provider set on the shared EaseUI are process-wide state, and onDestroy clears them only
 * while this instance still owns them. onNewIntent restarts the page when a different user id
 * arrives.
 */
package com.dalritix.lichengbao.core.onlineservice;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.dalritix.lichengbao.BaseActivity;
import com.dalritix.lichengbao.R;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.easeui.controller.EaseUI;
import com.easemob.easeui.domain.EaseUser;
import com.easemob.easeui.ui.EaseChatFragment;
import com.easemob.exceptions.EaseMobException;
import com.mivavel.easemob.EaseMobUser;
import com.umeng.analytics.MobclickAgent;

/**
 * 在线客服页面
 */
public class ChatActivity extends BaseActivity {

    /**
     * Page name sent to the analytics agent in onResume and onPause, so each start event has a
     * matching end event.
     */
    private String titlePage = "在线客服";
    /**
     * Stays null until handler adds the chat, and onBackPressed relies on that null to tell that
     * loading is not finished.
     */
    private EaseChatFragment chatFragment;
    /**
     * Built once in onCreate and shown until handler runs or registration or login fails;
     * onDestroy dismisses it again.
     */
    private Dialog progressDialog;
    private EaseUI easeUI;
    /**
     * Taken from the launching intent. Its userId and password drive register and login, and its
     * userId and imageUrl feed the profile provider.
     */
    private EaseMobUser easeMobUser;

    /**
     * Points at the most recently created instance; onDestroy resets it only if it still points at
     * itself.
     */
    public static ChatActivity activityInstance;

    /**
     * Built on the main thread, so messages sent from the login callback run here on the UI
     * thread. Any message, whatever its code, dismisses the dialog and adds the chat fragment,
     * unless the page is closing; after the state is saved (page left) it is still added.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            progressDialog.dismiss();
            if (isFinishing()) {
                return;
            }
            chatFragment = new EaseChatFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable("user", easeMobUser); //传对象到fragment中
            bundle.putString("userId","IMDalritixCustomerServiceID");
            chatFragment.setArguments(bundle);
            // commitAllowingStateLoss lets the add go through after onSaveInstanceState, where a
            // plain commit would throw IllegalStateException.
            getSupportFragmentManager().beginTransaction().add(R.id.container, chatFragment).commitAllowingStateLoss();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        activityInstance = this;
        easeUI = EaseUI.getInstance();

        if(progressDialog == null){
            progressDialog = getLoadingDialog(this);
        }
        progressDialog.show();

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Requires the launching intent to carry an EaseMobUser under the "user" extra, because
        // easeMobUser is dereferenced below with no null check.
        easeMobUser = bundle.getParcelable("user");//取出对象
        // The provider ignores the requested userId. Whatever id EaseUI asks for, it gets the same
        // profile built from easeMobUser, with the nick "在线客服".
        easeUI.setUserProfileProvider(new EaseUI.EaseUserProfileProvider() {
            @Override
            public EaseUser getUser(String userId) {
                EaseUser user = new EaseUser(easeMobUser.userId);
                user.setAvatar(easeMobUser.imageUrl);
                user.setEid(easeMobUser.userId);
                user.setNick("在线客服");
                return user;
            }
        });
        // With an empty id or password, register closes the dialog and no fragment is added.
        register(easeMobUser.userId,easeMobUser.password);
    }

    @Override
    protected void onResume() {
        // Page start is reported before super.onResume and page end before super.onPause, with
        // both events keyed by titlePage.
        MobclickAgent.onPageStart(titlePage);
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd(titlePage);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog's window from leaking when the page closes while
        // loading is still in progress.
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
        // The same userId keeps the current chat. A different userId finishes this page and starts
        // the intent again, so a new onCreate registers and logs in that user.
        if(easeMobUser.userId.equals(user.userId)){
            super.onNewIntent(intent);
        } else {
            finish();
            startActivity(intent);
        }
    }

    /**
     * Back goes to the fragment; until it is added, back does nothing while the dialog shows,
     * and leaves the page once it is closed (registration or login failed).
     */
    @Override
    public void onBackPressed() {
        if(chatFragment != null) {
            chatFragment.onBackPressed();
        } else if (!progressDialog.isShowing()) {
            super.onBackPressed();
        }
    }

    /**
     * Returns the user read in onCreate; it is null before onCreate has run.
     */
    public EaseMobUser getEaseMobUser() {
        return easeMobUser;
    }

    /**
     * Reads the three failure messages from resources on the calling thread, then runs
     * createAccountOnServer, a synchronous call that either returns or throws, on a new worker
     * thread. Error handling is moved back to the UI thread with runOnUiThread.
     */
    private void register(final String userName,final String password) {
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
            progressDialog.dismiss();
            return;
        }
        final String networkAnomaliesMsg = getResources().getString(R.string.network_anomalies);
        final String permissionFailedMsg = getResources().getString(R.string.registration_failed_without_permission);
        final String registrationFailedMsg = getResources().getString(R.string.Registration_failed);
        new Thread(new Runnable() {
            public void run() {
                try {
                    EMChatManager.getInstance().createAccountOnServer(userName,password);
                    // On success, login is called straight from the worker thread; login returns
                    // at once and reports through its callback.
                    login(userName, password);
                } catch (final EaseMobException e) {
                    final int errorCode = e.getErrorCode();
                    runOnUiThread(new Runnable() {
                        public void run() {
                            // -1001: 无网络, -1015: 用户已存在, -1021: 无权限
                            if (errorCode != -1015) {
                                progressDialog.dismiss();
                            }
                            if (errorCode == -1001) {
                                displayToast(networkAnomaliesMsg);
                            } else if (errorCode == -1015) {
                                login(userName, password);
                            } else if (errorCode == -1021) {
                                displayToast(permissionFailedMsg);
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
     * Starts the SDK login and returns at once. Success posts an empty message to handler, which
     * does the fragment work on the UI thread. Failure closes the dialog and shows the
     * Login_failed text followed by the SDK message.
     */
    private void login(final String userName,final String password){
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
            return;
        }
        EMChatManager.getInstance().login(userName,password,new EMCallBack() {//回调
            @Override
            public void onSuccess() {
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
                        displayToast( getString(R.string.Login_failed) + message);
                    }
                });
            }
        });
    }

    /**
     * Shows a short toast with this activity as context. Every caller in this class reaches it
     * through runOnUiThread.
     */
    @Override
    public synchronized void displayToast(CharSequence str) {
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    }
}
