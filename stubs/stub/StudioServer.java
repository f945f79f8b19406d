/*
 * Stand-in for the studio's config server (deploy/aac.php) and redeem server (redeemcode.php),
 * which can't be had here. It serves on 127.0.0.1 at the JVM setting http.proxyPort; with
 * http.proxyHost=127.0.0.1 Base's requests reach it with their URLs unchanged. Data: stubs/studio.json.
 */
package stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fentavik.Base;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public final class StudioServer {
	static final String SECRET = "REDEEM_SECRET_PLACEHOLDER";
	/** package_name to its JSON config */
	public static final Map<String, String> configs = new HashMap<String, String>();
	/** redeem code to {type, result}; each is good once */
	public static final Map<String, String[]> codes = new HashMap<String, String[]>();
	private static HttpServer server;

	/** Loads stubs/studio.json afresh and serves it. */
	public static synchronized void start() throws IOException {
		JSONObject data = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/studio.json")), StandardCharsets.UTF_8));
		configs.clear();
		codes.clear();
		JSONObject held = data.getJSONObject("configs");
		for (String packageName : held.keySet()) {
			configs.put(packageName, held.getString(packageName));
		}
		JSONObject table = data.getJSONObject("codes");
		for (String code : table.keySet()) {
			codes.put(code, table.getJSONArray(code).toArray(new String[0]));
		}
		if (server != null) {
			return;
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("http.proxyPort")), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
				String path = exchange.getRequestURI().getPath();
				String answer = null;
				if (path.equals("/deploy/aac.php")) {
					answer = configs.get(query.get("package_name"));
				} else if (path.equals("/redeemcode.php")) {
					answer = redeem(query);
				}
				byte[] body = answer == null ? new byte[0] : answer.getBytes(StandardCharsets.UTF_8);
				exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length == 0 ? -1 : body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
	}

	static Map<String, String> query(String raw) throws IOException {
		Map<String, String> query = new HashMap<String, String>();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			String[] kv = pair.split("=", 2);
			query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
		}
		return query;
	}

	/** Checks the request's hash and takes the code once; the answer's zip is what Base checks. */
	static synchronized String redeem(Map<String, String> query) {
		String code = query.get("code");
		String hash = query.get("hash");
		String[] found = codes.get(code);
		String mine = Base.md5(query.get("appid") + code + query.get("udid") + query.get("ts") + SECRET);
		if (found == null || !mine.equals(hash)) {
			return "key wrong";
		}
		codes.remove(code);
		JSONObject answer = new JSONObject();
		answer.put("type", found[0]);
		answer.put("result", found[1]);
		answer.put("zip", Base.md5(found[0] + found[1] + query.get("ts") + SECRET + hash));
		return answer.toJSONString();
	}
}
