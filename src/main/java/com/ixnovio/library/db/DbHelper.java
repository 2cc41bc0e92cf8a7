package com.ixnovio.library.db;

import android.content.Context;

/** The named data store (the preference file of the same name). */
public final class DbHelper {
	private final Context context;
	private final String name;

	public DbHelper(Context context, String name) {
		this.context = context;
		this.name = name;
	}

	public void clearData() {
		// commit blocks until the file is written, unlike apply.
		context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().clear().commit();
	}
}
