/*
 * Stand-in for the app's application server, which cannot be had: every /Mobile/<Controller>/<action> call of
 * the LogicI* classes (routed on the path only), the e-mail/SMS sender path (/email_hic.php), GETs of the files
 * it stores, and the payment gateway (/oapi/apiLoad.html, billing: always unpaid).
 * State is kept in memory; answers are JSON with HTTP 200, "result" 1 on success and a negative code on error
 * (the shop's order callback, PtOrder/insert, answers the text that the result screen shows).
 * ProxyFrontDoor hands it the requests.
 */
package standin;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppServer {
	/** Error codes, as the client's ErrorConstant names them. */
	static final int NO_RESULT_BY_ID = -90, PARAM_EMPTY = -101, FILE_EMPTY = -105, REQUIRED = -180, WRONG_PWD = -190,
			SHORT_ID = -181, ACCESS = -210, UNIQUE = -940, OUTDATED_PEER = -120, EXCEPTION = -999;
	/** A move or payment larger than the balance; a payment address whose time ran out. */
	static final int OVERDRAFT = -1, EXPIRED = -1;
	static final Set<String> SYSTEM_ACCOUNTS = Set.of("exchange", "loan", "card", "remittance");
	/** Accounts of the service itself that the app names by id: the game entry fee's (FragmentMining). */
	private final Set<String> serviceAccounts = Set.of("13b8e5eb5e653a90b4464b74f11d0d9f");
	static final String ORDER_URL = "http://app.wallet.example/Mobile/PtOrder/insert";
	/** How long a payment address waits for its coins (a test may shorten it). */
	private long paymentWindow = 10 * 60 * 1000L;

	public static final class Response {
		public final int status;
		public final String type;
		public final byte[] body;

		Response(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}
	}

	static final class Member {
		int no;
		String deId, mbId, pwd = "", nick = "", msg = "", photo = "", recommender = "", telnum = "";
		final Set<String> book = new LinkedHashSet<>();
		final List<Map<String, String>> devices = new ArrayList<>();
	}

	static final class Room {
		String id, cat = "", title = "", open = "N", product = "", price = "0", value = "0";
		final Set<String> members = new LinkedHashSet<>();
	}

	static final class Trx {
		String cat, address, other;
		BigDecimal amount;
		long time = System.currentTimeMillis();
	}

	static final class Wallet {
		String coin, account, address;
		BigDecimal balance = BigDecimal.ZERO;
		final List<Trx> trx = new ArrayList<>();
	}

	private final Map<String, Member> members = new LinkedHashMap<>();
	private final Map<String, Room> rooms = new LinkedHashMap<>();
	private final Map<String, Wallet> wallets = new LinkedHashMap<>();
	/** address -> wallet, and when a payment address was handed out */
	private final Map<String, Wallet> addresses = new HashMap<>();
	private final Map<String, Long> issued = new HashMap<>();
	private final Map<String, BigDecimal> rates = new HashMap<>(Map.of("licoin", new BigDecimal(1000),
			"bitcoin", new BigDecimal(50000000), "ep", BigDecimal.ONE, "cp", BigDecimal.ONE));
	private final Map<String, String[]> vouchers = new HashMap<>();
	private final Map<String, List<JSONObject>> rewards = new HashMap<>();
	private final List<JSONObject> exchanges = new ArrayList<>(), remittances = new ArrayList<>(),
			orders = new ArrayList<>();
	/** nickname -> pending trade-centre buy order */
	private final Map<String, JSONObject> buyOrders = new HashMap<>();
	private final List<Map<String, String>> sent = new ArrayList<>();
	private final Map<String, byte[]> files = new HashMap<>();
	private String marketVersion = "", notice = "";
	private boolean noticeCloses;
	private int memberSeq = 1000, roomSeq = 0, addressSeq = 0, recordSeq = 0;

	/* the request being handled (handle is synchronized) */
	private Map<String, String> p;
	private Map<String, byte[]> parts;
	private Map<String, String> partNames;

	// ---------------------------------------------------------------- accessors for tests and the start

	/** Creates a member (as a join would) and returns its deId. */
	public synchronized String addMember(String mbId) {
		return newMember(mbId).deId;
	}

	/** The member's nick and profile photo URL as the server holds them. */
	public synchronized String nick(String deId) {
		return members.get(deId).nick;
	}

	public synchronized String photo(String deId) {
		return members.get(deId).photo;
	}

	public synchronized String balance(String coin, String account) {
		return plain(wallet(coin, account).balance);
	}

	public synchronized void setBalance(String coin, String account, String amount) {
		wallet(coin, account).balance = new BigDecimal(amount);
	}

	/** The device check then asks for a forced update to this market version. */
	public synchronized void setAppOutdated(String version) {
		marketVersion = version;
	}

	/** The device check then shows this notice ("" for none); closes: the app closes after it. */
	public synchronized void setNotice(String message, boolean closes) {
		notice = message;
		noticeCloses = closes;
	}

	public synchronized void addVoucher(String code, String licoin) {
		vouchers.put(code, new String[] { licoin, null });
	}

	/** A public room in category cat: open to join, or (open false) a product room whose order goes to PtOrder/insert. */
	public synchronized String addRoom(String cat, String title, boolean open, String price, String value,
			String... deIds) {
		Room r = newRoom(Arrays.asList(deIds));
		r.cat = cat;
		r.title = title;
		r.open = open ? "Y" : "N";
		r.product = open ? "" : ORDER_URL;
		r.price = price;
		r.value = value;
		return r.id;
	}

	/** Records a reward for the account and credits its licoin wallet. */
	public synchronized void addReward(String account, String point, String content, String action) throws Exception {
		Member m = members.get(account);
		rewards.computeIfAbsent(account, k -> new ArrayList<>()).add(new JSONObject().put("poNo", "" + ++recordSeq)
				.put("mbNo", m == null ? "" : "" + m.no).put("mbId", m == null ? "" : m.mbId).put("poPoint", point)
				.put("poContent", content).put("poRegDt", date(System.currentTimeMillis())).put("poRelAction", action));
		credit(wallet("licoin", account), new BigDecimal(point), "reward");
	}

	/** The messages the e-mail/SMS sender path received, oldest first (each a map of its form fields). */
	public synchronized List<Map<String, String>> sentMessages() {
		return new ArrayList<>(sent);
	}

	public synchronized void setPaymentWindow(long ms) {
		paymentWindow = ms;
	}

	// ---------------------------------------------------------------- the door

	public synchronized Response handle(String method, String target, String contentType, byte[] body) {
		int q = target.indexOf('?');
		String path = q < 0 ? target : target.substring(0, q);
		p = new HashMap<>();
		parts = new HashMap<>();
		partNames = new HashMap<>();
		try {
			if (q >= 0)
				form(target.substring(q + 1));
			if (contentType != null && contentType.startsWith("multipart/"))
				multipart(contentType, body);
			else if (body.length > 0)
				form(new String(body, StandardCharsets.UTF_8));
			if (path.startsWith("/Mobile/")) {
				String[] ca = (path.substring(8) + "/").split("/");
				Object r = route(ca[0], ca.length > 1 ? ca[1] : "");
				return r instanceof String ? text((String) r) : json(r);
			}
			if (path.endsWith("_hic.php")) {
				sent.add(new HashMap<>(p));
				return json(ok());
			}
			if (path.equals("/oapi/apiLoad.html")) {
				// billing: the gateway answers unpaid
				return text("state=0&errorMessage=" + enc("결제되지 않았습니다.") + "&payurl=");
			}
			byte[] f = files.get(path);
			if (f != null)
				return new Response(200, path.endsWith(".txt") ? "text/plain; charset=utf-8"
						: path.endsWith(".jpg") ? "image/jpeg" : "application/octet-stream", f);
			return new Response(404, "text/plain", "not found".getBytes());
		} catch (Exception e) {
			e.printStackTrace();
			return json(new Resp(EXCEPTION));
		}
	}

	/** A JSON body; Resp is a JSONObject with "result". */
	static final class Resp extends JSONObject {
		Resp(int result) {
			try {
				put("result", "" + result);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
	}

	private Object route(String c, String a) throws Exception {
		Member me = members.get(p("uid"));
		String coin = c.equals("WalletCPICoin") ? "licoin" : "bitcoin";
		switch (c + "/" + a) {
		case "PtDevice/insert":
			return p("userId").isEmpty() && p("encPwd").isEmpty() ? join() : login(true);
		case "Member/login":
			return login(false);
		case "PtDevice/check": {
			boolean old = !marketVersion.isEmpty();
			JSONObject server = new JSONObject().put("check", notice.isEmpty() ? 0 : noticeCloses ? 9 : 1)
					.put("appUpdateCheck", old ? 9 : 0).put("appMarketVersion", marketVersion)
					.put("infoMessage", !notice.isEmpty() ? notice : old ? "새 버전이 나왔습니다. 업데이트 후 이용해 주세요." : "");
			return new Resp(me == null ? NO_RESULT_BY_ID : 1).put("server", server);
		}
		case "Member/check": {
			JSONObject r = new Resp(me == null ? NO_RESULT_BY_ID : 1).put("msg", new JSONObject());
			return me == null ? r : r.put("username", b64(me.nick)).put("content", b64(me.msg)).put("photofile", me.photo);
		}
		case "PtMemberInfo/check": {
			Member m = members.get(p("deId"));
			if (m == null)
				return new Resp(NO_RESULT_BY_ID);
			return ok().put("member", new JSONObject().put("recommender", m.recommender).put("mbNick", m.nick))
					.put("miProfileUrl", m.photo).put("miProfileFullUrl", m.photo).put("photofile", m.photo)
					.put("thumbnailfile", m.photo).put("username", m.nick).put("content", m.msg).put("telnum", m.telnum);
		}
		case "PtMemberInfo/update":
			if (me == null)
				return new Resp(NO_RESULT_BY_ID);
			// the app sends its profile on every launch; an empty nick there keeps the stored one
			if (!p("mbNick").isEmpty())
				me.nick = p("mbNick");
			me.msg = p("miMessage");
			me.recommender = p("recommender");
			if (!p("mbId").isEmpty())
				me.mbId = p("mbId");
			if (parts.containsKey("fileUpload"))
				me.photo = store("fileUpload");
			return ok().put("miProfileUrl", me.photo).put("miProfileFullUrl", me.photo);
		case "WalletCPICoin/checkCPImember": {
			String nick = p("memberId"), err = nick.isEmpty() ? "닉네임을 입력하세요." : null;
			for (Member m : members.values())
				if (m != me && m.nick.equals(nick))
					err = "이미 사용 중인 닉네임입니다.";
			return new Resp(err == null ? 1 : UNIQUE).put("data",
					new JSONObject().put("result", err == null ? "success" : "fail").put("errmsg", err == null ? "" : err));
		}
		case "PtPhonebook/insert": {
			if (me == null)
				return new Resp(NO_RESULT_BY_ID);
			String s = p("frList").trim();
			JSONArray list = s.startsWith("[") ? new JSONArray(s) : new JSONObject(s).getJSONArray("frList");
			me.book.clear();
			for (int i = 0; i < list.length(); i++)
				me.book.add(list.getString(i));
			return ok();
		}
		case "PtPhonebook/friendLists": {
			if (me == null)
				return new Resp(NO_RESULT_BY_ID);
			JSONArray list = new JSONArray();
			for (Member m : members.values())
				for (String key : telKeys(m))
					if (me.book.contains(key)) {
						list.put(new JSONObject().put("frDeId", m.deId).put("frMbTelKey", key).put("frNick", m.nick)
								.put("frMessage", m.msg).put("miProfileUrl", m.photo).put("miProfileFullUrl", m.photo)
								.put("bitAddress", wallet("licoin", m.deId).address));
						break;
					}
			return ok().put("frList", list);
		}
		case "PtChatRoom/listsCat": {
			JSONArray list = new JSONArray();
			for (Room r : rooms.values())
				if ((r.open.equals("Y") || !r.product.isEmpty()) && (p("cr_cat").isEmpty() || r.cat.equals(p("cr_cat")))) {
					String ids = String.join(",", r.members);
					list.put(new JSONObject().put("crNo", r.id).put("crChatId", r.id).put("crIsOpen", r.open)
							.put("crMemberCnt", "" + r.members.size()).put("crDeIds", ids).put("crAccounts", ids)
							.put("crTitle", r.title).put("crProduct", r.product).put("crProductPrice", r.price)
							.put("crProductValue", r.value));
				}
			return list;
		}
		case "PtChatRoom/create":
		case "PtChatRoom/createEtc": {
			if (me == null)
				return new Resp(NO_RESULT_BY_ID);
			Set<String> set = new LinkedHashSet<>();
			set.add(me.deId);
			for (String id : p("crDeIds").split(","))
				if (!id.trim().isEmpty())
					set.add(id.trim());
			if (set.size() < 2)
				return new Resp(PARAM_EMPTY);
			for (String id : set) {
				Member m = members.get(id);
				if (m == null)
					return new Resp(NO_RESULT_BY_ID);
				if (outdated(m))
					return new Resp(OUTDATED_PEER);
			}
			for (Room r : rooms.values())
				if (r.members.equals(set) && r.open.equals("N") && r.product.isEmpty())
					return ok().put("crChatId", r.id);
			return ok().put("crChatId", newRoom(set).id);
		}
		case "PtChatRoom/exitroom": {
			Room r = rooms.get(p("crChatId"));
			if (r == null || me == null || !r.members.remove(me.deId))
				return new JSONObject().put("result", NO_RESULT_BY_ID).put("resmsg", "대화방을 찾을 수 없습니다.");
			return new JSONObject().put("result", 1).put("resmsg", "대화방에서 나갔습니다.");
		}
		case "Upload/image": {
			if (!parts.containsKey("miFileFullUrl"))
				return new Resp(FILE_EMPTY);
			String url = store("miFileFullUrl");
			return ok().put("miFileUrl", url).put("miFileFullUrl", url);
		}
		case "Upload/file":
			return parts.containsKey("fileUrl") ? ok().put("fileUrl", store("fileUrl")) : new Resp(FILE_EMPTY);
		case "PtVoucher/check": {
			String[] v = vouchers.get(p("vcCode"));
			if (me == null || v == null)
				return new Resp(p("vcCode").isEmpty() ? PARAM_EMPTY : NO_RESULT_BY_ID);
			if (v[1] != null)
				return new Resp(UNIQUE);
			v[1] = me.deId;
			credit(wallet("licoin", me.deId), new BigDecimal(v[0]), "voucher");
			return ok();
		}
		case "PtExchange/insert": {
			String cat = p("exchangeCategory"), de = deId();
			if (!members.containsKey(de) || !Set.of("exchange", "loan", "card").contains(cat))
				return new Resp(members.containsKey(de) ? REQUIRED : NO_RESULT_BY_ID);
			exchanges.add(new JSONObject().put("exNo", "" + ++recordSeq).put("deId", de).put("category", cat)
					.put("exBankName", p("bankName")).put("exBankAccount", p("bankAccount"))
					.put("exAccountOwner", p("accountOwner")).put("exExchangeAmountCurrency", p("exchangeAmountCurrency"))
					.put("exExchangeAmountLic", p("exchangeAmountLic")).put("exExchangeAmountKrw", p("exchangeAmountKrw"))
					.put("exPhoneNum", p("exchangePhoneNum")).put("exRegDt", date(System.currentTimeMillis()))
					.put("exState", p("state").isEmpty() ? "1" : p("state")));
			return ok();
		}
		case "PtExchange/listsExchange":
		case "PtExchange/listsLoan":
		case "PtExchange/listsCard":
			return list(exchanges, a.substring(5).toLowerCase(Locale.ROOT));
		case "PtRemittance/insert": {
			String de = deId();
			if (!members.containsKey(de))
				return new Resp(NO_RESULT_BY_ID);
			if (p("remittanceCode").isEmpty())
				return new Resp(REQUIRED);
			remittances.add(new JSONObject().put("rmNo", "" + ++recordSeq).put("deId", de)
					.put("rmRemittanceCode", p("remittanceCode")).put("rmRemittanceAmountLic", whole(p("remittanceAmountLic")))
					.put("rmRemittanceAmountKrw", whole(p("remittanceAmountKrw"))).put("rmPhoneNum", p("remittancePhonenum"))
					.put("rmRegDt", date(System.currentTimeMillis())).put("rmState", "1"));
			return ok();
		}
		case "PtRemittance/lists":
			return list(remittances, null);
		case "PtOrder/insert": // the shop's order callback: the text the result screen shows
			if (me == null)
				return "회원 정보를 찾을 수 없습니다.";
			if (p("product").isEmpty())
				return "상품 정보가 없습니다.";
			orders.add(new JSONObject().put("odNo", "" + ++recordSeq).put("deId", me.deId).put("odProduct", p("product"))
					.put("odProductAmountLic", p("productAmountLic").isEmpty() ? "0" : p("productAmountLic"))
					.put("odProductAmountKrw", whole(p("productAmountKrw"))).put("odDeliveryAddress", p("deliveryAddress"))
					.put("odDeliveryPhoneNum", p("deliveryPhoneNum")).put("odDeliveryName", p("deliveryName"))
					.put("odReference", p("reference")).put("odRegDt", date(System.currentTimeMillis())).put("odState", "0"));
			return "주문이 접수되었습니다.";
		case "PtOrder/lists":
			return list(orders, null);
		case "Reward/listsLicoin":
			return ok().put("data", new JSONArray(rewards.getOrDefault(account(), List.of())));
		case "Reward/paymentLists": {
			JSONArray list = new JSONArray();
			for (Wallet w : wallets.values())
				if (w.account.equals(account()))
					for (Trx t : w.trx)
						if (t.amount.signum() > 0) {
							Member payer = members.get(t.other);
							list.put(new JSONObject().put("poNo", "" + (list.length() + 1))
									.put("mbNo", payer == null ? "" : "" + payer.no).put("mbId", payer == null ? t.other : payer.mbId)
									.put("poPoint", plain(t.amount.multiply(rates.get(w.coin)).setScale(0, RoundingMode.DOWN)))
									.put("poContent", payer == null || payer.nick.isEmpty() ? t.other : payer.nick)
									.put("poRegDt", date(t.time)).put("poRelAction", "payment"));
						}
			return ok().put("data", list);
		}
		case "Reward/paymentState": {
			Wallet w = addresses.get(p("address"));
			Long since = issued.get(p("address"));
			if (w == null || since == null)
				return new Resp(NO_RESULT_BY_ID);
			for (Trx t : w.trx)
				if (t.amount.signum() > 0 && t.time >= since)
					return ok();
			return new Resp(System.currentTimeMillis() - since > paymentWindow ? EXPIRED : 0);
		}
		case "WalletCPICoin/checkEPbalance":
		case "WalletCPICoin/checkCPIbalance": {
			if (me == null)
				return new Resp(NO_RESULT_BY_ID);
			String b = plain(wallet(a.contains("EP") ? "ep" : "cp", me.deId).balance);
			return ok().put("balance", b).put("data",
					new JSONObject().put("result", "success").put("balance", b).put("errmsg", "").toString());
		}
		case "WalletCPICoin/listBank":
			return new JSONObject().put("data1", "1|OK")
					.put("data2", "004:KB국민은행|088:신한은행|020:우리은행|081:하나은행|011:NH농협은행");
		case "WalletCPICoin/buyBTC":
		case "WalletCPICoin/listBuyBTC":
		case "WalletCPICoin/cancelBuyBTC":
		case "WalletCPICoin/sellBTC":
			return trade(a, p("nickname"), me);
		}
		if (!c.equals("Wallet") && !c.equals("WalletCPICoin"))
			return new Resp(NO_RESULT_BY_ID);
		switch (a) {
		case "":
		case "accountInfo": {
			String acct = account();
			if (!isAccount(acct))
				return new Resp(NO_RESULT_BY_ID);
			Wallet w = wallet(coin, acct);
			BigDecimal rate = rates.get(coin);
			JSONObject bc = new JSONObject().put("bitaddress", w.address).put("bitbalance", plain(w.balance))
					.put("btcToWon", plain(rate)).put("wonbalance", plain(w.balance.multiply(rate).setScale(0, RoundingMode.DOWN)))
					.put("rates", new JSONObject().put("Won", plain(rate)).put("USD", div(rate, 1300)).put("CNY", div(rate, 190))
							.put("JPY", div(rate, 9)));
			if (a.equals("accountInfo")) {
				String addr = newAddress(w);
				issued.put(addr, System.currentTimeMillis());
				bc.put("newaddress", addr);
			}
			return ok().put("bitcoin", bc).put("data", trx(w));
		}
		case "lists":
			return me == null ? new Resp(NO_RESULT_BY_ID) : ok().put("data", trx(wallet(coin, me.deId)));
		case "move":
			return new Resp(me == null ? NO_RESULT_BY_ID : move(coin, me.deId, p("sendAccount"), p("sendBtc")));
		case "moveFrom": {
			String from = p("fromAccount");
			Room r = rooms.get(from);
			if (me == null || !(from.equals(me.deId) || r != null && r.members.contains(me.deId)))
				return new Resp(me == null ? NO_RESULT_BY_ID : ACCESS);
			return new Resp(move(coin, from, p("sendAccount"), p("sendBtc")));
		}
		case "sendFrom": {
			if (me == null)
				return new Resp(NO_RESULT_BY_ID);
			Wallet to = addresses.get(p("sendAddress"));
			if (to != null)
				return new Resp(to.coin.equals(coin) ? move(coin, me.deId, to.account, p("sendBtc")) : REQUIRED);
			if (!external(p("sendAddress")))
				return new Resp(REQUIRED);
			BigDecimal amt = amount(p("sendBtc"));
			Wallet w = wallet(coin, me.deId);
			if (amt == null)
				return new Resp(REQUIRED);
			if (w.balance.compareTo(amt) < 0)
				return new Resp(OVERDRAFT);
			w.balance = w.balance.subtract(amt);
			w.trx.add(trx("send", amt.negate(), p("sendAddress"), ""));
			return ok();
		}
		case "checkValidateAddress":
			return new Resp(addresses.containsKey(p("address")) || external(p("address")) ? 1 : REQUIRED);
		case "accountByAddress": {
			Wallet w = addresses.get(p("address"));
			return ok().put("account", w == null ? "" : w.account);
		}
		}
		return new Resp(NO_RESULT_BY_ID);
	}

	// ---------------------------------------------------------------- members and devices

	private JSONObject join() throws Exception {
		String tel = p("telnum");
		Member m = members.get(p("uid"));
		for (Member o : members.values())
			if (m == null && !tel.isEmpty() && (tel.equals(o.mbId) || tel.equals(o.telnum)))
				m = o;
		if (m == null && tel.isEmpty())
			return new Resp(REQUIRED);
		if (m == null)
			m = newMember(tel);
		m.telnum = tel;
		m.devices.add(new HashMap<>(p));
		return ok().put("deId", m.deId).put("mbId", m.mbId);
	}

	/** Member/login, and PtDevice/insert with the login's field names (which creates the member). */
	private JSONObject login(boolean create) throws Exception {
		String id = p("userId"), pwd = p("encPwd");
		if (id.isEmpty() || pwd.isEmpty())
			return new Resp(REQUIRED);
		if (id.length() < 4)
			return new Resp(SHORT_ID);
		Member m = null;
		for (Member o : members.values())
			if (id.equals(o.mbId))
				m = o;
		if (m == null && !create)
			return new Resp(NO_RESULT_BY_ID);
		if (m == null)
			m = newMember(id);
		// no flow of the app sets a password, so the first login sets it
		if (m.pwd.isEmpty())
			m.pwd = pwd;
		else if (!m.pwd.equals(pwd))
			return new Resp(WRONG_PWD);
		m.devices.add(new HashMap<>(p));
		return ok().put("deId", m.deId).put("mbId", m.mbId);
	}

	private Member newMember(String mbId) {
		Member m = new Member();
		m.no = ++memberSeq;
		m.deId = encrypt("" + m.no);
		m.mbId = mbId;
		members.put(m.deId, m);
		return m;
	}

	/** A peer whose last device reported an app version older than the market version. */
	private boolean outdated(Member m) {
		if (marketVersion.isEmpty() || m.devices.isEmpty())
			return false;
		Map<String, String> d = m.devices.get(m.devices.size() - 1);
		String v = d.getOrDefault("deAppVersion", d.getOrDefault("de_app_version", ""));
		return v.compareTo(marketVersion) < 0;
	}

	private List<String> telKeys(Member m) {
		List<String> keys = new ArrayList<>();
		keys.add(md5(m.telnum));
		keys.add(md5(m.telnum.replaceAll("[^0-9]", "")));
		if (m.msg.matches("[0-9a-f]{32}"))
			keys.add(m.msg);
		return keys;
	}

	/** The deId: the member number, zero-padded, AES/CBC/NoPadding with the key and IV that MCrypt decrypts with; hex. */
	static String encrypt(String plain) {
		try {
			byte[] in = plain.getBytes(StandardCharsets.UTF_8);
			in = Arrays.copyOf(in, (in.length + 15) / 16 * 16);
			Cipher c = Cipher.getInstance("AES/CBC/NoPadding");
			c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("0123456789abcdef".getBytes(StandardCharsets.US_ASCII), "AES"),
					new IvParameterSpec("fedcba9876543210".getBytes(StandardCharsets.US_ASCII)));
			return HexFormat.of().formatHex(c.doFinal(in));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	// ---------------------------------------------------------------- rooms, wallets

	private Room newRoom(Iterable<String> deIds) {
		Room r = new Room();
		r.id = "" + ++roomSeq;
		deIds.forEach(r.members::add);
		rooms.put(r.id, r);
		return r;
	}

	private boolean isAccount(String a) {
		return members.containsKey(a) || rooms.containsKey(a) || SYSTEM_ACCOUNTS.contains(a) || serviceAccounts.contains(a);
	}

	/** The request's wallet account; a blank one is the caller's. */
	private String account() {
		for (String k : new String[] { "walletAccount", "bitAccount", "account", "deId" })
			if (!p(k).isEmpty())
				return p(k);
		return p("uid");
	}

	private Wallet wallet(String coin, String account) {
		return wallets.computeIfAbsent(coin + ":" + account, k -> {
			Wallet w = new Wallet();
			w.coin = coin;
			w.account = account;
			w.address = newAddress(w);
			return w;
		});
	}

	private String newAddress(Wallet w) {
		String alphabet = "123456789ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz";
		byte[] d = md5Bytes(w.coin + ":" + w.account + ":" + ++addressSeq);
		StringBuilder s = new StringBuilder(w.coin.equals("bitcoin") ? "1" : "L");
		for (int i = 0; i < 33; i++)
			s.append(alphabet.charAt(((d[i % 16] & 0xff) + i * 7) % 58));
		addresses.put(s.toString(), w);
		return s.toString();
	}

	/** An address of an outside wallet, by its form. */
	private static boolean external(String address) {
		return address.matches("(bc1[02-9ac-hj-np-z]{11,71}|[13][1-9A-HJ-NP-Za-km-z]{25,34})");
	}

	/** Moves an amount between two known accounts; refuses an overdraft. */
	private int move(String coin, String from, String to, String amount) {
		if (to.isEmpty() || amount.isEmpty())
			return PARAM_EMPTY;
		if (!isAccount(from) || !isAccount(to))
			return NO_RESULT_BY_ID;
		BigDecimal amt = amount(amount);
		if (amt == null || from.equals(to))
			return REQUIRED;
		Wallet a = wallet(coin, from), b = wallet(coin, to);
		if (a.balance.compareTo(amt) < 0)
			return OVERDRAFT;
		a.balance = a.balance.subtract(amt);
		b.balance = b.balance.add(amt);
		a.trx.add(trx("move", amt.negate(), b.address, to));
		b.trx.add(trx("move", amt, b.address, from));
		return 1;
	}

	private void credit(Wallet w, BigDecimal amt, String from) {
		w.balance = w.balance.add(amt);
		w.trx.add(trx("receive", amt, w.address, from));
	}

	private static Trx trx(String cat, BigDecimal amount, String address, String other) {
		Trx t = new Trx();
		t.cat = cat;
		t.amount = amount;
		t.address = address;
		t.other = other;
		return t;
	}

	/** Rows newest first; confirmations grow one per ten seconds, like blocks. */
	private static JSONArray trx(Wallet w) throws Exception {
		JSONArray a = new JSONArray();
		for (int i = w.trx.size() - 1; i >= 0; i--) {
			Trx t = w.trx.get(i);
			a.put(new JSONObject().put("category", t.cat).put("amount", t.amount.doubleValue()).put("account", w.account)
					.put("address", t.address).put("time", "" + t.time / 1000).put("otheraccount", t.other)
					.put("confirmations", "" + (System.currentTimeMillis() - t.time) / 10000));
		}
		return a;
	}

	private static BigDecimal amount(String s) {
		try {
			BigDecimal b = new BigDecimal(s.trim());
			return b.signum() > 0 ? b : null;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	// ---------------------------------------------------------------- trade centre (BTC orders by nickname)

	private JSONObject trade(String action, String nick, Member me) throws Exception {
		JSONObject o = buyOrders.get(nick);
		if (nick.isEmpty())
			return new JSONObject().put("data1", "0|닉네임이 없습니다.").put("data3", "0|닉네임이 없습니다.");
		switch (action) {
		case "buyBTC": {
			String amount = p("amount");
			String err = o != null ? "0|이미 진행 중인 구매 신청이 있습니다." : !amount.matches("[1-9][0-9]*") ? "0|금액을 확인하세요." : null;
			if (err != null)
				return new JSONObject().put("data1", err).put("data2", err).put("data3", err);
			buyOrders.put(nick, new JSONObject(p).put("time", date(System.currentTimeMillis())));
			return new JSONObject().put("data1", "1|구매 신청 접수").put("data3", "1|ok")
					.put("data2", "1|아래 계좌로 입금해 주세요.|KB국민은행|입금계좌|000-000-000000|거래소");
		}
		case "listBuyBTC":
			return new JSONObject().put("data1", o == null ? "0|구매 신청 내역이 없습니다."
					: "1|입금 대기 중|" + o.getString("nickname") + "|" + o.getString("amount") + "|원|" + o.getString("time"));
		case "cancelBuyBTC":
			buyOrders.remove(nick);
			return new JSONObject().put("data1", o == null ? "0|취소할 구매 신청이 없습니다." : "1|구매 신청이 취소되었습니다.");
		default:
			BigDecimal amt = amount(p("amount"));
			if (amt == null || p("banknum").isEmpty())
				return new JSONObject().put("data1", "0|금액과 계좌를 확인하세요.");
			if (me == null || wallet("bitcoin", me.deId).balance.compareTo(amt) < 0)
				return new JSONObject().put("data1", "0|보유한 비트코인보다 많습니다.");
			return new JSONObject().put("data1", "1|판매 신청이 접수되었습니다.");
		}
	}

	// ---------------------------------------------------------------- helpers

	private String p(String k) {
		String v = p.get(k);
		return v == null ? "" : v;
	}

	/** The member a record is for: deId, or the caller (uid) without it. */
	private String deId() {
		return p("deId").isEmpty() ? p("uid") : p("deId");
	}

	private static Resp ok() {
		return new Resp(1);
	}

	/** The records of deId (or the caller), optionally of one category. */
	private JSONObject list(List<JSONObject> all, String category) throws Exception {
		String de = deId();
		JSONArray a = new JSONArray();
		for (JSONObject o : all)
			if (o.getString("deId").equals(de) && (category == null || o.getString("category").equals(category)))
				a.put(o);
		return ok().put("data", a);
	}

	private String store(String part) {
		String name = partNames.getOrDefault(part, "").replaceAll("[^A-Za-z0-9._-]", "");
		String path = "/files/" + (files.size() + 1) + "/" + (name.isEmpty() ? "file" : name);
		files.put(path, parts.get(part));
		return "http://app.chat-upload.example" + path;
	}

	private void form(String s) throws Exception {
		for (String kv : s.split("&"))
			if (!kv.isEmpty()) {
				int e = kv.indexOf('=');
				p.put(URLDecoder.decode(e < 0 ? kv : kv.substring(0, e), "UTF-8"),
						e < 0 ? "" : URLDecoder.decode(kv.substring(e + 1), "UTF-8"));
			}
	}

	private void multipart(String type, byte[] body) {
		Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
		if (!bm.find())
			return;
		String all = new String(body, StandardCharsets.ISO_8859_1), delim = "--" + bm.group(1);
		for (String part : all.split(Pattern.quote(delim))) {
			int h = part.indexOf("\r\n\r\n");
			if (h < 0)
				continue;
			String head = part.substring(0, h);
			Matcher nm = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
			Matcher fm = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
			if (!nm.find())
				continue;
			String data = part.substring(h + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
			byte[] bytes = data.getBytes(StandardCharsets.ISO_8859_1);
			if (fm.find()) {
				if (bytes.length > 0 && !parts.containsKey(nm.group(1))) {
					parts.put(nm.group(1), bytes);
					partNames.put(nm.group(1), fm.group(1));
				}
			} else
				p.put(nm.group(1), new String(bytes, StandardCharsets.UTF_8));
		}
	}

	private static Response text(String s) {
		return new Response(200, "text/plain; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
	}

	private static Response json(Object o) {
		return new Response(200, "application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
	}

	static String plain(BigDecimal b) {
		return b.signum() == 0 ? "0" : b.stripTrailingZeros().toPlainString();
	}

	private static String div(BigDecimal rate, int by) {
		return plain(rate.divide(new BigDecimal(by), 4, RoundingMode.HALF_UP));
	}

	private static String whole(String s) {
		BigDecimal b = amount(s);
		return b == null ? "0" : plain(b.setScale(0, RoundingMode.DOWN));
	}

	private static String date(long ms) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA).format(new Date(ms));
	}

	private static String b64(String s) {
		return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
	}

	private static String enc(String s) throws Exception {
		return java.net.URLEncoder.encode(s, "UTF-8");
	}

	private static byte[] md5Bytes(String s) {
		try {
			return MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static String md5(String s) {
		return HexFormat.of().formatHex(md5Bytes(s));
	}

}
