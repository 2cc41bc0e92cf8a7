// Stand-in for the Umeng social share SDK (not served by any registry): only what the app calls.
package com.umeng.socialize.controller;

import com.umeng.socialize.bean.RequestType;

import java.util.HashMap;
import java.util.Map;

public final class UMServiceFactory {
	static final Map<String, UMSocialService> services = new HashMap<String, UMSocialService>();

	/** One service per descriptor (a null descriptor is one of them). */
	public static UMSocialService getUMSocialService(String descriptor, RequestType type) {
		UMSocialService service = services.get(descriptor);
		if (service == null) {
			service = new UMSocialService();
			services.put(descriptor, service);
		}
		return service;
	}
}
