// Stand-in for the app's PHP backend: the in-memory state of backend.BackendServer, seeded from
// seed.json beside this file. Everything is public so that tests can read what the server stored
// and prepare state directly (e.g. a guide's review state, a user, an order).
package backend;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Store {

	public static class Region {
		public int id;
		public String name;
		public int parentId; // 0 for a country
		public List<Region> son = new ArrayList<Region>();
	}

	/** A guide area (guidesarea) or a goods area (goodsarea); city is a city region id. */
	public static class Area {
		public int id;
		public String name, enName, thumb;
		public int city;
	}

	public static class Ticket {
		public String name;
		public int price;
		public Ticket(String name, int price) { this.name = name; this.price = price; }
	}

	public static class Goods {
		public int id;
		public String name, brief = "", desc = "", reminder = "", thumb, addTime;
		public int catId, subCat, city, price, clickCount;
		public boolean recommend;
		public List<String> images = new ArrayList<String>();
		/** ticket types for any date, unless datePrices names that date */
		public List<Ticket> tickets = new ArrayList<Ticket>();
		public Map<String, List<Ticket>> datePrices = new LinkedHashMap<String, List<Ticket>>();
	}

	/** role "user" (visitor), "guide" or "agent" (customer service, cannot log in). */
	public static class User {
		public int id;
		public String role = "user", userName, password = "";
		public String email = "", mobilePhone = "", zone = "";
		public String nikeName = "", trueName = "", intro = "", headThumb;
		public int sex;
		/** region ids: one id or a comma-joined list, "" = none */
		public String country = "", city = "";
		// guide profile
		public String guideCountry = "", guideCity = "", hailFrom1 = "", hailFrom3 = "";
		public String idCard = "", entirePeriod = "", price = "";
		public List<String> serviceDates = new ArrayList<String>();
		public int guideMoney;
		/** review state: 0 under review, 1 approved, 2 failed (with reason) */
		public int shenhei = 1;
		public String reason = "";
		public String story = "", tagline = "", areas = "";
		public boolean recommend;

		/** the name shown for this user */
		public String displayName() {
			if ("guide".equals(role) && !trueName.isEmpty()) return trueName;
			if (!nikeName.isEmpty()) return nikeName;
			return !trueName.isEmpty() ? trueName : userName;
		}
	}

	public static class Token {
		public String suc, sec;
		public int userId;
	}

	public static class Tag {
		public int id, userId;
		public String words;
	}

	public static class Photo {
		public int id, userId;
		public String url;
	}

	public static class AuthApp {
		public int id, userId, authType;
		/** 0 none, 1 pending, 2 approved, 3 rejected */
		public int isApplyed;
		public String applyTime = "", reason = "", thumbUrl = "", guideCountry = "", guideCity = "";
	}

	public static class Bank {
		public int catId;
		public String name, icon;
	}

	public static class BankCard {
		public int id, userId, catId;
		public String trueName, num;
	}

	public static class AccountEntry {
		public int userId, money; // signed
		public String time, desc;
	}

	public static class Collection {
		public int userId, isAttention, targetId; // isAttention 1 goods, 2 guides
	}

	public static class Order {
		public int id, type, buyerId, guideId, goodsId; // type 1 product, 2 guide service
		public String sn, name = "", mobilePhone = "", postscript = "", number = "", timeZone = "", goodsAttr = "";
		public String amount = "0", addTime, toBuyer = "";
		/** 0 pending, 1 confirmed, 2 cancelled, 3 invalid, 4 refund, 5 rejected, 6 completed */
		public int status;
		/** 0 unpaid, 1 paying, 2 paid */
		public int payStatus;
	}

	public static class ChatMessage {
		public int id, fromId, toId;
		public String content, addTime;
		public boolean readed;
	}

	public static class SystemMessage {
		public int id, userId;
		public String message, sentTime;
		public boolean readed;
	}

	public static class Comment {
		public int guideId, goodsId;
		public String userName, headThumb, content, addTime;
		public int zy, tc, dr, rp;
	}

	public static class Banner {
		public String src, url;
	}

	public static class Upload {
		public byte[] bytes;
		public String contentType;
	}

	public final List<Region> regions = new ArrayList<Region>();
	public final List<Area> guideAreas = new ArrayList<Area>();
	public final List<Area> goodsAreas = new ArrayList<Area>();
	public final List<Bank> carCategories = new ArrayList<Bank>(); // cat_list of cat_id=13
	public final List<Goods> goods = new ArrayList<Goods>();
	public final List<Banner> banner = new ArrayList<Banner>();
	public final List<String> selectTags = new ArrayList<String>();
	public final List<Bank> banks = new ArrayList<Bank>();
	public final Map<String, String> pages = new LinkedHashMap<String, String>();
	public final List<User> users = new ArrayList<User>();
	public final List<Token> tokens = new ArrayList<Token>();
	public final List<Tag> tags = new ArrayList<Tag>();
	public final List<Photo> photos = new ArrayList<Photo>();
	public final List<AuthApp> auths = new ArrayList<AuthApp>();
	public final List<BankCard> cards = new ArrayList<BankCard>();
	public final List<AccountEntry> accountLog = new ArrayList<AccountEntry>();
	public final List<Collection> collections = new ArrayList<Collection>();
	public final List<Order> orders = new ArrayList<Order>();
	public final List<ChatMessage> chats = new ArrayList<ChatMessage>();
	public final List<SystemMessage> systemMessages = new ArrayList<SystemMessage>();
	public final List<Comment> comments = new ArrayList<Comment>();
	/** last e-mail captcha per address (lower case) */
	public final Map<String, String> emailCaptchas = new LinkedHashMap<String, String>();
	public final Map<Integer, Upload> uploads = new LinkedHashMap<Integer, Upload>();
	/** the token pair most recently used; acts that send no token act for its user */
	public Token lastToken;
	public int nextId = 1000;
	/** base URL of the server, e.g. http://127.0.0.1:8090/lovetgapi/ */
	public final String base;

	public Store(String base) {
		this.base = base;
	}

	// ---------------------------------------------------------------- lookups and creation

	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	public User user(int id) {
		for (User u : users) if (u.id == id) return u;
		return null;
	}

	/** a user by login name, bound e-mail or bound mobile number (agents excluded) */
	public User userByLogin(String name) {
		if (name == null || name.isEmpty()) return null;
		for (User u : users) {
			if ("agent".equals(u.role)) continue;
			if (name.equals(u.userName) || name.equalsIgnoreCase(u.email) || name.equals(u.mobilePhone)) return u;
		}
		return null;
	}

	public User userByToken(String suc, String sec) {
		if (suc == null || sec == null || suc.isEmpty()) return null;
		for (Token t : tokens) {
			if (t.suc.equals(suc) && t.sec.equals(sec)) {
				lastToken = t;
				return user(t.userId);
			}
		}
		return null;
	}

	public User lastUser() {
		return lastToken == null ? null : user(lastToken.userId);
	}

	public User guide(String id) {
		User u = user(toInt(id));
		return u != null && "guide".equals(u.role) ? u : null;
	}

	public Goods goods(String id) {
		int gid = toInt(id);
		for (Goods g : goods) if (g.id == gid) return g;
		return null;
	}

	public Order order(String sn) {
		for (Order o : orders) if (o.sn.equals(sn)) return o;
		return null;
	}

	public Region region(int id) {
		for (Region c : regions) {
			if (c.id == id) return c;
			for (Region s : c.son) if (s.id == id) return s;
		}
		return null;
	}

	/** names of a region id or comma-joined id list, joined with "," */
	public String regionNames(String ids) {
		StringBuilder sb = new StringBuilder();
		for (String id : ids.split(",")) {
			Region r = region(toInt(id.trim()));
			if (r == null) continue;
			if (sb.length() > 0) sb.append(',');
			sb.append(r.name);
		}
		return sb.toString();
	}

	public User newUser(String role, String userName, String password) {
		User u = new User();
		u.id = nextId++;
		u.role = role;
		u.userName = userName;
		u.password = password;
		u.headThumb = base + "img/head_default.png";
		users.add(u);
		return u;
	}

	public Token newToken(User u) {
		Token t = new Token();
		t.suc = UUID.randomUUID().toString().replace("-", "");
		t.sec = UUID.randomUUID().toString().replace("-", "");
		t.userId = u.id;
		tokens.add(t);
		lastToken = t;
		return t;
	}

	public SystemMessage addSystemMessage(int userId, String message) {
		SystemMessage m = new SystemMessage();
		m.id = nextId++;
		m.userId = userId;
		m.message = message;
		m.sentTime = now();
		systemMessages.add(m);
		return m;
	}

	public ChatMessage addChat(int fromId, int toId, String content) {
		ChatMessage m = new ChatMessage();
		m.id = nextId++;
		m.fromId = fromId;
		m.toId = toId;
		m.content = content;
		m.addTime = now();
		chats.add(m);
		return m;
	}

	public Photo addPhoto(int userId, String url) {
		Photo p = new Photo();
		p.id = nextId++;
		p.userId = userId;
		p.url = url;
		photos.add(p);
		return p;
	}

	public Tag addTag(int userId, String words) {
		Tag t = new Tag();
		t.id = nextId++;
		t.userId = userId;
		t.words = words;
		tags.add(t);
		return t;
	}

	public AuthApp auth(int userId) {
		for (AuthApp a : auths) if (a.userId == userId) return a;
		return null;
	}

	public BankCard card(int userId) {
		for (BankCard c : cards) if (c.userId == userId) return c;
		return null;
	}

	public Bank bank(int catId) {
		for (Bank b : banks) if (b.catId == catId) return b;
		return null;
	}

	public AccountEntry addAccount(int userId, int money, String desc) {
		AccountEntry e = new AccountEntry();
		e.userId = userId;
		e.money = money;
		e.desc = desc;
		e.time = now();
		accountLog.add(e);
		return e;
	}

	public Order newOrder(int type, int buyerId) {
		Order o = new Order();
		o.id = nextId++;
		o.type = type;
		o.buyerId = buyerId;
		o.addTime = now();
		o.sn = new SimpleDateFormat("yyyyMMdd").format(new Date()) + o.id;
		orders.add(o);
		return o;
	}

	public String url(String relOrAbs) {
		if (relOrAbs == null || relOrAbs.isEmpty() || relOrAbs.startsWith("http")) return relOrAbs;
		return base + relOrAbs;
	}

	public static int toInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	// ---------------------------------------------------------------- seed

	/** Reads seed.json from the class path, else from stubs/server/backend/ (the project root). */
	public static String readSeed() throws Exception {
		try (InputStream in = Store.class.getResourceAsStream("seed.json")) {
			if (in != null) return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		File f = new File(System.getProperty("backend.seed", "stubs/server/backend/seed.json"));
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}

	public void load(String seedText) throws JSONException {
		JSONObject s = new JSONObject(new JSONTokener(seedText)); // android's org.json skips // comments
		JSONArray a = s.getJSONArray("regions");
		for (int i = 0; i < a.length(); i++) {
			Region c = region(a.getJSONObject(i), 0);
			JSONArray son = a.getJSONObject(i).getJSONArray("son");
			for (int j = 0; j < son.length(); j++) c.son.add(region(son.getJSONObject(j), c.id));
			regions.add(c);
		}
		areas(s.getJSONArray("guide_areas"), guideAreas);
		areas(s.getJSONArray("goods_areas"), goodsAreas);
		banks(s.getJSONArray("car_categories"), carCategories);
		banks(s.getJSONArray("banks"), banks);
		a = s.getJSONArray("goods");
		for (int i = 0; i < a.length(); i++) {
			JSONObject o = a.getJSONObject(i);
			Goods g = new Goods();
			g.id = o.getInt("goods_id");
			g.name = o.getString("goods_name");
			g.brief = o.optString("goods_brief");
			g.catId = o.getInt("cat_id");
			g.subCat = o.optInt("sub_cat");
			g.city = o.getInt("city");
			g.price = o.getInt("price");
			g.clickCount = o.optInt("click_count");
			g.addTime = o.getString("add_time");
			g.recommend = o.optBoolean("recommend");
			g.thumb = url(o.getString("thumb"));
			JSONArray im = o.getJSONArray("images");
			for (int j = 0; j < im.length(); j++) g.images.add(url(im.getString(j)));
			g.desc = o.optString("desc");
			g.reminder = o.optString("reminder");
			g.tickets = tickets(o.getJSONArray("tickets"));
			JSONObject dp = o.optJSONObject("date_prices");
			if (dp != null) {
				for (java.util.Iterator<String> it = dp.keys(); it.hasNext();) {
					String d = it.next();
					g.datePrices.put(d, tickets(dp.getJSONArray(d)));
				}
			}
			goods.add(g);
		}
		a = s.getJSONArray("banner");
		for (int i = 0; i < a.length(); i++) {
			Banner b = new Banner();
			b.src = url(a.getJSONObject(i).getString("src"));
			b.url = url(a.getJSONObject(i).getString("url"));
			banner.add(b);
		}
		a = s.getJSONArray("select_tags");
		for (int i = 0; i < a.length(); i++) selectTags.add(a.getString(i));
		JSONObject p = s.getJSONObject("pages");
		for (java.util.Iterator<String> it = p.keys(); it.hasNext();) {
			String k = it.next();
			pages.put(k, p.getString(k));
		}
		a = s.getJSONArray("users");
		for (int i = 0; i < a.length(); i++) seedUser(a.getJSONObject(i));
		a = s.getJSONArray("system_messages");
		for (int i = 0; i < a.length(); i++) {
			JSONObject o = a.getJSONObject(i);
			for (User u : users) {
				if ("agent".equals(u.role)) continue;
				if ("all".equals(o.optString("to")) || o.optInt("to") == u.id) {
					addSystemMessage(u.id, o.getString("message")).sentTime = o.getString("sent_time");
				}
			}
		}
		a = s.getJSONArray("comments");
		for (int i = 0; i < a.length(); i++) {
			JSONObject o = a.getJSONObject(i);
			Comment c = new Comment();
			c.guideId = o.optInt("guide_id");
			c.goodsId = o.optInt("goods_id");
			c.userName = o.getString("user_name");
			c.headThumb = url(o.getString("head_thumb"));
			c.content = o.getString("content");
			c.addTime = o.getString("add_time");
			c.zy = o.optInt("zy", 5);
			c.tc = o.optInt("tc", 5);
			c.dr = o.optInt("dr", 5);
			c.rp = o.optInt("rp", 5);
			comments.add(c);
		}
		a = s.getJSONArray("chats");
		for (int i = 0; i < a.length(); i++) {
			JSONObject o = a.getJSONObject(i);
			ChatMessage m = addChat(o.getInt("from"), o.getInt("to"), o.getString("content"));
			m.addTime = o.getString("add_time");
			m.readed = o.optInt("readed") == 1;
		}
		a = s.getJSONArray("orders");
		for (int i = 0; i < a.length(); i++) {
			JSONObject o = a.getJSONObject(i);
			Order d = newOrder(o.getInt("type"), o.getInt("buyer"));
			d.sn = o.getString("order_sn");
			d.guideId = o.optInt("guide_id");
			d.goodsId = o.optInt("goods_id");
			d.name = o.optString("name");
			d.mobilePhone = o.optString("mobile_phone");
			d.postscript = o.optString("postscript");
			d.number = o.optString("number");
			d.timeZone = o.optString("time_zone");
			d.goodsAttr = o.optString("goods_attr");
			d.amount = o.getString("order_amount");
			d.status = o.getInt("order_status");
			d.payStatus = o.getInt("pay_status");
			d.addTime = o.getString("add_time");
		}
	}

	private void seedUser(JSONObject o) throws JSONException {
		User u = new User();
		u.id = o.getInt("id");
		u.role = o.getString("role");
		u.userName = o.getString("user_name");
		u.password = o.optString("password");
		u.email = o.optString("email");
		u.mobilePhone = o.optString("mobile_phone");
		u.zone = o.optString("zone");
		u.nikeName = o.optString("nike_name");
		u.trueName = o.optString("true_name");
		u.sex = o.optInt("sex");
		u.country = o.optString("country", o.optString("guide_country"));
		u.city = o.optString("city", o.optString("guide_city"));
		u.intro = o.optString("intro");
		u.headThumb = url(o.optString("head_thumb", "img/head_default.png"));
		u.guideCountry = o.optString("guide_country");
		u.guideCity = o.optString("guide_city");
		u.hailFrom1 = o.optString("hail_from1");
		u.hailFrom3 = o.optString("hail_from3");
		u.idCard = o.optString("id_card");
		u.entirePeriod = o.optString("entire_period");
		u.price = o.optString("price");
		u.guideMoney = o.optInt("guide_money");
		u.story = o.optString("story");
		u.tagline = o.optString("tagline");
		u.areas = o.optString("areas");
		u.recommend = o.optBoolean("recommend");
		JSONArray d = o.optJSONArray("dates");
		for (int i = 0; d != null && i < d.length(); i++) {
			String v = d.getString(i);
			if (v.startsWith("+")) {
				Calendar c = Calendar.getInstance();
				c.add(Calendar.DATE, toInt(v.substring(1)));
				v = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
			}
			u.serviceDates.add(v);
		}
		users.add(u);
		JSONArray t = o.optJSONArray("tags");
		for (int i = 0; t != null && i < t.length(); i++) addTag(u.id, t.getString(i));
		JSONArray ph = o.optJSONArray("photos");
		for (int i = 0; ph != null && i < ph.length(); i++) addPhoto(u.id, url(ph.getString(i)));
		JSONObject c = o.optJSONObject("card");
		if (c != null) {
			BankCard k = new BankCard();
			k.id = nextId++;
			k.userId = u.id;
			k.catId = c.getInt("cat_id");
			k.trueName = c.getString("true_name");
			k.num = c.getString("num");
			cards.add(k);
		}
		JSONObject au = o.optJSONObject("auth");
		if (au != null) {
			AuthApp x = new AuthApp();
			x.id = nextId++;
			x.userId = u.id;
			x.authType = au.getInt("auth_type");
			x.isApplyed = au.getInt("is_applyed");
			x.applyTime = au.getString("apply_time");
			x.reason = au.optString("reason");
			x.thumbUrl = url(au.optString("thumb"));
			auths.add(x);
		}
		JSONArray ac = o.optJSONArray("account");
		for (int i = 0; ac != null && i < ac.length(); i++) {
			JSONObject e = ac.getJSONObject(i);
			addAccount(u.id, e.getInt("money"), e.getString("desc")).time = e.getString("time");
		}
	}

	private Region region(JSONObject o, int parent) throws JSONException {
		Region r = new Region();
		r.id = o.getInt("region_id");
		r.name = o.getString("region_name");
		r.parentId = parent;
		return r;
	}

	private void areas(JSONArray a, List<Area> into) throws JSONException {
		for (int i = 0; i < a.length(); i++) {
			JSONObject o = a.getJSONObject(i);
			Area r = new Area();
			r.id = o.optInt("area_id", i + 1);
			r.name = o.getString("area_name");
			r.enName = o.getString("en_area_name");
			r.thumb = url(o.getString("area_thumb"));
			r.city = o.getInt("city");
			into.add(r);
		}
	}

	private void banks(JSONArray a, List<Bank> into) throws JSONException {
		for (int i = 0; i < a.length(); i++) {
			Bank b = new Bank();
			b.catId = a.getJSONObject(i).getInt("cat_id");
			b.name = a.getJSONObject(i).getString("cat_name");
			b.icon = url(a.getJSONObject(i).getString("icon"));
			into.add(b);
		}
	}

	private List<Ticket> tickets(JSONArray a) throws JSONException {
		List<Ticket> l = new ArrayList<Ticket>();
		for (int i = 0; i < a.length(); i++) l.add(new Ticket(a.getJSONObject(i).getString("name"), a.getJSONObject(i).getInt("price")));
		return l;
	}
}
