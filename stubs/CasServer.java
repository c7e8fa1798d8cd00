/*
 * 桩:CAS 单点登录服务器的替身,不是真正的 CAS 服务器,只供试用示例。
 * /cas/login 为 stubs/cas-users.properties 中的用户名签发一次性票据(不校验密码),
 * /cas/serviceValidate 以 CAS 2.0 的 XML 应答。运行(项目根目录):java stubs/CasServer.java
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;

public class CasServer {
	static final Properties users = new Properties();
	/** 票据 -> {service, 用户名} */
	static final Map<String, String[]> tickets = new ConcurrentHashMap<>();

	public static void main(String[] args) throws IOException {
		users.load(new InputStreamReader(new FileInputStream("stubs/cas-users.properties"), StandardCharsets.UTF_8));
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 8081), 0);
		server.createContext("/cas/login", CasServer::login);
		server.createContext("/cas/serviceValidate", CasServer::serviceValidate);
		server.start();
	}

	static void login(HttpExchange exchange) throws IOException {
		Map<String, String> query = query(exchange);
		String service = query.getOrDefault("service", ""), username = query.get("username");
		if (users.containsKey(String.valueOf(username)) && !service.isEmpty()) {
			String ticket = "ST-" + UUID.randomUUID();
			// Tickets here never expire, while a real CAS server drops unused service tickets
			// after a short time.
			tickets.put(ticket, new String[] { withoutSessionId(service), username });
			// No login cookie is set, so unlike a real CAS server every later visit to /cas/login
			// shows the form again.
			exchange.getResponseHeaders().set("Location", service + (service.contains("?") ? "&" : "?") + "ticket=" + ticket);
			send(exchange, 302, "text/plain", "");
			return;
		}
		send(exchange, 200, "text/html", (username == null ? "" : "Unknown user: " + escape(username))
				+ "<form><input type=\"hidden\" name=\"service\" value=\"" + escape(service) + "\">"
				+ "User name: <input name=\"username\"> <button>Sign in</button></form>");
	}

	static void serviceValidate(HttpExchange exchange) throws IOException {
		Map<String, String> query = query(exchange);
		String[] issued = tickets.remove(query.getOrDefault("ticket", ""));
		// Every refusal uses INVALID_TICKET, even for a ticket issued to another service, where
		// the CAS protocol uses INVALID_SERVICE.
		String body = "<cas:authenticationFailure code=\"INVALID_TICKET\">ticket not recognized</cas:authenticationFailure>";
		if (issued != null && issued[0].equals(withoutSessionId(query.getOrDefault("service", "")))) {
			String[] user = users.getProperty(issued[1]).split("\\|");
			// 3.2.1 的客户端逐行读取属性:每个属性单独一行
			body = "<cas:authenticationSuccess>\n<cas:user>" + escape(issued[1]) + "</cas:user>\n<cas:attributes>\n"
					+ attribute("userid", user[0]) + attribute("username", issued[1]) + attribute("name", user[1])
					+ attribute("orgname", user[2]) + "</cas:attributes>\n</cas:authenticationSuccess>";
		}
		send(exchange, 200, "text/xml", "<cas:serviceResponse xmlns:cas=\"http://www.yale.edu/tp/cas\">\n" + body
				+ "\n</cas:serviceResponse>\n");
	}

	static String attribute(String name, String value) {
		return "<cas:" + name + ">" + escape(value) + "</cas:" + name + ">\n";
	}

	/** 新会话上 encodeURL 会给 service 加 ;jsessionid=...,比较时去掉 */
	static String withoutSessionId(String service) {
		return service.replaceFirst(";jsessionid=[^?#]*", "");
	}

	static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	static Map<String, String> query(HttpExchange exchange) throws UnsupportedEncodingException {
		Map<String, String> query = new HashMap<>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			String[] nameValue = pair.split("=", 2);
			query.put(URLDecoder.decode(nameValue[0], "UTF-8"), URLDecoder.decode(nameValue.length > 1 ? nameValue[1] : "", "UTF-8"));
		}
		return query;
	}

	static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type + ";charset=UTF-8");
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}
}
