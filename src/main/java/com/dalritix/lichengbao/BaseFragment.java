/*
 * Base fragment that caches its host activity and a dialog builder when it is created, and offers
 * short toast helpers that do nothing when the fragment has no activity.
 */
package com.dalritix.lichengbao;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import lib.niftymodaldialogeffects.NiftyDialogBuilder;

/**
 * Fragment基类
 *
 */
public abstract class BaseFragment extends Fragment {
	protected BaseActivity baseActivity;
	protected NiftyDialogBuilder dialogBuilder=null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast throws ClassCastException if the host activity is not a BaseActivity, so
		// subclasses must be hosted by one.
		baseActivity=(BaseActivity) getActivity();
		dialogBuilder=NiftyDialogBuilder.getInstance(getActivity());
	}

	/**
	 * Delegates to the host activity, so it is valid only after onCreate has set baseActivity.
	 */
	public void setLoadingDialogText(String text){
		baseActivity.setLoadingDialogText(text);
	}

	/**
	 * 显示toast
	 *
	 * @param stringId 字符串的resId
	 */
	public synchronized void displayToast(final int stringId) {
		if(getActivity() != null) {
			Toast.makeText(getActivity(), stringId, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 显示toast
	 *
	 * @param msg 要显示的内容
	 */
	public synchronized void displayToast(final CharSequence msg) {
		if(getActivity() != null) {
			Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
		}
	}

}
