/* Stand-in for EaseMob 2.x's EMCallBack: the answer of an asynchronous chat call. */
package com.easemob;

public interface EMCallBack {

	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
