// Part of the backend stand-in (stubs/server): news. Headlines ("cHeadlines": dated local events, table
// headline + headlineContent) and self-media posts ("mp": table mp, its categories mpType, its comments and
// replies mpComment), with their lists, details, comments and the H5 share pages.
package com.yq.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class NewsApi {

	/** mpType.type: "0" recommended posts, "1" one category (mp.mpTypeId), "2" one city (mp.city/county). */
	static final String TYPE_RECOMMEND = "0", TYPE_CATEGORY = "1", TYPE_CITY = "2";
	static final int MP_PAGE = 10, HEADLINE_PAGE = 10, COMMENT_PAGE = 10;

	public void register(final StubServer s) {
		final Store st = s.store;
		datesFromDays(st.table("headline"));
		datesFromDays(st.table("mp"));
		datesFromDays(st.table("mpComment"));

		// Category tabs of the recommend page; the city named by provinceName/cityName adds its own tab.
		s.route("P_GET_MP_TYPE_LIST", new StubServer.Handler() {
			public Object handle(Req r) {
				List<Object> types = new ArrayList<Object>();
				for (Map<String, Object> t : st.table("mpType")) {
					types.add(typeOut(t));
				}
				Map<String, Object> city = cityByName(st, r.s("cityName"));
				if (city != null) {
					Map<String, Object> local = new LinkedHashMap<String, Object>();
					local.put("id", Store.str(city.get("city")));
					local.put("name", Store.str(city.get("cityName")));
					local.put("type", TYPE_CITY);
					types.add(Math.min(1, types.size()), local);
				}
				Map<String, Object> out = StubServer.ok(null);
				out.put("mpTypeList", types);
				return out;
			}
		});

		// One tab's posts, newest first, paged by time (queryTime + up = older, down = newer).
		s.route("P_GET_MP_LIST", new StubServer.Handler() {
			public Object handle(Req r) {
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> m : st.table("mp")) {
					if (ofType(m, r.s("type"), r.s("id"))) {
						rows.add(m);
					}
				}
				Map<String, Object> out = StubServer.ok(null);
				out.put("mpList", outList(s, byTime(rows, r.s("queryTime"), r.s("upOrDownFlag"))));
				return out;
			}
		});

		// The tabs of a city's or county's local news: every category (LocalityMPActivity needs at least one; a
		// tab of a category that has no posts there lists nothing).
		s.route("P_LOCATION_MP_TYPE_LIST", new StubServer.Handler() {
			public Object handle(Req r) {
				List<Object> types = new ArrayList<Object>();
				for (Map<String, Object> t : st.table("mpType")) {
					types.add(typeOut(t));
				}
				Map<String, Object> out = StubServer.ok(null);
				out.put("locationMpTypeList", types);
				return out;
			}
		});

		// One category's posts in one city or county, paged by time.
		s.route("P_GET_LOCAL_MP_LIST", new StubServer.Handler() {
			public Object handle(Req r) {
				return localList(s, r, st.find("mpType", "id", r.s("typeId")));
			}
		});

		// All posts of one city or county, paged by time.
		s.route("P_GET_LOCALITY_MP_LIST", new StubServer.Handler() {
			public Object handle(Req r) {
				return localList(s, r, null);
			}
		});

		// Posts about one scenic area: 3 on its home page (isMain 1), 10 a page on the list.
		s.route("P_GET_JQMP_LIST", new StubServer.Handler() {
			public Object handle(Req r) {
				List<Map<String, Object>> rows = newestFirst(st.where("mp", "scenicId", r.s("scenicId")));
				Map<String, Object> out = StubServer.ok(null);
				out.put("mpHeadlinesPage", outPage(s, rows, r.i("pageNumber", 1), r.i("isMain", 0) == 1 ? 3 : MP_PAGE));
				return out;
			}
		});

		// One author's posts, newest first.
		s.route("P_GET_MP_LIST_BY_USERID", new StubServer.Handler() {
			public Object handle(Req r) {
				List<Map<String, Object>> rows = newestFirst(st.where("mp", "userId", r.s("userId")));
				Map<String, Object> out = StubServer.ok(null);
				out.put("mpHeadlinesPage", outPage(s, rows, r.i("pageNumber", 1), MP_PAGE));
				return out;
			}
		});

		// A post's page address, its linked city and scenic area, and one page of its comments and replies.
		s.route("P_GET_MP_DETAIL_RE", new StubServer.Handler() {
			public Object handle(Req r) {
				Map<String, Object> m = st.find("mp", "headId", r.s("headId"));
				if (m == null) {
					throw new StubServer.Fail("该资讯不存在或已删除");
				}
				List<Map<String, Object>> comments = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> c : newestFirst(st.where("mpComment", "headId", m.get("headId")))) {
					comments.add(commentOut(st, c));
				}
				Map<String, Object> out = StubServer.ok(null);
				String page = s.base() + "/h5/mpHeadlines?headId=" + Store.str(m.get("headId"));
				out.put("h5url", page);
				out.put("h5urlShare", page);
				out.put("brief", Store.str(m.get("title")));
				out.put("noSharePicDefault", s.base() + "/pic/share_default");
				out.put("linkDatas", linkDatas(st, m, r.s("userId")));
				out.put("mpHeadlinesCommentOrReplayList", Store.page(comments, r.i("pageNumber", 1), COMMENT_PAGE));
				return out;
			}
		});

		s.route("P_SAVE_MP_HEADLINES_COMMENT_RE", new StubServer.Handler() {
			public Object handle(Req r) {
				Map<String, Object> u = r.user();
				Map<String, Object> m = post(st, r.s("headId"));
				Map<String, Object> c = newComment(st, u, m, r.s("comment"));
				Map<String, Object> out = StubServer.envelope(1, "评论成功", null);
				out.put("commentId", c.get("id"));
				return out;
			}
		});

		s.route("P_SAVE_MP_HEADLINES_COMMENT_REPLY_RE", new StubServer.Handler() {
			public Object handle(Req r) {
				Map<String, Object> u = r.user();
				Map<String, Object> m = post(st, r.s("headId"));
				Map<String, Object> to = st.find("mpComment", "id", r.s("replayId"));
				if (to == null) {
					throw new StubServer.Fail("该评论已删除");
				}
				Map<String, Object> c = newComment(st, u, m, r.s("replyComment"));
				c.put("replayId", Store.str(to.get("id")));
				c.put("rlyuid", Store.str(to.get("userId")));
				c.put("rlycomm", Store.str(to.get("comment")));
				Map<String, Object> out = StubServer.envelope(1, "回复成功", null);
				out.put("replyCommentId", c.get("id"));
				return out;
			}
		});

		// Deletes one's own comment or reply.
		s.route("P_DELETE_MP_HEADLINES_COMMENT_REPLY", new StubServer.Handler() {
			public Object handle(Req r) {
				Map<String, Object> u = r.user();
				Map<String, Object> c = st.find("mpComment", "id", r.s("id"));
				if (c == null) {
					throw new StubServer.Fail("该评论已删除");
				}
				if (!Store.same(c.get("userId"), u.get("userId"))) {
					throw new StubServer.Fail("只能删除自己的评论");
				}
				st.table("mpComment").remove(c);
				return StubServer.envelope(1, "删除成功", null);
			}
		});

		// Headline lists: by scenic area, recommended, or by city; open and coming ones first.
		s.route("P_NOT_GET_CHEADLINES_LIST", new StubServer.Handler() {
			public Object handle(Req r) {
				String today = now();
				String scenicId = r.s("scenicId");
				Map<String, Object> city = null;
				if (!r.s("city").isEmpty()) {
					city = st.find("city", "city", r.s("city"));
				} else if (!r.s("cityName").isEmpty()) {
					city = cityByName(st, r.s("cityName"));
				}
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> h : st.table("headline")) {
					boolean in;
					if (!scenicId.isEmpty()) {
						in = Store.same(h.get("scenicId"), scenicId);
					} else if ("1".equals(r.s("isRecommend"))) {
						in = "1".equals(Store.str(h.get("isRecommend")));
					} else if (!r.s("city").isEmpty()) {
						in = inPlace(h, r.s("city"));
					} else if (city != null) {
						in = inPlace(h, Store.str(city.get("city")));
					} else {
						in = r.s("cityName").isEmpty();
					}
					if (in) {
						rows.add(h);
					}
				}
				final String t = today;
				Collections.sort(rows, new Comparator<Map<String, Object>>() {
					public int compare(Map<String, Object> a, Map<String, Object> b) {
						int sa = state(a, t), sb = state(b, t);
						if (sa != sb) {
							return sa - sb;
						}
						int c = Store.str(a.get("starttime")).compareTo(Store.str(b.get("starttime")));
						return sa == 2 ? -c : c;
					}
				});
				List<Object> list = new ArrayList<Object>();
				for (Map<String, Object> h : rows) {
					list.add(headlineOut(st, h, today));
				}
				Map<String, Object> datas = new LinkedHashMap<String, Object>();
				datas.put("cHeadlinesList", Store.page(list, r.i("pageNumber", 1), HEADLINE_PAGE));
				Map<String, Object> out = StubServer.ok(datas);
				out.put("today", today);
				// The scenic area's next dated post (the one running or coming soonest), or "".
				Object next = "";
				if (!scenicId.isEmpty()) {
					Map<String, Object> best = null;
					for (Map<String, Object> m : st.where("mp", "scenicId", scenicId)) {
						String end = Store.str(m.get("endtime"));
						if (!end.isEmpty() && !Store.str(m.get("starttime")).isEmpty() && end.compareTo(today) > 0
								&& (best == null || Store.str(m.get("starttime")).compareTo(Store.str(best.get("starttime"))) < 0)) {
							best = m;
						}
					}
					if (best != null) {
						next = mpOut(s, best);
					}
				}
				out.put("mpHeadlines", next);
				return out;
			}
		});

		// One headline with its content blocks; each view counts.
		s.route("P_NOT_GET_CHEAD_LINES", new StubServer.Handler() {
			public Object handle(Req r) {
				Map<String, Object> h = st.find("headline", "headId", r.s("headId"));
				if (h == null) {
					throw new StubServer.Fail("该头条不存在或已删除");
				}
				h.put("viewnum", String.valueOf((long) Store.num(h.get("viewnum")) + 1));
				List<Map<String, Object>> content = PlacesApi.sorted(st.where("headlineContent", "hId", h.get("headId")), "order");
				List<Object> blocks = new ArrayList<Object>();
				for (Map<String, Object> c : content) {
					Map<String, Object> b = new LinkedHashMap<String, Object>(c);
					for (String k : new String[] { "hId", "id", "type", "order" }) {
						b.put(k, Store.str(c.get(k)));
					}
					blocks.add(b);
				}
				Map<String, Object> datas = new LinkedHashMap<String, Object>();
				datas.put("cHeadlines", headlineOut(st, h, now()));
				datas.put("contentList", blocks);
				return StubServer.ok(datas);
			}
		});

		// The scenic area a headline belongs to.
		s.route("P_NOT_VEST_IN", new StubServer.Handler() {
			public Object handle(Req r) {
				List<Object> list = new ArrayList<Object>();
				for (Map<String, Object> a : st.where("scenicArea", "bId", r.s("bId"))) {
					Map<String, Object> o = new LinkedHashMap<String, Object>();
					o.put("shopPic", Store.str(a.get("shopPic")));
					o.put("scenicId", Store.str(a.get("bId")));
					o.put("shopName", Store.str(a.get("shopName")));
					o.put("coordX", Store.str(a.get("coordX")));
					o.put("coordY", Store.str(a.get("coordY")));
					list.add(o);
				}
				return StubServer.ok(list);
			}
		});

		// H5 pages: h5/cHeadlines?headId=.. (shared headline), h5/mpHeadlines?headId=.. (post body in the app).
		s.route("h5/", new StubServer.Handler() {
			public Object handle(Req r) {
				String page = r.path.substring(r.path.indexOf("/h5/") + 4);
				if ("cHeadlines".equals(page)) {
					Map<String, Object> h = st.find("headline", "headId", r.s("headId"));
					if (h != null) {
						return headlinePage(s, h);
					}
				} else if ("mpHeadlines".equals(page)) {
					Map<String, Object> m = st.find("mp", "headId", r.s("headId"));
					if (m != null) {
						return mpPage(s, m);
					}
				}
				return html("页面不存在", "<p>页面不存在或已删除</p>");
			}
		});
		// The app's own pages: 设置 -> 关于 (SettingActivity) and the left menu's merchant entry (LeftMenuFrag).
		page(s, "mp/unlogin/about.html", "关于", "发现目的地的好去处：景区、美食、住宿、头条。");
		page(s, "download/merchant.html", "商家入驻", "商家在这里登记店铺，上架商品与门票。");
	}

	// ---- posts ----

	/** A post as the app's Information bean: live author nick/avatar, comment count, cover pictures as URLs. */
	public static Map<String, Object> mpOut(StubServer s, Map<String, Object> m) {
		Map<String, Object> o = new LinkedHashMap<String, Object>();
		for (String k : new String[] { "headId", "title", "type", "covertype", "userId", "city", "county", "scenicId",
				"starttime", "endtime", "updatetime", "url" }) {
			o.put(k, Store.str(m.get(k)));
		}
		Map<String, Object> u = s.store.find("user", "userId", m.get("userId"));
		o.put("userNick", u == null ? "" : Store.str(u.get("userNick")));
		o.put("headPic", u == null ? "" : Store.str(u.get("headPic")));
		o.put("commnum", String.valueOf(s.store.where("mpComment", "headId", m.get("headId")).size()));
		StringBuilder covers = new StringBuilder();
		for (String key : Store.str(m.get("coverPic")).split(";;")) {
			if (!key.isEmpty()) {
				covers.append(covers.length() == 0 ? "" : ";;").append(picUrl(s, key));
			}
		}
		o.put("coverPic", covers.toString());
		return o;
	}

	static String picUrl(StubServer s, String key) {
		return key.startsWith("http://") || key.startsWith("https://") ? key : s.base() + "/pic/" + key;
	}

	/** The posts of the city or county cityOrCountyId (of category t, unless null) as locationMpList, paged by time. */
	static Map<String, Object> localList(StubServer s, Req r, Map<String, Object> t) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> m : s.store.table("mp")) {
			if (inPlace(m, r.s("cityOrCountyId"))
					&& (t == null || ofType(m, Store.str(t.get("type")), Store.str(t.get("id"))))) {
				rows.add(m);
			}
		}
		Map<String, Object> out = StubServer.ok(null);
		out.put("locationMpList", outList(s, byTime(rows, r.s("queryTime"), r.s("upOrDownFlag"))));
		return out;
	}

	static boolean ofType(Map<String, Object> m, String type, String id) {
		if (TYPE_RECOMMEND.equals(type)) {
			return "1".equals(Store.str(m.get("isRecommend")));
		} else if (TYPE_CITY.equals(type)) {
			return inPlace(m, id);
		}
		return Store.same(m.get("mpTypeId"), id);
	}

	/** True when the row's city or county is the given id. */
	static boolean inPlace(Map<String, Object> row, String cityOrCounty) {
		return !cityOrCounty.isEmpty() && (Store.same(row.get("city"), cityOrCounty) || Store.same(row.get("county"), cityOrCounty));
	}

	static Map<String, Object> typeOut(Map<String, Object> t) {
		Map<String, Object> o = new LinkedHashMap<String, Object>();
		o.put("id", Store.str(t.get("id")));
		o.put("name", Store.str(t.get("name")));
		o.put("type", Store.str(t.get("type")));
		return o;
	}

	static List<Map<String, Object>> newestFirst(List<Map<String, Object>> rows) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>(rows);
		Collections.reverse(l); // later rows are newer: ties keep that order
		Collections.sort(l, new Comparator<Map<String, Object>>() {
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				return time(b).compareTo(time(a));
			}
		});
		return l;
	}

	static String time(Map<String, Object> row) {
		String t = Store.str(row.get("updatetime"));
		return t.isEmpty() ? Store.str(row.get("createtime")) : t;
	}

	/** Time paging: no queryTime = newest page; "up" = the page older than queryTime; "down" = newer ones. */
	static List<Map<String, Object>> byTime(List<Map<String, Object>> rows, String queryTime, String upOrDown) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> m : newestFirst(rows)) {
			int c = time(m).compareTo(queryTime);
			if (queryTime.isEmpty() || ("up".equals(upOrDown) ? c < 0 : c > 0)) {
				out.add(m);
			}
		}
		return out.subList(0, Math.min(MP_PAGE, out.size()));
	}

	static List<Object> outList(StubServer s, List<Map<String, Object>> rows) {
		List<Object> l = new ArrayList<Object>();
		for (Map<String, Object> m : rows) {
			l.add(mpOut(s, m));
		}
		return l;
	}

	static Map<String, Object> outPage(StubServer s, List<Map<String, Object>> rows, int pageNumber, int pageSize) {
		Map<String, Object> p = Store.page(rows, pageNumber, pageSize);
		@SuppressWarnings("unchecked")
		List<Map<String, Object>> l = (List<Map<String, Object>>) p.get("list");
		p.put("list", outList(s, l));
		return p;
	}

	static Map<String, Object> post(Store st, String headId) {
		Map<String, Object> m = st.find("mp", "headId", headId);
		if (m == null) {
			throw new StubServer.Fail("该资讯不存在或已删除");
		}
		return m;
	}

	static Map<String, Object> newComment(Store st, Map<String, Object> u, Map<String, Object> m, String text) {
		if (text.trim().isEmpty()) {
			throw new StubServer.Fail("说点什么吧！！");
		}
		Map<String, Object> c = new LinkedHashMap<String, Object>();
		c.put("id", st.newId());
		c.put("headId", Store.str(m.get("headId")));
		c.put("userId", Store.str(u.get("userId")));
		c.put("comment", text.trim());
		c.put("createtime", now());
		c.put("replayId", "");
		c.put("rlyuid", "");
		c.put("rlycomm", "");
		c.put("commentPic", "");
		c.put("enable", "1");
		return st.insert("mpComment", c);
	}

	/** A comment or reply as MPHeadlinesCommentList.CommentOrReplay, with live nicks and avatar. */
	static Map<String, Object> commentOut(Store st, Map<String, Object> c) {
		Map<String, Object> o = new LinkedHashMap<String, Object>();
		for (String k : new String[] { "id", "headId", "userId", "comment", "createtime", "replayId", "rlyuid", "rlycomm",
				"commentPic", "enable" }) {
			o.put(k, Store.str(c.get(k)));
		}
		Map<String, Object> u = st.find("user", "userId", c.get("userId"));
		o.put("userNick", u == null ? "" : Store.str(u.get("userNick")));
		o.put("headPic", u == null ? "" : Store.str(u.get("headPic")));
		Map<String, Object> ru = Store.str(c.get("rlyuid")).isEmpty() ? null : st.find("user", "userId", c.get("rlyuid"));
		o.put("rlyunick", ru == null ? "" : Store.str(ru.get("userNick")));
		Map<String, Object> to = Store.str(c.get("replayId")).isEmpty() ? null : st.find("mpComment", "id", c.get("replayId"));
		if (to != null) {
			o.put("rlycomm", Store.str(to.get("comment")));
		}
		o.put("commentStatus", "1");
		return o;
	}

	/** LinkDatas: the post's city and scenic area, with the viewer's favourite mark and the counts. */
	static Map<String, Object> linkDatas(Store st, Map<String, Object> m, String viewerId) {
		Map<String, Object> link = new LinkedHashMap<String, Object>();
		Map<String, Object> city = st.find("city", "city", m.get("city"));
		if (city != null) {
			Map<String, Object> lc = new LinkedHashMap<String, Object>();
			lc.put("city", Store.str(city.get("city")));
			lc.put("cityName", Store.str(city.get("cityName")));
			link.put("linkCity", lc);
		} else {
			link.put("linkCity", null);
		}
		List<Object> scenic = new ArrayList<Object>();
		for (Map<String, Object> a : st.where("scenicArea", "bId", m.get("scenicId"))) {
			Map<String, Object> ls = new LinkedHashMap<String, Object>();
			String bId = Store.str(a.get("bId"));
			ls.put("shopName", Store.str(a.get("shopName")));
			ls.put("scenicId", bId);
			int favornum = 0, isfavor = 0;
			for (Map<String, Object> f : st.where("favorite", "bId", bId)) {
				if (Store.same(f.get("type"), 1)) { // HttpUrl.FAVOER_TYPE_SCENIC
					favornum++;
					if (!viewerId.isEmpty() && Store.same(f.get("userId"), viewerId)) {
						isfavor = 1;
					}
				}
			}
			ls.put("favornum", favornum);
			ls.put("isfavor", isfavor);
			int been = 0, willGo = 0;
			for (Map<String, Object> v : st.where("visitMark", "bId", bId)) { // P_QUGUO marks
				been += "1".equals(Store.str(v.get("isBeenTo"))) ? 1 : 0;
				willGo += "1".equals(Store.str(v.get("isWillGoTo"))) ? 1 : 0;
			}
			ls.put("isBeenToNum", been);
			ls.put("isWillGoToNum", willGo);
			scenic.add(ls);
		}
		link.put("linkScenic", scenic);
		return link;
	}

	// ---- headlines ----

	/** 0 running, 1 coming, 2 over (TuiJianHeadlinesAdapter.setState). */
	static int state(Map<String, Object> h, String today) {
		if (today.compareTo(Store.str(h.get("starttime"))) < 0) {
			return 1;
		}
		return today.compareTo(Store.str(h.get("endtime"))) <= 0 ? 0 : 2;
	}

	/** A headline with the keys of TuiJianBean_N.Headliens and NoticeActivity.HeadlinesData. */
	public static Map<String, Object> headlineOut(Store st, Map<String, Object> h, String today) {
		Map<String, Object> o = new LinkedHashMap<String, Object>();
		for (String k : new String[] { "headId", "title", "coverPic", "starttime", "endtime", "address", "coordX", "coordY",
				"province", "city", "county", "areaName", "scenicId", "scenicAreaName", "shopPic", "isRecommend", "viewnum",
				"enabled", "createtime", "updatetime", "updateUser" }) {
			o.put(k, Store.str(h.get(k)));
		}
		o.put("id", Store.str(h.get("headId")));
		o.put("hId", Store.str(h.get("headId")));
		Map<String, Object> a = Store.str(h.get("scenicId")).isEmpty() ? null : st.find("scenicArea", "bId", h.get("scenicId"));
		if (a != null) {
			o.put("scenicAreaName", Store.str(a.get("shopName")));
			o.put("shopName", Store.str(a.get("shopName")));
			o.put("shopPic", Store.str(a.get("shopPic")));
		}
		o.put("state", String.valueOf(state(h, today)));
		o.put("today", today);
		return o;
	}

	// ---- places ----

	/** The city row (table city, keys city = code, cityName) whose name is the given one, with or without 市. */
	static Map<String, Object> cityByName(Store st, String name) {
		String n = name.trim().replaceAll("市$", "");
		if (n.isEmpty()) {
			return null;
		}
		for (Map<String, Object> c : st.table("city")) {
			if (Store.str(c.get("cityName")).replaceAll("市$", "").equals(n)) {
				return c;
			}
		}
		return null;
	}

	// ---- pages ----

	static String headlinePage(StubServer s, Map<String, Object> h) {
		StringBuilder b = new StringBuilder();
		if (!Store.str(h.get("coverPic")).isEmpty()) {
			b.append("<img src=\"").append(esc(picUrl(s, Store.str(h.get("coverPic"))) + "?size=720")).append("\">");
		}
		b.append("<h2>").append(esc(Store.str(h.get("title")))).append("</h2>");
		b.append("<p class=\"t\">").append(esc(Store.str(h.get("starttime")))).append(" ~ ")
				.append(esc(Store.str(h.get("endtime")))).append("</p>");
		b.append("<p class=\"t\">").append(esc(Store.str(h.get("areaName")))).append(" ")
				.append(esc(Store.str(h.get("address")))).append("</p>");
		List<Map<String, Object>> content = PlacesApi.sorted(s.store.where("headlineContent", "hId", h.get("headId")), "order");
		for (Map<String, Object> c : content) {
			if (Store.same(c.get("type"), 1)) {
				b.append("<img src=\"").append(esc(picUrl(s, Store.str(c.get("content"))) + "?size=720")).append("\">");
			} else {
				b.append("<p>").append(esc(Store.str(c.get("content")))).append("</p>");
			}
		}
		return html(Store.str(h.get("title")), b.toString());
	}

	/** The post body with the app's links: author (myuserhome), scenic area (myscenicarea), city, pictures. */
	static String mpPage(StubServer s, Map<String, Object> m) {
		Store st = s.store;
		StringBuilder b = new StringBuilder();
		b.append("<h2>").append(esc(Store.str(m.get("title")))).append("</h2>");
		Map<String, Object> u = st.find("user", "userId", m.get("userId"));
		b.append("<p class=\"t\"><a href=\"myuserhome://user?userId=").append(esc(Store.str(m.get("userId")))).append("\">")
				.append(esc(u == null ? "" : Store.str(u.get("userNick")))).append("</a> ")
				.append(esc(Store.str(m.get("updatetime")))).append("</p>");
		List<String> pics = new ArrayList<String>();
		Object content = m.get("content");
		if (content instanceof List) {
			for (Object o : (List<?>) content) {
				if (o instanceof Map && Store.same(((Map<?, ?>) o).get("type"), 1)) {
					pics.add(Store.str(((Map<?, ?>) o).get("content")));
				}
			}
			String all = String.join(";", pics);
			int index = 0;
			for (Object o : (List<?>) content) {
				if (!(o instanceof Map)) {
					continue;
				}
				Map<?, ?> c = (Map<?, ?>) o;
				if (Store.same(c.get("type"), 1)) {
					b.append("<a href=\"mympheadlineimg://pic?index=").append(index++).append("&imgUrl=").append(esc(all))
							.append("\"><img src=\"").append(esc(picUrl(s, Store.str(c.get("content"))) + "?size=720"))
							.append("\"></a>");
				} else {
					b.append("<p>").append(esc(Store.str(c.get("content")))).append("</p>");
				}
			}
		}
		Map<String, Object> a = Store.str(m.get("scenicId")).isEmpty() ? null : st.find("scenicArea", "bId", m.get("scenicId"));
		if (a != null) {
			b.append("<p><a href=\"myscenicarea://scenic?bId=").append(esc(Store.str(a.get("bId")))).append("\">")
					.append(esc(Store.str(a.get("shopName")))).append("</a></p>");
		}
		Map<String, Object> c = st.find("city", "city", m.get("city"));
		if (c != null) {
			b.append("<p><a href=\"mycityhome://city?city=").append(esc(Store.str(c.get("city")))).append("&cityName=")
					.append(esc(Store.str(c.get("cityName")))).append("\">").append(esc(Store.str(c.get("cityName"))))
					.append("</a></p>");
		}
		return html(Store.str(m.get("title")), b.toString());
	}

	private static void page(StubServer s, String path, final String title, final String line) {
		s.route(path, new StubServer.Handler() {
			public Object handle(Req r) {
				return html(title, "<h3>" + esc(title) + "</h3><p>" + esc(line) + "</p>");
			}
		});
	}

	static String html(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
				+ "<title>" + esc(title) + "</title><style>body{font-family:sans-serif;margin:12px}img{width:100%}"
				+ ".t{color:#888;font-size:13px}</style></head><body>" + body + "</body></html>";
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	// ---- time ----

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/**
	 * Seed rows may give their times relative to today, so that the demo stays current: startDays/endDays set
	 * starttime/endtime (09:00 / 18:00 that many days from today), ageHours sets createtime/updatetime.
	 */
	static void datesFromDays(List<Map<String, Object>> rows) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		for (Map<String, Object> row : rows) {
			if (row.get("startDays") != null && row.get("starttime") == null) {
				row.put("starttime", f.format(day((int) Store.num(row.get("startDays")), 9)));
			}
			if (row.get("endDays") != null && row.get("endtime") == null) {
				row.put("endtime", f.format(day((int) Store.num(row.get("endDays")), 18)));
			}
			if (row.get("ageHours") != null && row.get("updatetime") == null) {
				String t = f.format(new Date(System.currentTimeMillis() - (long) (Store.num(row.get("ageHours")) * 3600000L)));
				row.put("updatetime", t);
				if (row.get("createtime") == null) {
					row.put("createtime", t);
				}
			}
		}
	}

	static Date day(int days, int hour) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, days);
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		return c.getTime();
	}
}
