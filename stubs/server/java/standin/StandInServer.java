/*
 * Stand-in for the servers the app talks to (tax server, tax portal, queue/booking server).
 * One small in-process HTTP server on this machine; TaxServer and BookingServer answer from
 * records they hold. Used by the tests and by the README's start command.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class StandInServer {

	private static HttpServer server;

	/** Starts the server once and points the app's server settings at it; returns its port. */
	public static synchronized int start() throws IOException {
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1",
					Integer.getInteger("standin.port", 0)), 0);
			TaxServer.register(server);
			BookingServer.register(server);
			server.setExecutor(Executors.newFixedThreadPool(4));
			server.start();
			String base = "http://127.0.0.1:" + server.getAddress().getPort();
			System.setProperty("tax.server.sj", base + "/sj/szzssw/");
			System.setProperty("tax.server.zrsf", base + "/zrsf/szzssw/");
			System.setProperty("tax.server.wd", base + "/lm/front/");
			System.setProperty("booking.server.host", "127.0.0.1");
			System.setProperty("booking.server.port", String.valueOf(server.getAddress().getPort()));
		}
		return server.getAddress().getPort();
	}

	public static void main(String[] args) throws IOException {
		System.out.println("stand-in server on 127.0.0.1:" + start());
	}

	/** Query string and form body parameters, decoded with the given charset. */
	public static Map<String, String> params(HttpExchange ex, String charset) throws IOException {
		Map<String, String> map = new HashMap<String, String>();
		String query = ex.getRequestURI().getRawQuery();
		String body = "POST".equals(ex.getRequestMethod()) ? new String(read(ex.getRequestBody()), charset) : "";
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("application/x-www-form-urlencoded") && body.length() > 0) {
			query = query == null ? body : query + "&" + body;
		} else if (body.length() > 0) {
			map.put("", body);
		}
		if (query != null) {
			for (String pair : query.split("&")) {
				int i = pair.indexOf('=');
				if (i > 0) {
					map.put(URLDecoder.decode(pair.substring(0, i), charset),
							URLDecoder.decode(pair.substring(i + 1), charset));
				}
			}
		}
		return map;
	}

	public static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		int n;
		while ((n = in.read(b)) > 0) {
			out.write(b, 0, n);
		}
		return out.toByteArray();
	}

	public static void send(HttpExchange ex, int code, byte[] body, String contentType) throws IOException {
		ex.getResponseHeaders().set("Content-Type", contentType);
		ex.sendResponseHeaders(code, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	/** Tab-separated records of the seed file stubs/server/resources/standin/NAME; # starts a comment. */
	public static List<String[]> records(String name) throws IOException {
		List<String[]> list = new ArrayList<String[]>();
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				StandInServer.class.getResourceAsStream("/standin/" + name), "UTF-8"));
		String line;
		while ((line = reader.readLine()) != null) {
			if (line.length() > 0 && !line.startsWith("#")) {
				list.add(line.split("\t", -1));
			}
		}
		reader.close();
		return list;
	}
}
