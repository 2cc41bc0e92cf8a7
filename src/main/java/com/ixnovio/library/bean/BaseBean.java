package com.ixnovio.library.bean;

import java.io.Serializable;

/** Base of the data beans; serializable so beans travel in Intent extras. */
public class BaseBean implements Serializable {
	/**
	 * Fixed, so beans serialized earlier still deserialize after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;
}
