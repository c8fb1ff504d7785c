// Part of the backend stand-in (stubs/server): reviews, footprints, follows and blacklists, address-book friends
// and favourites. Tables owned here: comment, footprint, follow, black, favorite, mailList. Places (shop,
// scenicArea), news (headline, mp) and users (user) are only read, by id.
package com.yq.server;

import com.google.gson.reflect.TypeToken;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SocialApi {

	/** Favourite types, as com.yq.yqc.net.HttpUrl.FAVOER_TYPE_*. */
	static final int FAV_SCENIC = 1, FAV_SPOT = 2, FAV_SHOP = 3, FAV_ZIXUN = 4, FAV_NOTIC = 5;

	public void register(final StubServer s) {
		final Store st = s.store;

		// ---- reviews ----
		s.route("P_NOT_COMMENT", new StubServer.Handler() {
			public Object handle(Req r) {
				return StubServer.ok(commentPage(st, r, r.optUser()));
			}
		});
		s.route("P_LOGIN_GET_COMMENT_LIST", new StubServer.Handler() {
			public Object handle(Req r) {
				return StubServer.ok(commentPage(st, r, r.user()));
			}
		});
		s.route("P_REPETITION_COMMENT", new StubServer.Handler() {
			public Object handle(Req r) {
				Map<String, Object> u = r.user();
				if (place(st, r.s("bId")) == null) {
					throw new StubServer.Fail("该商家不存在");
				}
				checkNotToday(st, u, r.s("bId"));
				return StubServer.ok(null);
			}
		});
		s.route("P_LOGIN_SET_COMMENT", new StubServer.Handler() {
			public Object handle(Req r) {
				Map<String, Object> u = r.user();
				String bId = r.s("bShopComment.bId");
				Map<String, Object> p = place(st, bId);
				if (p == null) {
					throw new StubServer.Fail("该商家不存在");
				}
				String text = r.s("bShopComment.comment").trim();
				if (text.isEmpty()) {
					throw new StubServer.Fail("请填写点评内容");
				}
				checkNotToday(st, u, bId);
				String type = r.s("bShopComment.type");
				if (type.isEmpty()) {
					type = placeType(st, p);
				}
				Map<String, Object> c = row("id", st.newId(), "userId", Store.str(u.get("userId")), "bId", bId,
						"type", type, "name", r.s("bShopComment.name"), "comment", text,
						"peopleSpend", r.s("bShopComment.peopleSpend"), "commentPic", r.s("bShopComment.commentPic"),
						"evaluate", r.s("bShopComment.evaluate"), "commStatus", "1", "createtime", now());
				st.insert("comment", c);
				Map<String, Object> out = StubServer.envelope(1, "点评成功", c.get("id"));
				out.put("today", c.get("createtime"));
				return out;
			}
		});
		s.route("P_LOGIN_DELETE_COMMENT", new StubServer.Handler() {
			public Object handle(Req r) {
				Map<String, Object> u = r.user();
				Map<String, Object> c = st.find("comment", "id", r.s("bShopComment.id"));
				if (c == null) {
					throw new StubServer.Fail("该点评不存在");
				}
				if (!Store.same(c.get("userId"), u.get("userId"))) {
					throw new StubServer.Fail("只能删除自己的点评");
				}
				st.table("comment").remove(c);
				dropPictures(st, Store.str(c.get("commentPic")));
				return StubServer.envelope(1, "删除成功", null);
			}
		});
		s.route("P_LOGIN_GET_COMMENT_ME_LIST", new StubServer.Handler() {
			public Object handle(Req r) {
				Map<String, Object> u = r.user();
				return StubServer.ok(userComments(st, r, Store.str(u.get("userId"))));
			}
		});
		s.route("P_NOT_GET_UN_COMMENT_LIST", new StubServer.Handler() {
			public Object handle(Req r) {
				return StubServer.ok(userComments(st, r, r.s("othersId")));
			}
		});

		// ---- follows and blacklist ----
		s.route("P_LOGIN_SAVE_C_FOLLOW", new StubServer.Handler() {
			public Object handle(Req r) {
				String me = Store.str(r.user().get("userId"));
				String other = r.s("cFollow.beNoticedId");
				checkSelf(me, r.s("cFollow.noticedId"));
				if (other.isEmpty() || st.find("user", "userId", other) == null) {
					throw new StubServer.Fail("该用户不存在");
				}
				if (me.equals(other)) {
					throw new StubServer.Fail("不能关注自己");
				}
				if (blacked(st, me, other) || blacked(st, other, me)) {
					throw new StubServer.Fail("你们之间有拉黑关系，无法关注");
				}
				if (follow(st, me, other) == null) {
					st.insert("follow", row("id", st.newId(), "noticedId", me, "beNoticedId", other, "createtime", now()));
				}
				return StubServer.envelope(1, "关注成功", null);
			}
		});
		s.route("P_LOGIN_DELETE_C_FOLLOW", new StubServer.Handler() {
			public Object handle(Req r) {
				String me = Store.str(r.user().get("userId"));
				checkSelf(me, r.s("cFollow.noticedId"));
				Map<String, Object> f = follow(st, me, r.s("cFollow.beNoticedId"));
				if (f == null) {
					throw new StubServer.Fail("你还没有关注该用户");
				}
				st.table("follow").remove(f);
				return StubServer.envelope(1, "已取消关注", null);
			}
		});
		s.route("P_LOGIN_SAVE_CUSER_BLACK", new StubServer.Handler() {
			public Object handle(Req r) {
				String me = Store.str(r.user().get("userId"));
				String other = r.s("beBlackId");
				checkSelf(me, r.s("blackId"));
				if (other.isEmpty() || st.find("user", "userId", other) == null) {
					throw new StubServer.Fail("该用户不存在");
				}
				if (me.equals(other)) {
					throw new StubServer.Fail("不能拉黑自己");
				}
				if (!blacked(st, me, other)) {
					st.insert("black", row("id", st.newId(), "blackId", me, "beBlackId", other, "createtime", now()));
				}
				// A blacklist ends the follows between the two users.
				Map<String, Object> f = follow(st, me, other);
				if (f != null) {
					st.table("follow").remove(f);
				}
				f = follow(st, other, me);
				if (f != null) {
					st.table("follow").remove(f);
				}
				return StubServer.envelope(1, "已拉黑", null);
			}
		});
		s.route("P_LOGIN_DELETE_CUSER_BLACK", new StubServer.Handler() {
			public Object handle(Req r) {
				String me = Store.str(r.user().get("userId"));
				checkSelf(me, r.s("blackId"));
				boolean found = false;
				for (Iterator<Map<String, Object>> it = st.table("black").iterator(); it.hasNext();) {
					Map<String, Object> b = it.next();
					if (Store.same(b.get("blackId"), me) && Store.same(b.get("beBlackId"), r.s("beBlackId"))) {
						it.remove();
						found = true;
					}
				}
				if (!found) {
					throw new StubServer.Fail("该用户不在黑名单中");
				}
				return StubServer.envelope(1, "已取消拉黑", null);
			}
		});
		s.route("P_LOGIN_GET_CFOLLOW_NOTICED_LIST", new StubServer.Handler() {
			public Object handle(Req r) {
				return StubServer.ok(followPage(st, r, r.user(), true));
			}
		});
		s.route("P_NOT_GET_CFOLLOW_NOTICED_LIST", new StubServer.Handler() {
			public Object handle(Req r) {
				return StubServer.ok(followPage(st, r, r.optUser(), true));
			}
		});
		s.route("P_LOGIN_GET_CFOLLOW_BENOTICED_LIST", new StubServer.Handler() {
			public Object handle(Req r) {
				return StubServer.ok(followPage(st, r, r.user(), false));
			}
		});
		s.route("P_NOT_GET_CFOLLOW_BENOTICED_LIST", new StubServer.Handler() {
			public Object handle(Req r) {
				return StubServer.ok(followPage(st, r, r.optUser(), false));
			}
		});

		// ---- address book and friends ----
		s.route("P_SAVE_MAIL_LIST", new StubServer.Handler() {
			public Object handle(Req r) {
				Map<String, Object> u = r.user();
				List<Map<String, Object>> sent = new ArrayList<Map<String, Object>>();
				if (!r.s("phoneAndName").trim().isEmpty()) {
					sent = StubServer.GSON.fromJson(r.s("phoneAndName"), new TypeToken<List<Map<String, Object>>>() {
					}.getType());
				}
				List<Map<String, Object>> contacts = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> c : sent) {
					if (c != null && !Store.str(c.get("phoneNumber")).isEmpty()) {
						contacts.add(row("name", Store.str(c.get("contactName")), "phone", Store.str(c.get("phoneNumber"))));
					}
				}
				Map<String, Object> old = st.find("mailList", "userId", u.get("userId"));
				if (old != null) {
					st.table("mailList").remove(old);
				}
				st.insert("mailList", row("userId", Store.str(u.get("userId")), "termcode", r.s("termcode"),
						"contacts", contacts, "createtime", now()));
				u.put("isMailList", "1");
				u.put("mailTermcode", r.s("termcode"));
				return StubServer.ok(mailFriends(st, u));
			}
		});
		s.route("P_GET_CMAIL_LIST_FRIENDS_LIST", new StubServer.Handler() {
			public Object handle(Req r) {
				return StubServer.ok(mailFriends(st, r.user()));
			}
		});
		s.route("P_STOP_MAILLIST", new StubServer.Handler() {
			public Object handle(Req r) {
				Map<String, Object> u = r.user();
				Map<String, Object> old = st.find("mailList", "userId", u.get("userId"));
				if (old != null) {
					st.table("mailList").remove(old);
				}
				u.put("isMailList", "0");
				u.put("mailTermcode", "");
				return StubServer.envelope(1, "通讯录已关闭", null);
			}
		});
		s.route("P_LOGIN_ADD_NEW_FRIEND", new StubServer.Handler() {
			public Object handle(Req r) {
				Map<String, Object> u = r.user();
				String me = Store.str(u.get("userId"));
				List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
				for (Object[] m : contactUsers(st, u)) {
					@SuppressWarnings("unchecked")
					Map<String, Object> other = (Map<String, Object>) m[0];
					Map<String, Object> f = follow(st, me, other.get("userId"));
					out.add(row("id", f == null ? "" : Store.str(f.get("id")), "userId", Store.str(other.get("userId")),
							"userNick", Store.str(other.get("userNick")), "headPic", Store.str(other.get("headPic")),
							"name", m[1]));
				}
				return StubServer.ok(out);
			}
		});
		s.route("P_LOGIN_GET_INDEX_FRIEND", new StubServer.Handler() {
			public Object handle(Req r) {
				String me = Store.str(r.user().get("userId"));
				List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> f : st.where("follow", "noticedId", me)) {
					Map<String, Object> other = st.find("user", "userId", f.get("beNoticedId"));
					if (other == null) {
						continue;
					}
					Map<String, Object> v = userCard(st, other);
					v.put("beNoticedId", Store.str(other.get("userId")));
					v.put("createtime", Store.str(f.get("createtime")));
					v.put("firstPY", firstLetter(Store.str(other.get("userNick"))));
					v.put("isNoticed", follow(st, other.get("userId"), me) != null ? "1" : "0");
					out.add(v);
				}
				Collections.sort(out, new Comparator<Map<String, Object>>() {
					public int compare(Map<String, Object> a, Map<String, Object> b) {
						return Store.str(a.get("firstPY")).compareTo(Store.str(b.get("firstPY")));
					}
				});
				return StubServer.ok(out);
			}
		});

		// ---- footprints ----
		s.route("P_SAVE_CFOOT_PRINT", new StubServer.Handler() {
			public Object handle(Req r) {
				Map<String, Object> u = r.user();
				String bId = r.s("cFootprint.bId");
				Map<String, Object> p = place(st, bId);
				if (p == null) {
					throw new StubServer.Fail("该景区不存在");
				}
				String content = r.s("cFootprint.content").trim();
				String pics = r.s("cFootprint.pics");
				if (content.isEmpty() && pics.isEmpty()) {
					throw new StubServer.Fail("请写点什么或添加图片");
				}
				String type = r.s("cFootprint.type");
				if (!"0".equals(type) && !"1".equals(type)) {
					type = st.find("scenicArea", "bId", bId) != null ? "0" : "1";
				}
				Map<String, Object> f = row("id", st.newId(), "userId", Store.str(u.get("userId")), "bId", bId,
						"type", type, "content", content, "pics", pics, "createtime", now());
				st.insert("footprint", f);
				Map<String, Object> out = StubServer.envelope(1, "足迹发布成功", f.get("id"));
				out.put("today", f.get("createtime"));
				return out;
			}
		});
		s.route("P_DELETE_CFOOT_PRINT", new StubServer.Handler() {
			public Object handle(Req r) {
				Map<String, Object> u = r.user();
				Map<String, Object> f = st.find("footprint", "id", r.s("cFootprint.id"));
				if (f == null || !Store.same(f.get("userId"), u.get("userId"))) {
					throw new StubServer.Fail("删除失败");
				}
				st.table("footprint").remove(f);
				dropPictures(st, Store.str(f.get("pics")));
				return StubServer.envelope(1, "删除成功", null);
			}
		});
		s.route("P_FOOT_PRINT_LIST", new StubServer.Handler() {
			public Object handle(Req r) {
				String me = Store.str(r.user().get("userId"));
				return StubServer.ok(footPage(st, st.where("footprint", "userId", me), r.i("pageNumber", 1), 10));
			}
		});
		s.route("P_OTHER_ZUJI", new StubServer.Handler() {
			public Object handle(Req r) {
				return StubServer.ok(otherFoot(st, r, r.user()));
			}
		});
		s.route("P_NOT_OTHER_ZUJI", new StubServer.Handler() {
			public Object handle(Req r) {
				return StubServer.ok(otherFoot(st, r, r.optUser()));
			}
		});
		s.route("P_LOGIN_ZUJI", new StubServer.Handler() {
			public Object handle(Req r) {
				return StubServer.ok(placeFoot(st, r, r.user()));
			}
		});
		s.route("P_NOT_ZUJI", new StubServer.Handler() {
			public Object handle(Req r) {
				return StubServer.ok(placeFoot(st, r, r.optUser()));
			}
		});
		s.route("P_LOGIN_GET_CFOOT_PRINT", new StubServer.Handler() {
			public Object handle(Req r) {
				return StubServer.ok(cityFoot(st, r, r.user()));
			}
		});
		s.route("P_NOT_GET_CFOOT_PRINT", new StubServer.Handler() {
			public Object handle(Req r) {
				return StubServer.ok(cityFoot(st, r, r.optUser()));
			}
		});

		// ---- favourites ----
		s.route("P_LOGIN_SET_FAVOER_2", new StubServer.Handler() {
			public Object handle(Req r) {
				String me = Store.str(r.user().get("userId"));
				String bId = r.s("pFavoritesShop.bId");
				int type = r.i("pFavoritesShop.type", 0);
				if (favTarget(st, bId, type) == null) {
					throw new StubServer.Fail("收藏的内容不存在");
				}
				if (favorite(st, me, bId, type) == null) {
					st.insert("favorite", row("id", st.newId(), "userId", me, "bId", bId, "scenicId",
							r.s("pFavoritesShop.scenicId"), "type", String.valueOf(type), "termcode", r.s("termcode"),
							"createtime", now()));
				}
				return StubServer.envelope(1, "收藏成功", null);
			}
		});
		s.route("P_LOGIN_DELETE_FAVORITES_2", new StubServer.Handler() {
			public Object handle(Req r) {
				String me = Store.str(r.user().get("userId"));
				String bId = r.s("pFavoritesShop.bId");
				String type = r.s("pFavoritesShop.type");
				boolean found = false;
				for (Iterator<Map<String, Object>> it = st.table("favorite").iterator(); it.hasNext();) {
					Map<String, Object> f = it.next();
					if (Store.same(f.get("userId"), me) && Store.same(f.get("bId"), bId)
							&& (type.isEmpty() || Store.same(f.get("type"), type))) {
						it.remove();
						found = true;
					}
				}
				if (!found) {
					throw new StubServer.Fail("你还没有收藏");
				}
				return StubServer.envelope(1, "已取消收藏", null);
			}
		});
		s.route("P_LOGIN_GET_PFAVORITES_ISNULL_2", new StubServer.Handler() {
			public Object handle(Req r) {
				String me = Store.str(r.user().get("userId"));
				Map<String, Object> out = StubServer.ok(null);
				out.put("data", favorite(st, me, r.s("pFavoritesShop.bId"), 0) != null ? 1 : 0);
				return out;
			}
		});
		s.route("P_FAVOR_LIST_V2", new StubServer.Handler() {
			public Object handle(Req r) {
				String me = Store.str(r.user().get("userId"));
				return StubServer.ok(favPage(s, me, r.i("type", 0), r.i("pageNumber", 1)));
			}
		});
		s.route("P_FAVOR_LIST_HEADLINE", new StubServer.Handler() {
			public Object handle(Req r) {
				String me = Store.str(r.user().get("userId"));
				Map<String, Object> out = StubServer.ok(favPage(s, me, r.i("type", FAV_NOTIC), r.i("pageNumber", 1)));
				out.put("today", today());
				return out;
			}
		});
		s.route("P_LOGIN_GET_SHOP_LIST_FAVOR", new StubServer.Handler() {
			public Object handle(Req r) {
				String me = Store.str(r.user().get("userId"));
				String area = r.s("pFavoritesShop.bId");
				List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> f : newestFirst(st.where("favorite", "userId", me))) {
					Map<String, Object> shop = st.find("shop", "bId", f.get("bId"));
					if (shop == null || !Store.same(shop.get("scenicId"), area)
							|| (!Store.same(f.get("type"), FAV_SPOT) && !Store.same(f.get("type"), FAV_SHOP))) {
						continue;
					}
					Map<String, Object> v = clean(shop);
					// 1 scenic spot, 2 shop, as the map and list adapters read shopType.
					v.put("shopType", isSpot(shop) ? "1" : "2");
					v.put("scenicAreaId", Store.str(shop.get("scenicId")));
					v.put("commnum", String.valueOf(st.where("comment", "bId", shop.get("bId")).size()));
					v.put("favornum", String.valueOf(favCount(st, shop)));
					int ev = evaluation(st, shop.get("bId"));
					v.put("evaluate", String.valueOf(ev));
					v.put("totalEvaluation", ev);
					out.add(v);
				}
				Map<String, Object> res = StubServer.ok(null);
				res.put("data", out);
				return res;
			}
		});
	}

	// ---------------------------------------------------------------- shared helpers (OrderApi uses some)

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	static Map<String, Object> row(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			m.put(String.valueOf(kv[i]), kv[i + 1]);
		}
		return m;
	}

	/** A copy of a stored row for output: whole-number doubles (as Gson read them) become longs. */
	static Map<String, Object> clean(Map<String, Object> r) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (Map.Entry<String, Object> e : r.entrySet()) {
			Object v = e.getValue();
			if (v instanceof Double && ((Double) v) == Math.rint((Double) v)) {
				v = ((Double) v).longValue();
			}
			m.put(e.getKey(), v);
		}
		return m;
	}

	/** A shop (scenic spots included) or a scenic area by its bId. */
	static Map<String, Object> place(Store st, Object bId) {
		if (Store.str(bId).isEmpty()) {
			return null;
		}
		Map<String, Object> p = st.find("shop", "bId", bId);
		return p != null ? p : st.find("scenicArea", "bId", bId);
	}

	/** Scenic spots are shops of service type 100. */
	static boolean isSpot(Map<String, Object> shop) {
		for (String k : new String[] { "serviceTypeId", "serviceTypeIds" }) {
			for (String t : Store.str(shop.get(k)).split(",")) {
				if (Store.same(t.trim(), "100")) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Whether a place is open for business: no status, or status "1" (as the places data holds it) or "2" (as
	 * the app's review rows call it); any other status is a closed shop.
	 */
	static boolean open(Map<String, Object> p) {
		String status = Store.str(p.get("shopStatus"));
		return status.isEmpty() || "1".equals(status) || "2".equals(status);
	}

	/** "1" scenic area, "2" scenic spot, "3" other shop (the review and favourite types). */
	static String placeType(Store st, Map<String, Object> p) {
		if (st.table("scenicArea").contains(p)) {
			return "1";
		}
		return isSpot(p) ? "2" : "3";
	}

	/**
	 * "province-city-county" of a place: its areaName, else its names, else looked up from its codes (province =
	 * province.id, city = city.city, county = county.id, as the places tables hold them).
	 */
	static String areaName(Store st, Map<String, Object> p) {
		String a = Store.str(p.get("areaName"));
		if (!a.isEmpty()) {
			return a;
		}
		Map<String, Object> pr = Store.str(p.get("province")).isEmpty() ? null : st.find("province", "id", p.get("province"));
		Map<String, Object> ci = Store.str(p.get("city")).isEmpty() ? null : st.find("city", "city", p.get("city"));
		Map<String, Object> co = Store.str(p.get("county")).isEmpty() ? null : st.find("county", "id", p.get("county"));
		String[] names = { Store.str(p.get("provinceName")), Store.str(p.get("cityName")), Store.str(p.get("countyName")) };
		if (names[0].isEmpty() && pr != null) {
			names[0] = Store.str(pr.get("provinceName"));
		}
		if (names[1].isEmpty() && ci != null) {
			names[1] = Store.str(ci.get("cityName"));
		}
		if (names[2].isEmpty() && co != null) {
			names[2] = Store.str(co.get("name"));
		}
		StringBuilder b = new StringBuilder();
		for (String v : names) {
			if (!v.isEmpty()) {
				b.append(b.length() > 0 ? "-" : "").append(v);
			}
		}
		return b.toString();
	}

	/** The shop's chat account (the B side), for orders and consults. */
	static String shopUsercode(Map<String, Object> shop) {
		String u = Store.str(shop.get("usercode"));
		return u.isEmpty() ? "b" + Store.str(shop.get("bId")) : u;
	}

	static Map<String, Object> userCard(Store st, Map<String, Object> u) {
		return row("userId", Store.str(u.get("userId")), "userNick", Store.str(u.get("userNick")),
				"headPic", Store.str(u.get("headPic")), "usercode", Store.str(u.get("usercode")),
				"city", Store.str(u.get("city")), "county", Store.str(u.get("county")),
				"cityName", regionName(st, u, "city"), "countyName", regionName(st, u, "county"));
	}

	/** The user's city or county name: stored with the user, else looked up by its code in table city or county. */
	private static String regionName(Store st, Map<String, Object> u, String kind) {
		String name = Store.str(u.get(kind + "Name"));
		Object code = u.get(kind);
		if (!name.isEmpty() || Store.str(code).isEmpty()) {
			return name;
		}
		Map<String, Object> row = st.find(kind, kind, code);
		if (row == null) {
			row = st.find(kind, "id", code);
		}
		if (row == null) {
			return "";
		}
		name = Store.str(row.get(kind + "Name"));
		return name.isEmpty() ? Store.str(row.get("name")) : name;
	}

	static List<Map<String, Object>> newestFirst(List<Map<String, Object>> rows) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>(rows);
		Collections.sort(l, new Comparator<Map<String, Object>>() {
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				String ta = Store.str(a.get("createtime")), tb = Store.str(b.get("createtime"));
				int c = tb.compareTo(ta);
				return c != 0 ? c : Double.compare(Store.num(b.get("id")), Store.num(a.get("id")));
			}
		});
		return l;
	}

	static boolean blacked(Store st, Object who, Object whom) {
		for (Map<String, Object> b : st.where("black", "blackId", who)) {
			if (Store.same(b.get("beBlackId"), whom)) {
				return true;
			}
		}
		return false;
	}

	static Map<String, Object> follow(Store st, Object who, Object whom) {
		for (Map<String, Object> f : st.where("follow", "noticedId", who)) {
			if (Store.same(f.get("beNoticedId"), whom)) {
				return f;
			}
		}
		return null;
	}

	/** The id sent for "me" must be the logged-in user when it is sent at all. */
	private static void checkSelf(String me, String sent) {
		if (!sent.isEmpty() && !sent.equals(me)) {
			throw new StubServer.Fail("用户信息不一致");
		}
	}

	/** Removes uploaded pictures whose keys are in a ";;"-joined list. */
	private static void dropPictures(Store st, String keys) {
		for (String k : keys.split(";;")) {
			if (!k.trim().isEmpty()) {
				st.pictures.remove(k.trim());
			}
		}
	}

	// ---------------------------------------------------------------- reviews

	private static void checkNotToday(Store st, Map<String, Object> u, String bId) {
		String day = today();
		for (Map<String, Object> c : st.where("comment", "userId", u.get("userId"))) {
			if (Store.same(c.get("bId"), bId) && Store.str(c.get("createtime")).startsWith(day)) {
				throw new StubServer.Fail("你今天已经点评过了，明天再来吧");
			}
		}
	}

	/** A review joined with its writer and its place (Info.BShopCommentList). */
	static Map<String, Object> commentView(Store st, Map<String, Object> c) {
		Map<String, Object> v = clean(c);
		Map<String, Object> u = st.find("user", "userId", c.get("userId"));
		v.put("userNick", u == null ? "" : Store.str(u.get("userNick")));
		v.put("headPic", u == null ? "" : Store.str(u.get("headPic")));
		Map<String, Object> p = place(st, c.get("bId"));
		if (p != null) {
			v.put("shopName", Store.str(p.get("shopName")));
			v.put("shopPic", Store.str(p.get("shopPic")));
			v.put("areaName", areaName(st, p));
			// The review list opens the shop page only for status "2" (open).
			v.put("shopStatus", open(p) ? "2" : Store.str(p.get("shopStatus")));
			boolean area = st.table("scenicArea").contains(p);
			v.put("scenicId", area ? Store.str(p.get("bId")) : Store.str(p.get("scenicId")));
			v.put("serviceTypeIds", Store.str(p.get(p.containsKey("serviceTypeIds") ? "serviceTypeIds" : "serviceTypeId")));
			v.put("serviceTypeNames", Store.str(p.get("serviceTypeNames")));
			if (Store.str(v.get("type")).isEmpty()) {
				v.put("type", placeType(st, p));
			}
		}
		return v;
	}

	/** The average rating of a place's reviews, rounded; 0 without rated reviews. */
	static int evaluation(Store st, Object bId) {
		double sum = 0;
		int n = 0;
		for (Map<String, Object> c : st.where("comment", "bId", bId)) {
			double e = Store.num(c.get("evaluate"));
			if (e > 0) {
				sum += e;
				n++;
			}
		}
		return n == 0 ? 0 : (int) Math.round(sum / n);
	}

	/** Reviews of one place, newest first, without the writers the viewer has blacklisted (bean Info). */
	private static Map<String, Object> commentPage(Store st, Req r, Map<String, Object> viewer) {
		String bId = r.s("bId");
		List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> c : newestFirst(st.where("comment", "bId", bId))) {
			if (viewer == null || !blacked(st, viewer.get("userId"), c.get("userId"))) {
				all.add(commentView(st, c));
			}
		}
		int size = r.i("numPerPage", r.i("pageSize", 10));
		Map<String, Object> page = Store.page(all, r.i("pageNumber", 1), size);
		Map<String, Object> shop = row("commnum", all.size(), "totalRow", all.size(), "pageNum", page.get("pageNumber"),
				"totalPage", page.get("totalPage"), "totalEvaluation", evaluation(st, bId));
		return row("pViewsShop", shop, "bShopCommentList", page.get("list"));
	}

	/** One user's reviews, newest first, paged. */
	private static Map<String, Object> userComments(Store st, Req r, String userId) {
		List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> c : newestFirst(st.where("comment", "userId", userId))) {
			all.add(commentView(st, c));
		}
		return Store.page(all, r.i("pageNumber", 1), 10);
	}

	// ---------------------------------------------------------------- follows and friends

	/**
	 * Whom the user "noticedId" follows (attention) or who follows them (fans), each row marked with whether
	 * the viewer follows that person. The listed person's id is under beNoticedId in the attention list and
	 * under noticedId in the fans list (bean AttentionAndFansBean).
	 */
	private static Map<String, Object> followPage(Store st, Req r, Map<String, Object> viewer, boolean attention) {
		String owner = r.s("noticedId");
		if (owner.isEmpty() && viewer != null) {
			owner = Store.str(viewer.get("userId"));
		}
		List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> f : newestFirst(st.where("follow", attention ? "noticedId" : "beNoticedId", owner))) {
			Object otherId = f.get(attention ? "beNoticedId" : "noticedId");
			Map<String, Object> other = st.find("user", "userId", otherId);
			if (other == null) {
				continue;
			}
			Map<String, Object> v = userCard(st, other);
			v.put("id", Store.str(f.get("id")));
			v.put(attention ? "beNoticedId" : "noticedId", Store.str(otherId));
			v.put("createtime", Store.str(f.get("createtime")));
			v.put("isNoticed", viewer != null && follow(st, viewer.get("userId"), otherId) != null ? "1" : "0");
			all.add(v);
		}
		return Store.page(all, r.i("pageNumber", 1), 10);
	}

	static String md5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			StringBuilder b = new StringBuilder();
			for (byte x : d) {
				b.append(String.format("%02x", x & 0xff));
			}
			return b.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String phoneOf(Map<String, Object> u) {
		for (String k : new String[] { "userPhone", "phone", "username" }) {
			String v = Store.str(u.get(k));
			if (!v.isEmpty()) {
				return v;
			}
		}
		return "";
	}

	/** The app users among the uploaded contacts (phones hashed as the app does): {user row, contact name}. */
	private static List<Object[]> contactUsers(Store st, Map<String, Object> me) {
		List<Object[]> out = new ArrayList<Object[]>();
		Map<String, Object> book = st.find("mailList", "userId", me.get("userId"));
		if (book == null || !(book.get("contacts") instanceof List)) {
			return out;
		}
		List<Object> seen = new ArrayList<Object>();
		for (Object o : (List<?>) book.get("contacts")) {
			Map<?, ?> c = (Map<?, ?>) o;
			String hash = Store.str(c.get("phone"));
			for (Map<String, Object> u : st.table("user")) {
				String phone = phoneOf(u);
				if (phone.isEmpty() || Store.same(u.get("userId"), me.get("userId")) || seen.contains(u.get("userId"))) {
					continue;
				}
				if (hash.equalsIgnoreCase(md5(phone)) || hash.equals(phone)) {
					seen.add(u.get("userId"));
					out.add(new Object[] { u, Store.str(c.get("name")) });
				}
			}
		}
		return out;
	}

	/** Contacts that use the app: list 1 not yet followed, list 2 followed. */
	private static Map<String, Object> mailFriends(Store st, Map<String, Object> me) {
		List<Map<String, Object>> notFollowed = new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> followed = new ArrayList<Map<String, Object>>();
		for (Object[] m : contactUsers(st, me)) {
			@SuppressWarnings("unchecked")
			Map<String, Object> u = (Map<String, Object>) m[0];
			Map<String, Object> v = userCard(st, u);
			v.put("beNoticedId", Store.str(u.get("userId")));
			v.put("name", m[1]);
			boolean f = follow(st, me.get("userId"), u.get("userId")) != null;
			v.put("isNoticed", f ? "1" : "0");
			(f ? followed : notFollowed).add(v);
		}
		return row("cMailListFriendsList1", notFollowed, "cMailListFriendsList2", followed);
	}

	/** Upper-case initial of a nick (pinyin initial for GB2312 Chinese characters), "#" otherwise. */
	static String firstLetter(String nick) {
		if (nick.isEmpty()) {
			return "#";
		}
		char c = nick.charAt(0);
		if (c < 128) {
			return Character.isLetter(c) ? String.valueOf(Character.toUpperCase(c)) : "#";
		}
		int[] starts = { 1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787, 3106, 3212, 3472, 3635, 3722, 3730,
				3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590 };
		String letters = "ABCDEFGHJKLMNOPQRSTWXYZ";
		try {
			byte[] b = String.valueOf(c).getBytes("GB2312");
			if (b.length == 2) {
				int code = ((b[0] & 0xff) - 160) * 100 + ((b[1] & 0xff) - 160);
				for (int i = 0; i < letters.length(); i++) {
					if (code >= starts[i] && code < starts[i + 1]) {
						return String.valueOf(letters.charAt(i));
					}
				}
			}
		} catch (java.io.UnsupportedEncodingException e) {
			// no GB2312 on this JVM: falls through
		}
		return "#";
	}

	// ---------------------------------------------------------------- footprints

	/** A footprint joined with its writer and its place (bean MineTrackBean). */
	private static Map<String, Object> footView(Store st, Map<String, Object> f) {
		Map<String, Object> v = clean(f);
		Map<String, Object> u = st.find("user", "userId", f.get("userId"));
		v.put("userNick", u == null ? "" : Store.str(u.get("userNick")));
		v.put("headPic", u == null ? "" : Store.str(u.get("headPic")));
		Map<String, Object> p = place(st, f.get("bId"));
		if (p != null) {
			v.put("shopName", Store.str(p.get("shopName")));
			v.put("areaName", areaName(st, p));
			v.put("scenicId", "0".equals(Store.str(f.get("type"))) ? Store.str(p.get("bId")) : Store.str(p.get("scenicId")));
		}
		return v;
	}

	private static Map<String, Object> footPage(Store st, List<Map<String, Object>> rows, int pageNumber, int pageSize) {
		List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> f : newestFirst(rows)) {
			all.add(footView(st, f));
		}
		return Store.page(all, pageNumber, pageSize);
	}

	private static List<Map<String, Object>> visible(Store st, List<Map<String, Object>> rows, Map<String, Object> viewer) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> f : rows) {
			if (viewer == null || !blacked(st, viewer.get("userId"), f.get("userId"))) {
				out.add(f);
			}
		}
		return out;
	}

	/** Footprints of another user (otherUserId). */
	private static Map<String, Object> otherFoot(Store st, Req r, Map<String, Object> viewer) {
		return footPage(st, visible(st, st.where("footprint", "userId", r.s("otherUserId")), viewer), r.i("pageNumber", 1), 10);
	}

	/**
	 * Footprints of a scenic area (type "0": on the area and on its spots) or of a scenic spot (type "1");
	 * isMain "1" is the three-row preview on the place's page.
	 */
	private static Map<String, Object> placeFoot(Store st, Req r, Map<String, Object> viewer) {
		String bId = r.s("bId");
		boolean area = "0".equals(r.s("type"));
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> f : st.table("footprint")) {
			boolean on = Store.same(f.get("bId"), bId);
			if (!on && area) {
				Map<String, Object> shop = st.find("shop", "bId", f.get("bId"));
				on = shop != null && Store.same(shop.get("scenicId"), bId);
			}
			if (on) {
				rows.add(f);
			}
		}
		int size = "1".equals(r.s("isMain")) ? 3 : 10;
		return footPage(st, visible(st, rows, viewer), r.i("pageNumber", 1), size);
	}

	/** Whether a place lies in the destination (city id, else province/city/county names). */
	private static boolean inDestination(Store st, Map<String, Object> p, Req r) {
		Map<String, Object> area = p;
		if (!Store.str(p.get("scenicId")).isEmpty() && st.table("shop").contains(p)) {
			Map<String, Object> a = st.find("scenicArea", "bId", p.get("scenicId"));
			if (a != null) {
				area = a;
			}
		}
		String cityId = r.s("cityId");
		if (!cityId.isEmpty() && !"0".equals(cityId)) {
			for (Map<String, Object> x : new Map[] { p, area }) {
				for (String k : new String[] { "cityId", "city", "county", "countyId" }) {
					if (Store.same(x.get(k), cityId)) {
						return true;
					}
				}
			}
		}
		String names = areaName(st, p) + "-" + areaName(st, area) + "-" + Store.str(p.get("cityName")) + "-"
				+ Store.str(area.get("cityName")) + "-" + Store.str(p.get("countyName")) + "-" + Store.str(area.get("countyName"));
		String county = r.s("countyName"), city = r.s("cityName").replaceAll("市$", "");
		if (!county.isEmpty() && !"null".equals(county)) {
			return names.contains(county);
		}
		return !city.isEmpty() && !"null".equals(city) && names.contains(city);
	}

	/** Footprints in a destination (WhitherTrackActivity). */
	private static Map<String, Object> cityFoot(Store st, Req r, Map<String, Object> viewer) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> f : st.table("footprint")) {
			Map<String, Object> p = place(st, f.get("bId"));
			if (p != null && inDestination(st, p, r)) {
				rows.add(f);
			}
		}
		return footPage(st, visible(st, rows, viewer), r.i("pageNumber", 1), 10);
	}

	// ---------------------------------------------------------------- favourites

	/** The favourited row: a scenic area, spot or shop by bId, a self-media post (mp) or a headline by headId. */
	static Map<String, Object> favTarget(Store st, Object bId, int type) {
		switch (type) {
		case FAV_SCENIC:
			return st.find("scenicArea", "bId", bId);
		case FAV_SPOT:
		case FAV_SHOP:
			return st.find("shop", "bId", bId);
		case FAV_ZIXUN:
			return st.find("mp", "headId", bId);
		case FAV_NOTIC:
			return st.find("headline", "headId", bId);
		default:
			return null;
		}
	}

	/** The user's favourite of bId (of the type, or of any type for 0). */
	static Map<String, Object> favorite(Store st, String userId, Object bId, int type) {
		for (Map<String, Object> f : st.where("favorite", "userId", userId)) {
			if (Store.same(f.get("bId"), bId) && (type == 0 || Store.same(f.get("type"), type))) {
				return f;
			}
		}
		return null;
	}

	/** The place's seeded favour count plus its favourites here (as the places lists count them). */
	static long favCount(Store st, Map<String, Object> p) {
		return (long) Store.num(p.get("favornum")) + st.where("favorite", "bId", p.get("bId")).size();
	}

	/** A page of the user's favourites of one type, joined with what they point at. */
	private static Map<String, Object> favPage(StubServer s, String userId, int type, int pageNumber) {
		Store st = s.store;
		List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> f : newestFirst(st.where("favorite", "userId", userId))) {
			if (!Store.same(f.get("type"), type)) {
				continue;
			}
			Map<String, Object> t = favTarget(st, f.get("bId"), type);
			if (t == null) {
				continue;
			}
			Map<String, Object> v = clean(t);
			if (type == FAV_SCENIC) {
				scenicCounts(st, t, v);
			} else if (type == FAV_SPOT || type == FAV_SHOP) {
				Map<String, Object> a = st.find("scenicArea", "bId", t.get("scenicId"));
				v.put("scenicName", a == null ? Store.str(t.get("scenicName")) : Store.str(a.get("shopName")));
				v.put("areaName", areaName(st, t));
				v.put("commnum", String.valueOf(st.where("comment", "bId", t.get("bId")).size()));
				v.put("favornum", String.valueOf(favCount(st, t)));
				v.put("distance", "");
			} else if (type == FAV_ZIXUN) {
				v = NewsApi.mpOut(s, t);
			} else if (type == FAV_NOTIC) {
				v = NewsApi.headlineOut(st, t, today());
			}
			all.add(v);
		}
		return Store.page(all, pageNumber, 10);
	}

	/** Counts shown on a favourite scenic area (bean TuiJianWhitherBean.WhitherScenicArea). */
	private static void scenicCounts(Store st, Map<String, Object> area, Map<String, Object> v) {
		int spots = 0, food = 0, stay = 0, fun = 0, shops = 0;
		for (Map<String, Object> shop : st.where("shop", "scenicId", area.get("bId"))) {
			if (isSpot(shop)) {
				spots++;
				continue;
			}
			shops++;
			String t = Store.str(shop.get(shop.containsKey("serviceTypeId") ? "serviceTypeId" : "serviceTypeIds"));
			if (t.contains("102")) {
				food++;
			} else if (t.contains("101")) {
				stay++;
			} else if (t.contains("103")) {
				fun++;
			}
		}
		int feet = 0;
		for (Map<String, Object> f : st.table("footprint")) {
			Map<String, Object> shop = st.find("shop", "bId", f.get("bId"));
			if (Store.same(f.get("bId"), area.get("bId")) || (shop != null && Store.same(shop.get("scenicId"), area.get("bId")))) {
				feet++;
			}
		}
		v.put("scenicSpotNum", String.valueOf(spots));
		v.put("footprintNum", String.valueOf(feet));
		v.put("shopNum", String.valueOf(shops));
		v.put("foodNum", String.valueOf(food));
		v.put("houseNum", String.valueOf(stay));
		v.put("disportNum", String.valueOf(fun));
		v.put("favornum", String.valueOf(favCount(st, area)));
		v.put("isCHeadlines", st.where("headline", "scenicId", area.get("bId")).isEmpty() ? "0" : "1");
		v.put("distance", "");
	}
}
