// Stand-in for the app's PHP backend: the JSON acts of user.php, guides.php, goods.php,
// order.php and index.php, answered from the Store (keys and types as the app's readers need).
package backend;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import backend.BackendServer.Req;
import backend.Store.AccountEntry;
import backend.Store.AuthApp;
import backend.Store.Bank;
import backend.Store.BankCard;
import backend.Store.ChatMessage;
import backend.Store.Collection;
import backend.Store.Comment;
import backend.Store.Goods;
import backend.Store.Order;
import backend.Store.Photo;
import backend.Store.Region;
import backend.Store.SystemMessage;
import backend.Store.Tag;
import backend.Store.Ticket;
import backend.Store.Token;
import backend.Store.User;

class Api {
	private static final String[] AUTH_NAMES = { "", "签约导游", "个人认证", "旅行社认证", "机构认证" };
	private final Store s;
	private final Random random = new Random();

	Api(Store s) {
		this.s = s;
	}

	/** script = "user", "guides", "goods", "order" or "index" */
	JSONObject handle(String script, Req r) throws JSONException {
		String act = r.get("act");
		// every request that carries a known token pair makes it the most recently active one
		User me = s.userByToken(r.p.get("suc_token"), r.p.get("sec_token"));
		switch (script + "." + act) {
		case "index.":
			return index();
		case "index.1":
			return o("guides_list", guideRows(recommendedGuides(), me));
		case "user.login":
			return login(r);
		case "user.register":
			return register(r);
		case "user.captcha":
			return captcha(r);
		case "user.findpwd":
			return findpwd(r);
		case "user.region":
			return o("result", true, "data", regions());
		case "user.about_us":
			return ok(s.base + "page/about_us.html");
		case "user.mianzeshenming":
			return ok(s.base + "page/disclaimer.html");
		case "user.customlist":
			return customlist(me);
		case "user.chatstatus":
			return o("result", me != null && (unreadChats(me) + unreadSystem(me)) > 0 ? "1" : "0");
		case "user.addcollection":
		case "user.dropcollection":
			return toggleCollection(act.equals("addcollection"), r);
		case "user.orderfill":
			return orderfill(r);
		case "guides.guidesarea":
			return guidesarea();
		case "guides.guideslist":
			return guideslist(r, me);
		case "guides.getselecttags":
			return o("result", true, "data", new JSONArray(s.selectTags.subList(0, Math.min(8, s.selectTags.size()))));
		case "guides.guideinfo":
			return guideinfo(r, me);
		case "guides.commentlist":
			return commentlist(r);
		case "guides.buyguide":
			return buyguide(r);
		case "guides.confirmorder":
			return confirmGuideOrder(r);
		case "goods.goodsarea":
			return goodsarea();
		case "goods.goodslist":
			return goodslist(r);
		case "goods.goodinfo":
			return goodinfo(r);
		case "goods.selectdate":
			return selectdate(r);
		default:
			break;
		}
		// the rest need a known token pair
		boolean known = script.equals("user") || (script.equals("goods") && act.equals("confirmorder"))
				|| (script.equals("order") && act.equals("list"));
		if (!known) return fail("未知的请求");
		if (me == null) return fail("请先登录");
		switch (script + "." + act) {
		case "user.center":
			return center(me);
		case "user.getuinfo":
			return getuinfo(me);
		case "user.setuinfo":
			return setuinfo(me, r);
		case "user.getginfo":
			return getginfo(me);
		case "user.setginfo":
			return setginfo(me, r);
		case "user.setintro":
			me.intro = r.get("intro");
			return o("data", "保存成功", "result", true);
		case "user.setsafe":
			return o("result", true, "data", o("email", me.email, "mobile_phone", me.mobilePhone));
		case "user.setemail":
			return setemail(me, r);
		case "user.setmobile":
			return setmobile(me, r);
		case "user.setpwd":
			return setpwd(me, r);
		case "user.photocontrol":
			return o("result", true, "data", photos(me));
		case "user.uploadliveimg":
			if (r.pic == null) return fail("请选择图片");
			s.addPhoto(me.id, saveUpload(r));
			return ok("上传成功");
		case "user.dropimg":
			return dropimg(me, r);
		case "user.gettags":
			return gettags(me);
		case "user.settags":
			return settags(me, r);
		case "user.deltag":
			return deltag(me, r);
		case "user.chatlist":
			return chatlist(me);
		case "user.system":
			return system(me);
		case "user.collect":
			return collect(me, r);
		case "user.clearcollection":
			return clearcollection(me, r);
		case "user.bindbcard":
			return bindbcard(me);
		case "user.setbcard":
			return setbcard(me, r);
		case "user.controlauth":
			return controlauth(me);
		case "user.applyauth":
			return applyauth(me, r);
		case "user.accountlog":
			return accountlog(me);
		case "user.orderinfo":
			return orderinfo(me, r);
		case "user.remind_pay":
			return remindPay(me, r);
		case "user.trademanage":
		case "user.setprice":
		case "user.setcalender":
		case "user.withdraw":
			if (!"guide".equals(me.role)) return fail("仅导游可用");
			return guideTrade(me, act, r);
		case "goods.confirmorder":
			return confirmGoodsOrder(me, r);
		case "order.list":
			return orderList(me, r);
		default:
			return fail("未知的请求");
		}
	}

	// ---------------------------------------------------------------- JSON helpers

	static JSONObject o(Object... kv) throws JSONException {
		JSONObject j = new JSONObject();
		for (int i = 0; i < kv.length; i += 2) j.put((String) kv[i], kv[i + 1]);
		return j;
	}

	static JSONObject ok(String data) throws JSONException {
		return o("result", true, "data", data);
	}

	static JSONObject fail(String data) throws JSONException {
		return o("result", false, "data", data);
	}

	/** "-1" or absent = leave unchanged */
	private static boolean changes(Req r, String name) {
		return r.has(name) && !r.get(name).trim().equals("-1");
	}

	/** a region id or comma-joined id list, as sent */
	private static String ids(Req r, String name) {
		return r.get(name).replaceAll("[^0-9,]", "");
	}

	/** "null" and "" both mean not given */
	private static String given(Req r, String name) {
		String v = r.get(name).trim();
		return v.equals("null") ? "" : v;
	}

	private static boolean samePwd(String stored, String given) {
		return stored.equals(given);
	}

	/** the number in a money text such as "￥300" or "300.0", written plainly ("300") */
	private static String money(String v) {
		String d = v.replaceAll("[^0-9.]", "");
		try {
			return new BigDecimal(d).stripTrailingZeros().toPlainString();
		} catch (RuntimeException e) {
			return "0";
		}
	}

	private static String half(double v) {
		double h = Math.round(v * 2) / 2.0;
		return h == Math.floor(h) ? String.valueOf((int) h) : String.valueOf(h);
	}

	private String saveUpload(Req r) {
		Store.Upload u = new Store.Upload();
		u.bytes = r.pic;
		u.contentType = r.picType;
		int id = s.nextId++;
		s.uploads.put(id, u);
		return s.base + "upload/" + id + (r.picType.equals("image/png") ? ".png" : ".jpg");
	}

	private String chatUrl(User me, User with) {
		return s.base + "chat.php?me=" + (me == null ? "" : String.valueOf(me.id)) + "&with=" + with.id;
	}

	private JSONArray photos(User u) throws JSONException {
		JSONArray a = new JSONArray();
		for (Photo p : s.photos) if (p.userId == u.id) a.put(o("img_id", p.id, "thumb_url", p.url));
		return a;
	}

	private JSONArray regions() throws JSONException {
		JSONArray a = new JSONArray();
		for (Region c : s.regions) {
			JSONArray son = new JSONArray();
			for (Region x : c.son) son.put(o("region_id", x.id, "region_name", x.name));
			a.put(o("region_id", c.id, "region_name", c.name, "son", son));
		}
		return a;
	}

	// ---------------------------------------------------------------- guides and goods rows

	private String rank(User g) {
		double sum = 0;
		int n = 0;
		for (Comment c : s.comments) {
			if (c.guideId != g.id) continue;
			sum += (c.zy + c.tc + c.dr + c.rp) / 4.0;
			n++;
		}
		return n == 0 ? "0" : half(sum / n);
	}

	private boolean collected(User u, int type, int target) {
		if (u == null) return false;
		for (Collection c : s.collections) if (c.userId == u.id && c.isAttention == type && c.targetId == target) return true;
		return false;
	}

	private List<User> listedGuides() {
		List<User> l = new ArrayList<User>();
		for (User u : s.users) if ("guide".equals(u.role) && u.shenhei == 1) l.add(u);
		return l;
	}

	private List<User> recommendedGuides() {
		List<User> l = new ArrayList<User>();
		for (User u : listedGuides()) if (u.recommend) l.add(u);
		return l;
	}

	private String cover(User g) {
		for (Photo p : s.photos) if (p.userId == g.id) return p.url;
		return g.headThumb;
	}

	private JSONObject guideRow(User g, User viewer) throws JSONException {
		return o("guide_id", String.valueOf(g.id), "true_name", g.displayName(), "sex", String.valueOf(g.sex),
				"country_name", s.regionNames(g.guideCountry), "city_name", s.regionNames(g.guideCity), "rank", rank(g),
				"head_thumb", g.headThumb, "thumb_url", cover(g), "is_collect", collected(viewer, 2, g.id) ? "1" : "0");
	}

	private JSONArray guideRows(List<User> guides, User viewer) throws JSONException {
		JSONArray a = new JSONArray();
		for (User g : guides) a.put(guideRow(g, viewer));
		return a;
	}

	private JSONObject goodsRow(Goods g) throws JSONException {
		return o("goods_id", String.valueOf(g.id), "goods_name", g.name, "goods_brief", g.brief, "price", "￥" + g.price,
				"goods_thumb", g.thumb);
	}

	private JSONArray comments(int guideId, int goodsId) throws JSONException {
		JSONArray a = new JSONArray();
		for (Comment c : s.comments) {
			if ((guideId != 0 && c.guideId == guideId) || (goodsId != 0 && c.goodsId == goodsId)) {
				a.put(o("content", c.content, "add_time", c.addTime, "user_name", c.userName, "head_thumb", c.headThumb));
			}
		}
		return a;
	}

	/** true when every whitespace-separated word of `words` occurs in text (case-insensitive) */
	private static boolean matches(String text, String words) {
		for (String w : words.toLowerCase().split("\\s+")) if (!w.isEmpty() && !text.toLowerCase().contains(w)) return false;
		return true;
	}

	private String guideText(User g) {
		StringBuilder sb = new StringBuilder(g.displayName()).append(' ').append(g.intro).append(' ').append(g.tagline).append(' ')
				.append(g.areas).append(' ').append(s.regionNames(g.guideCountry)).append(' ').append(s.regionNames(g.guideCity));
		for (Tag t : s.tags) if (t.userId == g.id) sb.append(' ').append(t.words);
		return sb.toString();
	}

	// ---------------------------------------------------------------- index.php, guides.php, goods.php

	private JSONObject index() throws JSONException {
		JSONArray a = new JSONArray();
		for (Store.Banner b : s.banner) a.put(o("src", b.src, "url", b.url));
		return o("result", true, "flashdb", a);
	}

	private JSONObject guidesarea() throws JSONException {
		JSONArray a = new JSONArray();
		List<User> guides = listedGuides();
		for (Store.Area ar : s.guideAreas) {
			int n = 0;
			for (User g : guides) if (("," + g.guideCity + ",").contains("," + ar.city + ",")) n++;
			a.put(o("area_name", ar.name, "en_area_name", ar.enName, "area_thumb", ar.thumb, "guides_total", String.valueOf(n),
					"goods_city", String.valueOf(ar.city)));
		}
		return o("result", true, "data", a);
	}

	private JSONObject guideslist(Req r, User me) throws JSONException {
		String city = given(r, "city"), sex = r.get("sex").trim(), tagWords = r.get("tag_words").trim();
		String keywords = r.get("keywords").trim(), sortBy = r.get("sort_by").trim();
		boolean desc = r.get("sort_order").trim().equalsIgnoreCase("desc");
		List<User> list = new ArrayList<User>();
		if (city.isEmpty() && sex.isEmpty() && tagWords.isEmpty() && keywords.isEmpty() && sortBy.isEmpty()) {
			list = recommendedGuides();
		} else {
			for (User g : listedGuides()) {
				if (!city.isEmpty() && !("," + g.guideCity + ",").contains("," + city + ",")) continue;
				if ((sex.equals("1") || sex.equals("2")) && !sex.equals(String.valueOf(g.sex))) continue;
				String text = guideText(g);
				boolean all = true;
				for (String w : tagWords.split(",")) all &= matches(text, w.trim());
				if (!all || !matches(text, keywords)) continue;
				list.add(g);
			}
		}
		if (sortBy.equals("rank") || sortBy.equals("entire_period")) {
			Comparator<User> c = sortBy.equals("rank") ? Comparator.comparingDouble(g -> Double.parseDouble(rank(g)))
					: Comparator.comparingInt(g -> Store.toInt(g.entirePeriod));
			list.sort(desc ? c.reversed() : c);
		}
		return o("result", true, "data", guideRows(list, me));
	}

	private JSONObject guideinfo(Req r, User me) throws JSONException {
		User g = s.guide(r.get("guide_id"));
		if (g == null) return fail("导游不存在");
		int count = 0;
		for (Comment c : s.comments) if (c.guideId == g.id) count++;
		String tagline = g.tagline;
		if (tagline.isEmpty()) {
			for (Tag t : s.tags) if (t.userId == g.id) tagline += (tagline.isEmpty() ? "" : " ") + t.words;
		}
		AuthApp auth = s.auth(g.id);
		String badge = auth != null && auth.isApplyed == 2 && auth.authType > 0 && auth.authType < 5 ? AUTH_NAMES[auth.authType] : "";
		String areas = g.areas.isEmpty() ? s.regionNames(g.guideCity) : g.areas;
		JSONObject data = o("areas", areas, "story", s.base + "page/story.html?guide_id=" + g.id, "true_name", g.displayName(),
				"price", "￥" + (g.price.isEmpty() ? "0" : g.price), "hail_from1", s.regionNames(g.hailFrom1), "hail_from3",
				s.regionNames(g.hailFrom3), "entire_period", g.entirePeriod, "rank", rank(g), "intro", g.intro, "guide_country",
				s.regionNames(g.guideCountry), "guide_city", s.regionNames(g.guideCity), "sex", String.valueOf(g.sex), "is_collect",
				collected(me, 2, g.id) ? "1" : "0", "comment_count", String.valueOf(count), "head_thumb", g.headThumb);
		return o("result", true, "data", data, "chat", chatUrl(me, g), "tag_words", tagline, "auth_type", badge, "img_list",
				photos(g));
	}

	private JSONObject commentlist(Req r) throws JSONException {
		User g = s.guide(r.get("guide_id"));
		int id = g == null ? -1 : g.id;
		double[] sum = new double[5];
		int n = 0;
		for (Comment c : s.comments) {
			if (c.guideId != id) continue;
			sum[0] += c.zy;
			sum[1] += c.tc;
			sum[2] += c.dr;
			sum[3] += c.rp;
			sum[4] += (c.zy + c.tc + c.dr + c.rp) / 4.0;
			n++;
		}
		String[] k = { "zy_rank", "tc_rank", "dr_rank", "rp_rank", "total_rank" };
		JSONObject j = o("result", true, "comment", comments(id, 0));
		for (int i = 0; i < 5; i++) j.put(k[i], n == 0 ? "0" : half(sum[i] / n));
		return j;
	}

	private JSONObject buyguide(Req r) throws JSONException {
		User g = s.guide(r.get("guide_id"));
		String price = g == null || g.price.isEmpty() ? "0" : g.price;
		JSONObject j = o("result", g != null, "show_price", "￥" + price, "price", price);
		return g == null ? j.put("data", "导游不存在") : j;
	}

	/** guides.php confirmorder: no token is sent, the most recently active user is the buyer */
	private JSONObject confirmGuideOrder(Req r) throws JSONException {
		User buyer = s.lastUser();
		User g = s.guide(r.get("guide_id"));
		if (buyer == null) return fail("请先登录");
		if (g == null) return fail("导游不存在");
		if (buyer.id == g.id) return fail("不能购买自己的服务");
		if (r.get("name").trim().isEmpty() || r.get("mobile_phone").trim().isEmpty()) return fail("请填写联系人和电话");
		Order o = s.newOrder(2, buyer.id);
		o.guideId = g.id;
		fillOrder(o, r);
		o.number = r.get("number");
		if (new BigDecimal(o.amount).signum() <= 0) {
			int days = Math.max(1, o.timeZone.isEmpty() ? 1 : o.timeZone.split(",").length);
			o.amount = money(String.valueOf(Store.toInt(g.price) * days));
		}
		return o("result", true, "order_sn", o.sn, "goods_amount", o.amount, "data", "下单成功");
	}

	private void fillOrder(Order o, Req r) {
		o.name = r.get("name");
		o.mobilePhone = r.get("mobile_phone");
		o.postscript = r.get("postscript");
		o.timeZone = r.get("time_zone");
		o.goodsAttr = r.get("goods_attr");
		o.amount = money(r.get("goods_amount"));
	}

	private JSONObject goodsarea() throws JSONException {
		JSONArray a = new JSONArray();
		for (Store.Area ar : s.goodsAreas) {
			int n = 0;
			for (Goods g : s.goods) if (g.city == ar.city) n++;
			Region city = s.region(ar.city);
			a.put(o("area_name", ar.name, "en_area_name", ar.enName, "area_thumb", ar.thumb, "goods_total", String.valueOf(n),
					"goods_city", String.valueOf(ar.city), "area_id", String.valueOf(ar.id), "goods_country",
					city == null ? "" : String.valueOf(city.parentId)));
		}
		return o("result", true, "data", a);
	}

	private JSONObject goodslist(Req r) throws JSONException {
		String city = given(r, "city"), cat = given(r, "cat_id"), keywords = r.get("keywords").trim();
		String sortBy = r.get("sort_by").trim();
		boolean desc = r.get("sort_order").trim().equalsIgnoreCase("desc");
		List<Goods> list = new ArrayList<Goods>();
		boolean plain = city.isEmpty() && cat.isEmpty() && keywords.isEmpty() && sortBy.isEmpty();
		for (Goods g : s.goods) {
			if (plain && !g.recommend) continue;
			if (!city.isEmpty() && g.city != Store.toInt(city)) continue;
			if (!cat.isEmpty() && g.catId != Store.toInt(cat) && g.subCat != Store.toInt(cat)) continue;
			Region c = s.region(g.city);
			if (!matches(g.name + " " + g.brief + " " + g.desc + " " + (c == null ? "" : c.name), keywords)) continue;
			list.add(g);
		}
		Comparator<Goods> c = null;
		if (sortBy.equals("click_count")) c = Comparator.comparingInt(g -> g.clickCount);
		if (sortBy.equals("price")) c = Comparator.comparingInt(g -> g.price);
		if (sortBy.equals("add_time")) c = Comparator.comparing(g -> g.addTime);
		if (c != null) list.sort(desc ? c.reversed() : c);
		JSONArray a = new JSONArray();
		for (Goods g : list) a.put(goodsRow(g));
		JSONObject j = o("result", true, "data", a);
		if (!city.isEmpty()) {
			Store.Area area = null;
			for (Store.Area ar : s.goodsAreas) if (ar.city == Store.toInt(city)) area = ar;
			Region rc = s.region(Store.toInt(city));
			j.put("area", area != null ? o("area_thumb", area.thumb, "area_name", area.name)
					: o("area_thumb", s.base + "img/area_" + Store.toInt(city) + ".png", "area_name", rc == null ? "" : rc.name));
		}
		if (cat.equals("13")) {
			JSONArray cl = new JSONArray();
			for (Bank b : s.carCategories) cl.put(o("cat_id", b.catId, "cat_name", b.name, "icon", b.icon));
			j.put("cat_list", cl);
		}
		return j;
	}

	private JSONObject goodinfo(Req r) throws JSONException {
		Goods g = s.goods(r.get("goods_id"));
		if (g == null) return fail("产品不存在");
		g.clickCount++;
		JSONArray imgs = new JSONArray();
		for (String u : g.images) imgs.put(o("thumb_url", u));
		JSONObject data = o("goods_name", g.name, "goods_brief", g.brief, "kindly_reminder", s.base
				+ "page/goods_reminder.html?goods_id=" + g.id, "price", "￥" + g.price, "goods_desc", s.base
				+ "page/goods_desc.html?goods_id=" + g.id);
		return o("result", true, "data", data, "img_list", imgs, "comment", comments(0, g.id));
	}

	private JSONObject selectdate(Req r) throws JSONException {
		Goods g = s.goods(r.get("goods_id"));
		JSONArray a = new JSONArray();
		if (g != null) {
			List<Ticket> l = g.datePrices.containsKey(r.get("date").trim()) ? g.datePrices.get(r.get("date").trim()) : g.tickets;
			for (Ticket t : l) a.put(o("price_name", t.name, "show_price", "￥" + t.price, "price", String.valueOf(t.price)));
		}
		return o("result", true, "data", a);
	}

	private JSONObject confirmGoodsOrder(User me, Req r) throws JSONException {
		Goods g = s.goods(r.get("goods_id"));
		if (g == null) return fail("产品不存在");
		if (r.get("name").trim().isEmpty() || r.get("mobile_phone").trim().isEmpty()) return fail("请填写联系人和电话");
		Order o = s.newOrder(1, me.id);
		o.goodsId = g.id;
		fillOrder(o, r);
		o.number = r.has("number") ? r.get("number") : "1";
		return o("result", true, "order_sn", o.sn, "data", "下单成功");
	}

	// ---------------------------------------------------------------- accounts

	private JSONObject login(Req r) throws JSONException {
		User u = s.userByLogin(r.get("user_name").trim());
		if (u == null || !samePwd(u.password, r.get("password"))) return fail("用户名或密码错误");
		Token t = s.newToken(u);
		return o("result", true, "suc_token", t.suc, "sec_token", t.sec, "role", u.role, "data", "登录成功");
	}

	private JSONObject register(Req r) throws JSONException {
		String name = r.get("user_name").trim(), pwd = r.get("password"), method = r.get("method");
		if (name.isEmpty()) return fail("请输入账号");
		if (pwd.isEmpty()) return fail("请输入密码");
		if (s.userByLogin(name) != null) return fail("该账号已注册");
		if (method.equals("email")) {
			if (!r.get("captcha").trim().equals(s.emailCaptchas.get(name.toLowerCase()))) return fail("验证码错误");
		} else if (r.get("captcha").trim().isEmpty()) {
			// method=mobile: the SMS stand-in's page on the phone hands back the number only on the
			// code it sent, which this server cannot see, so any non-empty code is accepted
			return fail("请输入验证码");
		}
		User u = s.newUser("guide".equals(r.get("type")) ? "guide" : "user", name, pwd);
		if (method.equals("email")) u.email = name;
		else u.mobilePhone = name;
		u.zone = r.get("zone");
		Token t = s.newToken(u);
		return o("result", true, "data", "注册成功", "suc_token", t.suc, "sec_token", t.sec, "role", u.role);
	}

	/** method=email: the code is "delivered" by writing it to this server's stdout */
	private JSONObject captcha(Req r) throws JSONException {
		String email = r.get("user_name").trim();
		if (!email.contains("@")) return fail("邮箱格式不正确");
		String code = String.valueOf(100000 + random.nextInt(900000));
		s.emailCaptchas.put(email.toLowerCase(), code);
		System.out.println("[backend] e-mail to " + email + ": 您的验证码是 " + code);
		return ok("验证码已发送至" + email);
	}

	private JSONObject findpwd(Req r) throws JSONException {
		String name = r.get("user_name").trim();
		User u = s.userByLogin(name);
		if (u == null) return fail("该账号不存在");
		if (r.get("method").equals("email")) {
			if (!r.get("captcha").trim().equals(s.emailCaptchas.get(name.toLowerCase()))) return fail("验证码错误");
		} else if (r.get("captcha").trim().isEmpty()) {
			return fail("请输入验证码"); // SMS code: checked on the phone by the SMS stand-in's page
		}
		if (r.get("password").isEmpty()) return fail("请输入新密码");
		u.password = r.get("password");
		return ok("密码已重置，请重新登录");
	}

	private int unreadChats(User me) {
		int n = 0;
		for (ChatMessage m : s.chats) if (m.toId == me.id && !m.readed) n++;
		return n;
	}

	private int unreadSystem(User me) {
		int n = 0;
		for (SystemMessage m : s.systemMessages) if (m.userId == me.id && !m.readed) n++;
		return n;
	}

	private int pendingOrders(User me) {
		int n = 0;
		for (Order o : myOrders(me)) if (o.status == 0) n++;
		return n;
	}

	private String country(User u) {
		return s.regionNames("guide".equals(u.role) && !u.guideCountry.isEmpty() ? u.guideCountry : u.country);
	}

	private String city(User u) {
		return s.regionNames("guide".equals(u.role) && !u.guideCity.isEmpty() ? u.guideCity : u.city);
	}

	private JSONObject center(User me) throws JSONException {
		AuthApp a = s.auth(me.id);
		JSONObject data = o("head_thumb", me.headThumb, "not_f_order", pendingOrders(me), "new_chat", unreadChats(me) + unreadSystem(me),
				"user_name", me.displayName(), "true_name", me.trueName.isEmpty() ? me.displayName() : me.trueName, "country", country(me),
				"city", city(me), "intro", me.intro, "sex", me.sex, "shenhei", me.shenhei, "reason", me.reason, "is_applyed",
				a == null ? 0 : a.isApplyed, "guide_money", String.valueOf(me.guideMoney), "id_card", me.idCard);
		return o("result", true, "data", data, "img_list", photos(me));
	}

	private JSONObject getuinfo(User me) throws JSONException {
		return o("result", true, "data", o("nike_name", me.displayName(), "user_country", country(me), "user_city", city(me),
				"intro", me.intro, "head_thumb", me.headThumb, "sex", me.sex));
	}

	private JSONObject setuinfo(User me, Req r) throws JSONException {
		if (r.has("nike_name")) me.nikeName = r.get("nike_name").trim();
		if (r.has("sex")) me.sex = Store.toInt(r.get("sex"));
		if (changes(r, "user_country")) me.country = ids(r, "user_country");
		if (changes(r, "user_city")) me.city = ids(r, "user_city");
		if (r.pic != null) me.headThumb = saveUpload(r);
		return ok("资料保存成功");
	}

	private JSONObject getginfo(User me) throws JSONException {
		JSONObject data = o("sex", me.sex, "true_name", me.trueName, "guide_country", s.regionNames(me.guideCountry), "guide_city",
				s.regionNames(me.guideCity), "hail_from1", s.regionNames(me.hailFrom1), "hail_from3", s.regionNames(me.hailFrom3),
				"entire_period", me.entirePeriod, "id_card", me.idCard, "intro", me.intro, "head_thumb", me.headThumb, "nike_name",
				me.displayName(), "user_country", country(me), "user_city", city(me));
		String tagList = "";
		for (Tag t : s.tags) if (t.userId == me.id) tagList += (tagList.isEmpty() ? "" : " ") + t.words;
		return o("result", true, "data", data, "tag_list", tagList, "img_list", photos(me));
	}

	/** every field optional (SetGuideInfoActivity may post an empty body: still result true) */
	private JSONObject setginfo(User me, Req r) throws JSONException {
		if (r.has("true_name")) me.trueName = BackendServer.decode(r.get("true_name")).trim(); // encoded twice by the app
		if (r.has("sex")) me.sex = Store.toInt(r.get("sex"));
		if (changes(r, "guide_country")) me.guideCountry = ids(r, "guide_country");
		if (changes(r, "guide_city")) me.guideCity = ids(r, "guide_city");
		if (changes(r, "hail_from1")) me.hailFrom1 = ids(r, "hail_from1");
		if (changes(r, "hail_from3")) me.hailFrom3 = ids(r, "hail_from3");
		if (r.has("id_card")) me.idCard = r.get("id_card").trim();
		if (r.has("entire_period")) me.entirePeriod = r.get("entire_period").trim();
		if (r.pic != null) me.headThumb = saveUpload(r);
		return ok("资料保存成功");
	}

	private JSONObject setemail(User me, Req r) throws JSONException {
		String email = r.get("email").trim();
		if (!email.contains("@")) return fail("邮箱格式不正确");
		if (!r.get("captcha").trim().equals(s.emailCaptchas.get(email.toLowerCase()))) return fail("验证码错误");
		me.email = email;
		return ok("邮箱绑定成功");
	}

	private JSONObject setmobile(User me, Req r) throws JSONException {
		String mobile = r.get("mobile").trim();
		if (mobile.isEmpty()) return fail("请输入手机号码");
		// the SMS code was checked by the SMS stand-in's page on the phone (BindPhoneActivity has none); this server cannot see it
		if (r.get("captcha").trim().isEmpty()) return fail("请输入验证码");
		me.mobilePhone = mobile;
		if (r.has("zone")) me.zone = r.get("zone");
		return ok("手机绑定成功");
	}

	/** a new token pair is issued; the old pairs stay valid (the app keeps sending them) */
	private JSONObject setpwd(User me, Req r) throws JSONException {
		if (!samePwd(me.password, r.get("oldpwd"))) return fail("原密码错误");
		if (r.get("newpwd").isEmpty()) return fail("请输入新密码");
		me.password = r.get("newpwd");
		Token t = s.newToken(me);
		return o("result", true, "suc_token", t.suc, "sec_token", t.sec, "data", "密码修改成功");
	}

	private JSONObject dropimg(User me, Req r) throws JSONException {
		int id = Store.toInt(r.get("img_id"));
		for (Iterator<Photo> it = s.photos.iterator(); it.hasNext();) {
			Photo p = it.next();
			if (p.id == id && p.userId == me.id) {
				it.remove();
				return ok("删除成功");
			}
		}
		return fail("照片不存在");
	}

	private JSONObject gettags(User me) throws JSONException {
		JSONArray a = new JSONArray();
		for (Tag t : s.tags) if (t.userId == me.id) a.put(o("tag_id", t.id, "tag_words", t.words));
		return o("result", true, "tags", a);
	}

	/** tags = the whole set, comma-joined: kept words keep their ids */
	private JSONObject settags(User me, Req r) throws JSONException {
		Set<String> words = new LinkedHashSet<String>();
		for (String w : r.get("tags").split(",")) if (!w.trim().isEmpty()) words.add(w.trim());
		for (Iterator<Tag> it = s.tags.iterator(); it.hasNext();) {
			Tag t = it.next();
			if (t.userId == me.id && !words.remove(t.words)) it.remove();
		}
		for (String w : words) s.addTag(me.id, w);
		return ok("标签已保存");
	}

	private JSONObject deltag(User me, Req r) throws JSONException {
		int id = Store.toInt(r.get("tag_id"));
		for (Iterator<Tag> it = s.tags.iterator(); it.hasNext();) {
			Tag t = it.next();
			if (t.id == id && t.userId == me.id) {
				it.remove();
				return ok("删除成功");
			}
		}
		return fail("标签不存在");
	}

	// ---------------------------------------------------------------- messages

	private JSONObject chatlist(User me) throws JSONException {
		List<Integer> partners = new ArrayList<Integer>();
		for (int i = s.chats.size() - 1; i >= 0; i--) { // newest conversation first
			ChatMessage m = s.chats.get(i);
			int other = m.fromId == me.id ? m.toId : m.toId == me.id ? m.fromId : 0;
			if (other != 0 && !partners.contains(other)) partners.add(other);
		}
		JSONArray a = new JSONArray();
		for (int id : partners) {
			User other = s.user(id);
			if (other == null) continue;
			ChatMessage last = null;
			boolean unread = false;
			for (ChatMessage m : s.chats) {
				if ((m.fromId == me.id && m.toId == id) || (m.fromId == id && m.toId == me.id)) last = m;
				if (m.fromId == id && m.toId == me.id && !m.readed) unread = true;
			}
			a.put(o("true_name", other.displayName(), "content", last.content, "add_time", last.addTime, "head_thumb",
					other.headThumb, "url", chatUrl(me, other), "readed", unread ? "0" : "1"));
		}
		return o("result", true, "data", a);
	}

	/** lists the user's system messages (newest first) and marks them read */
	private JSONObject system(User me) throws JSONException {
		JSONArray a = new JSONArray();
		for (int i = s.systemMessages.size() - 1; i >= 0; i--) {
			SystemMessage m = s.systemMessages.get(i);
			if (m.userId != me.id) continue;
			a.put(o("message", m.message, "sent_time", m.sentTime, "readed", m.readed ? "1" : "0"));
			m.readed = true;
		}
		return o("result", true, "data", a);
	}

	private JSONObject customlist(User me) throws JSONException {
		JSONArray a = new JSONArray();
		for (User u : s.users) if ("agent".equals(u.role)) a.put(o("vccommonname", u.displayName(), "url", chatUrl(me, u)));
		return o("result", true, "data", a);
	}

	// ---------------------------------------------------------------- favourites

	private JSONObject collect(User me, Req r) throws JSONException {
		int type = Store.toInt(r.get("is_attention"));
		JSONArray a = new JSONArray();
		for (Collection c : s.collections) {
			if (c.userId != me.id || c.isAttention != type) continue;
			if (type == 1 && s.goods(String.valueOf(c.targetId)) != null) a.put(goodsRow(s.goods(String.valueOf(c.targetId))));
			if (type == 2 && s.guide(String.valueOf(c.targetId)) != null) a.put(guideRow(s.guide(String.valueOf(c.targetId)), me));
		}
		return o("result", true, "data", a);
	}

	private JSONObject clearcollection(User me, Req r) throws JSONException {
		int type = Store.toInt(r.get("is_attention"));
		s.collections.removeIf(c -> c.userId == me.id && c.isAttention == type);
		return ok("已清空收藏");
	}

	/** add/dropcollection: no token is sent, the most recently active user collects */
	private JSONObject toggleCollection(boolean add, Req r) throws JSONException {
		User me = s.lastUser();
		if (me == null) return fail("请先登录");
		int type = r.has("is_attention") ? Store.toInt(r.get("is_attention")) : 2;
		int target = Store.toInt(r.get("goods_id"));
		if (type == 2 ? s.guide(r.get("goods_id")) == null : s.goods(r.get("goods_id")) == null) return fail("收藏对象不存在");
		s.collections.removeIf(c -> c.userId == me.id && c.isAttention == type && c.targetId == target);
		if (!add) return ok("已取消收藏");
		Collection c = new Collection();
		c.userId = me.id;
		c.isAttention = type;
		c.targetId = target;
		s.collections.add(c);
		return ok("收藏成功");
	}

	// ---------------------------------------------------------------- guide business

	private JSONObject bindbcard(User me) throws JSONException {
		BankCard c = s.card(me.id);
		Bank b = c == null ? null : s.bank(c.catId);
		JSONObject data = c == null ? o("cat_id", "", "bank_id", 0, "true_name", "", "cat_name", "", "num", "")
				: o("cat_id", c.catId, "bank_id", c.id, "true_name", c.trueName, "cat_name", b == null ? "" : b.name, "num", c.num);
		JSONArray list = new JSONArray();
		for (Bank k : s.banks) list.put(o("cat_id", k.catId, "cat_name", k.name, "icon", k.icon));
		return o("result", true, "data", data, "cat_list", list);
	}

	private JSONObject setbcard(User me, Req r) throws JSONException {
		if (s.bank(Store.toInt(r.get("cat_id"))) == null) return fail("请选择银行");
		if (r.get("num").trim().isEmpty()) return fail("请填写银行卡号");
		BankCard c = s.card(me.id);
		if (c == null) { // insert (an update without a card inserts too)
			c = new BankCard();
			c.id = s.nextId++;
			c.userId = me.id;
			s.cards.add(c);
		}
		c.catId = Store.toInt(r.get("cat_id"));
		c.trueName = r.get("true_name").trim();
		c.num = r.get("num").trim();
		return ok("银行卡保存成功");
	}

	private JSONObject guideTrade(User me, String act, Req r) throws JSONException {
		BankCard card = s.card(me.id);
		switch (act) {
		case "trademanage": {
			Bank b = card == null ? null : s.bank(card.catId);
			JSONObject bank = card == null ? o("cat_name", "", "num", "")
					: o("cat_name", b == null ? "" : b.name, "num", card.num, "icon", b == null ? "" : b.icon);
			return o("result", true, "timezone_list", new JSONArray(me.serviceDates), "price", me.price, "bank", bank, "guide_money",
					String.valueOf(me.guideMoney));
		}
		case "setprice": {
			String p = money(r.get("price"));
			if (p.equals("0")) return fail("请填写正确的价格");
			me.price = p;
			return ok("服务价格已设置");
		}
		case "setcalender": {
			Set<String> dates = new java.util.TreeSet<String>();
			for (String d : r.get("date").split("[,;|\\s]+")) if (!d.isEmpty()) dates.add(d);
			me.serviceDates = new ArrayList<String>(dates);
			return ok("服务日历已设置");
		}
		default: { // withdraw
			int amount;
			try {
				amount = Integer.parseInt(r.get("amount").trim());
			} catch (NumberFormatException e) {
				return fail("请填写正确的金额");
			}
			if (amount < 100) return fail("提现金额不能少于100");
			if (amount > me.guideMoney) return fail("余额不足");
			if (card == null) return fail("请先绑定银行卡");
			me.guideMoney -= amount;
			String tail = card.num.length() > 4 ? card.num.substring(card.num.length() - 4) : card.num;
			Bank b = s.bank(card.catId);
			s.addAccount(me.id, -amount, "提现至" + (b == null ? "" : b.name) + "(尾号" + tail + ")");
			return ok("提现申请已提交");
		}
		}
	}

	private JSONObject accountlog(User me) throws JSONException {
		JSONArray a = new JSONArray();
		for (int i = s.accountLog.size() - 1; i >= 0; i--) {
			AccountEntry e = s.accountLog.get(i);
			if (e.userId == me.id) a.put(o("change_time", e.time, "user_money", String.valueOf(e.money), "change_desc", e.desc));
		}
		return o("result", true, "data", o("account", a));
	}

	private JSONObject controlauth(User me) throws JSONException {
		AuthApp a = s.auth(me.id);
		if (a == null) {
			return o("result", true, "data", o("to_act", "insert", "auth_id", 0, "auth_type", 0, "is_applyed", 0, "apply_time", "",
					"reason", "", "thumb_url", ""));
		}
		return o("result", true, "data", o("to_act", "update", "auth_id", a.id, "auth_type", a.authType, "is_applyed", a.isApplyed,
				"apply_time", a.applyTime, "reason", a.reason, "thumb_url", a.thumbUrl));
	}

	/** stores the application with its picture; it waits for review (is_applyed 1) */
	private JSONObject applyauth(User me, Req r) throws JSONException {
		AuthApp a = s.auth(me.id);
		if (a == null) {
			a = new AuthApp();
			a.id = s.nextId++;
			a.userId = me.id;
			s.auths.add(a);
		}
		a.authType = Store.toInt(r.get("auth_type"));
		a.guideCountry = ids(r, "guide_country");
		a.guideCity = ids(r, "guide_city");
		a.isApplyed = 1;
		a.reason = "";
		a.applyTime = Store.now();
		if (r.pic != null) a.thumbUrl = saveUpload(r);
		return ok("资料提交成功，请等待审核");
	}

	// ---------------------------------------------------------------- orders

	/** a visitor's orders placed, or the guide-service orders addressed to a guide */
	private List<Order> myOrders(User me) {
		List<Order> l = new ArrayList<Order>();
		for (Order o : s.orders) {
			if ("guide".equals(me.role) ? o.type == 2 && o.guideId == me.id : o.buyerId == me.id) l.add(o);
		}
		return l;
	}

	private JSONObject orderRow(Order o, User viewer) throws JSONException {
		JSONObject j = o("order_id", String.valueOf(o.id), "order_sn", o.sn, "order_status", o.status, "pay_status", o.payStatus,
				"add_time", o.addTime, "order_amount", o.amount, "type", String.valueOf(o.type));
		if (o.type == 2) {
			User other = s.user(viewer.id == o.guideId ? o.buyerId : o.guideId);
			if (other != null) {
				j.put("user_name", other.displayName());
				j.put("head_thumb", other.headThumb);
			}
		} else {
			Goods g = s.goods(String.valueOf(o.goodsId));
			if (g != null) {
				j.put("goods_name", g.name);
				j.put("goods_thumb", g.thumb);
			}
		}
		return j;
	}

	/** order_status = tab: 0 all, 1 unfinished (0), 2 cancelled (2-5), 3 done (1, 6) */
	private JSONObject orderList(User me, Req r) throws JSONException {
		int tab = Store.toInt(r.get("order_status"));
		List<Order> l = myOrders(me);
		Collections.reverse(l);
		JSONArray a = new JSONArray();
		for (Order o : l) {
			boolean in = tab == 1 ? o.status == 0 : tab == 2 ? o.status >= 2 && o.status <= 5 : tab == 3 ? o.status == 1 || o.status == 6 : true;
			if (in) a.put(orderRow(o, me));
		}
		return o("result", true, "data", a);
	}

	/** orderfill: no token is sent, the most recently active user must be the buyer or the guide */
	private JSONObject orderfill(Req r) throws JSONException {
		User me = s.lastUser();
		Order o = s.order(r.get("order_sn").trim());
		if (me == null) return fail("请先登录");
		if (o == null || (o.buyerId != me.id && o.guideId != me.id)) return fail("订单不存在");
		if (o.status == 2) return fail("订单已取消");
		if (o.status == 6) return fail("订单已完成，不能取消");
		o.status = 2;
		o.toBuyer = r.get("to_buyer");
		return ok("订单已取消");
	}

	private JSONObject orderinfo(User me, Req r) throws JSONException {
		Order o = s.order(r.get("order_sn").trim());
		if (o == null || (o.buyerId != me.id && !(o.type == 2 && o.guideId == me.id))) return fail("订单不存在");
		User buyer = s.user(o.buyerId), guide = s.user(o.guideId);
		Goods g = s.goods(String.valueOf(o.goodsId));
		String name = o.type == 2 ? (guide == null ? "" : guide.displayName()) : (g == null ? "" : g.name);
		String country = "", city = "";
		if (o.type == 2 && guide != null) {
			country = s.regionNames(guide.guideCountry);
			city = s.regionNames(guide.guideCity);
		} else if (g != null) {
			Region c = s.region(g.city);
			country = c == null ? "" : s.regionNames(String.valueOf(c.parentId));
			city = c == null ? "" : c.name;
		}
		String price = o.type == 2 ? (o.goodsAttr.isEmpty() && guide != null ? "￥" + guide.price : o.goodsAttr)
				: (g == null ? "" : "￥" + g.price);
		JSONObject info = o("order_id", String.valueOf(o.id), "order_sn", o.sn, "order_status", o.status, "pay_status", o.payStatus,
				"order_amount", o.amount, "country", country, "city", city, "add_time", o.addTime, "type", String.valueOf(o.type),
				"name", o.name, "mobile_phone", o.mobilePhone, "postscript", o.postscript, "time_zone", o.timeZone, "to_buyer",
				o.toBuyer, "user_name", buyer == null ? "" : buyer.displayName(), "goods_name", name);
		JSONObject good = o("goods_name", name, "goods_number", o.number.isEmpty() ? "1" : o.number, "goods_price", price);
		return o("result", true, "order_info", info, "good_info", good, "car_info", "无");
	}

	/** the guide reminds the buyer of an unpaid pending order: a system message for the buyer */
	private JSONObject remindPay(User me, Req r) throws JSONException {
		Order o = s.order(r.get("order_sn").trim());
		if (o == null || o.type != 2 || o.guideId != me.id) return fail("订单不存在");
		if (o.status != 0 || o.payStatus != 0) return fail("该订单无需提醒付款");
		s.addSystemMessage(o.buyerId, "导游" + me.displayName() + "提醒您尽快支付订单" + o.sn + "（金额" + o.amount + "）");
		return ok("已提醒游客付款");
	}
}
