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
	public static int[] getScreenSize(Context paramContext)
    {
      // Returns width and height in pixels of the default display, in the current orientation.
      WindowManager localWindowManager = (WindowManager)paramContext.getSystemService(Context.WINDOW_SERVICE);
      return new int[] { localWindowManager.getDefaultDisplay().getWidth(), localWindowManager.getDefaultDisplay().getHeight() };
    }
}
