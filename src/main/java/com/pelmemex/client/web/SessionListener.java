/*
 * Session listener that forwards each session creation and destruction event to a CAS
 * SingleSignOutHttpSessionListener.
 */
package com.pelmemex.client.web;

import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

import org.jasig.cas.client.session.SingleSignOutHttpSessionListener;

/**
 * 调用cas sign out 支持的session listener
 * 
 */
public class SessionListener implements HttpSessionListener {
	
	
	/**
	 * Created along with the listener, so every event reaches the same delegate instance.
	 */
	SingleSignOutHttpSessionListener singleSignOutHttpSessionListener = new SingleSignOutHttpSessionListener();

	public void sessionCreated(HttpSessionEvent httpSessionEvent) {
		singleSignOutHttpSessionListener.sessionCreated(httpSessionEvent);
	}
	
	public void sessionDestroyed(HttpSessionEvent httpSessionEvent){
		singleSignOutHttpSessionListener.sessionDestroyed(httpSessionEvent);
	}
}
