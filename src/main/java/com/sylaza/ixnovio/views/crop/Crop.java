package com.sylaza.ixnovio.views.crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.sylaza.ixnovio.util.ToastUtils;

/**
 * 相册选图（请求码9162）和系统裁剪（请求码6709）
 */
public final class Crop {
	public static final int REQUEST_PICK = 9162;
	public static final int REQUEST_CROP = 6709;

	private final Intent cropIntent = new Intent("com.android.camera.action.CROP");

	public Crop(Uri source) {
		cropIntent.setDataAndType(source, "image/*");
		cropIntent.putExtra("crop", "true");
		// Asks for the image at the output Uri rather than a bitmap inside the result.
		cropIntent.putExtra("return-data", false);
	}

	public Crop output(Uri output) {
		cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, output);
		return this;
	}

	public Crop asSquare() {
		cropIntent.putExtra("aspectX", 1);
		cropIntent.putExtra("aspectY", 1);
		return this;
	}

	public void start(Activity activity) {
		try {
			// Devices with no crop activity throw here; the toast stands in for a crash.
			activity.startActivityForResult(cropIntent, REQUEST_CROP);
		} catch (Exception e) {
			ToastUtils.showMessage("设备无法裁剪图片");
		}
	}

	/**
	 * 裁剪结果的图片地址
	 */
	public static Uri getOutput(Intent result) {
		Uri output = result.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Falls back to the result's data Uri when no output extra came back.
		return output != null ? output : result.getData();
	}

	public static void pickImage(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
		try {
			activity.startActivityForResult(intent, REQUEST_PICK);
		} catch (Exception e) {
			ToastUtils.showMessage("设备无法选择图片");
		}
	}
}
