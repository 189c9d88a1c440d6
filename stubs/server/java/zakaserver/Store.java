// Stand-in for the app's web service: the in-memory state and the SOAP operations of ZakaServer.
package zakaserver;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Store {
	private static final String[] LIKE_KEYS = {"magazines", "zakaGoods", "auctions", "zakaGoods", "Users", "zakaShops"};
	private static final long DAY = 24L * 3600 * 1000;
	private static JSONObject d;
	private static long t0;
	private static String host;
	private static int seq;
	private static final Map<String, String> codes = new HashMap<String, String>();
	private static final Map<String, byte[]> photos = new HashMap<String, byte[]>();
	private static final Random random = new Random();

	static synchronized void load(File file) {
		try {
			d = new JSONObject(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
			t0 = System.currentTimeMillis();
			for (String key : new String[]{"likes", "bails", "bids", "orders"}) {
				if (!d.has(key)) {
					d.put(key, new JSONArray());
				}
			}
			for (JSONObject b : list("bails")) {
				b.put("number", number());
			}
		} catch (Exception e) {
			throw new RuntimeException("cannot read " + file, e);
		}
	}

	static synchronized byte[] photo(String name) {
		return photos.get(name);
	}

	static synchronized String call(String op, String[] a, String requestHost) throws JSONException {
		host = requestHost;
		String[] p = new String[10];
		System.arraycopy(a, 0, p, 0, Math.min(a.length, 10));
		if (op.equals("getZakaMagazines")) {
			JSONArray r = new JSONArray();
			for (JSONObject m : list("magazines")) {
				r.put(magazine(m));
			}
			return new JSONObject().put("magazines", r).toString();
		} else if (op.equals("getImageAndDescribe")) {
			JSONArray r = new JSONArray();
			JSONObject m = find("magazines", p[0]);
			for (int i = 0; m != null && i < m.getJSONArray("pages").length(); i++) {
				JSONObject pg = m.getJSONArray("pages").getJSONObject(i);
				r.put(new JSONObject().put("describe", pg.getString("describe")).put("imagePath", img(pg.optString("image"))));
			}
			return new JSONObject().put("magazineImageAndDescribe", r).toString();
		} else if (op.equals("getGoodsTypes")) {
			JSONArray r = new JSONArray();
			for (JSONObject t : list("goodsTypes")) {
				JSONArray small = new JSONArray();
				for (int i = 0; i < t.getJSONArray("small").length(); i++) {
					JSONObject s = t.getJSONArray("small").getJSONObject(i);
					small.put(new JSONObject().put("goods_type_small_id", s.optString("id")).put("goods_type_small_name", s.getString("name")));
				}
				r.put(new JSONObject().put("goods_type_big_id", t.optString("id")).put("goods_type_big_name_cn", t.getString("name"))
						.put("goods_type_big_image_path", img(t.optString("image"))).put("goodsTypesSmall", small));
			}
			return new JSONObject().put("goodsTypesBig", r).toString();
		} else if (op.equals("getGoodsInfoByType")) {
			return new JSONObject().put("zakaGoods", goodsByType(p[0] == null ? "" : p[0], p[1])).toString();
		} else if (op.equals("getGoodsInfoForOne")) {
			JSONObject g = find("goods", p[0]);
			return g == null ? null : goods(g).toString();
		} else if (op.equals("getShopsInfo")) {
			JSONArray r = new JSONArray();
			for (JSONObject s : list("shops")) {
				if (p[1] == null || p[1].trim().length() == 0 || p[1].trim().equals("0") || p[1].trim().equals(s.optString("city"))) {
					r.put(shop(s));
				}
			}
			return new JSONObject().put("zakaShops", r).toString();
		} else if (op.equals("getZakaCitys")) {
			JSONArray r = new JSONArray();
			for (JSONObject c : list("cities")) {
				r.put(new JSONObject().put("city_id", c.optString("id")).put("city_name", c.getString("name")));
			}
			return new JSONObject().put("zaka_citys", r).toString();
		} else if (op.equals("getUserLabels")) {
			JSONArray r = new JSONArray();
			for (JSONObject l : list("labels")) {
				r.put(new JSONObject().put("userLabelId", l.optString("id")).put("userLabelText", l.getString("text")));
			}
			return new JSONObject().put("UserLabels", r).toString();
		} else if (op.equals("getSpecialist")) {
			JSONArray r = new JSONArray();
			for (JSONObject u : list("users")) {
				if (u.optBoolean("specialist")) {
					r.put(user(u));
				}
			}
			return new JSONObject().put("Users", r).toString();
		} else if (op.equals("getIdentifyingCode")) {
			if (p[0] == null || !p[0].trim().matches("\\+?\\d{3,20}")) {
				return code("identifyingCodeError").toString();
			}
			String c = String.valueOf(100000 + random.nextInt(900000));
			codes.put(p[0].trim(), c);
			System.out.println("SMS to " + p[0].trim() + ": " + c);
			return code("identifyingCodeSucceed").toString();
		} else if (op.equals("registUser")) {
			if (empty(p[1]) || empty(p[2])) {
				return code("registFaield").toString();
			}
			if (!codeOk(p[3], p[4])) {
				return code("identifyingCodeRegistError").toString();
			}
			if (findBy("user", p[1]) != null) {
				return code("usernameHasRegisted").toString();
			}
			codes.remove(p[3].trim());
			JSONObject u = newUser(empty(p[0]) ? p[1] : p[0], p[3]).put("user", p[1]).put("pass", p[2]);
			return code("registSucceed").put("userid", u.optString("id")).toString();
		} else if (op.equals("registUserFast")) {
			if (!codeOk(p[0], p[1])) {
				return code("identifyingCodeRegistError").toString();
			}
			codes.remove(p[0].trim());
			JSONObject u = findBy("phone", p[0].trim());
			return login(u != null ? u : newUser(p[0].trim(), p[0].trim()), "registSucceed");
		} else if (op.equals("registUserFastThirdPart")) {
			if (empty(p[0])) {
				return code("registFaield").toString();
			}
			String key = p[1] + ":" + p[0];
			JSONObject u = findBy("third", key);
			return login(u != null ? u : newUser(empty(p[2]) ? "卡卡用户" : p[2], null).put("third", key), "registSucceed");
		} else if (op.equals("login")) {
			JSONObject u = empty(p[0]) ? null : findBy("user", p[0]);
			if (u == null) {
				return code("unregistError").toString();
			}
			return u.optString("pass").equals(p[1]) ? login(u, "loginSucceed") : code("passwordError").toString();
		} else if (op.equals("loginById")) {
			JSONObject u = find("users", p[0]);
			return u == null ? code("unregistError").toString() : login(u, "loginSucceed");
		} else if (op.equals("setSpecialist")) {
			return setSpecialist(find("users", p[0]), p[1], p[2], p[3], p[4]);
		} else if (op.equals("setUserFavorite") || op.equals("getUserFavoriteCount")) {
			return favorite(p[0], p[1], op.equals("setUserFavorite")).toString();
		} else if (op.equals("getUserLike")) {
			return userLike(p[0], p[1] == null ? "" : p[1]).toString();
		} else if (op.equals("getAuctions")) {
			JSONArray r = new JSONArray();
			for (JSONObject au : list("auctions")) {
				r.put(auction(au));
			}
			return new JSONObject().put("auctions", r).toString();
		} else if (op.equals("payAuctionBail")) {
			JSONObject au = find("auctions", p[1]);
			if (find("users", p[0]) == null || au == null || state(au).equals("auctiostate_end")) {
				return "not_paied_bail";
			}
			if (bail(au, p[0]) == null) {
				d.getJSONArray("bails").put(new JSONObject().put("auction", au.get("id")).put("user", p[0]).put("name", p[3])
						.put("phone", p[4]).put("address", p[5]).put("payNumber", p[6]).put("number", number()));
			}
			return "paied_bail";
		} else if (op.equals("payAuctionBailStste")) {
			JSONObject au = find("auctions", p[1]);
			return new JSONObject().put("bail_state", au != null && bail(au, p[0]) != null ? "paied_bail" : "not_paied_bail")
					.put("my_auction_price", au == null ? 0 : maxBid(au, p[0])).put("auction_max_price", au == null ? 0 : maxBid(au, null)).toString();
		} else if (op.equals("updateAuctionPrice")) {
			JSONObject au = find("auctions", p[1]);
			double price = num(p[2]);
			if (au == null || !state(au).equals("auctiostate_started") || bail(au, p[0]) == null) {
				return "auctionprice_faield";
			}
			double max = maxBid(au, null);
			if (max > 0 ? price <= max : price < au.getDouble("price")) {
				return "auctionprice_faield";
			}
			d.getJSONArray("bids").put(new JSONObject().put("auction", au.get("id")).put("user", p[0]).put("price", price).put("say", p[3] == null ? "" : p[3]));
			return "auctionprice_succeed";
		} else if (op.equals("getAuctionToUsers")) {
			JSONArray r = new JSONArray();
			JSONArray bids = d.getJSONArray("bids");
			for (int i = bids.length() - 1; i >= 0; i--) {
				JSONObject b = bids.getJSONObject(i);
				if (b.optString("auction").equals(p[0])) {
					JSONObject u = find("users", b.optString("user"));
					r.put(new JSONObject().put("user_id", b.optString("user")).put("user_name", u == null ? "" : u.optString("nick"))
							.put("userImagePath", u == null ? "" : img(u.optString("image"))).put("user_price", String.valueOf(b.getDouble("price")))
							.put("user_say", b.optString("say")));
				}
			}
			return new JSONObject().put("auction_to_user", r).toString();
		} else if (op.equals("newOrder")) {
			return code(newOrder(p) != null ? "orderStartSucceed" : "orderStartFaield").toString();
		} else if (op.equals("addGiftOrder")) {
			JSONObject u = find("users", p[0]);
			JSONObject info = new JSONObject().put("orderInfos", new JSONArray().put(new JSONObject().put("goodsId", p[2]).put("goodsCount", p[3]).put("goodsColor", p[4])));
			JSONObject o = u == null ? null : newOrder(new String[]{p[0], u.optString("nick"), p[1], null, null, null, null, "101", info.toString(), p[5]});
			return o == null ? "orderStartFaield" : "orderStartSucceed," + o.getString("order_id");
		} else if (op.equals("getZakaOrder")) {
			return zakaOrders(p[0], p[1]).toString();
		} else if (op.equals("cancelFoodsOrder")) {
			JSONObject o = findBy("orders", "order_id", p[0]);
			if (o == null) {
				return null;
			}
			if (o.getString("order_type").equals("103") && o.getString("order_state").equals("100")) {
				o.put("order_state", "200");
			}
			return o.getString("order_state");
		} else if (op.equals("payAuctionSucceed")) {
			JSONObject au = find("auctions", p[0]);
			if (au == null) {
				return null;
			}
			JSONObject top = topBid(au);
			String s = top == null ? state(au) : userState(au, top.optString("user"));
			if (s.equals("auctio_user_succeed_not_pay")) {
				au.put("paid", empty(p[1]) ? "paid" : p[1]);
				s = "auctio_user_succeed_paied";
			}
			return s;
		} else if (op.equals("payCheck")) {
			return payCheck(p[0] == null ? "" : p[0]).toString();
		}
		throw new IllegalArgumentException("unknown operation " + op);
	}

	// ---- 数据转换 ----

	private static JSONObject magazine(JSONObject m) throws JSONException {
		return new JSONObject().put("magazineId", m.optString("id")).put("mainTitle", m.optString("mainTitle")).put("title", m.optString("title"))
				.put("addTime", m.optString("addTime")).put("imagePath", img(m.optString("image")))
				.put("magazineUrl", "http://" + (host == null ? "127.0.0.1:8080" : host) + "/zaka/magazine?id=" + m.optString("id"));
	}

	static synchronized String magazinePage(String id) {
		JSONObject m = find("magazines", id);
		if (m == null) {
			return null;
		}
		StringBuilder b = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>").append(ZakaServer.esc(m.optString("title")))
				.append("</title></head><body><h3>").append(ZakaServer.esc(m.optString("mainTitle"))).append("</h3>");
		JSONArray pages = m.optJSONArray("pages");
		for (int i = 0; pages != null && i < pages.length(); i++) {
			JSONObject pg = pages.optJSONObject(i);
			b.append("<p><img src=\"/zaka/images/").append(pg.optString("image")).append("\"/><br/>").append(ZakaServer.esc(pg.optString("describe"))).append("</p>");
		}
		return b.append("</body></html>").toString();
	}

	private static JSONArray goodsByType(String type, String id) throws JSONException {
		JSONArray r = new JSONArray();
		for (JSONObject g : list("goods")) {
			boolean food = g.optBoolean("food");
			boolean ok;
			if (type.equals("smallType")) {
				ok = g.optString("small").equals(id);
			} else if (type.equals("shopFoods") || type.equals("shopGoods")) {
				ok = g.optString("shop").equals(id) && food == type.equals("shopFoods");
			} else {
				ok = !food && type.endsWith("Goods") && g.optJSONArray("flags") != null
						&& g.getJSONArray("flags").toString().contains("\"" + type.substring(0, type.length() - 5) + "\"");
			}
			if (ok) {
				r.put(goods(g));
			}
		}
		return r;
	}

	private static JSONObject goods(JSONObject g) throws JSONException {
		StringBuilder images = new StringBuilder();
		JSONArray im = g.getJSONArray("images");
		for (int i = 0; i < im.length(); i++) {
			images.append(i > 0 ? "," : "").append(img(im.getString(i)));
		}
		JSONObject o = new JSONObject().put("goodsId", g.optString("id")).put("goodsName", g.optString("name")).put("brandName", g.optString("brand"))
				.put("brandIntroduce", g.optString("brandIntroduce")).put("brandLogoPath", img(g.optString("brandLogo")))
				.put("price", g.optString("price")).put("transportationExpenses", g.optString("transport")).put("goodsDescribe", g.optString("describe"))
				.put("colorTypes", g.optString("colors")).put("imagePath", img(im.getString(0))).put("goodsImagePath", images.toString())
				.put("favoriteCount", String.valueOf(likeCount(favString(g.optBoolean("food") ? 3 : 1, g.optString("id")))));
		JSONObject s = find("shops", g.optString("shop"));
		if (s != null) {
			o.put("shopName", s.optString("name")).put("shopAddress", s.optString("address")).put("shopPhonenumber", s.optString("phone"))
					.put("shopImagePath", img(s.optString("image"))).put("lonlat", lonlat(s));
		}
		return o;
	}

	private static JSONObject shop(JSONObject s) throws JSONException {
		return new JSONObject().put("shopId", s.optString("id")).put("shopName", s.optString("name")).put("shopArea", s.optString("area"))
				.put("shopAddress", s.optString("address")).put("shopPhonenumber", s.optString("phone")).put("shopStar", s.optString("star"))
				.put("lonlat", lonlat(s)).put("imagePath", img(s.optString("image")));
	}

	/** 经度在前：客户端把两项反过来存 */
	private static String lonlat(JSONObject s) {
		return s.optDouble("lon") + "," + s.optDouble("lat");
	}

	private static JSONObject user(JSONObject u) throws JSONException {
		StringBuilder texts = new StringBuilder(), ids = new StringBuilder();
		JSONArray l = u.getJSONArray("labels");
		for (int i = 0; i < l.length(); i++) {
			JSONObject label = find("labels", l.getString(i));
			texts.append(i > 0 ? "," : "").append(label == null ? "" : label.optString("text"));
			ids.append(i > 0 ? "," : "").append(l.getString(i));
		}
		return new JSONObject().put("userid", u.optString("id")).put("usernikename", u.optString("nick")).put("labels", texts.toString())
				.put("labelIds", ids.toString()).put("userImagePath", img(u.optString("image")));
	}

	private static String login(JSONObject u, String result) throws JSONException {
		return user(u).put("resultCode", result).put("username", u.optString("user")).put("phonenumber", u.optString("phone"))
				.put("specialist", String.valueOf(u.optBoolean("specialist"))).toString();
	}

	private static JSONObject auction(JSONObject au) throws JSONException {
		long now = System.currentTimeMillis(), start = time(au, "startMin"), end = time(au, "endMin");
		String s = state(au);
		JSONObject g = find("goods", au.optString("goods"));
		return new JSONObject().put("zakaGoods", g == null ? new JSONObject() : goods(g)).put("auction_id", au.optString("id"))
				.put("start_time", start).put("end_time", end).put("time_count", s.equals("auctiostate_not_start") ? start - now : s.equals("auctiostate_started") ? end - now : 0)
				.put("auctiostate", s).put("auction_price", au.getDouble("price")).put("auction_price_step", au.getDouble("step"))
				.put("bail", au.getDouble("bail")).put("auction_max_price", maxBid(au, null));
	}

	private static long time(JSONObject au, String key) {
		return t0 + au.optLong(key) * 60000L;
	}

	private static String state(JSONObject au) {
		long now = System.currentTimeMillis();
		return now < time(au, "startMin") ? "auctiostate_not_start" : now < time(au, "endMin") ? "auctiostate_started" : "auctiostate_end";
	}

	/** 用户在一场拍卖中的状态 */
	private static String userState(JSONObject au, String userId) {
		String s = state(au);
		if (!s.equals("auctiostate_end")) {
			return s;
		}
		JSONObject top = topBid(au);
		if (top == null || !top.optString("user").equals(userId)) {
			return "auctio_user_faield";
		}
		if (au.has("paid")) {
			return "auctio_user_succeed_paied";
		}
		return System.currentTimeMillis() > time(au, "endMin") + 3 * DAY ? "auctio_user_succeed_faield" : "auctio_user_succeed_not_pay";
	}

	private static JSONObject topBid(JSONObject au) {
		JSONObject top = null;
		for (JSONObject b : list("bids")) {
			if (b.optString("auction").equals(au.optString("id")) && (top == null || b.optDouble("price") > top.optDouble("price"))) {
				top = b;
			}
		}
		return top;
	}

	/** 最高出价；userId 不为 null 时只看该用户 */
	private static double maxBid(JSONObject au, String userId) {
		double max = 0;
		for (JSONObject b : list("bids")) {
			if (b.optString("auction").equals(au.optString("id")) && (userId == null || b.optString("user").equals(userId))) {
				max = Math.max(max, b.optDouble("price"));
			}
		}
		return max;
	}

	private static JSONObject bail(JSONObject au, String userId) {
		for (JSONObject b : list("bails")) {
			if (b.optString("auction").equals(au.optString("id")) && b.optString("user").equals(userId)) {
				return b;
			}
		}
		return null;
	}

	// ---- 用户 ----

	private static JSONObject newUser(String nick, String phone) throws JSONException {
		int id = 0;
		for (JSONObject u : list("users")) {
			id = Math.max(id, u.optInt("id"));
		}
		JSONObject u = new JSONObject().put("id", id + 1).put("nick", nick).put("phone", phone == null ? "" : phone.trim())
				.put("labels", new JSONArray()).put("specialist", false).put("image", "");
		d.getJSONArray("users").put(u);
		return u;
	}

	private static boolean codeOk(String phone, String code) {
		return phone != null && code != null && code.trim().length() > 0 && code.trim().equals(codes.get(phone.trim()));
	}

	private static String setSpecialist(JSONObject u, String nick, String phone, String labelIds, String photo) throws JSONException {
		if (u == null) {
			return "saveUserInfoFaield";
		}
		byte[] image = null;
		if (!empty(photo)) {
			try {
				image = Base64.getMimeDecoder().decode(photo.trim());
			} catch (IllegalArgumentException e) {
				return "saveUserInfoFaield";
			}
		}
		if (!empty(nick)) {
			u.put("nick", nick);
		}
		if (phone != null) {
			u.put("phone", phone);
		}
		if (labelIds != null) {
			JSONArray l = new JSONArray();
			for (String id : labelIds.split(",")) {
				if (find("labels", id.trim()) != null) {
					l.put(id.trim());
				}
			}
			u.put("labels", l).put("specialist", l.length() > 0);
		}
		if (image != null) {
			String name = "user" + u.optString("id") + "_" + (++seq) + ".png";
			photos.put(name, image);
			u.put("image", name);
		}
		return "saveUserInfoSucceed";
	}

	// ---- 收藏 ----

	/** 六个以 # 分隔的位置，id 所在位置即收藏类型 */
	private static String favString(int type, String id) {
		String[] slots = {"", "", "", "", "", ""};
		slots[type] = id;
		return String.join("#", slots);
	}

	/** 返回 {类型, id}；格式不对时返回 null */
	private static String[] parseFav(String s) {
		String[] slots = s == null ? new String[0] : s.split("#", -1);
		String[] r = null;
		for (int i = 0; slots.length == 6 && i < 6; i++) {
			if (slots[i].length() > 0 && !slots[i].equals("null")) {
				if (r != null) {
					return null;
				}
				r = new String[]{String.valueOf(i), slots[i]};
			}
		}
		return r;
	}

	private static JSONObject liked(int type, String id) throws JSONException {
		switch (type) {
		case 0:
			return find("magazines", id);
		case 1:
		case 3:
			JSONObject g = find("goods", id);
			return g != null && g.optBoolean("food") == (type == 3) ? g : null;
		case 2:
			return find("auctions", id);
		case 4:
			return find("users", id);
		default:
			return find("shops", id);
		}
	}

	private static int likeCount(String fav) {
		int n = 0;
		for (JSONArray l : arrays("likes")) {
			n += l.optString(1).equals(fav) ? 1 : 0;
		}
		return n;
	}

	private static boolean likes(String userId, String fav) {
		for (JSONArray l : arrays("likes")) {
			if (l.optString(0).equals(userId) && l.optString(1).equals(fav)) {
				return true;
			}
		}
		return false;
	}

	private static JSONObject favorite(String userId, String favoriteString, boolean set) throws JSONException {
		String[] f = parseFav(favoriteString);
		if (f == null || find("users", userId) == null || liked(Integer.parseInt(f[0]), f[1]) == null) {
			return new JSONObject().put("favoriteCount", f == null ? 0 : likeCount(favString(Integer.parseInt(f[0]), f[1]))).put("favoriteStart", "favoriteFaield");
		}
		String fav = favString(Integer.parseInt(f[0]), f[1]);
		String start;
		if (likes(userId, fav)) {
			start = "favoriteStartFaieldHasFavorite";
		} else if (set) {
			d.getJSONArray("likes").put(new JSONArray().put(userId).put(fav));
			start = "favoriteSucceed";
		} else {
			start = "favoriteNotFavorite";
		}
		return new JSONObject().put("favoriteCount", likeCount(fav)).put("favoriteStart", start);
	}

	/** likePattern 是 SQL LIKE 模式，如 #%#### */
	private static JSONObject userLike(String userId, String like) throws JSONException {
		StringBuilder re = new StringBuilder();
		for (char c : like.toCharArray()) {
			re.append(c == '%' ? ".*" : c == '_' ? "." : Pattern.quote(String.valueOf(c)));
		}
		JSONObject r = new JSONObject();
		for (String key : LIKE_KEYS) {
			r.put(key, new JSONArray());
		}
		for (JSONArray l : arrays("likes")) {
			String[] f = parseFav(l.optString(1));
			if (!l.optString(0).equals(userId) || f == null || !l.optString(1).matches(re.toString())) {
				continue;
			}
			int type = Integer.parseInt(f[0]);
			JSONObject o = liked(type, f[1]);
			if (o != null) {
				r.getJSONArray(LIKE_KEYS[type]).put(type == 0 ? magazine(o) : type == 2 ? auction(o) : type == 4 ? user(o) : type == 5 ? shop(o) : goods(o));
			}
		}
		return r;
	}

	// ---- 订单 ----

	/** p: userId, name, phone, address, time, personCount, remarks, type, orderInfo, payNumber */
	private static JSONObject newOrder(String[] p) throws JSONException {
		String type = p[7] == null ? "" : p[7].trim();
		if (find("users", p[0]) == null || !type.matches("10[013]")) {
			return null;
		}
		JSONArray items = new JSONArray();
		try {
			JSONArray in = new JSONObject(p[8]).getJSONArray("orderInfos");
			for (int i = 0; i < in.length(); i++) {
				JSONObject it = in.getJSONObject(i);
				int count = Integer.parseInt(it.optString("goodsCount").trim());
				if (find("goods", it.optString("goodsId")) == null || count <= 0) {
					return null;
				}
				items.put(new JSONObject().put("goodsId", it.optString("goodsId")).put("goodsCount", count).put("goodsColor", it.optString("goodsColor")));
			}
		} catch (Exception e) {
			return null;
		}
		if (items.length() == 0 && !type.equals("103")) {
			return null;
		}
		JSONArray orders = d.getJSONArray("orders");
		String id = String.valueOf(orders.length() + 1);
		JSONObject o = new JSONObject().put("user", p[0]).put("items", items).put("order_id", id).put("order_number", number())
				.put("order_time", String.valueOf(System.currentTimeMillis())).put("order_time_zone", s(p[4])).put("order_person_count", s(p[5]))
				.put("order_remarks", s(p[6])).put("order_name", s(p[1])).put("order_address", s(p[3])).put("order_phonenumber", s(p[2]))
				.put("order_state", "100").put("order_type", type).put("order_pay_number", s(p[9])).put("order_transportation_number", "");
		orders.put(o);
		return o;
	}

	private static JSONObject zakaOrders(String userId, String type) throws JSONException {
		JSONArray r = new JSONArray();
		if ("102".equals(type)) {
			for (JSONObject b : list("bails")) {
				JSONObject au = find("auctions", b.optString("auction"));
				if (b.optString("user").equals(userId) && au != null) {
					r.put(auction(au).put("auctio_user_state", userState(au, userId)).put("auction_number", b.optString("number"))
							.put("auction_name", b.optString("name")).put("auction_address", b.optString("address"))
							.put("auction_phonenumber", b.optString("phone")));
				}
			}
			return new JSONObject().put("auctions", r);
		}
		JSONArray orders = d.getJSONArray("orders");
		for (int n = orders.length() - 1; n >= 0; n--) {
			JSONObject o = orders.getJSONObject(n);
			if (o.optString("user").equals(userId) && o.optString("order_type").equals(type)) {
				JSONObject c = new JSONObject(o.toString());
				c.remove("user");
				c.remove("items");
				JSONArray goods = new JSONArray();
				JSONArray items = o.getJSONArray("items");
				for (int i = 0; i < items.length(); i++) {
					JSONObject it = items.getJSONObject(i);
					goods.put(goods(find("goods", it.getString("goodsId"))).put("goodsCount", it.optString("goodsCount")).put("goodsColor", it.optString("goodsColor")));
				}
				r.put(c.put("zakaGoods", goods));
			}
		}
		return new JSONObject().put("orderInfos", r);
	}

	/** 逗号分隔的支付单号或订单 id */
	private static JSONObject payCheck(String numbers) throws JSONException {
		JSONArray r = new JSONArray();
		for (String n : numbers.split("[,\\s]+")) {
			if (n.length() == 0) {
				continue;
			}
			JSONObject o = findBy("orders", "order_pay_number", n);
			o = o != null ? o : findBy("orders", "order_id", n);
			boolean paid = o != null ? o.optString("order_pay_number").length() > 0 : findBy("bails", "payNumber", n) != null || findBy("auctions", "paid", n) != null;
			JSONObject c = new JSONObject().put("order_pay_number", o != null ? o.optString("order_pay_number") : n).put("pay_state", paid ? "paied" : "not_paied");
			if (o != null) {
				c.put("order_id", o.getString("order_id")).put("order_state", o.getString("order_state"));
			}
			r.put(c);
		}
		return new JSONObject().put("orderInfos", r);
	}

	// ---- 工具 ----

	private static JSONObject code(String c) throws JSONException {
		return new JSONObject().put("resultCode", c);
	}

	private static String img(String file) {
		return file == null || file.length() == 0 ? "" : "../zaka/images/" + file;
	}

	private static String number() {
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (++seq);
	}

	private static boolean empty(String s) {
		return s == null || s.trim().length() == 0;
	}

	private static String s(String v) {
		return v == null ? "" : v;
	}

	private static double num(String v) {
		try {
			return Double.parseDouble(v.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	private static JSONObject find(String array, String id) {
		return findBy(array, "id", id == null ? null : id.trim());
	}

	private static JSONObject findBy(String key, String value) {
		return findBy("users", key, value);
	}

	private static JSONObject findBy(String array, String key, String value) {
		for (JSONObject o : list(array)) {
			if (value != null && o.has(key) && o.optString(key).equals(value)) {
				return o;
			}
		}
		return null;
	}

	private static java.util.List<JSONObject> list(String array) {
		java.util.List<JSONObject> r = new java.util.ArrayList<JSONObject>();
		JSONArray a = d.optJSONArray(array);
		for (int i = 0; a != null && i < a.length(); i++) {
			r.add(a.optJSONObject(i));
		}
		return r;
	}

	private static java.util.List<JSONArray> arrays(String array) {
		java.util.List<JSONArray> r = new java.util.ArrayList<JSONArray>();
		JSONArray a = d.optJSONArray(array);
		for (int i = 0; a != null && i < a.length(); i++) {
			r.add(a.optJSONArray(i));
		}
		return r;
	}
}
