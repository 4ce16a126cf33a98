// Stand-in for the app's server at 203.0.113.10 (which cannot be had), working in memory: users, SMS codes,
// tokens, gas cards, coupons, orders and news live in this object; the catalogue (packages, banners, redeem
// codes, latest version) comes from /server/catalogue.json. The app reaches it as its HTTP proxy
// (http.proxyHost/http.proxyPort); only requests for host 203.0.113.10 are answered, others fail with 502.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public final class SmartGasServer {

	static final String HOST = "203.0.113.10", BASE = "http://" + HOST + "/";
	static final String OK = "0000", TOKEN_INVALID = "3004", E_PARAM = "1001", E_USER = "1002", E_CODE = "1003",
			E_LOGIN = "1004", E_CARD = "2001", E_COUPON = "2002", E_ORDER = "2003", E_PRODUCT = "2004";
	static final Gson GSON = new GsonBuilder().serializeNulls().create();
	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"),
			DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd"), STAMP = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
	/** Card number rules per company, as the app checks them (MathUtils.isZSYCard / isZSHCard). */
	static final Set<String> USER_API = Set.of("userAuth", "addFeedback", "getNewsByUser", "readNews", "getCouponByUser",
			"useRedeemCode", "addGasCard", "getGasCard", "removeGasCardById", "modifyGasCardById", "getType1Product",
			"getSubProductList", "createOrder", "getUserOrderList", "cancelOrder", "getBacklogInfoByOid");
	static final Map<String, String> CARD_RULES = Map.of("中国石油", "9\\d{15}", "中国石化", "100011\\d{13}");

	// The catalogue file's shapes.
	static class Catalogue { List<Product> products; List<BannerDef> banners; List<Redeem> redeemCodes; Version version;
		Welcome news; Map<String, String> pages = Map.of(); }
	static class Product { String productId, productName, limitTime; int productType; double price; List<Option> options = List.of(); }
	static class Option { String subProductId; int month; double discount; }
	static class BannerDef { String image, url; int action; }
	static class Redeem { String code, name, productIds, deadTime; int couponId; double sum; }
	static class Version { String versionCode, url; }
	static class Welcome { String title, content, giftCode, giftTitle, giftContent; }

	// State; the non-transient fields are the ones the app's beans read.
	static class User { int userId; String userName, password, realName, idCard;
		final List<News> news = new ArrayList<>(); final Set<String> redeemed = new HashSet<>(); }
	static class News { int newsId, type, status; String title, content, code, createTime; }
	static class Card { int gasId, userId; String company, gasAccount, owner, phone, sign, status; transient String reason; }
	static class UserCoupon { int id, couponId; String couponName; double sum; int status; String productIds, deadTime;
		transient int userId; }
	static class Order { int oId; String orderId, productName, subProductId, company, gasAccount, buyGasCompany,
		buyGasAccount, createTime, payOrderId, payAccount; int status, payType; double sum;
		transient int userId, userCouponId; transient List<Stage> stages = new ArrayList<>(); }
	static class Stage { String productName, company, owner, rechargeGasAccount, rechargeTime; double sum; int status; }

	/** A refused request: its code and the message the app shows. */
	static final class Fail extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final String code;
		Fail(String code, String msg) { super(msg, null, false, false); this.code = code; }
	}

	private final HttpServer http;
	private final Catalogue cat;
	private final SecureRandom rnd = new SecureRandom();
	private final Map<String, String> smsCodes = new HashMap<>();
	private final Map<String, User> users = new LinkedHashMap<>();
	private final Map<String, User> tokens = new HashMap<>();
	private final List<Card> cards = new ArrayList<>();
	private final List<UserCoupon> coupons = new ArrayList<>();
	private final List<Order> orders = new ArrayList<>();
	private final List<Map<String, Object>> feedback = new ArrayList<>();
	private int userSeq, newsSeq, cardSeq, couponSeq, orderSeq;
	private String replyToken;

	private SmartGasServer() throws IOException {
		try (InputStream in = SmartGasServer.class.getResourceAsStream("/server/catalogue.json")) {
			if (in == null) throw new IOException("missing /server/catalogue.json on the classpath");
			cat = GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Catalogue.class);
		}
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "smartgas-server");
			t.setDaemon(true);
			return t;
		}));
		http.createContext("/", this::exchange);
	}

	/** Starts on a free port of 127.0.0.1 and makes it the JVM's plain-HTTP proxy. */
	public static SmartGasServer start() {
		try {
			SmartGasServer s = new SmartGasServer();
			// Started from a daemon thread so the server's dispatcher thread is a daemon too.
			Thread t = new Thread(s.http::start);
			t.setDaemon(true);
			t.start();
			t.join();
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(s.port()));
			return s;
		} catch (IOException | InterruptedException e) {
			throw new IllegalStateException("server stand-in did not start", e);
		}
	}

	public int port() { return http.getAddress().getPort(); }

	public void stop() {
		http.stop(0);
		if (String.valueOf(port()).equals(System.getProperty("http.proxyPort"))) {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
	}

	/** The latest SMS code sent to the phone, or null. */
	public synchronized String smsCode(String phone) { return smsCodes.get(phone); }

	/** Records the order's payment as the payment provider's notice would: the order becomes paid. */
	public synchronized void pay(String orderId) {
		Order o = first(orders, x -> x.orderId.equals(orderId));
		if (o == null) throw new IllegalArgumentException("no order " + orderId);
		o.status = 2;
	}

	// ---------------------------------------------------------------- HTTP

	private void exchange(HttpExchange ex) throws IOException {
		try (ex) {
			URI uri = ex.getRequestURI();
			String host = uri.getHost(), hdr = ex.getRequestHeaders().getFirst("Host");
			int port = uri.getPort();
			if (host == null && hdr != null) {
				int c = hdr.lastIndexOf(':');
				host = c < 0 ? hdr : hdr.substring(0, c);
				port = c < 0 ? -1 : Integer.parseInt(hdr.substring(c + 1));
			}
			if (!HOST.equals(host) || (port != -1 && port != 80)) {
				send(ex, 502, "text/plain; charset=utf-8", ("no route to host " + host).getBytes(StandardCharsets.UTF_8));
				return;
			}
			String path = uri.getRawPath() == null ? "" : uri.getRawPath().replaceFirst("^/+", "");
			Map<String, String> p = new HashMap<>();
			parse(uri.getRawQuery(), p);
			if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
				parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
			}
			if (path.startsWith("api/") && path.endsWith(".do")) {
				String json = api(path.substring(4, path.length() - 3), p);
				if (json == null) send(ex, 404, "text/plain", new byte[0]);
				else send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
			} else if (path.equals(cat.version.url)) {
				send(ex, 200, "application/vnd.android.package-archive", updateFile());
			} else if (cat.pages.containsKey(path)) {
				send(ex, 200, "text/html; charset=utf-8", cat.pages.get(path).getBytes(StandardCharsets.UTF_8));
			} else {
				int i = 0;
				while (i < cat.banners.size() && !cat.banners.get(i).image.equals(path)) i++;
				if (i < cat.banners.size()) send(ex, 200, "image/png", png(360, 150, bannerColour(i)));
				else send(ex, 404, "text/plain", new byte[0]);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", new byte[0]);
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) ex.getResponseBody().write(body);
	}

	private static void parse(String s, Map<String, String> into) {
		if (s == null || s.isEmpty()) return;
		for (String pair : s.split("&")) {
			int e = pair.indexOf('=');
			String k = URLDecoder.decode(e < 0 ? pair : pair.substring(0, e), StandardCharsets.UTF_8);
			if (!k.isEmpty()) into.put(k, e < 0 ? "" : URLDecoder.decode(pair.substring(e + 1), StandardCharsets.UTF_8));
		}
	}

	/** The reply to one API call, or null for an unknown endpoint. */
	private synchronized String api(String name, Map<String, String> p) {
		replyToken = p.get("token");
		Map<String, Object> reply = new LinkedHashMap<>();
		try {
			Object obj = call(name, p);
			if (obj == Fail.class) return null;
			reply.put("code", OK);
			reply.put("msg", "成功");
			reply.put("token", replyToken);
			reply.put("object", obj);
		} catch (Fail f) {
			reply.put("code", f.code);
			reply.put("msg", f.getMessage());
			reply.put("token", TOKEN_INVALID.equals(f.code) ? null : replyToken);
			reply.put("object", null);
		} catch (NumberFormatException e) {
			reply.put("code", E_PARAM);
			reply.put("msg", "参数错误");
			reply.put("token", replyToken);
			reply.put("object", null);
		}
		return GSON.toJson(reply);
	}

	// ---------------------------------------------------------------- endpoints

	private Object call(String name, Map<String, String> p) {
		switch (name) {
			case "getBannerList": {
				List<Map<String, Object>> out = new ArrayList<>();
				for (BannerDef b : cat.banners) out.add(map("image", BASE + b.image, "url", b.url, "action", b.action));
				return out;
			}
			case "checkUpdate": return map("versionCode", cat.version.versionCode, "url", cat.version.url);
			case "sendMessage": {
				String phone = req(p, "phone"), type = str(p, "type");
				check(phone.matches("1\\d{10}"), E_PARAM, "手机号格式不正确");
				if ("3032".equals(type)) check(!users.containsKey(phone), E_USER, "该手机号已注册");
				else if ("3033".equals(type)) check(users.containsKey(phone), E_USER, "该手机号未注册");
				else throw new Fail(E_PARAM, "短信类型错误");
				String code = String.format("%06d", rnd.nextInt(1_000_000));
				smsCodes.put(phone, code);
				System.out.println("[server] SMS code for " + phone + ": " + code);
				return null;
			}
			case "signUp": {
				String phone = req(p, "userName"), password = req(p, "password");
				checkSmsCode(phone, p);
				check(!users.containsKey(phone), E_USER, "该手机号已注册");
				smsCodes.remove(phone);
				User u = new User();
				u.userId = ++userSeq;
				u.userName = phone;
				u.password = password;
				users.put(phone, u);
				news(u, 1, cat.news.title, cat.news.content, null);
				news(u, 2, cat.news.giftTitle, cat.news.giftContent, cat.news.giftCode);
				return null;
			}
			case "signIn": {
				User u = users.get(str(p, "userName"));
				check(u != null && u.password.equalsIgnoreCase(str(p, "password")), E_LOGIN, "用户名或密码错误");
				replyToken = newToken(32);
				tokens.put(replyToken, u);
				long n = cards.stream().filter(c -> c.userId == u.userId && !"3".equals(c.status)).count();
				return map("userId", u.userId, "userName", u.userName, "realName", u.realName, "idCard", u.idCard,
						"gasCardAmount", n);
			}
			case "resetPassword": {
				String phone = req(p, "userName"), password = req(p, "newPassword");
				User u = users.get(phone);
				check(u != null, E_USER, "该手机号未注册");
				checkSmsCode(phone, p);
				smsCodes.remove(phone);
				u.password = password;
				tokens.values().removeIf(x -> x == u);
				return null;
			}
			default:
				if (!USER_API.contains(name)) return Fail.class;
				User u = tokens.get(str(p, "token"));
				if (u == null) throw new Fail(TOKEN_INVALID, "登录已失效，请重新登录");
				return userCall(name, u, p);
		}
	}

	private Object userCall(String name, User u, Map<String, String> p) {
		switch (name) {
			case "userAuth": {
				String realName = req(p, "realName"), idCard = req(p, "idCard");
				check(idCard.matches("\\d{15}|\\d{17}[\\dXx]"), E_PARAM, "身份证号格式不正确");
				u.realName = realName;
				u.idCard = idCard;
				return null;
			}
			case "addFeedback": {
				check(!str(p, "content").isEmpty(), E_PARAM, "反馈内容不能为空");
				feedback.add(map("userId", u.userId, "userName", u.userName, "content", str(p, "content"),
						"createTime", LocalDateTime.now().format(TIME)));
				return null;
			}
			case "getNewsByUser": {
				List<News> rows = new ArrayList<>(u.news);
				java.util.Collections.reverse(rows);
				return map("rows", rows);
			}
			case "readNews": {
				int id = Integer.parseInt(req(p, "newsId"));
				News n = first(u.news, x -> x.newsId == id);
				check(n != null, E_PARAM, "消息不存在");
				n.status = 1;
				return null;
			}
			case "getCouponByUser": {
				String status = str(p, "status");
				List<UserCoupon> out = new ArrayList<>();
				for (int i = coupons.size() - 1; i >= 0; i--) {
					UserCoupon c = coupons.get(i);
					if (c.userId == u.userId && (status.isEmpty() || status.equals("" + c.status))) out.add(c);
				}
				return out;
			}
			case "useRedeemCode": {
				String code = req(p, "redeemCode");
				Redeem r = first(cat.redeemCodes, x -> x.code.equalsIgnoreCase(code));
				check(r != null, E_COUPON, "兑换码无效");
				check(!u.redeemed.contains(r.code), E_COUPON, "您已兑换过该兑换码");
				check(!expired(r.deadTime), E_COUPON, "兑换码已过期");
				u.redeemed.add(r.code);
				UserCoupon c = new UserCoupon();
				c.id = ++couponSeq;
				c.userId = u.userId;
				c.couponId = r.couponId;
				c.couponName = r.name;
				c.sum = r.sum;
				c.status = 1;
				c.productIds = r.productIds;
				c.deadTime = r.deadTime;
				coupons.add(c);
				return c;
			}
			case "addGasCard": {
				Card c = new Card();
				c.company = req(p, "company");
				c.gasAccount = req(p, "gasAccount");
				c.owner = req(p, "owner");
				c.phone = req(p, "phone");
				checkAccount(c.company, c.gasAccount);
				c.gasId = ++cardSeq;
				c.userId = u.userId;
				c.sign = newToken(16);
				c.status = "1";
				cards.add(c);
				return c;
			}
			case "getGasCard": {
				List<Card> out = new ArrayList<>();
				for (Card c : cards) if (c.userId == u.userId) out.add(c);
				return out;
			}
			case "removeGasCardById": {
				Card c = ownCard(u, p);
				String status = req(p, "status");
				check(status.equals("2") || status.equals("3"), E_PARAM, "参数错误");
				check(!status.equals("2") || c.status.equals("1"), E_CARD, "该气卡已挂失");
				c.status = status;
				return null;
			}
			case "modifyGasCardById": {
				Card c = ownCard(u, p);
				check(c.sign.equals(str(p, "sign")), E_CARD, "气卡校验失败");
				String account = req(p, "newAccount"), phone = req(p, "phone");
				checkAccount(c.company, account);
				c.gasAccount = account;
				c.phone = phone;
				c.reason = str(p, "reason");
				c.status = "1";
				return c;
			}
			case "getType1Product": {
				int type = Integer.parseInt(req(p, "productType"));
				List<Map<String, Object>> list = new ArrayList<>();
				for (Product pr : cat.products) {
					if (pr.productType == type) list.add(map("productId", pr.productId, "productName", pr.productName,
							"price", pr.price, "limitTime", pr.limitTime));
				}
				return map("productList", list, "gasCard", first(cards, c -> c.userId == u.userId && "1".equals(c.status)));
			}
			case "getSubProductList": {
				Product pr = product(req(p, "productId"));
				List<Map<String, Object>> out = new ArrayList<>();
				for (Option o : pr.options) out.add(map("productId", pr.productId, "subProductId", o.subProductId,
						"month", o.month, "discount", o.discount));
				return out;
			}
			case "createOrder": return createOrder(u, p);
			case "getUserOrderList": {
				String orderId = str(p, "orderId");
				List<Order> out = new ArrayList<>();
				for (int i = orders.size() - 1; i >= 0; i--) {
					Order o = orders.get(i);
					if (o.userId == u.userId && (orderId.isEmpty() || orderId.equals(o.orderId))) out.add(o);
				}
				return out;
			}
			case "cancelOrder": {
				Order o = ownOrder(u, p);
				check(o.status == 1, E_ORDER, "该订单不能取消");
				orders.remove(o);
				UserCoupon c = first(coupons, x -> x.id == o.userCouponId);
				if (c != null) c.status = 1;
				return null;
			}
			case "getBacklogInfoByOid": return ownOrder(u, p).stages;
			default: return Fail.class;
		}
	}

	private Object createOrder(User u, Map<String, String> p) {
		int gasId = Integer.parseInt(req(p, "gasId"));
		Card card = first(cards, c -> c.gasId == gasId && c.userId == u.userId);
		check(card != null && "1".equals(card.status), E_CARD, "气卡不可用，请选择正常状态的气卡");
		Product pr = product(req(p, "productId"));
		String sub = str(p, "subProductId");
		Option opt = first(pr.options, o -> o.subProductId.equals(sub));
		check(pr.productType == 1 ? sub.isEmpty() : opt != null, E_PRODUCT, "套餐不存在");
		int payType = Integer.parseInt(req(p, "payType"));
		check(payType >= 1 && payType <= 3, E_PARAM, "支付方式错误");
		UserCoupon coupon = null;
		if (!str(p, "userCouponId").isEmpty()) {
			int id = Integer.parseInt(str(p, "userCouponId"));
			coupon = first(coupons, c -> c.id == id && c.userId == u.userId);
			check(coupon != null && coupon.status == 1 && !expired(coupon.deadTime)
					&& (str(p, "couponId").isEmpty() || str(p, "couponId").equals("" + coupon.couponId))
					&& (coupon.productIds == null || coupon.productIds.isEmpty()
							|| Arrays.asList(coupon.productIds.split(",")).contains(pr.productId)),
					E_COUPON, "优惠券不可用");
		}
		int amount = 1;
		double due;
		if (opt == null) {
			due = pr.price * 0.99;
		} else {
			amount = Integer.parseInt(req(p, "amount"));
			check(amount >= 1 && amount <= 50, E_PARAM, "购买数量须在1到50之间");
			double original = pr.price * amount * opt.month;
			due = original - original * (1 - opt.discount);
		}
		due = Math.max(0, due - (coupon == null ? 0 : coupon.sum));
		check(Math.abs(Double.parseDouble(req(p, "sum")) - due) <= 0.01 + 1e-9, E_ORDER, "订单金额有误，请刷新后重试");
		LocalDateTime now = LocalDateTime.now();
		Order o = new Order();
		o.oId = ++orderSeq;
		o.userId = u.userId;
		o.orderId = now.format(STAMP) + String.format("%04d", o.oId);
		o.productName = opt == null ? pr.productName : pr.productName + "（" + opt.month + "个月）";
		o.subProductId = opt == null ? "" : opt.subProductId;
		o.company = o.buyGasCompany = card.company;
		o.gasAccount = o.buyGasAccount = card.gasAccount;
		o.createTime = now.format(TIME);
		o.status = 1;
		o.payType = payType;
		o.sum = round2(due);
		if (coupon != null) {
			coupon.status = 2;
			o.userCouponId = coupon.id;
		}
		for (int i = 0; opt != null && i < opt.month; i++) {
			Stage s = new Stage();
			s.productName = pr.productName;
			s.company = card.company;
			s.owner = card.owner;
			s.rechargeGasAccount = card.gasAccount;
			s.rechargeTime = LocalDate.now().plusMonths(i).format(DAY);
			s.sum = round2(pr.price * amount);
			o.stages.add(s);
		}
		orders.add(o);
		news(u, 3, "订单提交成功", "您的订单" + o.orderId + "（" + o.productName + "）已提交，应付" + o.sum + "元。", o.orderId);
		return o;
	}

	// ---------------------------------------------------------------- helpers

	private void checkSmsCode(String phone, Map<String, String> p) {
		String code = smsCodes.get(phone);
		check(code != null && code.equals(str(p, "code")), E_CODE, "验证码错误");
	}

	/** A card number must fit its company's rule and not be bound already (any card not unbound). */
	private void checkAccount(String company, String account) {
		check(CARD_RULES.containsKey(company), E_CARD, "不支持的气卡类型");
		check(account.matches(CARD_RULES.get(company)), E_CARD, "气卡卡号格式不正确");
		check(first(cards, c -> c.gasAccount.equals(account) && !"3".equals(c.status)) == null, E_CARD, "该气卡已被绑定");
	}

	private Card ownCard(User u, Map<String, String> p) {
		int id = Integer.parseInt(req(p, "gasId"));
		Card c = first(cards, x -> x.gasId == id && x.userId == u.userId);
		check(c != null && !"3".equals(c.status), E_CARD, "气卡不存在");
		return c;
	}

	private Order ownOrder(User u, Map<String, String> p) {
		int id = Integer.parseInt(req(p, "oId"));
		Order o = first(orders, x -> x.oId == id && x.userId == u.userId);
		check(o != null, E_ORDER, "订单不存在");
		return o;
	}

	private Product product(String id) {
		Product pr = first(cat.products, x -> x.productId.equals(id));
		check(pr != null, E_PRODUCT, "套餐不存在");
		return pr;
	}

	private void news(User u, int type, String title, String content, String code) {
		News n = new News();
		n.newsId = ++newsSeq;
		n.type = type;
		n.title = title;
		n.content = content;
		n.code = code;
		n.createTime = LocalDateTime.now().format(TIME);
		u.news.add(n);
	}

	private String newToken(int hexChars) {
		StringBuilder b = new StringBuilder();
		while (b.length() < hexChars) b.append(Integer.toHexString(rnd.nextInt(16)));
		return b.toString();
	}

	private static boolean expired(String deadTime) {
		return deadTime != null && !deadTime.isEmpty() && LocalDateTime.parse(deadTime, TIME).isBefore(LocalDateTime.now());
	}

	private static double round2(double v) { return Math.round(v * 100) / 100.0; }

	private static <T> T first(List<T> list, Predicate<T> test) {
		for (T t : list) if (test.test(t)) return t;
		return null;
	}

	private static String str(Map<String, String> p, String key) { return p.getOrDefault(key, "").trim(); }

	private static String req(Map<String, String> p, String key) {
		String v = str(p, key);
		check(!v.isEmpty(), E_PARAM, "参数错误：缺少" + key);
		return v;
	}

	private static void check(boolean ok, String code, String msg) { if (!ok) throw new Fail(code, msg); }

	private static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	// ---------------------------------------------------------------- files

	/** The update file: a deterministic body (not a real apk, so the app's package check rejects it). */
	private byte[] updateFile() {
		byte[] b = new byte[6 * 1024];
		byte[] head = ("SmartGas update " + cat.version.versionCode + "\n").getBytes(StandardCharsets.US_ASCII);
		for (int i = 0; i < b.length; i++) b[i] = i < head.length ? head[i] : (byte) (i * 31 + (i >> 8));
		return b;
	}

	private static int bannerColour(int i) {
		return (60 + (i * 97) % 160) << 16 | (90 + (i * 57) % 140) << 8 | (120 + (i * 131) % 120);
	}

	/** A solid-colour RGB PNG. */
	static byte[] png(int w, int h, int rgb) {
		byte[] raw = new byte[h * (1 + 3 * w)];
		for (int y = 0, k = 0; y < h; y++) {
			raw[k++] = 0;
			for (int x = 0; x < w; x++) {
				raw[k++] = (byte) (rgb >> 16);
				raw[k++] = (byte) (rgb >> 8);
				raw[k++] = (byte) rgb;
			}
		}
		Deflater d = new Deflater();
		d.setInput(raw);
		d.finish();
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		while (!d.finished()) z.write(buf, 0, d.deflate(buf));
		d.end();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.writeBytes(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
		chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[] {8, 2, 0, 0, 0}).array());
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
		out.writeBytes(t);
		out.writeBytes(data);
		out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}
}
