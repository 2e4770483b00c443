// Stand-in for the app's server: JDK HttpServer reached as an HTTP proxy, state in memory seeded from seed.json.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import javax.imageio.ImageIO;

public class BackendServer implements HttpHandler {
	static class Station { String id, name; double latitude, longitude; int docks; }
	static class Bike { String code, id, station; }
	static class User { String phone, clientId; double balance; boolean depositPaid; List<JsonObject> balanceList = new ArrayList<>(), bailList = new ArrayList<>(); }
	static class Order { String id, phone, stationId, startStation, endStation = ""; Bike bike; long start, end; int status; double fee; }
	static class Seed { double deposit, periodPrice; int freeMinutes, periodMinutes, radius, recommendCount; List<Station> stations; List<Bike> bikes; List<User> users; JsonObject config; List<JsonObject> ads; Map<String, String> pages, images; }

	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	final Seed seed;
	final Map<String, User> users = new HashMap<>();
	final Map<String, String> tokens = new HashMap<>(), smsCodes = new HashMap<>();
	final List<Order> orders = new ArrayList<>();
	final List<Map<String, String>> feedback = new ArrayList<>(), clients = new ArrayList<>();
	/** Trades opened for Alipay/WeChat; paid outside, never confirmed here. */
	public final Map<String, String> trades = new LinkedHashMap<>();
	final Random random = new SecureRandom();
	long clockOffset;
	HttpServer server;

	BackendServer() {
		seed = GSON.fromJson(new InputStreamReader(BackendServer.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8), Seed.class);
		for (User u : seed.users) users.put(u.phone, u);
	}

	public static BackendServer start(int port) throws IOException {
		BackendServer b = new BackendServer();
		b.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		b.server.createContext("/", b);
		b.server.start();
		return b;
	}

	public int port() { return server.getAddress().getPort(); }

	public void stop() { server.stop(0); }

	public static void main(String[] args) throws IOException {
		System.out.println("BackendServer listening on 127.0.0.1:" + start(args.length > 0 ? Integer.parseInt(args[0]) : 8089).port());
	}

	// ---- test hooks ----
	public synchronized String lastSmsCode(String phone) { return smsCodes.get(phone); }
	public synchronized void setBalance(String phone, double amount) { user(phone).balance = amount; }
	public synchronized void setDepositPaid(String phone, boolean paid) { user(phone).depositPaid = paid; }
	/** Moves this server's clock forward, e.g. to make a ride last past its free minutes. */
	public synchronized void addTime(long seconds) { clockOffset += seconds * 1000; }
	/** The version config (basicInfo, version) as served by /service/version; tests may change it. */
	public JsonObject config() { return seed.config; }
	/** The last feedback as posted, with the sender's phone. */
	public synchronized Map<String, String> lastFeedback() { return feedback.isEmpty() ? null : feedback.get(feedback.size() - 1); }
	/** Logs the phone in without an SMS code and returns its token. */
	public synchronized String login(String phone) {
		user(phone);
		String t = UUID.randomUUID().toString().replace("-", "");
		tokens.put(t, phone);
		return t;
	}

	User user(String phone) {
		return users.computeIfAbsent(phone, p -> { User u = new User(); u.phone = p; return u; });
	}

	long now() { return System.currentTimeMillis() + clockOffset; }

	@Override
	public synchronized void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		byte[] body;
		String type = "application/json; charset=utf-8";
		int status = 200;
		try {
			String[] s = path.substring(1).split("[./]");
			if (path.startsWith("/img/") && seed.images.containsKey(s[1])) {
				// No stored picture is served: each seeded image name gets a 240×320 PNG filled
				// with the single colour the seed gives it.
				BufferedImage img = new BufferedImage(240, 320, BufferedImage.TYPE_INT_RGB);
				int[] px = new int[240 * 320];
				Arrays.fill(px, Integer.decode(seed.images.get(s[1]).replace("#", "0x")));
				img.setRGB(0, 0, 240, 320, px, 0, 240);
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				ImageIO.write(img, "png", out);
				body = out.toByteArray();
				type = "image/png";
			} else if (path.startsWith("/page/") && seed.pages.containsKey(s[1])) {
				String t = seed.pages.get(s[1]);
				// Pages are likewise only a heading with the seeded title.
				body = ("<html><head><meta charset=\"utf-8\"><title>" + t + "-租车服务</title></head><body><h1>" + t + "</h1></body></html>").getBytes(StandardCharsets.UTF_8);
				type = "text/html; charset=utf-8";
			} else {
				Map<String, String> q = form(ex.getRequestURI().getRawQuery());
				if (ex.getRequestMethod().equals("POST"))
					q.putAll(form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
				JsonObject r = Api.route(this, ex.getRequestMethod(), path, q, ex.getRequestHeaders().getFirst("token"));
				if (r == null) {
					status = 404;
					r = Api.reply(404, "not found");
				}
				body = GSON.toJson(r).getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			body = GSON.toJson(Api.reply(500, String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}

	static Map<String, String> form(String s) {
		Map<String, String> m = new HashMap<>();
		if (s != null) for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) m.put(dec(kv.substring(0, i)), dec(kv.substring(i + 1)));
		}
		return m;
	}

	static String dec(String s) {
		try { return URLDecoder.decode(s, "UTF-8"); } catch (Exception e) { return s; }
	}

	static String time(long ms) { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms)); }
}
