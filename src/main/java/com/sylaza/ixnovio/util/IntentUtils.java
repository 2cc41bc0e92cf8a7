/*
 * Static helpers that start activities from a Context, optionally tagging the Intent with the
 * caller's class name, return a boolean result and finish, or launch the camera to write a photo
 * into a given file.
 */
package com.sylaza.ixnovio.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * 一些常用的Intent
 */
public final class IntentUtils {
	public static void startActivityWithSource(Context fromClass, Class<?> toClass) {
		Intent intent = new Intent(fromClass, toClass);
		// The target can read the "ClassName" extra to learn which class launched it; the value is
		// the runtime class of the passed context.
		intent.putExtra("ClassName", fromClass.getClass().getName());
		fromClass.startActivity(intent);
	}
	
	public static void startActivity(Context fromClass, Class<?> toClass) {
		Intent intent = new Intent(fromClass, toClass);
		fromClass.startActivity(intent);
	}
	public static void startActivityForResultWithSource(Context fromClass, Class<?> toClass, int requestCode) {
		Intent intent = new Intent(fromClass, toClass);
		// The context is cast to Activity, so a non-Activity context throws ClassCastException.
		intent.putExtra("ClassName", fromClass.getClass().getName());
		((Activity) fromClass).startActivityForResult(intent,requestCode);
	}
	public static void setResultAndFinish(Context context, String key) {
		Intent intent = new Intent();
		// The result carries only true under the given key, sent with RESULT_OK just before the
		// activity finishes.
		intent.putExtra(key, true);
		((Activity) context).setResult(Activity.RESULT_OK,intent);
		((Activity) context).finish();
	}
	
	public static void startActivityClearTop(Context context, Class<?> toClass) {
		Intent intent = new Intent(context, toClass);
		// With CLEAR_TOP, if the target is already in the task the activities above it are closed;
		// the calling activity is then finished as well.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
		((Activity) context).finish();
	}
	
	/**
	 * 照相
	 */
	public static void takePhoto(Activity activity, File file) {
		// A null file does nothing; without mounted external storage a message is shown and the
		// camera is not started.
		if (file != null) {
			if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				ToastUtils.showMessage("\u65e0\u5b58\u50a8\u5361\uff0c\u65e0\u6cd5\u62cd\u7167");
				return;
			}
			Intent getImageByCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			getImageByCamera.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
			getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
			try {
				// The photo result returns with request code 515, which the activity's
				// onActivityResult must match; a failure to start, such as
				// ActivityNotFoundException, only shows a message.
				activity.startActivityForResult(getImageByCamera, 515);
			} catch (Exception e) {
				ToastUtils.showMessage("\u8bbe\u5907\u65e0\u6cd5\u62cd\u7167");
			}
		}
	}
}
