package com.pelmemex.client.filter;

import com.pelmemex.client.ClientToken;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/**
 * 用于代理逻辑
 * 
 */
public interface IClientFilterExecute {
	/**
	 * 在验证用户之前执行<br>
	 * =true:继续CAS过滤器<br>
	 * =false:停止CAS过滤器
	 */
	boolean before(ServletRequest request, ServletResponse response) throws IOException, ServletException;
	/**
	 * 在验证用户之后执行<br>
	 * =true:继续CAS过滤器<br>
	 * =false:停止CAS过滤器<br>
	 * @param cas 验证结果
	 */
	boolean after(ServletRequest request, ServletResponse response,ClientToken cas)  throws IOException, ServletException;
}
