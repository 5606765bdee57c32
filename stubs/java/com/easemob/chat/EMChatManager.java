/*
 * Stand-in for EaseMob 2.x's EMChatManager: the chat sign-in and messaging service kept in
 * memory. Accounts live while the process lives; a conversation is the list of texts sent to
 * one peer.
 */
package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EMChatManager {

	private static final EMChatManager instance = new EMChatManager();

	private final Map<String, String> accounts = new HashMap<String, String>();
	private final Map<String, List<String>> conversations = new HashMap<String, List<String>>();
	private volatile String currentUser;
	private static volatile int testRegisterError = 0;

	/** Test code only: a non-zero code (e.g. -1001 = 无网络) makes every createAccountOnServer fail with it. */
	public static void setTestRegisterError(int errorCode) {
		testRegisterError = errorCode;
	}

	public static EMChatManager getInstance() {
		return instance;
	}

	public synchronized void createAccountOnServer(String userName, String password)
			throws EaseMobException {
		if (testRegisterError != 0) {
			throw new EaseMobException(testRegisterError, "注册失败");
		}
		if (accounts.containsKey(userName)) {
			throw new EaseMobException(-1015, "用户已存在");
		}
		accounts.put(userName, password);
	}

	// 回调在工作线程上
	public void login(final String userName, final String password, final EMCallBack callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean ok;
				synchronized (EMChatManager.this) {
					ok = password != null && password.equals(accounts.get(userName));
				}
				if (ok) {
					currentUser = userName;
					callback.onSuccess();
				} else {
					callback.onError(-1, "用户名或密码错误");
				}
			}
		}).start();
	}

	public String getCurrentUser() {
		return currentUser;
	}

	public synchronized List<String> getConversation(String peer) {
		List<String> messages = conversations.get(peer);
		if (messages == null) {
			messages = new ArrayList<String>();
			conversations.put(peer, messages);
		}
		return messages;
	}
}
