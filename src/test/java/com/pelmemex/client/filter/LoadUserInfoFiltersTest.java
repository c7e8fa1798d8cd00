/*
 * Drives both user-info filter base classes through anonymous subclasses that record what
 * loadUserInfo receives. The tests check where the CAS assertion is taken from and how init
 * parameters choose the attribute names. Every run also checks that the chain continues with the
 * same request.
 */
package com.pelmemex.client.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.Filter;
import javax.servlet.http.HttpServletRequest;

import org.jasig.cas.client.authentication.AttributePrincipalImpl;
import org.jasig.cas.client.validation.AssertionImpl;
import org.junit.Test;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockFilterConfig;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

public class LoadUserInfoFiltersTest {
	/**
	 * JUnit makes a new instance for each test method, so this list starts empty in each test.
	 */
	private final List<Object> loaded = new ArrayList<>();

	@Test
	public void assertionIsReadFromSessionElseRequest() throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest();
		filter(new MockFilterConfig(), request);
		// With no assertion anywhere, neither filter calls loadUserInfo, yet the chain still
		// continues.
		assertEquals(0, loaded.size());
		Map<String, Object> fromRequest = attributes("userid", "7");
		request.setAttribute("_const_cas_assertion_", new AssertionImpl(new AttributePrincipalImpl("a", fromRequest)));
		filter(new MockFilterConfig(), request);
		Map<String, Object> fromSession = attributes("userid", "8");
		// The request attribute still holds userid 7, so recording 8 next shows that the session's
		// assertion takes precedence.
		request.setSession(new MockHttpSession());
		request.getSession().setAttribute("_const_cas_assertion_", new AssertionImpl(new AttributePrincipalImpl("a", fromSession)));
		filter(new MockFilterConfig(), request);
		// Each run adds two entries: first the three strings from the first filter, then the full
		// attribute map, orgname included, from the second.
		assertEquals(Arrays.asList(Arrays.asList("7", "alice", "Alice"), fromRequest,
				Arrays.asList("8", "alice", "Alice"), fromSession), loaded);
	}

	@Test
	public void initParamRenamesAttributeAndBlankKeepsDefault() throws Exception {
		MockFilterConfig config = new MockFilterConfig();
		config.addInitParameter("useridAttributeName", "uid");
		// A blank value keeps the default "username", so the user name still comes out as alice
		// rather than the principal name "a".
		config.addInitParameter("usernameAttributeName", " ");
		Map<String, Object> attributes = attributes("uid", "9");
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.setAttribute("_const_cas_assertion_", new AssertionImpl(new AttributePrincipalImpl("a", attributes)));
		filter(config, request);
		assertEquals(Arrays.asList(Arrays.asList("9", "alice", "Alice"), attributes), loaded);
	}

	private static Map<String, Object> attributes(String useridName, String userid) {
		Map<String, Object> attributes = new HashMap<>();
		attributes.put(useridName, userid);
		attributes.put("username", "alice");
		attributes.put("name", "Alice");
		attributes.put("orgname", "Lab");
		return attributes;
	}

	/** 经过 web 应用的两个子类,记下 loadUserInfo 收到的,并确认过滤链继续 */
	private void filter(MockFilterConfig config, MockHttpServletRequest request) throws Exception {
		for (Filter filter : new Filter[] { new AppLoadUserInfoFilter() {
			public void loadUserInfo(HttpServletRequest httpRequest, String userid, String username, String name) {
				loaded.add(Arrays.asList(userid, username, name));
			}
		}, new AppLoadUserAllInfoFilter() {
			public void loadUserInfo(HttpServletRequest httpRequest, Map<String, Object> userInfo) {
				loaded.add(userInfo);
			}
		} }) {
			filter.init(config);
			MockFilterChain chain = new MockFilterChain();
			filter.doFilter(request, new MockHttpServletResponse(), chain);
			// assertSame shows that the filters pass on the very request they got, not a wrapper.
			assertSame(request, chain.getRequest());
		}
	}
}
