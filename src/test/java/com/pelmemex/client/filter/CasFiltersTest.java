/*
 * Runs the client's CAS filters against a small in-process HTTP server that answers
 * serviceValidate. The tests cover the redirect to login, ticket validation success and refusal,
 * and single sign-out together with SessionListener. startCas runs once before all tests and
 * stopCas once after, so every test shares the one server. Each test builds its own filter from an
 * empty MockFilterConfig.
 */
package com.pelmemex.client.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.OutputStream;
import java.net.InetSocketAddress;

import javax.servlet.ServletException;
import javax.servlet.http.HttpSessionEvent;

import org.jasig.cas.client.session.SingleSignOutFilter;
import org.jasig.cas.client.validation.Assertion;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockFilterConfig;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

import com.pelmemex.client.web.SessionListener;
import com.sun.net.httpserver.HttpServer;

/**
 * CAS 服务端由测试内的 HttpServer 应答,地址见测试用 client.properties
 */
public class CasFiltersTest {
	private static HttpServer cas;

	@BeforeClass
	public static void startCas() throws Exception {
		cas = HttpServer.create(new InetSocketAddress("localhost", 18081), 0);
		cas.createContext("/cas/serviceValidate", exchange -> {
			String query = exchange.getRequestURI().getQuery();
			// Only ticket ST-1 for that service succeeds, with user alice and attribute userid 7;
			// any other ticket, such as ST-2, gets an INVALID_TICKET failure.
			String body = query.contains("ticket=ST-1") && query.contains("service=http://localhost:8080/page")
					? "<cas:authenticationSuccess>\n<cas:user>alice</cas:user>\n<cas:attributes>\n"
							+ "<cas:userid>7</cas:userid>\n</cas:attributes>\n</cas:authenticationSuccess>"
					: "<cas:authenticationFailure code=\"INVALID_TICKET\">unknown</cas:authenticationFailure>";
			byte[] bytes = ("<cas:serviceResponse xmlns:cas=\"http://www.yale.edu/tp/cas\">\n" + body
					+ "\n</cas:serviceResponse>").getBytes("UTF-8");
			exchange.sendResponseHeaders(200, bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		});
		cas.start();
	}

	@AfterClass
	public static void stopCas() {
		cas.stop(0);
	}

	@Test
	public void visitorWithoutTicketIsSentToLogin() throws Exception {
		AppAuthenticationFilter filter = new AppAuthenticationFilter();
		filter.init(new MockFilterConfig());
		MockHttpServletResponse response = new MockHttpServletResponse();
		MockFilterChain chain = new MockFilterChain();
		filter.doFilter(new MockHttpServletRequest("GET", "/page"), response, chain);
		assertEquals("http://localhost:18081/cas/login?service=http%3A%2F%2Flocalhost%3A8080%2Fpage",
				response.getRedirectedUrl());
		// A null chain request means the filter answered with the redirect and never passed the
		// request on.
		assertNull(chain.getRequest());
	}

	@Test
	public void validTicketPutsAssertionInSessionAndDropsTicket() throws Exception {
		MockHttpServletRequest request = ticketRequest("ST-1");
		MockHttpServletResponse response = new MockHttpServletResponse();
		validationFilter().doFilter(request, response, new MockFilterChain());
		// This is the same session key that LoadUserInfoFiltersTest uses when it places
		// assertions.
		Assertion assertion = (Assertion) request.getSession().getAttribute("_const_cas_assertion_");
		assertEquals("alice", assertion.getPrincipal().getName());
		assertEquals("7", assertion.getPrincipal().getAttributes().get("userid"));
		// After validating, the filter redirects back to the page URL with the ticket parameter
		// removed.
		assertEquals("http://localhost:8080/page", response.getRedirectedUrl());
	}

	@Test(expected = ServletException.class)
	public void refusedTicketEndsInServletException() throws Exception {
		validationFilter().doFilter(ticketRequest("ST-2"), new MockHttpServletResponse(), new MockFilterChain());
	}

	@Test
	public void logoutRequestEndsSessionUnlessListenerSawItDestroyed() throws Exception {
		SingleSignOutFilter signOut = new SingleSignOutFilter();
		signOut.init(new MockFilterConfig());
		MockHttpSession ended = new MockHttpSession();
		MockHttpSession live = new MockHttpSession();
		// The first pass records each session against its own ticket, "ST-" plus the session id,
		// which is how SingleSignOutFilter learns which session a later logout request names.
		for (MockHttpSession session : new MockHttpSession[] { ended, live }) {
			MockHttpServletRequest request = ticketRequest("ST-" + session.getId());
			request.setSession(session);
			signOut.doFilter(request, new MockHttpServletResponse(), new MockFilterChain());
		}
		// Destroying ended through the listener drops its ticket mapping, so the logout below
		// finds no session to invalidate for it.
		new SessionListener().sessionDestroyed(new HttpSessionEvent(ended));
		for (MockHttpSession session : new MockHttpSession[] { ended, live }) {
			MockHttpServletRequest request = new MockHttpServletRequest("POST", "/page");
			// A SAML LogoutRequest whose SessionIndex names the ticket recorded for that session.
			request.setParameter("logoutRequest", "<samlp:LogoutRequest xmlns:samlp=\"urn:oasis:names:tc:SAML:2.0:protocol\">"
					+ "<samlp:SessionIndex>ST-" + session.getId() + "</samlp:SessionIndex></samlp:LogoutRequest>");
			signOut.doFilter(request, new MockHttpServletResponse(), new MockFilterChain());
		}
		assertFalse(ended.isInvalid());
		assertTrue(live.isInvalid());
	}

	private static AppValidationFilter validationFilter() throws ServletException {
		AppValidationFilter filter = new AppValidationFilter();
		filter.init(new MockFilterConfig());
		return filter;
	}

	/**
	 * MockHttpServletRequest does not parse a query string into parameters, so the ticket is set
	 * both as the raw query and as a parameter.
	 */
	private static MockHttpServletRequest ticketRequest(String ticket) {
		MockHttpServletRequest request = new MockHttpServletRequest("GET", "/page");
		request.setQueryString("ticket=" + ticket);
		request.setParameter("ticket", ticket);
		return request;
	}
}
