// Stand-in for the app's backend server, which can't be had: a small working replacement (JDK http server + Gson).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.LongPredicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Stands in for the app's backend server, which cannot be had: a small HTTP server (JDK httpserver + Gson)
 * that the app reaches through the JVM proxy settings http.proxyHost=127.0.0.1 / http.proxyPort=port(),
 * so requests carry absolute URIs and are routed on the path. Users, tokens, SMS codes, balances and
 * their records, posts and files live in memory; the content the app only reads comes from
 * /backend.json on the class path. Protocol as the app's HttpPrarmsUtils / VolleyRequest / UploadUtils use it.
 */
public class BackendServer {
	private static final String KEY = "RC4_KEY_PLACEHOLDER";// 密码RC4密钥
	private static final int PAGE = 10, WINDOW = 60, SMS_WAIT = 60, SMS_LIFE = 600;
	// 不需要登录的接口
	private static final Set<String> OPEN = Set.of("auth", "login", "sendsms", "register", "logout", "feedback",
			"getAd", "getBoutiqueRoute", "getNovelRoute", "getUrl", "service", "getNotice", "getFavorite", "paytop");

	/** 只读数据(backend.json)，测试可以改其中的 version 记录 */
	public final JsonObject data;
	private final String base;
	private final HttpServer http;
	private final ExecutorService pool = Executors.newCachedThreadPool();
	private final Random rnd = new Random();
	/**
	 * These maps and lists are the server's only store and are lost on stop(); AppTestBase starts
	 * a fresh server before each test, so each test begins with no users, tokens or posts, unlike
	 * the app's backend, where accounts outlast a restart.
	 */
	private final Map<String, User> tokens = new HashMap<>();// token -> 用户，未登录为null
	private final Map<String, User> users = new LinkedHashMap<>();// 手机号 -> 用户
	private final Map<String, long[]> sms = new HashMap<>();// 手机号/类型 -> {验证码, 发送时间}
	private final Map<String, byte[]> files = new HashMap<>();
	private final List<JsonObject> posts = new ArrayList<>(), feedback = new ArrayList<>();
	private int seq;

	static class User {
		int id, fails;
		User inviter;
		long created;
		boolean loggedIn;
		double money;
		String mobile, password, invite, signDay = "", bonus = "";
		final Map<String, String> info = new HashMap<>();// nickname, sex, avatar, pay_name, pay_account
		final List<JsonObject> records = new ArrayList<>(), orders = new ArrayList<>();
		final Set<String> collections = new HashSet<>(), likes = new HashSet<>();
		final Map<String, Integer> shares = new HashMap<>();
	}

	private BackendServer(int port) throws IOException {
		try (Reader r = new InputStreamReader(BackendServer.class.getResourceAsStream("/backend.json"), UTF_8)) {
			data = JsonParser.parseReader(r).getAsJsonObject();
		}
		base = data.getAsJsonArray("domain").get(0).getAsString();
		JsonObject c = data.getAsJsonObject("config");
		// 安装包和浏览器下载文件：内存中的字节
		for (String link : new String[] { data.getAsJsonObject("version").get("downlink").getAsString(),
				c.get("down_link").getAsString(), c.get("down_link_uc").getAsString() }) {
			// Each download file is 64 KiB of bytes from a Random seeded with the link's hash, so
			// the content is the same on every start. It is not an installable package, unlike
			// what the app's backend serves at these links.
			byte[] b = new byte[64 * 1024];
			new Random(link.hashCode()).nextBytes(b);
			files.put(link.substring(link.lastIndexOf('/') + 1), b);
		}
		// The server listens only on the loopback address and routes on the path alone, ignoring
		// the host in the absolute URI. The app reaches it through the JVM proxy settings rather
		// than at the backend's own domain, as it would against the app's backend.
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::handle);
		http.setExecutor(pool);
	}

	/** 启动服务，port为0时任选空闲端口 */
	public static BackendServer start(int port) {
		try {
			BackendServer s = new BackendServer(port);
			s.http.start();
			return s;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	/** 测试用：直接建一个用户 */
	public synchronized void addUser(String mobile, String password) {
		newUser(mobile, password, null);
	}

	/** 测试用：读出发给该号码的短信验证码，没有时为0 */
	public synchronized long smsCode(String mobile, String type) {
		long[] c = sms.get(mobile + "/" + type);
		return c == null ? 0 : c[0];
	}

	public static void main(String[] args) {
		BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("backend listening on " + s.port());
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			URI uri = ex.getRequestURI();
			String[] seg = uri.getPath().substring(1).split("/");
			String call = seg[seg.length - 1], type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
			byte[] body = ex.getRequestBody().readAllBytes();
			Map<String, String> p = form(uri.getRawQuery());
			Map<String, byte[]> up = new LinkedHashMap<>();// 上传的文件: 文件名 -> 内容
			if (type.startsWith("multipart/form-data")) {
				multipart(body, type.substring(type.indexOf("boundary=") + 9), p, up);
			} else {
				p.putAll(form(new String(body, UTF_8)));
			}
			synchronized (this) {
				if (seg.length == 3) {
					page(ex, seg[1], seg[2], p);
				} else if (call.equals("version") || call.equals("version_test")) {
					JsonObject v = data.getAsJsonObject("version").deepCopy();
					v.add("domain", data.get("domain"));
					json(ex, v);
				} else if (call.equals("inviteqr")) {
					User u = tokens.get(p.getOrDefault("token", ""));
					if (p.containsKey("sign") && !signed(p)) {
						json(ex, err(100, "参数错误"));
					} else if (u == null) {
						json(ex, err(300, "登录已过期,请重新登录"));
					} else {
						send(ex, 200, "image/png", qr(base + "invite/" + u.invite));
					}
				} else {
					json(ex, api(call, p, up));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			json(ex, err(500, "接口调用失败"));
		}
	}

	private JsonObject api(String call, Map<String, String> p, Map<String, byte[]> up) {
		if (call.equals("keepline")) {
			JsonObject r = ok(null), d = new JsonObject(), links = new JsonObject();
			d.addProperty("timestamp", now());
			for (String k : new String[] { "agreement", "about", "help", "inviterules", "moneyway" }) {
				links.addProperty(k, base + "page/" + k);
			}
			r.add("data", d);
			r.add("config", data.get("config"));
			r.add("links", links);
			return r;
		}
		String token = p.getOrDefault("token", "");
		if (call.equals("auth") ? !window(t -> sha1("" + t).equalsIgnoreCase(p.get("sign"))) : !signed(p)) {
			return err(100, "参数错误");
		}
		User u = tokens.get(token);
		if (u == null && !OPEN.contains(call) && !(call.equals("modifyPass") && p.containsKey("mobile"))) {
			return err(300, "登录已过期,请重新登录");
		}
		String m = p.get("mobile"), aid = p.get("aid");
		switch (call) {
		case "auth": {
			byte[] b = new byte[16];
			rnd.nextBytes(b);
			String t = HexFormat.of().formatHex(b);
			tokens.put(t, null);
			JsonObject d = new JsonObject();
			d.addProperty("token", t);
			return ok(d);
		}
		case "login": {
			User x = users.get(m);
			if (x == null) {
				return err(102, "账号未注册");
			}
			if (!x.password.equals(pwd(p.get("password")))) {
				return err(++x.fails >= 3 ? 104 : 103, "密码错误");
			}
			x.fails = 0;
			tokens.put(token, x);
			// 被邀请的用户首次登录，邀请人得奖励
			if (!x.loggedIn && x.inviter != null) {
				credit(x.inviter, "2", "邀请好友 " + mask(x.mobile), num("invite"));
				x.bonus = fmt(num("invite"));
			}
			x.loggedIn = true;
			return ok(user(x));
		}
		case "logout":
			tokens.put(token, null);
			return ok(null);
		case "sendsms": {
			String type = p.getOrDefault("type", ""), k = m + "/" + type;
			if (!mobile(m) || !type.matches("[123]")) {
				return err(132, "发送短信失败");
			}
			if (type.equals("1") == users.containsKey(m)) {
				return type.equals("1") ? err(101, "账号已被注册") : err(102, "账号未注册");
			}
			if (sms.containsKey(k) && now() - sms.get(k)[1] < SMS_WAIT) {
				return err(131, "验证码未过期");
			}
			long code = 100000 + rnd.nextInt(900000);
			sms.put(k, new long[] { code, now() });
			// The code is only printed to standard output and kept in sms, where tests read it
			// through smsCode. The app's backend sends it to the phone as a text message, so this
			// server never gives the user a code on the device.
			System.out.println("SMS code for " + m + " (type " + type + "): " + code);
			return ok(null);
		}
		case "register": {
			String pw = pwd(p.get("password"));
			if (users.containsKey(m)) {
				return err(101, "账号已注册");
			}
			if (pw == null || pw.length() < 6 || !pw.equals(pwd(p.get("pwd")))) {
				return err(151, "注册失败");
			}
			if (!code(m, "1", p.get("verify"))) {
				return err(111, "短信验证码错误");
			}
			newUser(m, pw, null);
			return ok(null);
		}
		case "modifyPass": {
			// type 1: 旧密码改; 带mobile: 忘记密码(短信类型2); 否则: 登录用户短信类型3
			User x = m != null ? users.get(m) : u;
			String pw = pwd(p.get(p.containsKey("repassword") ? "repassword" : "password"));
			if (x == null) {
				return err(102, "账号未注册");
			}
			if ("1".equals(p.get("type")) ? !x.password.equals(pwd(p.get("password")))
					: !code(x.mobile, m != null ? "2" : "3", p.get("verify"))) {
				return "1".equals(p.get("type")) ? err(103, "密码错误") : err(111, "短信验证码错误");
			}
			if (pw == null || pw.length() < 6 || pw.length() > 16) {
				return err(150, "修改失败");
			}
			x.password = pw;
			return ok(null);
		}
		case "userinfo":
			return ok(user(u));
		case "editInfo": {
			boolean changed = false;
			for (String k : new String[] { "nickname", "sex", "pay_name", "pay_account" }) {
				String v = p.get(k);
				if (v == null || v.equals(u.info.get(k))) {
					continue;
				}
				if (k.equals("sex") && !v.matches("[01]")) {
					return err(150, "修改失败");
				}
				u.info.put(k, v);
				changed = true;
			}
			return changed ? ok(null) : err(150, "修改失败");
		}
		case "uploadPicture":
			if (up.isEmpty()) {
				return err(160, "请选择图片");
			}
			u.info.put("avatar", store(up.entrySet().iterator().next()));
			return err(200, u.info.get("avatar"));// info为头像地址
		case "feedback": {
			JsonObject f = new JsonObject();
			f.addProperty("category", p.get("category"));
			f.addProperty("content", new String(Base64.getMimeDecoder().decode(p.getOrDefault("content", ""))));
			f.addProperty("mobile", u == null ? "" : u.mobile);
			feedback.add(f);
			System.out.println("feedback: " + f);
			return ok(null);
		}
		case "getAd":
			return ok(data.get("ads"));
		case "getBoutiqueRoute": {
			JsonObject r = ok(items("boutique", p, u));
			if (data.has("down_time")) {
				r.add("down_time", data.get("down_time"));// 高收益开始的时间(秒)
			}
			return r;
		}
		case "getNovelRoute":
			return ok(items("novel", p, u));
		case "getFavorite":
			return ok(items("favorites", p, u));
		case "shares": {
			JsonObject it = find(aid), d = new JsonObject();
			if (it == null) {
				return err(160, "文章不存在");
			}
			int n = u.shares.getOrDefault(aid, 0);// 只有首次分享有收益
			d.addProperty("is_over", n > 0 ? 1 : 0);
			d.addProperty("info", n > 0 ? "本次分享将没有收益!" : "");
			d.addProperty("share_link_android", base + "share/" + aid);
			d.add("title", it.get("title"));
			d.add("headimg", it.get("headimg"));
			JsonObject r = ok(d);
			r.addProperty("chages", n);
			return r;
		}
		case "addshare": {
			JsonObject it = find(aid);
			if (it == null) {
				return err(160, "文章不存在");
			}
			int n = u.shares.getOrDefault(aid, 0);
			u.shares.put(aid, n + 1);
			if (n == 0) {
				credit(u, "3", "分享《" + it.get("title").getAsString() + "》", it.get("share_money").getAsDouble());
			}
			return ok(null);
		}
		case "collection":
			return u.collections.add(p.get("type") + "/" + aid) ? ok(null) : err(160, "已收藏");
		case "clickHot":
			return u.likes.add(aid) ? ok(null) : err(160, "已点赞");
		case "getUrl": {
			JsonObject r = ok(null);
			r.addProperty("url", base + "page/circle");
			return r;
		}
		case "uploadDynamic": {
			JsonObject post = new JsonObject();
			JsonArray imgs = new JsonArray();
			for (Map.Entry<String, byte[]> e : up.entrySet()) {
				imgs.add(store(e));
			}
			String nick = p.getOrDefault("nickname", "");
			post.addProperty("nickname", nick.isEmpty() ? mask(u.mobile) : nick);
			post.addProperty("avatar", p.getOrDefault("avatar", ""));
			post.addProperty("content", p.getOrDefault("content", ""));
			post.addProperty("time", now());
			post.add("imgs", imgs);
			posts.add(0, post);
			return ok(null);
		}
		case "service":
			return ok(data.get("services"));
		case "myWallet": {
			JsonObject d = new JsonObject();
			d.addProperty("money", fmt(u.money));
			d.addProperty("pay_account", u.info.get("pay_account"));
			return ok(d);
		}
		case "cashDetails": {
			String type = p.getOrDefault("type", "all");
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject r : u.records) {
				if (type.equals("all") || r.get("money").getAsString().startsWith("-") == type.equals("outcome")) {
					l.add(r);
				}
			}
			return ok(array(page(l, p)));
		}
		case "exchange": {
			if (!mobile(m)) {
				return err(100, "号码错误");
			}
			JsonObject d = amounts("recharge", u);
			d.addProperty("home", carrier(m));
			return ok(d);
		}
		case "withdrawal":
			return ok(amounts("withdraw", u));
		case "pay": {
			// type 1 提现到支付宝，type 2 余额兑换话费
			boolean w = "1".equals(p.get("type"));
			String acc = u.info.get("pay_account"), money = p.getOrDefault("money", "");
			if (!u.password.equals(pwd(p.get("password")))) {
				return err(103, "密码错误");
			}
			if (!data.getAsJsonObject("money").getAsJsonArray(w ? "withdraw" : "recharge").asList().stream()
					.anyMatch(e -> e.getAsString().equals(money))) {
				return err(160, "金额错误");
			}
			if (w ? acc.isEmpty() : !mobile(m)) {
				return w ? err(160, "请先绑定支付宝") : err(100, "号码错误");
			}
			if (u.money < Integer.parseInt(money)) {
				return err(160, "余额不足");
			}
			credit(u, w ? "6" : "12", w ? "提现到 " + acc : "话费充值 " + m, -Integer.parseInt(money));
			return ok(null);
		}
		case "myorder":
			return ok(array(page(u.orders, p)));
		case "change": {
			for (JsonObject o : u.orders) {
				if (o.get("_id").getAsString().equals(p.get("sid"))) {
					u.orders.remove(o);
					if ("2".equals(p.get("type"))) {
						u.orders.add(0, o);// 置顶
					}
					return ok(null);
				}
			}
			return err(160, "订单不存在");
		}
		case "sign": {
			String day = LocalDate.now().toString();
			if (day.equals(u.signDay)) {
				return err(160, "今日已签到");
			}
			u.signDay = day;
			credit(u, "11", "每日签到", num("sign"));
			JsonObject d = new JsonObject();
			d.addProperty("money", fmt(num("sign")));
			return ok(d);
		}
		case "invitionList": {
			List<JsonObject> l = new ArrayList<>();
			for (User x : users.values()) {
				if (x.inviter == u) {
					JsonObject o = new JsonObject();
					o.addProperty("bonus", x.bonus);// 好友未登录时为空
					o.addProperty("mobile", x.mobile);
					o.addProperty("create_time", x.created);
					o.addProperty("avatar", x.info.get("avatar"));
					l.add(0, o);
				}
			}
			return ok(array(page(l, p)));
		}
		case "paytop": {
			List<User> l = new ArrayList<>(users.values());
			l.sort(Comparator.comparingDouble(this::earned).reversed());
			JsonArray a = new JsonArray();
			for (User x : l.subList(0, Math.min(PAGE, l.size()))) {
				JsonObject o = new JsonObject();
				o.addProperty("avatar", x.info.get("avatar"));
				o.addProperty("username", x.info.get("nickname").isEmpty() ? mask(x.mobile) : x.info.get("nickname"));
				o.addProperty("sum_money", fmt(earned(x)));
				a.add(o);
			}
			return ok(a);
		}
		case "getNotice":
			return ok(data.get("notices"));
		default:
			return err(500, "接口调用失败");
		}
	}

	/** 页面和文件(GET)：page/名称, view/文章, share/文章, order/订单, invite/邀请码, files/文件, img/图片 */
	private void page(HttpExchange ex, String kind, String name, Map<String, String> p) throws IOException {
		User u = tokens.get(p.getOrDefault("token", ""));
		JsonObject it = find(name);
		String apk = data.getAsJsonObject("version").get("downlink").getAsString();
		switch (kind) {
		case "files":
			send(ex, files.containsKey(name) ? 200 : 404, name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") ? "image/jpeg"
					: name.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream",
					files.getOrDefault(name, new byte[0]));
			return;
		case "img":
			// 纯色图片，颜色由名称决定
			send(ex, 200, "image/png", files.computeIfAbsent("img/" + name, n -> {
				int[] px = new int[120 * 120];
				Arrays.fill(px, n.hashCode() & 0xffffff);
				BufferedImage img = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
				img.setRGB(0, 0, 120, 120, px, 0, 120);
				return png(img);
			}));
			return;
		case "page":
			if (name.equals("circle")) {
				StringBuilder b = new StringBuilder(posts.isEmpty() ? "<p>还没有动态，快来发布第一条吧</p>" : "");
				for (JsonObject post : posts) {
					String av = post.get("avatar").getAsString();
					b.append("<div><p>").append(av.isEmpty() ? "" : "<img src='" + esc(av) + "' width='32'> ")
							.append("<b>").append(esc(post.get("nickname").getAsString())).append("</b> ")
							.append(new SimpleDateFormat("MM-dd HH:mm").format(new Date(post.get("time").getAsLong() * 1000)))
							.append("</p><p>").append(esc(post.get("content").getAsString())).append("</p>");
					for (JsonElement img : post.getAsJsonArray("imgs")) {
						b.append("<img src='").append(img.getAsString()).append("' width='30%'> ");
					}
					b.append("</div><hr>");
				}
				html(ex, "疯狂圈", b.toString());
			} else if (data.getAsJsonObject("pages").has(name)) {
				JsonObject pg = data.getAsJsonObject("pages").getAsJsonObject(name);
				html(ex, pg.get("title").getAsString(), pg.get("body").getAsString());
			} else {
				send(ex, 404, "text/plain", new byte[0]);
			}
			return;
		case "view":
		case "share":
			if (it == null) {
				send(ex, 404, "text/plain", new byte[0]);
				return;
			}
			JsonObject d = item(it, u);
			String body = "<img src='" + d.get("headimg").getAsString() + "' width='100%'><p>"
					+ (d.has("summary") ? d.get("summary").getAsString() : "") + "</p>";
			if (kind.equals("share")) {
				body += "<p><a href='" + apk + "'>下载APP，分享赚钱</a></p>";
			} else if (d.has("look") && d.get("look").getAsInt() == 0) {
				body = "<p>转发给" + d.get("need_share_num").getAsInt() + "个小伙伴即可查看路线(还差"
						+ d.get("check_share_num").getAsInt() + "个)</p>";
			} else if (d.has("price")) {
				body += "<p>¥" + d.get("price").getAsString() + " 起</p>";
			}
			html(ex, d.get("title").getAsString(), body);
			return;
		case "order":
			for (JsonObject o : u == null ? new ArrayList<JsonObject>() : u.orders) {
				if (o.get("_id").getAsString().equals(name)) {
					html(ex, o.get("title").getAsString(), "<p>¥ " + o.get("lbl_hbnum").getAsString() + "</p><p>"
							+ o.get("msg").getAsString() + "</p>");
					return;
				}
			}
			html(ex, "订单详情", "<p>订单不存在或未登录</p>");
			return;
		case "invite": {
			// 邀请链接：好友在此页注册，成为邀请人的徒弟
			User inv = null;
			for (User x : users.values()) {
				inv = x.invite.equals(name) ? x : inv;
			}
			String m = p.get("mobile"), pw = p.getOrDefault("password", ""), msg = "";
			if (inv == null) {
				send(ex, 404, "text/plain", new byte[0]);
				return;
			}
			if (m != null) {
				msg = !mobile(m) || pw.length() < 6 || pw.length() > 16 ? "手机号或密码不正确" : users.containsKey(m) ? "该手机号已注册" : "";
				if (msg.isEmpty()) {
					newUser(m, pw, inv);
					html(ex, "注册成功", "<p>注册成功，请下载APP登录</p><p><a href='" + apk + "'>下载APP</a></p>");
					return;
				}
			}
			html(ex, "好友邀请", "<p>" + esc(inv.info.get("nickname").isEmpty() ? mask(inv.mobile) : inv.info.get("nickname"))
					+ " 邀请您加入</p><p>" + msg + "</p><form method='post'><input name='mobile' placeholder='手机号'>"
					+ "<input name='password' type='password' placeholder='密码(6-16位)'><button>注册</button></form>");
			return;
		}
		default:
			send(ex, 404, "text/plain", new byte[0]);
		}
	}

	/** 一页列表内容，加上链接和当前用户的状态 */
	private JsonArray items(String kind, Map<String, String> p, User u) {
		JsonArray a = new JsonArray();
		for (JsonElement e : page(data.getAsJsonArray(kind).asList(), p)) {
			a.add(item(e.getAsJsonObject(), u));
		}
		return a;
	}

	private JsonObject item(JsonObject src, User u) {
		JsonObject o = src.deepCopy();
		String id = o.get("_id").getAsString();
		int n = u == null ? 0 : u.shares.getOrDefault(id, 0), likes = 0;
		o.addProperty("view_link_android", base + "view/" + id);
		o.addProperty("share_link_android", base + "share/" + id);
		o.addProperty("is_share", n > 0 ? 1 : 0);
		if (o.has("need_share_num")) {
			int need = o.get("need_share_num").getAsInt();
			o.addProperty("look", n >= need ? 1 : 0);
			o.addProperty("check_share_num", Math.max(0, need - n));
		}
		if (o.has("hot_num")) {
			for (User x : users.values()) {
				likes += x.likes.contains(id) ? 1 : 0;
			}
			o.addProperty("hot_num", o.get("hot_num").getAsInt() + likes);
		}
		if (o.has("price")) {
			o.addProperty("is_order", u != null && u.orders.stream().anyMatch(x -> x.get("aid").getAsString().equals(id)) ? 1 : 0);
		}
		return o;
	}

	private JsonObject find(String aid) {
		for (String k : new String[] { "boutique", "novel", "favorites" }) {
			for (JsonElement e : data.getAsJsonArray(k)) {
				if (e.getAsJsonObject().get("_id").getAsString().equals(aid)) {
					return e.getAsJsonObject();
				}
			}
		}
		return null;
	}

	private User newUser(String mobile, String password, User inviter) {
		User u = new User();
		u.id = users.size() + 1;
		u.mobile = mobile;
		u.password = password;
		u.inviter = inviter;
		u.created = now();
		u.invite = String.format("FY%04d", u.id);
		u.info.put("nickname", "");
		u.info.put("sex", "2");
		u.info.put("avatar", "");
		u.info.put("pay_name", "");
		u.info.put("pay_account", "");
		for (JsonElement e : data.getAsJsonArray("orders")) {
			JsonObject o = e.getAsJsonObject().deepCopy();
			o.addProperty("order_url", base + "order/" + o.get("_id").getAsString());
			u.orders.add(o);
		}
		users.put(mobile, u);
		credit(u, "1", "注册奖励", num("register"));
		return u;
	}

	private JsonObject user(User u) {
		JsonObject o = new JsonObject(), inv = data.getAsJsonObject("invite");
		o.addProperty("id", u.id);
		o.addProperty("pid", u.inviter == null ? 0 : u.inviter.id);
		o.addProperty("mobile", u.mobile);
		o.addProperty("username", u.mobile);
		for (Map.Entry<String, String> e : u.info.entrySet()) {
			o.addProperty(e.getKey(), e.getValue());
		}
		o.addProperty("sex", Integer.parseInt(u.info.get("sex")));
		o.addProperty("money", fmt(u.money));
		o.addProperty("sum_money", fmt(earned(u)));
		o.addProperty("invite", u.invite);
		o.addProperty("invite_link_android", base + "invite/" + u.invite);
		o.add("invite_title", inv.get("title"));
		o.add("invite_content", inv.get("content"));
		o.add("logo_url", inv.get("logo"));
		o.addProperty("create_time", "" + u.created);
		return o;
	}

	/** 记一笔收支(负数为支出)，cashDetails的type见FinancialDetailsAdapter */
	private void credit(User u, String type, String content, double money) {
		u.money = Math.round((u.money + money) * 100) / 100.0;
		JsonObject r = new JsonObject();
		r.addProperty("type", type);
		r.addProperty("content", content);
		r.addProperty("money", fmt(money));
		r.addProperty("update_time", "" + now());
		u.records.add(0, r);
	}

	private double earned(User u) {
		return u.records.stream().mapToDouble(r -> r.get("money").getAsDouble()).filter(v -> v > 0).sum();
	}

	private JsonObject amounts(String kind, User u) {
		JsonObject d = new JsonObject();
		d.add("money", data.getAsJsonObject("money").get(kind));
		d.addProperty("sum_money", fmt(u.money));
		return d;
	}

	private double num(String k) {
		return data.getAsJsonObject("money").get(k).getAsDouble();
	}

	private boolean code(String mobile, String type, String verify) {
		long[] c = sms.get(mobile + "/" + type);
		if (c == null || now() - c[1] > SMS_LIFE || !String.valueOf(c[0]).equals(verify)) {
			return false;
		}
		sms.remove(mobile + "/" + type);
		return true;
	}

	/** sign = sha1(第一个参数值 + t + "k1=v1&...&token=" + T + T)，t在服务器时间前后WINDOW秒内 */
	private boolean signed(Map<String, String> p) {
		String token = p.getOrDefault("token", ""), sign = p.get("sign");
		StringBuilder s = new StringBuilder();
		String first = null;
		for (Map.Entry<String, String> e : p.entrySet()) {
			if (!e.getKey().equals("token") && !e.getKey().equals("sign")) {
				first = first == null ? e.getValue() : first;
				s.append(e.getKey()).append('=').append(e.getValue()).append('&');
			}
		}
		s.append("token=").append(token).append(token);
		String head = first == null ? token : first;
		return !token.isEmpty() && sign != null && window(t -> sha1(head + t + s).equalsIgnoreCase(sign));
	}

	private static boolean window(LongPredicate ok) {
		for (long t = now() - WINDOW; t <= now() + WINDOW; t++) {
			if (ok.test(t)) {
				return true;
			}
		}
		return false;
	}

	/** Base64(RC4(密码)) 解密，失败返回null */
	private static String pwd(String enc) {
		try {
			byte[] d = Base64.getMimeDecoder().decode(enc), k = KEY.getBytes(UTF_8), o = new byte[d.length];
			int[] s = new int[256];
			for (int i = 0; i < 256; i++) {
				s[i] = i;
			}
			for (int i = 0, j = 0, t; i < 256; i++) {
				j = (j + s[i] + (k[i % k.length] & 0xff)) & 0xff;
				t = s[i];
				s[i] = s[j];
				s[j] = t;
			}
			for (int n = 0, i = 0, j = 0, t; n < d.length; n++) {
				i = (i + 1) & 0xff;
				j = (j + s[i]) & 0xff;
				t = s[i];
				s[i] = s[j];
				s[j] = t;
				o[n] = (byte) (d[n] ^ s[(s[i] + s[j]) & 0xff]);
			}
			return new String(o, UTF_8);
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static String sha1(String s) {
		try {
			return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-1").digest(s.getBytes(UTF_8)));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private String store(Map.Entry<String, byte[]> file) {
		String n = file.getKey(), name = (++seq) + (n.contains(".") ? n.substring(n.lastIndexOf('.')) : "");
		files.put(name, file.getValue());
		return base + "files/" + name;
	}

	private static Map<String, String> form(String s) {
		Map<String, String> m = new LinkedHashMap<>();
		for (String kv : s == null || s.isEmpty() ? new String[0] : s.split("&")) {
			int i = kv.indexOf('=');
			m.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), UTF_8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), UTF_8));
		}
		return m;
	}

	/** multipart/form-data：文本放进p，文件(有filename的)放进up */
	private static void multipart(byte[] b, String boundary, Map<String, String> p, Map<String, byte[]> up) {
		byte[] first = ("--" + boundary).getBytes(UTF_8), next = ("\r\n--" + boundary).getBytes(UTF_8);
		int at = indexOf(b, first, 0) + first.length;
		while (at > first.length - 1 && at + 1 < b.length && b[at] != '-') {
			int head = indexOf(b, "\r\n\r\n".getBytes(UTF_8), at), end = indexOf(b, next, head);
			if (head < 0 || end < 0) {
				return;
			}
			String h = new String(b, at, head - at, UTF_8);
			Matcher name = Pattern.compile("[ ;]name=\"([^\"]*)\"").matcher(h), file = Pattern.compile("filename=\"([^\"]*)\"").matcher(h);
			byte[] v = Arrays.copyOfRange(b, head + 4, end);
			if (file.find()) {
				up.put(file.group(1), v);
			} else if (name.find()) {
				p.put(name.group(1), new String(v, UTF_8));
			}
			at = end + next.length;
		}
	}

	private static int indexOf(byte[] b, byte[] s, int from) {
		for (int i = Math.max(from, 0); i <= b.length - s.length; i++) {
			if (Arrays.equals(b, i, i + s.length, s, 0, s.length)) {
				return i;
			}
		}
		return -1;
	}

	private static <T> List<T> page(List<T> all, Map<String, String> p) {
		int n = Math.max(1, Integer.parseInt(p.getOrDefault("p", "1")));
		return all.subList(Math.min(all.size(), (n - 1) * PAGE), Math.min(all.size(), n * PAGE));
	}

	private static JsonArray array(List<JsonObject> l) {
		JsonArray a = new JsonArray();
		l.forEach(a::add);
		return a;
	}

	private static JsonObject ok(JsonElement data) {
		JsonObject r = err(200, "");
		if (data != null) {
			r.add("data", data);
		}
		return r;
	}

	private static JsonObject err(int status, String info) {
		JsonObject r = new JsonObject();
		r.addProperty("status", status);
		r.addProperty("info", info);
		return r;
	}

	private static byte[] qr(String text) throws WriterException {
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
		BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < m.getHeight(); y++) {
			for (int x = 0; x < m.getWidth(); x++) {
				img.setRGB(x, y, m.get(x, y) ? 0 : 0xffffff);
			}
		}
		return png(img);
	}

	private static byte[] png(BufferedImage img) {
		try {
			ByteArrayOutputStream o = new ByteArrayOutputStream();
			ImageIO.write(img, "png", o);
			return o.toByteArray();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static void html(HttpExchange ex, String title, String body) throws IOException {
		send(ex, 200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset='utf-8'><meta name='viewport' "
				+ "content='width=device-width'><title>" + title + "</title></head><body><h3>" + title + "</h3>" + body
				+ "</body></html>").getBytes(UTF_8));
	}

	private static void json(HttpExchange ex, JsonObject r) throws IOException {
		send(ex, 200, "application/json; charset=utf-8", r.toString().getBytes(UTF_8));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.getResponseHeaders().set("Cache-Control", "no-cache");
		ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
		ex.getResponseBody().write(b);
		ex.close();
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;");
	}

	private static boolean mobile(String m) {
		return m != null && m.matches("1[3-9]\\d{9}");
	}

	private static String mask(String m) {
		return m.substring(0, 3) + "****" + m.substring(7);
	}

	private static String carrier(String m) {
		String h = m.substring(0, 3);
		return " 134 135 136 137 138 139 147 150 151 152 157 158 159 172 178 182 183 184 187 188 195 197 198".contains(" " + h)
				? "中国移动" : " 130 131 132 145 155 156 166 167 171 175 176 185 186 196".contains(" " + h) ? "中国联通" : "中国电信";
	}

	private static String fmt(double v) {
		return String.format(Locale.ROOT, "%.2f", v);
	}

	private static long now() {
		return System.currentTimeMillis() / 1000;
	}
}
