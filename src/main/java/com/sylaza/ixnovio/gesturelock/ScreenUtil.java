/*
 * Returns the default display's size in pixels as a two-element array with the width first.
 */
package com.sylaza.ixnovio.gesturelock;

import android.content.Context;
import android.view.WindowManager;

/**
 * 关于屏幕的工具类
 */
public final class ScreenUtil {
	/**
	 * 获取屏幕的尺寸：{宽, 高}
	 */
	public static int[] getScreenSize(Context context)
    {
      WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
      // GestureContentView and GestureDrawline read only index 0, the width.
      return new int[] { windowManager.getDefaultDisplay().getWidth(), windowManager.getDefaultDisplay().getHeight() };
    }
}
