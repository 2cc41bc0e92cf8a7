package com.ixnovio.library.util;

import java.util.Collection;

public final class CollectionUtil {

	public static boolean isEmpty(Collection<?> collection) {
		// Null counts as empty, so callers need no separate null check.
		return collection == null || collection.isEmpty();
	}
}
