/*
 * Wraps another FilterConfig so init parameters can be added or overridden in code. Values set
 * through setInitParameter win over the wrapped config's, and the filter name, servlet context and
 * all other parameters are read straight from it.
 */
package com.pelmemex.client.filter;

import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.servlet.FilterConfig;
import javax.servlet.ServletContext;

/**
 * 可追加初始化参数的过滤器配置,未设置的参数取自原配置
 * 
 */
public class AppFilterConfig implements FilterConfig {
	private final FilterConfig filterConfig;
	private final Map<String, String> parameters = new HashMap<String, String>();

	public AppFilterConfig(FilterConfig filterConfig) {
		this.filterConfig = filterConfig;
	}
	/**
	 * 设置初始化参数
	 */
	public void setInitParameter(String name, String value) {
		parameters.put(name, value);
	}

	public String getFilterName() {
		return filterConfig.getFilterName();
	}

	public ServletContext getServletContext() {
		return filterConfig.getServletContext();
	}

	public String getInitParameter(String name) {
		// The check uses containsKey, not a null test, so a name set to null here hides the
		// wrapped config's value and yields null.
		if (parameters.containsKey(name)) {
			return parameters.get(name);
		}
		return filterConfig.getInitParameter(name);
	}

	public Enumeration<String> getInitParameterNames() {
		// A name present in both configs appears only once, and the HashSet gives no fixed order.
		Set<String> names = new HashSet<String>(parameters.keySet());
		names.addAll(Collections.list(filterConfig.getInitParameterNames()));
		return Collections.enumeration(names);
	}
}
