/*
 * Shows long-duration toasts through one shared Toast, which each call cancels and recreates from
 * the application instance, so a new message replaces the one on screen.
 */
package com.sylaza.ixnovio.util;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.widget.Toast;

import com.sylaza.ixnovio.app.HApplication;

/**
 * 基于Toast的工具封装
 * 
 */
@SuppressLint({ "ShowToast", "ShowToast" })
public final class ToastUtils {
	static Toast toast = null;

	/**
	 * 显示提示（Toast）
	 * 
	 * @param strContent
	 */
	public static void showToast(String strContent) {
		// Null or empty text shows nothing; showMessage behaves identically.
		if (!TextUtils.isEmpty(strContent)) {
			resetToast();
			toast.setText(strContent);
			toast.setDuration(Toast.LENGTH_LONG);
			toast.show();
		}
	}
	/**
	 * 显示提示（Toast）
	 * 
	 * @param strContent
	 */
	public static void showMessage(String strContent) {
		if (!TextUtils.isEmpty(strContent)) {
			resetToast();
			toast.setText(strContent);
			toast.setDuration(Toast.LENGTH_LONG);
			toast.show();
		}
	}

	/**
	 * 显示提示（Toast）
	 * 
	 * @param resId
	 */
	public static void showToastRes(int resId) {
		// Any non-negative id passes this check; it must name a string resource, because setText
		// resolves it.
		if (resId >= 0) {
			resetToast();
			toast.setText(resId);
			toast.setDuration(Toast.LENGTH_LONG);
			toast.show();
		}
	}
	/**
	 * 释放toast资源
	 */
	private static Toast resetToast() {
		if (toast != null) {
			toast.cancel();
		}
		toast = null;
		toast = Toast.makeText(HApplication.instance, "", Toast.LENGTH_SHORT);
		return toast;
	}
}
