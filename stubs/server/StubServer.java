/*
 * Stand-in for the app's backend, which can't be had here. One in-memory state answers for every host,
 * port and prefix the app names: a request is routed on the last two segments of its path (e.g.
 * user/userLogin.do), so /hl-service/, /service/, /hl-maintain-service/, ... and doubled slashes all
 * reach the same service. Answers are {"header":{"status","msg"},"body":...}. Passwords are taken as
 * sent (the app sends ""); users are told apart by userId/accId. Other paths (.html pages, plugin.php)
 * get a small HTML page, .png paths a small image.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.*;
import org.json.JSONArray;
import org.json.JSONObject;

public class StubServer {
	/** Switch: true = system maintenance (getNewMaintainInfo.do answers ok). Off by default. */
	public volatile boolean maintenance;
	/** Switch: comma list of bank codes under channel maintenance (getNewPayMaintainInfo.do); "NONE" = none. */
	public volatile String maintenanceBanks = "NONE";
	/** Version info of common/versionUpdate.do: updateType 2 = forced, 3 = optional update, 0/1 = none. */
	public volatile int updateType = 1;
	public volatile String updateVersion = "1.0", updateMessage = "当前已是最新版本", updateUrl = "";
	/** What the app sent to user/addFeedback.do (userId, feedbackContent, createTime) and statistics/saveChannelsInfo.do. */
	public final List<JSONObject> feedback = new ArrayList<>();
	public final List<Map<String, String>> channelReports = new ArrayList<>();

	/** A user with its account; a test may read or change it (e.g. state = 1 disables the user). */
	public static class User {
		public String userId, accId, phone, nickname, password = "", payPass = "", name = "", identity = "", pendingPhone = "", recommendId = "";
		public int state = 2, phoneAuditState, pwdAuditState, accPwdState, points;
		public boolean nicknameChanged;
		public BigDecimal balance = BigDecimal.ZERO;
		final List<JSONObject> cards = new ArrayList<>();
		final Set<String> read = new HashSet<>(), boughtNew = new HashSet<>();
	}

	static class Fail extends Exception {
		final boolean relogin;
		Fail(String msg) { this(msg, false); }
		Fail(String msg, boolean relogin) { super(msg); this.relogin = relogin; }
	}

	private static final String[][] BANKS = { { "622202", "中国工商银行", "ICBC" }, { "621700", "中国建设银行", "CCB" },
			{ "622848", "中国农业银行", "ABC" }, { "621661", "中国银行", "BOC" }, { "622588", "招商银行", "CMB" } };
	private static final String[] CARD_KEYS = { "bankcardId", "bankName", "bankcardNo", "bankCode", "bankcardBindType",
			"bankcardBindState", "singleAmt", "dayAmt" };
	private static final byte[] PNG = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

	private final Map<String, User> users = new LinkedHashMap<>();
	private final Map<String, String> sms = new HashMap<>();
	private final List<JSONObject> products = new ArrayList<>(), orders = new ArrayList<>(), recharges = new ArrayList<>(),
			enchashes = new ArrayList<>(), records = new ArrayList<>(), notices = new ArrayList<>(), pushes = new ArrayList<>();
	private final Set<String> delivered = new HashSet<>();
	private final Random random = new Random();
	private HttpServer http;
	private String base, msg;
	private long seq = 1000;

	public static StubServer start(int port) throws IOException {
		StubServer s = new StubServer();
		s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		s.http.createContext("/", s::handle);
		s.http.start();
		s.base = "http://127.0.0.1:" + s.port();
		try {
			s.seed();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return s;
	}

	public int port() { return http.getAddress().getPort(); }

	public void stop() { http.stop(0); }

	public static void main(String[] args) throws IOException {
		StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
		System.out.println("Stand-in server at " + s.base + "/ (run the app with -Dixnovio.server=" + s.base
				+ "); ready user 13800000000; SMS codes are printed here");
	}

	/** The last SMS code sent to this phone (null if none is pending). */
	public synchronized String lastSmsCode(String phone) { return sms.get(phone); }

	/** The user registered with this phone, or null. */
	public synchronized User user(String phone) {
		for (User u : users.values()) if (u.phone.equals(phone)) return u;
		return null;
	}

	/** Queues a push for one user (userId) or for everyone (""); push/getNewPush.do hands it out once per user. */
	public synchronized void addPush(String userId, String title, String content, int pushType, String noticeUrl) throws Exception {
		pushes.add(o("to", userId, "pushId", (int) ++seq, "pushType", pushType, "pushContentId", 0, "pushTitle", title,
				"pushContent", content, "noticeUrl", noticeUrl, "productId", 0, "productName", ""));
	}

	/** The payment channel's notice for the pending recharges: paid credits the balance, otherwise they fail. */
	public synchronized int notifyRecharges(boolean paid) throws Exception {
		int n = 0;
		for (JSONObject r : recharges) {
			if (r.getInt("rechargeOrderState") != 0) continue;
			User u = users.get(r.getString("userId"));
			r.put("rechargeOrderState", paid ? 1 : 2).put("remark", paid ? "" : "支付未完成");
			if (paid) {
				for (JSONObject c : u.cards) if (c.getString("bankcardId").equals(r.optString("bindCardId")) && bound(u) == null) bind(u, c);
				u.balance = u.balance.add(new BigDecimal(r.getString("rechargeOrderAmount")));
				record(u, 1, 1, r.getString("rechargeOrderId"), r.getString("rechargeOrderAmount"), "", "充值成功");
			}
			n++;
		}
		return n;
	}

	/** The product's repayment: it becomes repaid (6), its orders repaid (3), each buyer credited principal and profit. */
	public synchronized void repay(String productId) throws Exception {
		JSONObject x = product(productId).put("productState", 6);
		for (JSONObject order : orders) {
			if (!order.getString("productId").equals(productId) || order.getInt("productOrderState") == 3) continue;
			User u = users.get(order.getString("userId"));
			BigDecimal back = new BigDecimal(m(new BigDecimal(order.getString("productOrderAmount")).add(earnings(order))));
			u.balance = u.balance.add(back);
			order.put("productOrderState", 3);
			record(u, 1, 5, order.getString("productOrderId"), m(back), x.getString("productName"), "到期还款");
		}
	}

	/** Approves a pending (audited) phone change of the user with this phone. */
	public synchronized void approvePhoneChange(String phone) {
		User u = user(phone);
		if (u != null && !u.pendingPhone.isEmpty()) { u.phone = u.pendingPhone; u.pendingPhone = ""; u.phoneAuditState = 0; }
	}

	// ---------------------------------------------------------------- HTTP

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String[] seg = Arrays.stream(path.split("/")).filter(s -> !s.isEmpty()).toArray(String[]::new);
		byte[] out;
		String type = "text/html;charset=UTF-8";
		try {
			Map<String, String> p = params(ex);
			if (path.endsWith(".do") && seg.length >= 2) {
				type = "application/json;charset=UTF-8";
				synchronized (this) {
					out = api(seg[seg.length - 2] + "/" + seg[seg.length - 1], p).getBytes(StandardCharsets.UTF_8);
				}
			} else if (path.endsWith(".png")) {
				type = "image/png";
				out = PNG;
			} else {
				synchronized (this) {
					out = page(seg.length == 0 ? "" : seg[seg.length - 1], p).getBytes(StandardCharsets.UTF_8);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
			type = "text/plain;charset=UTF-8";
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, out.length);
		ex.getResponseBody().write(out);
		ex.close();
	}

	/** Query string, url-encoded form body and multipart parts (a file part's value is its file name). "", "null" = absent. */
	private static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<>();
		form(p, ex.getRequestURI().getRawQuery());
		String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		byte[] body = ex.getRequestBody().readAllBytes();
		if (ct.startsWith("multipart/")) {
			String raw = new String(body, StandardCharsets.ISO_8859_1);
			for (String part : raw.split("--" + ct.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"))) {
				int h = part.indexOf("\r\n\r\n");
				if (h < 0 || !part.contains("name=\"")) continue;
				String head = part.substring(0, h), value = part.substring(h + 4).replaceAll("\r\n$", "");
				String name = head.replaceAll("(?s).*?\\bname=\"([^\"]*)\".*", "$1");
				String file = head.contains("filename=\"") ? head.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1") : null;
				put(p, name, file != null ? (file.isEmpty() ? name : file) : new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		} else {
			form(p, new String(body, StandardCharsets.UTF_8));
		}
		return p;
	}

	private static void form(Map<String, String> p, String s) {
		if (s == null || s.isEmpty()) return;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			put(p, URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8),
					i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
		}
	}

	private static void put(Map<String, String> p, String k, String v) {
		if (v != null && !v.isEmpty() && !v.equals("null")) p.put(k, v);
	}

	private String api(String route, Map<String, String> p) throws Exception {
		msg = "操作成功";
		JSONObject header = new JSONObject(), env = new JSONObject().put("header", header);
		try {
			env.put("body", call(route, p));
			header.put("status", "ok").put("msg", msg);
		} catch (Fail f) {
			env.put("body", f.relogin ? o("loginState", 1) : new JSONObject());
			header.put("status", f.relogin ? "ok" : "fail").put("msg", f.relogin ? "请重新登录" : f.getMessage());
		} catch (RuntimeException e) {
			env.put("body", new JSONObject());
			header.put("status", "fail").put("msg", "请求参数有误");
		}
		return env.toString();
	}

	// ---------------------------------------------------------------- endpoints

	private Object call(String route, Map<String, String> p) throws Exception {
		String now = time(0);
		switch (route) {
		case "common/appLoading.do": {
			User u = users.get(s(p, "userId"));
			JSONObject b = o("loginState", 0, "dataVersion", "1", "updateNoticeState", "0",
					"activityList", new JSONArray(noticeList("2", u)), "currentPage", 1, "lastPage", true);
			for (JSONObject n : noticeList("1", u)) if (n.getInt("noticeReadState") == 0) b.put("updateNoticeState", "1");
			JSONObject rec = recommended(u);
			if (rec != null) b.put("product", rec);
			if (u != null) b.put("user", userJson(u)).put("account", accountJson(u));
			return b;
		}
		case "maintain/getNewMaintainInfo.do":
			if (!maintenance) throw new Fail("无维护");
			return o("operationStartTime", ms(0), "operationEndTime", ms(2), "operationContent", "系统升级维护中，请稍后再试");
		case "maintain/getNewPayMaintainInfo.do":
			return o("operationBanks", maintenanceBanks, "operationStartTime", ms(0), "operationEndTime", ms(2),
					"operationContent", "银行系统维护中，请稍后再试");
		case "common/versionUpdate.do":
			return o("updateType", updateType, "version", updateVersion, "updateMessage", updateMessage, "updateUrl", updateUrl);
		case "statistics/saveChannelsInfo.do":
			channelReports.add(new HashMap<>(p));
			return new JSONObject();
		case "common/sendMsg.do": {
			String phone = p.containsKey("phone") ? p.get("phone") : me(p).phone;
			if (!phone.matches("1\\d{10}")) throw new Fail("手机号码格式不正确");
			if ("1".equals(p.get("validatePhone")) && user(phone) != null) throw new Fail("该手机号已注册");
			sendSms(phone);
			return new JSONObject();
		}
		case "user/userLogin.do": {
			User u = user(s(p, "userPhone"));
			if (u == null) throw new Fail("用户不存在");
			if (u.state == 1) throw new Fail("账户已冻结，请联系客服");
			return o("user", userJson(u), "account", accountJson(u));
		}
		case "user/userRegister.do": {
			String phone = s(p, "userPhone");
			if (!phone.matches("1\\d{10}")) throw new Fail("手机号码格式不正确");
			if (user(phone) != null) throw new Fail("该手机号已注册");
			checkSms(phone, p);
			User u = new User();
			u.userId = id();
			u.accId = id();
			u.phone = phone;
			u.nickname = p.getOrDefault("userNickname", "用户" + phone.substring(7));
			u.password = s(p, "userPassword");
			u.recommendId = s(p, "userRecommendId");
			users.put(u.userId, u);
			msg = "注册成功";
			return o("user", userJson(u), "account", accountJson(u));
		}
		case "user/retrievePassFirst.do": {
			User u = user(s(p, "userPhone"));
			if (u == null) throw new Fail("用户不存在");
			sendSms(u.phone);
			return o("userState", String.valueOf(u.state));
		}
		case "user/retrievePass.do": {
			User u = user(s(p, "userPhone"));
			if (u == null) throw new Fail("用户不存在");
			if (u.state == 3 && (!u.name.equals(s(p, "userName")) || !u.identity.equalsIgnoreCase(s(p, "userIdentity"))))
				throw new Fail("姓名或身份证号不正确");
			checkSms(u.phone, p);
			u.password = s(p, "userNewPassword");
			msg = "密码重置成功";
			return new JSONObject();
		}
		case "user/updatePassWord.do":
			me(p).password = s(p, "userNewPassword");
			msg = "修改成功";
			return new JSONObject();
		case "user/checkoutUpdateNickname.do":
			if (me(p).nicknameChanged) throw new Fail("昵称只能修改一次");
			return new JSONObject();
		case "user/updateUserNickname.do": {
			User u = me(p);
			if (u.nicknameChanged) throw new Fail("昵称只能修改一次");
			if (s(p, "userNickname").isEmpty()) throw new Fail("请输入昵称");
			u.nickname = p.get("userNickname");
			u.nicknameChanged = true;
			msg = "修改成功";
			return new JSONObject();
		}
		case "user/updatePhoneFirst.do": {
			User u = me(p);
			String phone = newPhone(p);
			checkSms(phone, p);
			sendSms(u.phone);  // step 3 opens with its countdown running: the code to the current phone is on its way
			return new JSONObject();
		}
		case "user/updatePhone.do": {
			User u = me(p);
			String phone = newPhone(p);
			checkSms(u.phone, p);
			if (u.state == 3) u.pendingPhone = phone;
			else u.phone = phone;
			return new JSONObject();
		}
		case "user/updatePhoneLast.do": {
			User u = me(p);
			if (!p.containsKey("file")) throw new Fail("请上传身份证照片");
			u.pendingPhone = p.containsKey("userNewPhone") ? newPhone(p) : u.pendingPhone;
			u.phoneAuditState = 1;
			msg = "上传成功";
			return new JSONObject();
		}
		case "user/addFeedback.do":
			if (s(p, "feedbackContent").isEmpty()) throw new Fail("请输入反馈内容");
			feedback.add(o("userId", s(p, "userId"), "feedbackContent", p.get("feedbackContent"), "createTime", now));
			msg = "感谢您的反馈";
			return new JSONObject();
		case "account/accList.do": {
			User u = me(p);
			return o("user", userJson(u), "account", accountJson(u));
		}
		case "account/searchAccBalance.do":
			return o("accBalance", m(me(p).balance));
		case "account/setPayPassFirst.do": {
			User u = me(p);
			if (u.accPwdState == 1) throw new Fail("支付密码已设置");
			sendSms(u.phone);
			return new JSONObject();
		}
		case "account/modifyPayPassFirst.do":
		case "account/retrievePayPassFirst.do": {
			User u = me(p);
			if (route.startsWith("account/modify") && u.accPwdState != 1) throw new Fail("请先设置支付密码");
			if (route.startsWith("account/retrieve")) {
				JSONObject card = bound(u);
				if (card == null || !card.getString("no").equals(s(p, "bankCardNo").replace(" ", ""))
						|| !u.identity.equalsIgnoreCase(s(p, "userIdentity"))) throw new Fail("银行卡号或身份证号不正确");
			}
			sendSms(u.phone);
			return new JSONObject();
		}
		case "account/setPayPass.do":
		case "account/modifyPayPass.do":
		case "account/retrievePayPassSecond.do": {
			User u = me(p);
			checkSms(u.phone, p);
			u.payPass = route.equals("account/setPayPass.do") ? s(p, "accPayPass") : s(p, "accNewPayPass");
			u.accPwdState = 1;
			msg = route.equals("account/setPayPass.do") ? "支付密码设置成功" : "支付密码修改成功";
			return new JSONObject();
		}
		case "account/retrievePayPass.do": {
			User u = me(p);
			if (!p.containsKey("file")) throw new Fail("请上传身份证照片");
			u.payPass = s(p, "accNewPayPass");
			u.accPwdState = 1;
			u.pwdAuditState = 1;
			msg = "上传成功";
			return new JSONObject();
		}
		case "account/bankCardList.do": {
			User u = me(p);
			JSONArray list = new JSONArray();
			for (JSONObject c : u.cards) if (c.getInt("bankcardBindState") == 2) list.put(new JSONObject(c, CARD_KEYS));
			return o("accId", u.accId, "userId", u.userId, "bindNum", list.length(), "unBindState", list.length() > 0 && unbindable(u) ? 1 : 0,
					"remark", "", "bankCardList", list);
		}
		case "account/bindBankCardFirst.do": {
			User u = active(me(p));
			if (bound(u) != null) throw new Fail("您已绑定银行卡");
			String no = s(p, "bankcardNo").replace(" ", ""), identity = s(p, "identity"), name = s(p, "name");
			if (!no.matches("\\d{12,19}")) throw new Fail("银行卡号不正确");
			if (identity.length() != 18) throw new Fail("身份证号不正确");
			if (name.isEmpty()) throw new Fail("请输入持卡人姓名");
			if (u.state == 3 && (!u.name.equals(name) || !u.identity.equalsIgnoreCase(identity))) throw new Fail("持卡人信息与实名信息不一致");
			u.cards.removeIf(c -> c.optInt("bankcardBindState") != 2);
			JSONObject c = card(u, no, name, identity, s(p, "bankPhone"));
			return o("bankcardId", c.getString("bankcardId"), "retMsgJson",
					o("orderId", id(), "amount", "0.01", "bankcardNo", c.getString("bankcardNo")).toString());
		}
		case "account/bindBankCard.do": {
			User u = me(p);
			JSONObject c = null;
			for (JSONObject x : u.cards) if (x.getString("bankcardId").equals(s(p, "bankcardId"))) c = x;
			if (c == null) throw new Fail("银行卡不存在");
			bind(u, c);
			msg = "绑定成功";
			return new JSONObject();
		}
		case "account/delBank.do": {
			User u = me(p);
			JSONObject c = bound(u);
			if (c == null || !c.getString("bankcardId").equals(s(p, "bankcardId"))) throw new Fail("银行卡不存在");
			if (!unbindable(u)) throw new Fail("账户尚有余额或在投资产，不能解绑");
			u.cards.remove(c);
			msg = "解绑成功";
			return new JSONObject();
		}
		case "account/lianlianbindBankCardFirst.do": {
			User u = active(me(p));
			String no = s(p, "bankcardNo").replace(" ", "");
			if (!no.matches("\\d{12,19}")) throw new Fail("银行卡号不正确");
			JSONObject r = recharge(u, amount(p, "rechargeAmount"), 4, mask(no));
			if (bound(u) == null) { // first recharge: the card it names is bound once the payment is made
				r.put("bindCardId", card(u, no, s(p, "name"), s(p, "identity"), s(p, "bankPhone")).getString("bankcardId"));
			}
			// the payer's order (PayOrder keys) for this recharge
			return o("no_order", r.getString("rechargeOrderId"), "money_order", r.getString("rechargeOrderAmount"), "dt_order",
					r.getString("rechargeOrderTime"), "user_id", u.userId, "card_no", no, "acct_name", s(p, "name"), "id_no", s(p, "identity"));
		}
		case "configManage/getBankRechargeMsg.do": {
			JSONObject c = bound(me(p));
			return o("rechargeLimit", c == null ? "" : c.getString("singleAmt"), "rechargeDayLimit", c == null ? "" : c.getString("dayAmt"),
					"rechargeTime", "00:00-24:00", "residueTime", "");
		}
		case "recharge/accRecharge.do": {
			User u = active(me(p));
			JSONObject c = bound(u);
			if (c == null) throw new Fail("请先绑定银行卡");
			if (u.accPwdState != 1) throw new Fail("请先设置支付密码");
			JSONObject r = recharge(u, amount(p, "rechargeAmount"), Integer.parseInt(p.getOrDefault("rechargeType", "5")), c.getString("bankcardNo"));
			return o("rechargeOrderId", r.getString("rechargeOrderId"), "retMsgJson",
					o("orderId", r.getString("rechargeOrderId"), "amount", r.getString("rechargeOrderAmount")).toString());
		}
		case "recharge/rechargeOrderDetail.do":
			return mine(recharges, me(p), "rechargeOrderId", s(p, "rechargeOrderId"));
		case "enchash/queryEnchashCardList.do": {
			User u = me(p);
			JSONArray list = new JSONArray();
			for (JSONObject c : u.cards)
				if (c.getInt("bankcardBindState") == 2)
					list.put(o("bankcardBindType", 1, "bankName", c.getString("bankName"), "bankCardNo", c.getString("no"), "bankCardId",
							c.getString("bankcardId"), "bankCode", c.getString("bankCode"), "encashTimes", mineOf(enchashes, u).size(),
							"encashableAmount", m(u.balance)));
			return o("enchashCardList", list);
		}
		case "enchash/accEnchashFirst.do":
			sendSms(withdrawable(me(p), p).phone);
			return new JSONObject();
		case "enchash/accEnchash.do": {
			User u = withdrawable(me(p), p);
			checkSms(u.phone, p);
			BigDecimal a = amount(p, "enchashOrderAmount");
			JSONObject c = bound(u);
			u.balance = u.balance.subtract(a);
			JSONObject e = o("enchashOrderId", id(), "userId", u.userId, "enchashOrderAmount", m(a), "enchashOrderState", 0,
					"enchashBankCardNo", c.getString("bankcardNo"), "enchashBankName", c.getString("bankName"), "enchashBankCardName", u.name,
					"enchashOrderTime", now, "branchBankName", s(p, "branchBankName"));
			enchashes.add(e);
			record(u, 2, 3, e.getString("enchashOrderId"), m(a), "", "处理中");
			return o("enchashOrderAmount", m(a), "enchashOrderId", e.getString("enchashOrderId"));
		}
		case "enchash/enchashOrderDetail.do":
			return mine(enchashes, me(p), "enchashOrderId", s(p, "enchashOrderId"));
		case "product/recommendProduct.do": {
			JSONObject rec = recommended(users.get(s(p, "userId")));
			return rec == null ? new JSONObject() : rec;
		}
		case "product/productIndexList.do":
		case "product/productListByParam.do": {
			List<JSONObject> list = new ArrayList<>();
			for (int state : new int[] { 2, 3, 6, 5 })
				for (JSONObject x : products)
					if (x.getInt("productState") == state && s(p, "productState").matches("|-1|" + state) && termMatches(x, s(p, "productInvestTermType")))
						list.add(withBuyNew(x, users.get(s(p, "userId"))));
			return page(list, p, "productList");
		}
		case "product/productDetail.do":
			return withBuyNew(product(s(p, "productId")), users.get(s(p, "userId")));
		case "product/productOrderList.do": {
			List<JSONObject> list = new ArrayList<>();
			for (JSONObject x : orders)
				if (x.getString("productId").equals(s(p, "productId")))
					list.add(0, o("userNickname", maskName(users.get(x.getString("userId")).nickname), "amount", x.getString("productOrderAmount"),
							"createTime", x.getString("productOrderTime")));
			return page(list, p, "productOrderList");
		}
		case "product/buyProductFirst.do":
			return o("accBalance", m(buyable(me(p), p).balance));
		case "product/buyProduct.do": {
			User u = buyable(me(p), p);
			JSONObject x = product(s(p, "productId"));
			BigDecimal a = amount(p, "productOrderAmount"), remain = new BigDecimal(x.getString("productRemainAmount")).subtract(a);
			u.balance = u.balance.subtract(a);
			x.put("productRemainAmount", m(remain)).put("buyCount", String.valueOf(Integer.parseInt(x.getString("buyCount")) + 1));
			if (remain.signum() == 0) x.put("productState", 3);
			if (x.getInt("productObjectType") == 1) u.boughtNew.add(x.getString("productId"));
			JSONObject order = o("productOrderId", id(), "userId", u.userId, "productId", x.getString("productId"), "productName",
					x.getString("productName"), "productOrderAmount", m(a), "productOrderTime", now, "productInvestTerm",
					x.getString("productInvestTerm"), "productProfitRate", x.getString("productProfitRate"), "productTransactionFees",
					x.getString("productTransactionFees"), "productOrderState", 0, "productBackTime", x.getString("productExpirationDate"));
			orders.add(order);
			record(u, 2, 2, order.getString("productOrderId"), m(a), x.getString("productName"), "投资成功");
			msg = "购买成功";
			return order;
		}
		case "product/productOrderDetail.do":
			return mine(orders, me(p), "productOrderId", s(p, "productOrderId"));
		case "product/getTotalProfitDetail.do":
			me(p);
			return new JSONObject();
		case "account/myProductList.do": {
			List<JSONObject> list = new ArrayList<>();
			for (JSONObject x : mineOf(orders, me(p)))
				if (s(p, "productId").matches("|-1|" + x.getString("productId")) && (s(p, "productMonth").matches("|-1|全部")
						|| x.getString("productOrderTime").startsWith(s(p, "productMonth")))) list.add(0, x);
			return page(list, p, "productOrderList");
		}
		case "account/myProductParamsList.do": {
			Set<String> months = new TreeSet<>(Comparator.reverseOrder());
			Map<String, JSONObject> names = new LinkedHashMap<>();
			names.put("-1", o("productId", "-1", "productName", "全部"));
			for (JSONObject x : mineOf(orders, me(p))) {
				months.add(x.getString("productOrderTime").substring(0, 7));
				names.put(x.getString("productId"), o("productId", x.getString("productId"), "productName", x.getString("productName")));
			}
			List<String> m = new ArrayList<>(months);
			m.add(0, "全部");
			return o("productMonthList", new JSONArray(m), "productNameList", new JSONArray(names.values()));
		}
		case "account/accRecordList.do": {
			List<JSONObject> list = new ArrayList<>();
			String month = s(p, "recordMonth"), type = s(p, "accRecordType");
			for (JSONObject r : mineOf(records, me(p)))
				if ((month.matches("|-1") || r.getString("accRecordTime").startsWith(month))
						&& (type.matches("|-1") || type.equals(r.getInt("accRecordType") == 1 ? "1" : "2"))) list.add(0, r);
			return page(list, p, "accRecordList");
		}
		case "bill/billList.do": {
			Set<String> months = new TreeSet<>(Comparator.reverseOrder());
			for (JSONObject r : mineOf(records, me(p))) months.add(r.getString("accRecordTime").substring(0, 7));
			return o("billList", new JSONArray(months));
		}
		case "notice/noticeList.do":
			return page(noticeList(p.getOrDefault("type", "1"), users.get(s(p, "userId"))), p, "noticeList");
		case "notice/noticeDetail.do": {
			User u = users.get(s(p, "userId"));
			if (u != null) u.read.add(s(p, "noticeId"));
			return new JSONObject();
		}
		case "push/getNewPush.do":
			for (JSONObject x : pushes) {
				String to = x.getString("to"), key = x.getInt("pushId") + "/" + s(p, "userId");
				if ((to.isEmpty() || to.equals(s(p, "userId"))) && delivered.add(key)) return x;
			}
			throw new Fail("暂无新消息");
		default:
			throw new Fail("未知接口 " + route);
		}
	}

	/** Small HTML for the pages the app shows in WebViews; bill.html sums the user's records of the month/quarter/year. */
	private String page(String name, Map<String, String> p) throws Exception {
		StringBuilder b = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>" + name + "</title></head><body><h3>" + name + "</h3>");
		User u = users.get(s(p, "userId"));
		if (name.equals("bill.html") && u != null) {
			String date = s(p, "billDate");
			BigDecimal in = BigDecimal.ZERO, outSum = BigDecimal.ZERO;
			for (JSONObject r : mineOf(records, u)) {
				String t = r.getString("accRecordTime");
				boolean hit = "2".equals(p.get("billType")) && date.length() > 5
						? t.startsWith(date.substring(0, 4)) && (Integer.parseInt(t.substring(5, 7)) + 2) / 3 == Integer.parseInt(date.substring(5))
						: t.startsWith(date);
				if (hit && r.getInt("accRecordType") == 1) in = in.add(new BigDecimal(r.getString("accRecordAmount")));
				else if (hit) outSum = outSum.add(new BigDecimal(r.getString("accRecordAmount")));
			}
			b.append("<p>账单 ").append(date).append("</p><p>收入 ").append(m(in)).append("</p><p>支出 ").append(m(outSum)).append("</p>");
		} else if (name.equals("plugin.php") && u != null) {
			b.append("<p>积分 ").append(u.points).append("</p>");
		}
		return b.append("</body></html>").toString();
	}

	// ---------------------------------------------------------------- helpers

	private static JSONObject o(Object... kv) throws Exception {
		JSONObject j = new JSONObject();
		for (int i = 0; i < kv.length; i += 2) j.put((String) kv[i], kv[i + 1]);
		return j;
	}

	private static String s(Map<String, String> p, String k) { return p.getOrDefault(k, ""); }

	private static String m(BigDecimal v) { return v.setScale(2, RoundingMode.HALF_UP).toPlainString(); }

	private static String time(int days) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + days * 86400000L));
	}

	private static String ms(int hours) { return String.valueOf(System.currentTimeMillis() + hours * 3600000L); }

	private String id() { return String.valueOf(++seq); }

	private static String mask(String no) { return no.substring(0, 4) + " **** **** " + no.substring(no.length() - 4); }

	private static String maskName(String n) {
		return n.matches("\\d{11}") ? n.substring(0, 3) + "****" + n.substring(7) : n.isEmpty() ? "*" : n.charAt(0) + "***";
	}

	/** The logged-in user of a request: no userId = not logged in; unknown userId or other accId = log in again (loginState 1). */
	private User me(Map<String, String> p) throws Fail {
		if (s(p, "userId").isEmpty()) throw new Fail("请先登录");
		User u = users.get(p.get("userId"));
		if (u == null || p.containsKey("accId") && !p.get("accId").equals(u.accId)) throw new Fail("请重新登录", true);
		return u;
	}

	private static User active(User u) throws Fail {
		if (u.state == 1) throw new Fail("账户已冻结，请联系客服");
		return u;
	}

	private void sendSms(String phone) {
		// The code is printed, not sent by SMS; a new code replaces the one still pending.
		String code = String.format("%06d", random.nextInt(1000000));
		sms.put(phone, code);
		System.out.println("SMS to " + phone + ": " + code);
	}

	private void checkSms(String phone, Map<String, String> p) throws Fail {
		if (!s(p, "code").equals(sms.get(phone))) throw new Fail("短信验证码错误");
		sms.remove(phone);
	}

	private String newPhone(Map<String, String> p) throws Fail {
		String phone = s(p, "userNewPhone");
		if (!phone.matches("1\\d{10}")) throw new Fail("手机号码格式不正确");
		if (user(phone) != null) throw new Fail("该手机号已注册");
		return phone;
	}

	private static BigDecimal amount(Map<String, String> p, String k) throws Fail {
		try {
			BigDecimal a = new BigDecimal(s(p, k).replace(",", ""));
			if (a.signum() > 0) return a;
		} catch (NumberFormatException e) {
			// answered below
		}
		throw new Fail("请输入正确的金额");
	}

	private static JSONObject bound(User u) throws Exception {
		for (JSONObject c : u.cards) if (c.getInt("bankcardBindState") == 2) return c;
		return null;
	}

	private JSONObject card(User u, String no, String holder, String identity, String bankPhone) throws Exception {
		String[] bank = BANKS[0];
		for (String[] b : BANKS) if (no.startsWith(b[0])) bank = b;
		JSONObject c = o("bankcardId", id(), "bankName", bank[1], "bankcardNo", mask(no), "bankCode", bank[2], "bankcardBindType", 1,
				"bankcardBindState", 1, "singleAmt", "50000.00", "dayAmt", "200000.00", "no", no, "holder", holder, "identity", identity,
				"bankPhone", bankPhone);
		u.cards.add(c);
		return c;
	}

	/** Binds a pending card: the user is verified with the card's holder and ID. */
	private static void bind(User u, JSONObject c) throws Exception {
		c.put("bankcardBindState", 2);
		u.state = 3;
		u.name = c.getString("holder");
		u.identity = c.getString("identity");
	}

	private boolean unbindable(User u) throws Exception {
		return u.balance.signum() == 0 && live(u).isEmpty();
	}

	/** The user's orders still invested (bought, raised, accruing, repaying). */
	private List<JSONObject> live(User u) throws Exception {
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject x : mineOf(orders, u)) if (x.getInt("productOrderState") != 2 && x.getInt("productOrderState") != 3) l.add(x);
		return l;
	}

	private static List<JSONObject> mineOf(List<JSONObject> all, User u) throws Exception {
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject x : all) if (x.getString("userId").equals(u.userId)) l.add(x);
		return l;
	}

	private static JSONObject mine(List<JSONObject> all, User u, String key, String id) throws Exception {
		for (JSONObject x : mineOf(all, u)) if (x.getString(key).equals(id)) return x;
		throw new Fail("订单不存在");
	}

	private JSONObject userJson(User u) throws Exception {
		JSONObject c = bound(u);
		return o("userId", u.userId, "userNickname", u.nickname, "userPhone", u.phone, "userName", u.name, "userIdentity", u.identity,
				"userState", u.state, "phoneAuditState", u.phoneAuditState, "pwdAuditState", u.pwdAuditState,
				"bankcardId", c == null ? "" : c.getString("bankcardId"), "bankcardNo", c == null ? "" : c.getString("bankcardNo"),
				"bankName", c == null ? "" : c.getString("bankName"), "bankCode", c == null ? "" : c.getString("bankCode"));
	}

	private JSONObject accountJson(User u) throws Exception {
		BigDecimal invested = BigDecimal.ZERO, profit = BigDecimal.ZERO, yesterday = BigDecimal.ZERO, total = BigDecimal.ZERO;
		for (JSONObject x : live(u)) {
			JSONObject product = product(x.getString("productId"));
			BigDecimal a = new BigDecimal(x.getString("productOrderAmount"));
			invested = invested.add(a);
			profit = profit.add(earnings(x));
			if (product.getString("productValueDate").compareTo(time(0).substring(0, 10)) < 0) // a day's profit once the value date has passed
				yesterday = yesterday.add(a.multiply(new BigDecimal(product.getString("productProfitRate").replace("%", ""))).divide(BigDecimal.valueOf(36500), 6, RoundingMode.HALF_UP));
		}
		for (JSONObject x : mineOf(orders, u)) if (product(x.getString("productId")).getInt("productState") == 6) total = total.add(earnings(x));
		return o("accId", u.accId, "accBalance", m(u.balance), "accState", "1", "accPwdState", u.accPwdState,
				"totalAmount", m(u.balance.add(invested)), "finaceAmount", m(invested), "yesterdayIncome", m(yesterday), "totalIncome", m(total),
				"expectProfit", m(profit), "availableBalance", m(u.balance), "inteBalance", String.valueOf(u.points));
	}

	/** What an order earns over its product's whole term. */
	private BigDecimal earnings(JSONObject order) throws Exception {
		return new BigDecimal(order.getString("productOrderAmount")).multiply(BigDecimal.valueOf(product(order.getString("productId")).getDouble("productRealProfitRate")));
	}

	private void record(User u, int type, int service, String orderId, String amount, String productName, String desc) throws Exception {
		records.add(o("accRecordId", id(), "accId", u.accId, "userId", u.userId, "accBalance", m(u.balance), "accRecordOrderId", orderId,
				"accRecordAmount", amount, "accRecordType", type, "accRecordServiceType", service, "accRecordTime", time(0),
				"productName", productName, "recordStateDesc", desc));
	}

	private JSONObject recharge(User u, BigDecimal a, int type, String cardNo) throws Exception {
		JSONObject r = o("rechargeOrderId", id(), "userId", u.userId, "rechargeOrderType", type, "rechargeOrderAmount", m(a),
				"rechargeOrderTime", time(0), "rechargeOrderState", 0, "bankcardNo", cardNo, "remark", "");
		recharges.add(r);
		return r;
	}

	private User withdrawable(User u, Map<String, String> p) throws Fail, Exception {
		active(u);
		if (bound(u) == null) throw new Fail("请先绑定银行卡");
		if (u.state != 3) throw new Fail("请先完成实名认证");
		if (u.accPwdState != 1) throw new Fail("请先设置支付密码");
		if (amount(p, "enchashOrderAmount").compareTo(u.balance) > 0) throw new Fail("可提现金额不足");
		return u;
	}

	private User buyable(User u, Map<String, String> p) throws Exception {
		active(u);
		JSONObject x = product(s(p, "productId"));
		BigDecimal a = amount(p, "productOrderAmount");
		if (x.getInt("productState") != 2) throw new Fail("该产品当前不可购买");
		if (u.accPwdState != 1) throw new Fail("请先设置支付密码");
		if (x.getInt("productObjectType") == 1 && u.boughtNew.contains(x.getString("productId"))) throw new Fail("新手标产品只允许购买一次");
		if (a.compareTo(new BigDecimal(x.getString("productSingleDown"))) < 0) throw new Fail("投资金额不能低于" + x.getString("productSingleDown") + "元");
		if (a.compareTo(new BigDecimal(x.getString("productSingleUp"))) > 0) throw new Fail("单笔投资金额不能超过" + x.getString("productSingleUp") + "元");
		if (a.compareTo(new BigDecimal(x.getString("productRemainAmount"))) > 0) throw new Fail("产品剩余可投金额不足");
		if (a.compareTo(u.balance) > 0) throw new Fail("账户余额不足");
		return u;
	}

	/** A product by id; a test may change it (e.g. productValueDate). */
	public synchronized JSONObject product(String id) throws Exception {
		for (JSONObject x : products) if (x.getString("productId").equals(id)) return x;
		throw new Fail("产品不存在");
	}

	private JSONObject withBuyNew(JSONObject x, User u) throws Exception {
		return new JSONObject(x.toString()).put("buyNewState", u != null && u.boughtNew.contains(x.getString("productId")) ? 1 : 0);
	}

	private JSONObject recommended(User u) throws Exception {
		for (JSONObject x : products) if (x.getInt("productState") == 2 && x.getInt("productObjectType") != 1) return withBuyNew(x, u);
		return null;
	}

	/** Term filter codes: 1 up to 30 days, 2 up to 3 months, 3 up to 6, 4 up to 12, 5 a year or more. */
	private static boolean termMatches(JSONObject x, String type) throws Exception {
		if (type.matches("|-1")) return true;
		int days = Integer.parseInt(x.getString("productInvestTerm").replaceAll("\\D", ""));
		int code = days <= 30 ? 1 : days <= 90 ? 2 : days <= 180 ? 3 : days < 365 ? 4 : 5;
		return type.equals(String.valueOf(code));
	}

	private List<JSONObject> noticeList(String type, User u) throws Exception {
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject n : notices)
			if (n.getString("type").equals(type))
				l.add(0, new JSONObject(n.toString()).put("noticeReadState", u != null && u.read.contains(n.getString("noticeId")) ? 1 : 0));
		return l;
	}

	private static JSONObject page(List<JSONObject> all, Map<String, String> p, String key) throws Exception {
		int no = Math.max(1, Integer.parseInt(p.getOrDefault("pageNo", "1"))), size = Math.max(1, Integer.parseInt(p.getOrDefault("pageSize", "10")));
		int pages = Math.max(1, (all.size() + size - 1) / size);
		return o("currentPage", no, "pageSize", size, "totalCount", all.size(), "totalPage", pages, "lastPage", no >= pages,
				key, new JSONArray(all.subList(Math.min(all.size(), (no - 1) * size), Math.min(all.size(), no * size))));
	}

	// ---------------------------------------------------------------- seed data

	private void seed() throws Exception {
		product("新手专享1号", 2, 1, 30, "10.00", 100000, 60000, 12, "10000.00");
		product("稳盈宝90天", 2, 2, 90, "8.50", 500000, 320000, 35, "50000.00");
		product("安心投180天", 2, 3, 180, "9.20", 1000000, 1000000, 0, "50000.00");
		product("年年丰365天", 2, 4, 365, "11.00", 2000000, 1500000, 20, "50000.00");
		product("稳盈宝第8期", 3, 2, 90, "8.50", 300000, 0, 60, "50000.00");
		product("稳盈宝第1期", 6, 2, 30, "7.80", 200000, 0, 45, "50000.00");
		product("安心投第3期", 5, 3, 60, "9.00", 500000, 350000, 8, "50000.00");
		notice("1", "平台上线公告", "欢迎使用，平台正式上线。", 0);
		notice("1", "春节假期安排", "春节期间充值提现顺延处理。", 0);
		notice("1", "系统升级通知", "本周六凌晨系统升级。", 0);
		notice("2", "新手注册送好礼", "注册即享新手专享产品。", 0);
		notice("2", "邀请好友赢积分", "邀请好友投资可获积分。", 1);
		User u = new User();
		u.userId = id();
		u.accId = id();
		u.phone = "13800000000";
		u.nickname = "测试用户";
		u.state = 3;
		u.name = "张三";
		u.identity = "110101199001011234";
		u.accPwdState = 1;
		users.put(u.userId, u);
		card(u, "6222020200001234567", u.name, u.identity, u.phone).put("bankcardBindState", 2);
		recharge(u, new BigDecimal("10000"), 5, "6222 **** **** 4567");
		notifyRecharges(true);
	}

	/** Adds a product: state 2 on sale, 3 sold out, 5 failed, 6 repaid; type 1 = new-user product; amounts in yuan. */
	public synchronized void product(String name, int state, int type, int days, String rate, int total, int remain, int buyers, String up) throws Exception {
		String id = String.valueOf(products.size() + 1);
		products.add(o("productId", id, "productName", name, "productType", "1", "productInvestTermType", "", "productProfitMode", days > 180 ? 2 : 1,
				"productSingleUp", up, "productSingleDown", "100.00", "productSingleRange", "100.00", "productValueDate", time(1).substring(0, 10),
				"productExpirationDate", time(days).substring(0, 10), "productTransactionFees", "", "productBidPeriod", "7天", "createTime", time(-3),
				"publishTime", time(-2), "productState", state, "productDesc", name + "，稳健收益。", "productTotalAmount", total + ".00",
				"productRemainAmount", remain + ".00", "productInvestTerm", days + "天", "productProfitRate", rate + "%", "productRecommendState", 0,
				"productObjectType", type, "productAdContent", "到期还本付息，安全稳健。", "productLoanContent", "借款用于企业经营周转。",
				"productAssetSecurity", "第三方担保，本息保障。", "productRepaySource", "企业经营收入。", "productRiskControl", "多重风控审核。",
				"productValueDateDesc", "满标次日起息", "productExpirationDateDesc", "到期后1个工作日内回款", "buyCount", String.valueOf(buyers),
				"productRealProfitRate", new BigDecimal(rate).multiply(BigDecimal.valueOf(days)).divide(BigDecimal.valueOf(36500), 6, RoundingMode.HALF_UP).doubleValue()));
	}

	/** Publishes a notice (type "1") or an activity (type "2", ended = 1 for an ended one); the newest comes first in the lists. */
	public synchronized void notice(String type, String title, String content, int ended) throws Exception {
		String id = id();
		notices.add(o("type", type, "noticeId", id, "noticeTitle", title, "noticeContent", content, "noticeUrl",
				base + "/hl-service/notice/notice.html?noticeId=" + id, "noticeImg", base + "/hl-service/img/notice" + id + ".png",
				"noticeState", ended == 1 ? 2 : 1, "createTime", time(-1)));
	}
}
