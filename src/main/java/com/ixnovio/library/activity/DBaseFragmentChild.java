/*
 * After the normal detach, clears the support Fragment's field named D on this instance by
 * reflection. If that field is absent or inaccessible, the error is logged and rethrown as a
 * RuntimeException, so detaching fails.
 */
package com.ixnovio.library.activity;

import android.support.v4.app.Fragment;

import com.ixnovio.library.app.Logger;

import java.lang.reflect.Field;

/** 解决Fragment内嵌 */
public abstract class DBaseFragmentChild extends DBaseFragment implements TaskCallback {
	
	@Override
	public final void onDetach() {
		super.onDetach();
		try {
			Field childFrag = Fragment.class.getDeclaredField("D");
			childFrag.setAccessible(true);
			childFrag.set(this, null);
		} catch (NoSuchFieldException e) {
			Logger.printStackTrace(e);
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			Logger.printStackTrace(e);
			throw new RuntimeException(e);
		}
	}

}
