/*
 * Bundles a request's URL, HTTP method and key-value parameter map; URL and method are set at
 * construction but can be changed later. Parameters accumulate through addParams until clearParams
 * empties them.
 */
package com.sylaza.ixnovio.beans;

import com.sylaza.ixnovio.net.HttpMethod;
import com.ixnovio.library.bean.BaseBean;

import java.util.HashMap;

public class RequestBean extends BaseBean {

	private static final long serialVersionUID = 1L;
	private HashMap<String, String> map = new HashMap<String, String>();
	private String url;
	private HttpMethod method;

	public RequestBean(String url, HttpMethod method) {
		super();
		setUrl(url);
		setMethod(method);
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public void setMethod(HttpMethod method) {
		this.method = method;
	}

	public HttpMethod getMethod() {
		return method;
	}

	public void addParams(String key, String value) {
		map.put(key, value);
	}

	public void clearParams() {
		map.clear();
	}

	/**
	 * Returns the live map, not a copy, so a caller's edits change this request's parameters.
	 */
	public HashMap<String, String> getRequestParams() {
		return map;
	}
}
