/*
 * Stand-in for the SDK servers: the channel's (GarmeVik) and the aggregator's (Cabbage) sign-in and billing servers,
 * a plain program answering every endpoint the SDK code calls, on every SDK hostname (make-keys.sh makes the key,
 * the trust store and the hosts file that point those hostnames here). It keeps real state in memory: channel
 * accounts, tokens, phone codes (printed to this log as the SMS), bound phones, real-name flags, activations,
 * events, orders and aggregator accounts. Each API request's sign is checked (channel: POST form, app key
 * garmevik-demo-key; aggregator: GET query, app key cabbage-demo-key). Orders stay unpaid until a test marks them
 * paid through /test/mark_paid. Endpoints and reply shapes: see the routes below.
 * Run: java stubs/server/Server.java <dir>/server.p12 <addr>   (listens on https://<addr>:443)
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.*;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Server {
	static final String CH_KEY = "garmevik-demo-key", AG_KEY = "cabbage-demo-key";
	static final String CH_HOST = "https://sdk-server.gamesdk.example", AG_HOST = "https://sdk-gateway.example";
	static final int SIGN_ERROR = 1001, REFUSED = 1, FAIL = -1;
	static final SecureRandom RND = new SecureRandom();
	static final Set<String> CH_API = Set.of("user/first_up", "user/first_notice", "user/register_guest", "user/register_account",
			"user/login", "user/phone_code", "user/bind_phone", "user/found", "user/idcard", "pay/create");
	static final Set<String> AG_API = Set.of("user/first_up", "user/login", "pay/create", "pay/client_callback", "game/event_push");

	static class User {
		String account, password, id, token = "", phone = "", isIdcard = "0", name = "", card = "";
		boolean guest;
		long lastLogin;
	}

	static class Order {
		final Map<String, String> f;
		boolean paid;
		Order(Map<String, String> f) { this.f = f; }
	}

	// state (guarded by Server.class)
	static Map<String, User> users;               // channel account -> user
	static Map<String, String> sms;               // phone -> last code sent
	static Map<String, String[]> codes;           // "type:account" -> {phone, code}
	static Set<String> activations;               // "channel|aggregator:imei:uuid"
	static Map<String, List<Map<String, String>>> events; // event_type -> pushed fields
	static Map<String, Order> orders, jhOrders;   // channel order_no / aggregator jh_trade_no -> order
	static Map<String, Map<String, Object>> aggAccounts; // "channel:openid" -> {account, user_id, token}
	static Map<String, String> settings;
	static int seq;

	static synchronized void reset() {
		users = new LinkedHashMap<>(); sms = new HashMap<>(); codes = new HashMap<>(); activations = new HashSet<>();
		events = new TreeMap<>(); orders = new LinkedHashMap<>(); jhOrders = new LinkedHashMap<>();
		aggAccounts = new HashMap<>(); seq = 0;
		settings = new LinkedHashMap<>();
		settings.put("switch_pay", "0");
		settings.put("can_switch", "1");
		settings.put("notice_url", "");
		settings.put("float_url", CH_HOST + "/user/center.html");
		settings.put("show_bindphone", "0");
		settings.put("show_idcard", "0");
		settings.put("kefu_qq", "800012345");
		settings.put("activation", "1"); // 0: the channel refuses device activations
	}

	public static void main(String[] args) throws Exception {
		char[] pass = "changeit".toCharArray();
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(args[0])) { ks.load(in, pass); }
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, pass);
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), null, null);
		reset();
		HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName(args[1]), 443), 50);
		server.setHttpsConfigurator(new HttpsConfigurator(ctx));
		server.createContext("/", Server::handle);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		log("SDK server stand-in listening on https://" + args[1] + ":443");
	}

	static void log(String s) { System.out.println("[sdk-server] " + s); }

	// ---- HTTP plumbing ----

	static class Reply {
		int status = 200;
		String type = "application/json; charset=utf-8";
		byte[] body;
	}

	static void handle(HttpExchange ex) {
		try (ex) {
			Reply r;
			String path = ex.getRequestURI().getPath(), method = ex.getRequestMethod();
			try {
				Map<String, String> f = form(ex.getRequestURI().getRawQuery());
				f.putAll(form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
				synchronized (Server.class) { r = route(method, path, f); }
			} catch (IllegalArgumentException e) {
				r = json(400, "bad request: " + e.getMessage(), m());
				r.status = 400;
			}
			log(method + " " + ex.getRequestHeaders().getFirst("Host") + path + " -> " + r.status + " "
					+ (r.type.startsWith("application/json") ? new String(r.body, StandardCharsets.UTF_8) : r.type));
			ex.getResponseHeaders().set("Content-Type", r.type);
			ex.sendResponseHeaders(r.status, r.body.length == 0 ? -1 : r.body.length);
			ex.getResponseBody().write(r.body);
		} catch (Exception e) {
			log("error: " + e);
		}
	}

	static Map<String, String> form(String s) {
		Map<String, String> f = new LinkedHashMap<>();
		if (s == null || s.isEmpty()) return f;
		for (String kv : s.split("&")) {
			if (kv.isEmpty()) continue;
			int i = kv.indexOf('=');
			String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
			f.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
		return f;
	}

	static Map<String, Object> m(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	static String js(Object o) {
		if (o instanceof Map) {
			StringBuilder b = new StringBuilder("{");
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
				if (b.length() > 1) b.append(',');
				b.append(js(e.getKey())).append(':').append(js(e.getValue()));
			}
			return b.append('}').toString();
		}
		if (o instanceof Number) return o.toString();
		StringBuilder b = new StringBuilder("\"");
		for (char c : (o == null ? "" : o.toString()).toCharArray()) {
			if (c == '"' || c == '\\') b.append('\\').append(c);
			else if (c < 0x20 || c > 0x7e) b.append(String.format("\\u%04x", (int) c));
			else b.append(c);
		}
		return b.append('"').toString();
	}

	static Reply json(int code, String msg, Map<String, Object> data) {
		Reply r = new Reply();
		r.body = js(m("code", code, "msg", msg, "data", data)).getBytes(StandardCharsets.UTF_8);
		return r;
	}

	static Reply ok(String msg, Map<String, Object> data) { return json(0, msg, data); }

	static Reply no(String msg) { return json(REFUSED, msg, m()); }

	static Reply html(String title, String body) {
		Reply r = new Reply();
		r.type = "text/html; charset=utf-8";
		r.body = ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
				+ "<title>" + title + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>")
				.getBytes(StandardCharsets.UTF_8);
		return r;
	}

	static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
	}

	/** The shared sign scheme: non-empty fields but sign, sorted by key, k=v&...&key=appKey, MD5 lower-case hex. */
	static String sign(Map<String, ?> f, String key) {
		StringBuilder b = new StringBuilder();
		for (Map.Entry<String, ?> e : new TreeMap<>(f).entrySet()) {
			String v = e.getValue() == null ? "" : String.valueOf(e.getValue());
			if (!e.getKey().equals("sign") && !v.isEmpty()) b.append(e.getKey()).append('=').append(v).append('&');
		}
		b.append("key=").append(key);
		try {
			StringBuilder h = new StringBuilder();
			for (byte x : MessageDigest.getInstance("MD5").digest(b.toString().getBytes(StandardCharsets.UTF_8)))
				h.append(String.format("%02x", x & 0xff));
			return h.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static boolean signed(Map<String, String> f, String key) { return sign(f, key).equals(f.get("sign")); }

	static String hex(int bytes) {
		StringBuilder h = new StringBuilder();
		for (int i = 0; i < bytes; i++) h.append(String.format("%02x", RND.nextInt(256)));
		return h.toString();
	}

	static String v(Map<String, String> f, String k) { return f.getOrDefault(k, ""); }

	static long now() { return System.currentTimeMillis() / 1000; }

	static Reply route(String method, String path, Map<String, String> f) {
		Reply r = null;
		if (path.startsWith("/test/")) r = test(path.substring(6), f);
		else switch (path) {
			case "/protocol.html":
				return html("User agreement", "<p>This is the user agreement of the game platform stand-in.</p>"
						+ "<p>1. Keep your account and password safe.</p><p>2. Payments are final.</p>");
			case "/notice.html":
				return html("Notice", "<p>Welcome! This is the platform notice.</p>");
			case "/user/center.html":
				return html("User centre", "<p>Account, security and customer service.</p>");
			case "/pay/order.html": {
				Order o = orders.get(v(f, "order_no"));
				Order jh = o == null ? null : jhOrders.get(o.f.get("game_trade_no"));
				return payPage("GarmeVikPay", "order_no", v(f, "order_no"), o, o != null && (o.paid || jh != null && jh.paid), f);
			}
			case "/pay/switch.html": {
				Order o = jhOrders.get(v(f, "jh_trade_no"));
				return payPage("CabbagePay", "jh_trade_no", v(f, "jh_trade_no"), o, o != null && o.paid, f);
			}
			case "/update/game.apk": {
				Reply a = new Reply();
				a.type = "application/vnd.android.package-archive";
				// These 4096 bytes follow a fixed arithmetic pattern and are not a package
				// archive. An installer given this download would fail to parse it, so the route
				// only gives an update path something to fetch.
				a.body = new byte[4096];
				for (int i = 0; i < a.body.length; i++) a.body[i] = (byte) (i * 31 + 7);
				return a;
			}
		}
		String api = path.startsWith("/api/") ? path.substring(5) : "";
		if (AG_API.contains(api) && (method.equals("GET") || method.equals("POST") && (signed(f, AG_KEY) || !CH_API.contains(api))))
			r = signed(f, AG_KEY) ? aggregator(api, f) : json(SIGN_ERROR, "sign error", m());
		else if (CH_API.contains(api) && method.equals("POST"))
			r = signed(f, CH_KEY) ? channel(api, f) : json(SIGN_ERROR, "sign error", m());
		if (r == null) {
			r = json(404, "no such endpoint: " + method + " " + path, m());
			r.status = 404;
		}
		return r;
	}

	/** The pay page: a "Pay" link reloads it with done=1, whose script reports (code, msg) to the activity. */
	static Reply payPage(String js, String key, String no, Order o, boolean paid, Map<String, String> f) {
		String body = o == null ? "<p>No such order: " + esc(no) + "</p>"
				: "<p>Order " + esc(no) + "</p><p>" + esc(o.f.get("goods_name")) + " x1, amount " + esc(o.f.get("amount")) + "</p>";
		// No payment is taken here. The Pay link only reloads this page with done=1, and the
		// result it reports comes from the paid flag that /test/mark_paid sets. Pressing Pay
		// before that reports FAIL with "order not paid".
		if (v(f, "done").equals("1"))
			body += "<p>" + (paid ? "Paid" : "Not paid") + "</p><script>if (window." + js + ") " + js + ".payResult("
					+ (paid ? "0, \"paid\"" : FAIL + ", \"order not paid\"") + ");</script>";
		else
			body += "<p><a href=\"?" + key + "=" + esc(no) + "&amp;done=1\">Pay</a></p>";
		return html("Pay", body);
	}

	// ---- channel (GarmeVik): POST form bodies from GarmeVikHttpParams ----

	static Map<String, Object> userData(User u) {
		String time = String.valueOf(u.lastLogin);
		return m("account", u.account, "user_id", u.id, "token", u.token, "phone", u.phone, "nickname", u.account,
				"headurl", "", "sign", sign(m("user_id", u.id, "token", u.token, "time", time), CH_KEY), "time", time,
				"is_idcard", u.isIdcard, "notice_url", settings.get("notice_url"), "show_idcard", settings.get("show_idcard"),
				"show_bindphone", settings.get("show_bindphone"), "float_url", settings.get("float_url"));
	}

	static User newUser(String account, String password) {
		User u = new User();
		u.account = account;
		u.password = password;
		u.id = String.valueOf(100001 + seq++);
		users.put(account, u);
		return u;
	}

	static User login(User u) {
		u.token = hex(16);
		u.lastLogin = now();
		return u;
	}

	/** The user whose account and token the request carries, or null. */
	static User authed(Map<String, String> f) {
		User u = users.get(v(f, "account"));
		return u != null && !u.token.isEmpty() && u.token.equals(v(f, "token")) ? u : null;
	}

	static void sendSms(String phone, String type, String account) {
		// No text message leaves this process. The four-digit code is logged and kept in sms,
		// where /test/last_sms reads it back, and in codes, where bind_phone or found checks it.
		String code = String.format("%04d", RND.nextInt(10000));
		sms.put(phone, code);
		codes.put(type + ":" + account, new String[] {phone, code});
		log("SMS to " + phone + ": your verification code is " + code);
	}

	static Reply channel(String api, Map<String, String> f) {
		User u;
		switch (api) {
			case "user/first_up":
				if (settings.get("activation").equals("0")) return no("activation refused");
				return ok(activations.add("channel:" + v(f, "imei") + ":" + v(f, "uuid")) ? "activated" : "already activated", m());
			case "user/first_notice":
				return ok("success", m("notice_url", settings.get("notice_url"), "kefu_qq", settings.get("kefu_qq")));
			case "user/register_guest": {
				u = newUser("guest" + (100001 + seq), hex(4));
				u.guest = true;
				Map<String, Object> d = userData(login(u));
				d.put("password", u.password);
				return ok("guest registered", d);
			}
			case "user/register_account":
				if (v(f, "account").isEmpty() || v(f, "password").isEmpty()) return no("account and password are required");
				if (users.containsKey(v(f, "account"))) return no("account already exists");
				return ok("registered", userData(login(newUser(v(f, "account"), v(f, "password")))));
			case "user/login":
				u = users.get(v(f, "account"));
				if (u == null) return no("account does not exist");
				if (!u.password.equals(v(f, "password"))) return no("wrong password");
				return ok("login success", userData(login(u)));
			case "user/phone_code":
				if (v(f, "type").equals("1")) {
					if (authed(f) == null) return no("login expired, please log in again");
					if (v(f, "phone").length() < 11) return no("invalid phone number");
					sendSms(v(f, "phone"), "1", v(f, "account"));
				} else if (v(f, "type").equals("2")) {
					u = users.get(v(f, "account"));
					if (u == null) return no("account does not exist");
					if (u.phone.isEmpty()) return no("this account has no bound phone, please contact customer service");
					sendSms(u.phone, "2", u.account);
				} else {
					return no("unknown code type");
				}
				return ok("verification code sent", m());
			case "user/bind_phone": {
				if ((u = authed(f)) == null) return no("login expired, please log in again");
				String[] c = codes.get("1:" + u.account);
				if (c == null || !c[0].equals(v(f, "phone")) || !c[1].equals(v(f, "code"))) return no("wrong verification code");
				codes.remove("1:" + u.account);
				u.phone = c[0];
				return ok("phone bound", m());
			}
			case "user/found": {
				u = users.get(v(f, "account"));
				if (u == null) return no("account does not exist");
				String[] c = codes.get("2:" + u.account);
				if (c == null || !c[1].equals(v(f, "code"))) return no("wrong verification code");
				if (v(f, "password").isEmpty()) return no("password is required");
				codes.remove("2:" + u.account);
				u.password = v(f, "password");
				return ok("password reset", m());
			}
			case "user/idcard":
				if ((u = authed(f)) == null) return no("login expired, please log in again");
				if (v(f, "name").isEmpty()) return no("name is required");
				if (v(f, "card").length() != 18) return no("invalid id card number");
				u.name = v(f, "name");
				u.card = v(f, "card");
				u.isIdcard = "1";
				return ok("real-name verified", m());
			case "pay/create": {
				if ((u = authed(f)) == null) return no("login expired, please log in again");
				if (!positive(v(f, "amount"))) return no("invalid amount");
				String no = "GV" + now() + (1000 + seq++);
				Map<String, String> o = new LinkedHashMap<>(f);
				o.remove("sign");
				o.put("user_id", u.id);
				orders.put(no, new Order(o));
				return ok("order created", m("order_no", no, "can_switch", Integer.valueOf(settings.get("can_switch")),
						"switch_pay_url", CH_HOST + "/pay/order.html?order_no=" + no));
			}
		}
		return null;
	}

	static boolean positive(String s) {
		try {
			return Double.parseDouble(s) > 0;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	// ---- aggregator (Cabbage): GET queries from CabbageClientParams ----

	static Reply aggregator(String api, Map<String, String> f) {
		switch (api) {
			case "user/first_up":
				return ok(activations.add("aggregator:" + v(f, "imei") + ":" + v(f, "uuid")) ? "activated" : "already activated", m());
			case "user/login": {
				// The aggregator checks the channel login against this process's own channel
				// accounts. It matches openid to a user id and access_token to that user's current
				// token, with no request to a separate channel service.
				User u = users.values().stream().filter(x -> x.id.equals(v(f, "openid"))).findFirst().orElse(null);
				if (u == null || u.token.isEmpty() || !u.token.equals(v(f, "access_token")))
					return no("channel login check failed");
				Map<String, Object> a = aggAccounts.computeIfAbsent(v(f, "channel") + ":" + u.id,
						k -> m("account", "cbg_" + u.account, "user_id", String.valueOf(500001 + aggAccounts.size()), "token", ""));
				a.put("token", hex(16));
				return ok("login success", new LinkedHashMap<>(a));
			}
			case "pay/create": {
				if (!positive(v(f, "amount"))) return no("invalid amount");
				String no = "JH" + now() + (1000 + seq++);
				Map<String, String> o = new LinkedHashMap<>(f);
				o.remove("sign");
				jhOrders.put(no, new Order(o));
				return ok("order created", m("sdk_info", js(m("sdk_info", no)), "jh_trade_no", no,
						"jh_callback_url", AG_HOST + "/api/pay/notify", "switch_pay", Integer.valueOf(settings.get("switch_pay")),
						"switch_pay_url", AG_HOST + "/pay/switch.html?jh_trade_no=" + no));
			}
			case "pay/client_callback": {
				Order o = jhOrders.get(v(f, "jh_trade_no"));
				if (o == null) return no("no such order");
				if (!o.paid) return json(2, "order not paid", m());
				return ok("paid", m("jh_trade_no", v(f, "jh_trade_no")));
			}
			case "game/event_push": {
				String t = v(f, "event_type");
				if (!t.matches("[1-5]")) return no("unknown event_type");
				Map<String, String> e = new LinkedHashMap<>(f);
				e.remove("sign");
				events.computeIfAbsent(t, k -> new ArrayList<>()).add(e);
				return ok("event recorded", m());
			}
		}
		return null;
	}

	// ---- test controls (any hostname, POST form) ----

	static Reply test(String what, Map<String, String> f) {
		switch (what) {
			case "reset":
				reset();
				return ok("reset", m());
			case "last_sms": {
				String c = sms.get(v(f, "phone"));
				return c == null ? no("no sms sent to " + v(f, "phone")) : ok("success", m("code", c));
			}
			case "mark_paid": {
				String no = v(f, "order_no");
				int n = 0;
				for (Map.Entry<String, Order> e : orders.entrySet())
					if (e.getKey().equals(no) || no.equals(e.getValue().f.get("game_trade_no"))) { e.getValue().paid = true; n++; }
				if (jhOrders.containsKey(no)) { jhOrders.get(no).paid = true; n++; }
				return n == 0 ? no("no such order: " + no) : ok("marked paid", m("order_no", no));
			}
			case "set":
				for (Map.Entry<String, String> e : f.entrySet()) {
					if (!settings.containsKey(e.getKey())) return no("unknown setting: " + e.getKey());
					if (!e.getKey().endsWith("_url") && !e.getKey().equals("kefu_qq") && !e.getValue().matches("[01]"))
						return no(e.getKey() + " must be 0 or 1");
				}
				settings.putAll(f);
				return ok("settings", new LinkedHashMap<>(settings));
			case "add_user": {
				if (v(f, "account").isEmpty() || v(f, "password").isEmpty()) return no("account and password are required");
				User u = users.get(v(f, "account"));
				if (u == null) u = newUser(v(f, "account"), v(f, "password"));
				u.password = v(f, "password");
				u.phone = v(f, "phone");
				u.isIdcard = v(f, "is_idcard").equals("1") ? "1" : "0";
				return ok("user added", userData(u));
			}
		}
		return null;
	}
}
