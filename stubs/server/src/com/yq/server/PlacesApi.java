// Part of the backend stand-in (stubs/server): the places calls of the app (start ads and logs, the main
// screen, provinces, cities and counties, destinations, scenic areas, scenic spots and shops with their lists,
// maps and nearby places, weather, search, visit marks, profile pickers, version record and share info).
// Every answer is computed from the store (seeded from data/places.json and data/media.json) and the request.
// Coordinates follow the app: coordX = longitude, coordY = latitude.
package com.yq.server;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PlacesApi {

	/** Radius of the "nearby" lists (round=1, nearby shops, nearby scenic spots). */
	static final double NEARBY_METRES = 5000;
	/** Radius of the "nearby scenic areas" strip of a scenic area. */
	static final double AREA_NEARBY_METRES = 80000;
	/** A fix farther than this from every city belongs to no city. */
	static final double CITY_METRES = 100000;

	static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");

	private StubServer srv;
	private Store st;

	public void register(final StubServer s) {
		srv = s;
		st = s.store;

		// ---------------- start ----------------
		s.route("P_NOT_AD_LIST", new StubServer.Handler() {
			public Object handle(Req r) {
				String pos = r.s("adsPosition").isEmpty() ? "2" : r.s("adsPosition");
				return StubServer.ok(page(ads(pos), r, 10));
			}
		});
		s.route("P_NOT_SAVE_LOG_YH_START_DETAIL", new StubServer.Handler() {
			public Object handle(Req r) {
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				row.put("id", st.newId());
				row.put("userId", r.s("logYhStartDetail.userId"));
				row.put("model", r.s("logYhStartDetail.model"));
				row.put("termcode", r.s("logYhStartDetail.termcode"));
				row.put("role", r.s("logYhStartDetail.role"));
				row.put("loginip", r.s("logYhStartDetail.loginip"));
				row.put("createtime", now());
				st.insert("startLog", row);
				return StubServer.ok(row.get("id"));
			}
		});
		s.route("SAVE_OR_UPDATEC_GPSLAST", new StubServer.Handler() {
			public Object handle(Req r) {
				String key = !r.s("termcode").isEmpty() ? r.s("termcode") : r.s("userId");
				if (key.isEmpty()) {
					throw new StubServer.Fail("缺少设备号");
				}
				Map<String, Object> row = st.find("gpsLast", "key", key);
				if (row == null) {
					row = new LinkedHashMap<String, Object>();
					row.put("key", key);
					st.insert("gpsLast", row);
				}
				row.put("userId", r.s("userId"));
				row.put("termcode", r.s("termcode"));
				row.put("province", r.s("province"));
				row.put("city", r.s("city"));
				row.put("county", r.s("county"));
				row.put("updatetime", now());
				return StubServer.ok(null);
			}
		});

		// ---------------- main screen ----------------
		s.route("P_NOT_GET_MAIN_ALL", new StubServer.Handler() {
			public Object handle(Req r) {
				Ctx c = ctx(r);
				Map<String, Object> datas = new LinkedHashMap<String, Object>();
				datas.put("adsList", StubServer.ok(Store.page(ads("2"), 1, 10)));
				Map<String, Object> heads = new LinkedHashMap<String, Object>();
				heads.put("cHeadlinesList", Store.page(recommendedHeadlines(), 1, 3));
				datas.put("cHeadlinesList", StubServer.ok(heads));
				datas.put("cityList", StubServer.ok(Store.page(cityOuts(recommended("city"), c), 1, 6)));
				datas.put("shopList", StubServer.ok(Store.page(shopOuts(recommendedShops(), c), 1, 3)));
				datas.put("scenicAreaList", StubServer.ok(Store.page(areaOuts(recommended("scenicArea"), c, 3), 1, 3)));
				return StubServer.ok(datas);
			}
		});
		s.route("P_NOT_CITY_IS_INCLUDE", new StubServer.Handler() {
			public Object handle(Req r) {
				Region g = regionByNames(r.s("provinceName"), r.s("cityName"), r.s("countyName"));
				if (g == null || g.city == null) {
					throw new StubServer.Fail("当前所在城市还未收录，敬请期待");
				}
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("city", Store.str(g.city.get("city")));
				m.put("cityName", Store.str(g.city.get("cityName")));
				return StubServer.ok(m);
			}
		});
		s.route("P_LOGIN_SAVE_SITE", new StubServer.Handler() {
			public Object handle(Req r) {
				Map<String, Object> u = r.user();
				String userId = Store.str(u.get("userId"));
				Map<String, Object> row = st.find("userSite", "userId", userId);
				if (row == null) {
					row = new LinkedHashMap<String, Object>();
					row.put("userId", userId);
					st.insert("userSite", row);
				}
				row.put("provinceName", r.s("provinceName"));
				row.put("cityName", r.s("cityName"));
				row.put("updatetime", now());
				return StubServer.ok(null);
			}
		});

		// ---------------- provinces and cities ----------------
		s.route("P_PROVINCE_LIST", new StubServer.Handler() {
			public Object handle(Req r) {
				Ctx c = ctx(r);
				List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> p : sorted(st.table("province"), "sort")) {
					List<Map<String, Object>> all = sorted(st.where("city", "provinceId", p.get("id")), "sort");
					List<Map<String, Object>> rcmd = new ArrayList<Map<String, Object>>();
					for (Map<String, Object> ci : all) {
						if (Store.same(ci.get("isRecommend"), "1")) {
							rcmd.add(ci);
						}
					}
					Map<String, Object> d = new LinkedHashMap<String, Object>();
					d.put("rcmdCity", cityOuts(rcmd, c));
					d.put("allCity", cityOuts(all, c));
					Map<String, Object> m = copy(p);
					m.put("datas", d);
					out.add(m);
				}
				Map<String, Object> res = StubServer.ok(null);
				res.put("provinceList", out);
				return res;
			}
		});
		s.route("P_NOT_GET_RECOMMEND_CITY_LIST", new StubServer.Handler() {
			public Object handle(Req r) {
				return StubServer.ok(page(cityOuts(recommended("city"), ctx(r)), r, 6));
			}
		});
		s.route("P_NOT_CITY_LIST", new StubServer.Handler() {
			public Object handle(Req r) {
				// The province may come under either name (some callers swap them).
				Map<String, Object> p = provinceByName(r.s("provinceName"));
				if (p == null) {
					p = provinceByName(r.s("cityName"));
				}
				List<Map<String, Object>> cities = new ArrayList<Map<String, Object>>();
				if (p != null) {
					cities = sorted(st.where("city", "provinceId", p.get("id")), "sort");
				}
				return StubServer.ok(page(cityOuts(cities, ctx(r)), r, Math.max(1, cities.size())));
			}
		});
		s.route("P_NOT_GET_ALL_PRVOINCE", new StubServer.Handler() {
			public Object handle(Req r) {
				int type = r.i("type", 1);
				List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
				if (type == 1) {
					for (Map<String, Object> p : sorted(st.table("province"), "sort")) {
						out.add(pick(p.get("id"), p.get("provinceName"), p.get("isStraight")));
					}
				} else if (type == 2) {
					for (Map<String, Object> ci : sorted(st.where("city", "provinceId", r.s("id")), "sort")) {
						out.add(pick(ci.get("city"), ci.get("cityName"), ci.get("isStraight")));
					}
				} else {
					for (Map<String, Object> co : st.where("county", "city", r.s("id"))) {
						out.add(pick(co.get("id"), co.get("name"), "0"));
					}
				}
				return out;
			}
		});
		s.route("P_NOT_SELECT", new StubServer.Handler() {
			public Object handle(Req r) {
				List<Map<String, Object>> ages = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> a : sorted(st.table("ageLayer"), "code")) {
					Map<String, Object> m = new LinkedHashMap<String, Object>();
					m.put("code", Store.str(a.get("code")));
					m.put("name", Store.str(a.get("name")));
					ages.add(m);
				}
				Map<String, Object> res = StubServer.ok(null);
				res.put("listAgeLayer", ages);
				return res;
			}
		});

		// ---------------- destination ----------------
		s.route("GET_LOCATION_DESTINATION", new StubServer.Handler() {
			public Object handle(Req r) {
				Ctx c = ctx(r);
				Region g = null;
				String cityId = r.s("cityId");
				if (!cityId.isEmpty() && !"null".equals(cityId) && !"0".equals(cityId)) {
					g = regionById(cityId);
				}
				if (g == null) {
					g = regionByNames(r.s("provinceName"), r.s("cityName"), r.s("countyName"));
				}
				if (g == null && c.has()) {
					Map<String, Object> near = nearestCity(c.lat, c.lon);
					g = near == null ? null : regionById(Store.str(near.get("city")));
				}
				String histKey = !r.s("userId").isEmpty() ? r.s("userId") : r.s("termcode");
				if (g == null && !histKey.isEmpty()) {
					Map<String, Object> h = st.find("destHistory", "key", histKey);
					g = h == null ? null : regionById(Store.str(h.get("regionId")));
				}
				if (g == null && !r.s("termcode").isEmpty()) {
					Map<String, Object> gps = st.find("gpsLast", "key", r.s("termcode"));
					if (gps != null) {
						g = regionByNames(Store.str(gps.get("province")), Store.str(gps.get("city")),
								Store.str(gps.get("county")));
					}
				}
				if (g == null) {
					List<Map<String, Object>> rec = recommended("city");
					g = regionById(Store.str(rec.get(0).get("city")));
				}
				if (!histKey.isEmpty()) {
					Map<String, Object> h = st.find("destHistory", "key", histKey);
					if (h == null) {
						h = new LinkedHashMap<String, Object>();
						h.put("key", histKey);
						st.insert("destHistory", h);
					}
					h.put("regionId", g.id());
					h.put("sourceType", r.s("sourceType"));
					h.put("updatetime", now());
				}
				List<Map<String, Object>> areas = areasIn(g);
				List<Map<String, Object>> types = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> t : sorted(st.table("scenicType"), "sort")) {
					if (!filterByType(areas, Store.str(t.get("id"))).isEmpty()) {
						Map<String, Object> m = new LinkedHashMap<String, Object>();
						m.put("id", Store.str(t.get("id")));
						m.put("name", Store.str(t.get("name")));
						types.add(m);
					}
				}
				Map<String, Object> datas = Store.page(types, 1, Math.max(1, types.size()));
				String order = c.has() && g.containsPoint(c) ? HttpUrlNames.DISTANCE : HttpUrlNames.VIEWNUM;
				datas.put("cityAndCounty", g.names());
				datas.put("cityAndCountyId", g.id());
				datas.put("order", order);
				Map<String, Object> res = StubServer.ok(datas);
				res.put("statusDay", weatherToday(g.weatherCity()));
				res.put("cityPic", g.pic());
				List<Map<String, Object>> heads = headlinesIn(g);
				res.put("mpHeadlinesList", heads.size() > 6 ? heads.subList(0, 6) : heads);
				res.put("cityAndCounty", g.names());
				res.put("order", order);
				res.put("historicalPosition", g.ids());
				return res;
			}
		});
		s.route("GET_DESTINATION_LIST", new StubServer.Handler() {
			public Object handle(Req r) {
				Ctx c = ctx(r);
				Region g = anyRegion(r, c);
				List<Map<String, Object>> areas = filterByType(areasIn(g), r.s("scenicTypeId"));
				List<Map<String, Object>> outs = areaOuts(areas, c, 3);
				order(outs, r.s("orderBy"), c);
				return StubServer.ok(page(outs, r, 6));
			}
		});
		s.route("P_NOT_GET_CONTRAST_CITY", new StubServer.Handler() {
			public Object handle(Req r) {
				String op = r.s("oldProvinceName"), oc = r.s("oldCityName"), od = r.s("oldCountyName");
				String np = r.s("newProvinceName"), nc = r.s("newCityName"), nd = r.s("newCountyName");
				int result;
				String name = norm(nd).isEmpty() ? nc : nd;
				Region fresh = regionByNames(np, nc, nd);
				if (norm(np).isEmpty() && norm(nc).isEmpty()) {
					result = 0; // no fix
				} else if (sameName(op, np) && (sameName(oc, nc) || norm(oc).isEmpty() && norm(nc).isEmpty())) {
					result = norm(od).isEmpty() || sameName(od, nd) ? 1 : 2; // same city (other county: 2)
				} else if (fresh != null && fresh.city != null) {
					result = 3; // another city that is on file: offer the switch
					name = fresh.county != null ? Store.str(fresh.county.get("name")) : Store.str(fresh.city.get("cityName"));
				} else {
					result = 4; // another city, not on file
				}
				Map<String, Object> res = StubServer.ok(result);
				res.put("name", name);
				return res;
			}
		});

		// ---------------- scenic areas ----------------
		s.route("P_NOT_GET_SCENIC_AREA_LIST", new StubServer.Handler() {
			public Object handle(Req r) {
				Ctx c = ctx(r);
				Region g = regionById(r.s("cityId"));
				List<Map<String, Object>> outs = areaOuts(g == null ? new ArrayList<Map<String, Object>>() : areasIn(g), c, 0);
				order(outs, r.s("orderBy"), c);
				return StubServer.ok(page(outs, r, 10));
			}
		});
		s.route("P_NOT_GET_RECOMMEND_SCENICAREA_LIST", new StubServer.Handler() {
			public Object handle(Req r) {
				return StubServer.ok(page(areaOuts(recommended("scenicArea"), ctx(r), 3), r, 5));
			}
		});
		s.route("P_NOT_GET_RECOMMEND_SHOP_LIST", new StubServer.Handler() {
			public Object handle(Req r) {
				return StubServer.ok(page(shopOuts(recommendedShops(), ctx(r)), r, 5));
			}
		});
		s.route("P_NOT_GET_MAIN_SCENICAREA", new StubServer.Handler() {
			public Object handle(Req r) {
				Map<String, Object> a = st.find("scenicArea", "bId", r.s("bId"));
				if (a == null) {
					return gone("该景区不存在");
				}
				viewed(a, r);
				Ctx c = ctx(r);
				Map<String, Object> datas = new LinkedHashMap<String, Object>();
				datas.put("bScenicArea", areaOut(a, c, 0));
				datas.put("shopPicList", Store.page(pictures(Store.str(a.get("bId")), "1", false), 1, 10));
				Map<String, Object> link = new LinkedHashMap<String, Object>();
				Map<String, Object> ci = st.find("city", "city", a.get("city"));
				Map<String, Object> co = st.find("county", "id", a.get("county"));
				if (ci != null) {
					link.put("city", Store.str(ci.get("city")));
					link.put("cityName", Store.str(ci.get("cityName")));
					link.put("cityPic", Store.str(ci.get("cityPic")));
				}
				if (co != null) {
					link.put("country", Store.str(co.get("id")));
					link.put("countryName", Store.str(co.get("name")));
					link.put("countryPic", Store.str(co.get("cityPic")));
				}
				datas.put("linkCity", link);
				Map<String, Object> res = StubServer.ok(datas);
				res.put("shareUrl", srv.base() + "/h5/scenicArea?bId=" + a.get("bId"));
				return res;
			}
		});
		s.route("P_NOT_GET_JINGQU_DETALIS", new StubServer.Handler() {
			public Object handle(Req r) {
				Map<String, Object> a = area(r.s("bId"));
				Map<String, Object> d = new LinkedHashMap<String, Object>();
				d.put("bId", Store.str(a.get("bId")));
				d.put("shopName", Store.str(a.get("shopName")));
				d.put("shopPic", Store.str(a.get("shopPic")));
				d.put("shopIntro", Store.str(a.get("shopIntro")));
				d.put("speciallabel", Store.str(a.get("speciallabel")));
				d.put("url", Store.str(a.get("website")));
				d.put("bScenicAreaPics", pictures(Store.str(a.get("bId")), "1", false));
				return StubServer.ok(d);
			}
		});
		s.route("GET_SCENICAREA_PICLIST", new StubServer.Handler() {
			public Object handle(Req r) {
				Map<String, Object> d = new LinkedHashMap<String, Object>();
				d.put("bScenicAreaPics", page(pictures(r.s("bId"), r.s("type"), true), r, 20));
				return StubServer.ok(d);
			}
		});
		s.route("GET_SHOP_PICLIST", new StubServer.Handler() {
			public Object handle(Req r) {
				return StubServer.ok(page(pictures(r.s("bId"), r.s("type"), false), r, 20));
			}
		});
		s.route("P_ZHOUBIAN_JINGQU", new StubServer.Handler() {
			public Object handle(Req r) {
				Ctx c = ctx(r);
				List<Map<String, Object>> near = new ArrayList<Map<String, Object>>();
				if (c.has()) {
					for (Map<String, Object> a : st.table("scenicArea")) {
						if (!Store.same(a.get("bId"), r.s("bId")) && c.metres(a) <= AREA_NEARBY_METRES) {
							near.add(a);
						}
					}
				}
				List<Map<String, Object>> outs = areaOuts(near, c, 0);
				order(outs, HttpUrlNames.DISTANCE, c);
				return StubServer.ok(outs.size() > 6 ? new ArrayList<Map<String, Object>>(outs.subList(0, 6)) : outs);
			}
		});
		s.route("P_QUGUO", new StubServer.Handler() {
			public Object handle(Req r) {
				Map<String, Object> u = r.user();
				String bId = r.s("bId");
				if (bId.isEmpty()) {
					throw new StubServer.Fail("缺少景点编号");
				}
				Map<String, Object> row = visitMark(Store.str(u.get("userId")), bId);
				if (row == null) {
					row = new LinkedHashMap<String, Object>();
					row.put("id", st.newId());
					row.put("userId", Store.str(u.get("userId")));
					row.put("bId", bId);
					row.put("isBeenTo", "0");
					row.put("isWillGoTo", "0");
					st.insert("visitMark", row);
				}
				row.put("type", r.s("type"));
				row.put("termcode", r.s("termcode"));
				row.put("2".equals(r.s("flagType")) ? "isWillGoTo" : "isBeenTo", "1".equals(r.s("isFlag")) ? "1" : "0");
				row.put("updatetime", now());
				return StubServer.ok(null);
			}
		});
		s.route("QUERY_QUGUO", new StubServer.Handler() {
			public Object handle(Req r) {
				Map<String, Object> u = r.optUser();
				Map<String, Object> row = u == null ? null : visitMark(Store.str(u.get("userId")), r.s("bId"));
				Map<String, Object> d = new LinkedHashMap<String, Object>();
				d.put("isBeenTo", row == null ? 0 : (int) Store.num(row.get("isBeenTo")));
				d.put("isWillGoTo", row == null ? 0 : (int) Store.num(row.get("isWillGoTo")));
				return StubServer.ok(d);
			}
		});
		s.route("SAVE_PNAVIGATON", new StubServer.Handler() {
			public Object handle(Req r) {
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				row.put("id", st.newId());
				row.put("userId", r.s("userId"));
				row.put("termcode", r.s("termcode"));
				row.put("bId", r.s("bId"));
				row.put("type", r.s("type"));
				row.put("createtime", now());
				st.insert("navigationLog", row);
				return StubServer.ok(row.get("id"));
			}
		});

		// ---------------- scenic spots and shops ----------------
		s.route("P_NOT_GET_DESTINATION_SHOP_LIST", new StubServer.Handler() {
			public Object handle(Req r) {
				Ctx c = ctx(r);
				List<Map<String, Object>> rows = shopsOfTypes(r.s("serviceTypeIds"));
				String bId = r.s("bId");
				boolean round = !r.s("round").isEmpty() && !"0".equals(r.s("round"));
				List<Map<String, Object>> hit = new ArrayList<Map<String, Object>>();
				Region g = regionByNames(r.s("provinceName"), r.s("cityName"), r.s("countyName"));
				boolean named = !norm(r.s("provinceName")).isEmpty() || !norm(r.s("cityName")).isEmpty();
				for (Map<String, Object> row : rows) {
					boolean in;
					if (!bId.isEmpty()) {
						in = Store.same(row.get("scenicId"), bId);
					} else if (round) {
						in = c.has() && c.metres(row) <= NEARBY_METRES;
					} else if (g != null) {
						in = g.contains(row);
					} else {
						in = !named;
					}
					if (in && "1".equals(r.s("isFavor"))) {
						in = isFavorite(c.userId, row.get("bId"));
					}
					if (in) {
						hit.add(row);
					}
				}
				String orderBy = r.s("orderBy").isEmpty() ? HttpUrlNames.VISITNUM : r.s("orderBy");
				List<Map<String, Object>> outs = shopOuts(hit, c);
				order(outs, orderBy, c);
				// pages of 20: ListFragment takes a page of up to 20 rows as the last one
				Map<String, Object> res = StubServer.ok(r.s("pageNumber").isEmpty()
						? Store.page(outs, 1, Math.max(1, outs.size())) : page(outs, r, 20));
				res.put("orderBy", orderBy);
				return res;
			}
		});
		s.route("P_NOT_GET_SHOP_LIST", new StubServer.Handler() {
			public Object handle(Req r) {
				Ctx c = ctx(r);
				List<Map<String, Object>> hit = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> row : shopsOfTypes(r.s("serviceTypeIds"))) {
					if (Store.same(row.get("scenicId"), r.s("scenicId"))) {
						hit.add(row);
					}
				}
				List<Map<String, Object>> outs = shopOuts(hit, c);
				order(outs, r.s("orderBy"), c);
				return StubServer.ok(r.s("pageNumber").isEmpty()
						? Store.page(outs, 1, Math.max(1, outs.size())) : page(outs, r, 10));
			}
		});
		s.route("P_NOT_CIRCUMJACENT_SHOP", new StubServer.Handler() {
			public Object handle(Req r) {
				Ctx c = ctx(r);
				List<Map<String, Object>> hit = new ArrayList<Map<String, Object>>();
				if (c.has()) {
					for (Map<String, Object> row : shopsOfTypes(r.s("serviceTypeIds"))) {
						double m = c.metres(row);
						if (m >= 1 && m <= NEARBY_METRES) {
							hit.add(row);
						}
					}
				}
				List<Map<String, Object>> outs = shopOuts(hit, c);
				order(outs, HttpUrlNames.DISTANCE, c);
				String min = outs.isEmpty() ? "" : Store.str(outs.get(0).get("distance"));
				for (Map<String, Object> o : outs) {
					o.put("mindistance", min);
				}
				return StubServer.ok(page(outs, r, 10));
			}
		});
		s.route("P_ZHOUBIAN", new StubServer.Handler() {
			public Object handle(Req r) {
				Ctx c = ctx(r);
				List<Map<String, Object>> hit = new ArrayList<Map<String, Object>>();
				if (c.has()) {
					for (Map<String, Object> row : shopsOfTypes(r.s("serviceTypeIds"))) {
						if (!Store.same(row.get("bId"), r.s("bId")) && c.metres(row) <= NEARBY_METRES) {
							hit.add(row);
						}
					}
				}
				List<Map<String, Object>> outs = shopOuts(hit, c);
				order(outs, r.s("orderBy").isEmpty() ? HttpUrlNames.DISTANCE : r.s("orderBy"), c);
				return StubServer.ok(page(outs, r, "1".equals(r.s("isMain")) ? 6 : 10));
			}
		});
		s.route("P_NOT_SHOP_INFO", new StubServer.Handler() {
			public Object handle(Req r) {
				Map<String, Object> sh = st.find("shop", "bId", r.s("bId"));
				if (sh == null) {
					return gone("该商户不存在");
				}
				viewed(sh, r);
				Ctx c = ctx(r);
				Map<String, Object> datas = new LinkedHashMap<String, Object>();
				datas.put("bShop", shopOut(sh, c));
				datas.put("shopPicList", Store.page(pictures(r.s("bId"), "999", false), 1, 10));
				List<Map<String, Object>> belongs = new ArrayList<Map<String, Object>>();
				Map<String, Object> a = st.find("scenicArea", "bId", sh.get("scenicId"));
				if (a != null) {
					Map<String, Object> m = new LinkedHashMap<String, Object>();
					m.put("bId", Store.str(a.get("bId")));
					m.put("shopName", Store.str(a.get("shopName")));
					m.put("shopPic", Store.str(a.get("shopPic")));
					belongs.add(m);
				}
				datas.put("scenicAreaList", belongs);
				datas.put("bShopTags", Store.str(sh.get("tagNames")));
				Map<String, Object> res = StubServer.ok(datas);
				res.put("shareUrl", srv.base() + "/h5/shop?bId=" + sh.get("bId"));
				return res;
			}
		});

		// ---------------- weather ----------------
		s.route("P_GETWEATHER", new StubServer.Handler() {
			public Object handle(Req r) {
				Map<String, Object> ci = st.find("city", "city", r.s("weatherId"));
				if (ci == null) {
					Region g = regionById(r.s("weatherId"));
					ci = g == null ? null : g.weatherCity();
				}
				if (ci == null) {
					throw new StubServer.Fail("没有该城市的天气");
				}
				Map<String, Object> res = StubServer.ok(null);
				res.put("statusDay", weatherToday(ci));
				res.put("status", weatherForecast(ci));
				res.put("statusAir", weatherAir(ci));
				res.put("statusGetsuninfo", weatherSun(ci));
				return res;
			}
		});

		// ---------------- search ----------------
		s.route("P_NOT_SEARCH", new StubServer.Handler() {
			public Object handle(Req r) {
				String kw = r.s("keyWord").trim();
				Ctx c = ctx(r);
				Map<String, Object> d = new LinkedHashMap<String, Object>();
				d.put("cHomeCityList", searchPlaces(kw));
				d.put("bScenicAreaPage", Store.page(search(kw, 0, c), 1, 3));
				d.put("scenicSpotPage", Store.page(search(kw, 1, c), 1, 3));
				d.put("shopPage", Store.page(search(kw, 2, c), 1, 3));
				d.put("mpHeadlinesPage", Store.page(search(kw, 4, c), 1, 3));
				d.put("yhUsercPage", Store.page(search(kw, 67, c), 1, 3));
				return StubServer.ok(d);
			}
		});
		s.route("P_NOT_SEARCH_MORE", new StubServer.Handler() {
			public Object handle(Req r) {
				return StubServer.ok(page(search(r.s("keyWord").trim(), r.i("type", 0), ctx(r)), r, 20));
			}
		});

		// ---------------- geometry ----------------
		s.route("P_COORDINATE_CONVERT", new StubServer.Handler() {
			public Object handle(Req r) {
				// Baidu (BD-09) to Mars (GCJ-02) coordinates, "lon,lat" pairs separated by "|" or ";".
				StringBuilder sb = new StringBuilder();
				for (String pair : r.s("locations").split("[|;]")) {
					String[] p = pair.split(",");
					if (p.length != 2) {
						throw new StubServer.Fail("坐标格式错误");
					}
					double[] g = bdToGcj(Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim()));
					if (sb.length() > 0) {
						sb.append('|');
					}
					sb.append(String.format("%.6f,%.6f", g[0], g[1]));
				}
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("status", 1);
				m.put("info", "ok");
				m.put("locations", sb.toString());
				return m;
			}
		});
		s.route("staticimage", new StubServer.Handler() {
			public Object handle(Req r) {
				int w = Math.max(50, Math.min(1024, r.i("width", 400)));
				int h = Math.max(50, Math.min(1024, r.i("height", 300)));
				String[] mk = r.s("markers").split("\\|")[0].split(",");
				double lon = mk.length == 2 ? parse(mk[0]) : Double.NaN;
				double lat = mk.length == 2 ? parse(mk[1]) : Double.NaN;
				return MediaApi.mapPng(w, h, lon, lat, r.i("zoom", 15));
			}
		});

		// ---------------- settings ----------------
		s.route("APP_VERSION_LAST", new StubServer.Handler() {
			public Object handle(Req r) {
				String type = first(r, "apptype", "type", "appType");
				Map<String, Object> latest = null;
				for (Map<String, Object> v : st.table("appVersion")) {
					if ((type.isEmpty() || Store.same(v.get("apptype"), type))
							&& (latest == null || compareVersion(Store.str(v.get("releaseVersion")),
									Store.str(latest.get("releaseVersion"))) > 0)) {
						latest = v;
					}
				}
				if (latest == null) {
					throw new StubServer.Fail("没有版本信息");
				}
				String current = first(r, "versionName", "version", "currentVersion", "releaseVersion");
				Map<String, Object> d = new LinkedHashMap<String, Object>();
				boolean newer = current.isEmpty() || compareVersion(Store.str(latest.get("releaseVersion")), current) > 0;
				d.put("versiontype", newer ? (int) Store.num(latest.get("versiontype")) : 0);
				d.put("downloadurl", absolute(Store.str(latest.get("downloadurl"))));
				d.put("diffdownloadurl", absolute(Store.str(latest.get("diffdownloadurl"))));
				d.put("releaseVersion", Store.str(latest.get("releaseVersion")));
				d.put("versiondesc", Store.str(latest.get("versiondesc")));
				return StubServer.ok(d);
			}
		});
		s.route("P_SHARE_APP", new StubServer.Handler() {
			public Object handle(Req r) {
				List<Map<String, Object>> rows = st.table("shareApp");
				if (rows.isEmpty()) {
					throw new StubServer.Fail("暂无分享信息");
				}
				Map<String, Object> a = rows.get(0);
				Map<String, Object> res = StubServer.ok(null);
				res.put("pic", Store.str(a.get("pic")));
				res.put("title", Store.str(a.get("title")));
				res.put("content", Store.str(a.get("content")));
				res.put("url", absolute(Store.str(a.get("url"))));
				return res;
			}
		});
	}

	// =====================================================================================================
	// Values the app sends for orderBy (com.yq.yqc.net.HttpUrl ORDERBY_*), plus literals the app uses.
	static final class HttpUrlNames {
		static final String DISTANCE = "distance";
		static final String VIEWNUM = "viewnum";
		static final String VISITNUM = "visitnum";
		static final String FAVORNUM = "favornum";
		static final String COMMNUM = "commnum";
		static final String TOTALEVALUATION = "totalevaluation";
		static final String CREATETIME = "createtime";
	}

	/** The request's position (coordX = longitude, coordY = latitude) and viewer. */
	static final class Ctx {
		double lat = Double.NaN, lon = Double.NaN;
		String userId = "";

		boolean has() {
			return !Double.isNaN(lat) && !Double.isNaN(lon) && !(lat == 0 && lon == 0);
		}

		double metres(Map<String, Object> row) {
			double la = parse(Store.str(row.get("coordY"))), lo = parse(Store.str(row.get("coordX")));
			if (!has() || Double.isNaN(la) || Double.isNaN(lo)) {
				return Double.NaN;
			}
			return Store.distance(lat, lon, la, lo);
		}
	}

	Ctx ctx(Req r) {
		Ctx c = new Ctx();
		c.lon = parse(r.s("coordX"));
		c.lat = parse(r.s("coordY"));
		c.userId = r.s("userId");
		return c;
	}

	static double parse(String s) {
		try {
			return Double.parseDouble(s.split(",")[0].trim());
		} catch (RuntimeException e) {
			return Double.NaN;
		}
	}

	static String now() {
		return LocalDateTime.now(ZONE).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
	}

	static String first(Req r, String... names) {
		for (String n : names) {
			if (!r.s(n).isEmpty()) {
				return r.s(n);
			}
		}
		return "";
	}

	/** A seeded relative address ("h5/...") made absolute on this server. */
	String absolute(String url) {
		if (url.isEmpty() || url.startsWith("http://") || url.startsWith("https://")) {
			return url;
		}
		return srv.base() + "/" + url;
	}

	static Map<String, Object> copy(Map<String, Object> row) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (Map.Entry<String, Object> e : row.entrySet()) {
			Object v = e.getValue();
			m.put(e.getKey(), v instanceof Double ? Store.str(v) : v);
		}
		return m;
	}

	static Map<String, Object> pick(Object id, Object name, Object isStraight) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("id", Store.str(id));
		m.put("name", Store.str(name));
		m.put("isStraight", Store.str(isStraight).isEmpty() ? "0" : Store.str(isStraight));
		return m;
	}

	static List<Map<String, Object>> sorted(List<Map<String, Object>> rows, final String numColumn) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>(rows);
		Collections.sort(out, new Comparator<Map<String, Object>>() {
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				return Double.compare(Store.num(a.get(numColumn)), Store.num(b.get(numColumn)));
			}
		});
		return out;
	}

	static Map<String, Object> page(List<?> all, Req r, int defSize) {
		return Store.page(all, r.i("pageNumber", 1), r.i("pageSize", defSize));
	}

	// ---------------------------------------------- names and regions ----------------------------------------

	/** A place name without its level word, so that "厦门市" matches "厦门". */
	static String norm(String s) {
		s = s == null ? "" : s.trim();
		if ("null".equals(s)) {
			return "";
		}
		for (String suffix : new String[] { "特别行政区", "自治区", "自治州", "省", "市", "区", "县" }) {
			if (s.length() > suffix.length() + 1 && s.endsWith(suffix)) {
				return s.substring(0, s.length() - suffix.length());
			}
		}
		return s;
	}

	static boolean sameName(Object a, Object b) {
		String x = norm(Store.str(a)), y = norm(Store.str(b));
		return !x.isEmpty() && x.equals(y);
	}

	/** A destination: a province, a city of it, or a county of that city. */
	final class Region {
		Map<String, Object> province, city, county;

		String id() {
			if (county != null) {
				return Store.str(county.get("id"));
			}
			return city != null ? Store.str(city.get("city")) : Store.str(province.get("id"));
		}

		/** "province,city[,county]" as the app shows it. */
		String names() {
			StringBuilder sb = new StringBuilder(Store.str(province.get("provinceName")));
			if (city != null) {
				sb.append(',').append(Store.str(city.get("cityName")));
			}
			if (county != null) {
				sb.append(',').append(Store.str(county.get("name")));
			}
			return sb.toString();
		}

		/** "provinceId-cityId[-countyId]". */
		String ids() {
			StringBuilder sb = new StringBuilder(Store.str(province.get("id")));
			if (city != null) {
				sb.append('-').append(Store.str(city.get("city")));
			}
			if (county != null) {
				sb.append('-').append(Store.str(county.get("id")));
			}
			return sb.toString();
		}

		String pic() {
			if (county != null && !Store.str(county.get("cityPic")).isEmpty()) {
				return Store.str(county.get("cityPic"));
			}
			Map<String, Object> c = weatherCity();
			return c == null ? "" : Store.str(c.get("cityPic"));
		}

		boolean contains(Map<String, Object> row) {
			if (county != null) {
				return Store.same(row.get("county"), county.get("id"));
			}
			if (city != null) {
				return Store.same(row.get("city"), city.get("city"));
			}
			return Store.same(row.get("province"), province.get("id"));
		}

		/** Whether one region lies in the other (a city overlaps its counties and its province). */
		boolean overlaps(Region o) {
			return Store.same(province.get("id"), o.province.get("id"))
					&& (city == null || o.city == null || Store.same(city.get("city"), o.city.get("city")))
					&& (county == null || o.county == null || Store.same(county.get("id"), o.county.get("id")));
		}

		/** Whether the position lies in this region (its nearest city is this region's city). */
		boolean containsPoint(Ctx c) {
			Map<String, Object> near = nearestCity(c.lat, c.lon);
			if (near == null) {
				return false;
			}
			return city != null ? Store.same(near.get("city"), city.get("city"))
					: Store.same(near.get("provinceId"), province.get("id"));
		}

		/** The city whose weather stands for the region. */
		Map<String, Object> weatherCity() {
			if (city != null) {
				return city;
			}
			List<Map<String, Object>> cs = sorted(st.where("city", "provinceId", province.get("id")), "sort");
			return cs.isEmpty() ? null : cs.get(0);
		}
	}

	Region regionById(String id) {
		if (id == null || id.isEmpty()) {
			return null;
		}
		Region g = new Region();
		g.county = st.find("county", "id", id);
		if (g.county != null) {
			g.city = st.find("city", "city", g.county.get("city"));
		} else {
			g.city = st.find("city", "city", id);
		}
		if (g.city != null) {
			g.province = st.find("province", "id", g.city.get("provinceId"));
		} else {
			g.province = st.find("province", "id", id);
		}
		return g.province == null ? null : g;
	}

	Map<String, Object> provinceByName(String name) {
		for (Map<String, Object> p : st.table("province")) {
			if (sameName(p.get("provinceName"), name)) {
				return p;
			}
		}
		return null;
	}

	/** The most specific region that the names select, or null. */
	Region regionByNames(String province, String city, String county) {
		Map<String, Object> p = provinceByName(province);
		Map<String, Object> c = null;
		for (Map<String, Object> ci : st.table("city")) {
			if (sameName(ci.get("cityName"), city)
					&& (p == null || Store.same(ci.get("provinceId"), p.get("id")))) {
				c = ci;
				break;
			}
		}
		if (c == null && p != null && sameName(p.get("provinceName"), city)) {
			// a municipality: the province and the city share the name
			List<Map<String, Object>> cs = st.where("city", "provinceId", p.get("id"));
			c = cs.isEmpty() ? null : cs.get(0);
		}
		if (c == null) {
			return p == null ? null : regionById(Store.str(p.get("id")));
		}
		if (!norm(county).isEmpty()) {
			for (Map<String, Object> co : st.where("county", "city", c.get("city"))) {
				if (sameName(co.get("name"), county)) {
					return regionById(Store.str(co.get("id")));
				}
			}
		}
		return regionById(Store.str(c.get("city")));
	}

	Map<String, Object> nearestCity(double lat, double lon) {
		Map<String, Object> best = null;
		double bestM = CITY_METRES;
		for (Map<String, Object> ci : st.table("city")) {
			double m = Store.distance(lat, lon, Store.num(ci.get("coordY")), Store.num(ci.get("coordX")));
			if (m < bestM) {
				bestM = m;
				best = ci;
			}
		}
		return best;
	}

	/** The region named by cityId, else by the names, else by the position, else the first recommended city. */
	Region anyRegion(Req r, Ctx c) {
		Region g = regionById(r.s("cityId"));
		if (g == null) {
			g = regionByNames(r.s("provinceName"), r.s("cityName"), r.s("countyName"));
		}
		if (g == null && c.has()) {
			Map<String, Object> near = nearestCity(c.lat, c.lon);
			g = near == null ? null : regionById(Store.str(near.get("city")));
		}
		if (g == null) {
			g = regionById(Store.str(recommended("city").get(0).get("city")));
		}
		return g;
	}

	// ---------------------------------------------- tables ----------------------------------------

	/** The table's recommended rows (isRecommend 1), by their sort column. */
	List<Map<String, Object>> recommended(String table) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> c : sorted(st.table(table), "sort")) {
			if (Store.same(c.get("isRecommend"), "1")) {
				out.add(c);
			}
		}
		return out;
	}

	/** Recommended shops (scenic spots left out), most visited first. */
	List<Map<String, Object>> recommendedShops() {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> s : st.table("shop")) {
			if (Store.same(s.get("isRecommend"), "1") && !Store.same(s.get("serviceTypeId"), "100")) {
				out.add(s);
			}
		}
		return sortedDesc(out, "viewnum");
	}

	/** Active ads of a position, in their order. */
	List<Map<String, Object>> ads(String position) {
		String now = now();
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> a : sorted(st.where("ad", "adsPosition", position), "sort")) {
			String from = Store.str(a.get("starttime")), to = Store.str(a.get("endtime"));
			if ((from.isEmpty() || from.compareTo(now) <= 0) && (to.isEmpty() || to.compareTo(now) >= 0)) {
				Map<String, Object> m = copy(a);
				m.put("url", absolute(Store.str(a.get("url"))));
				out.add(m);
			}
		}
		return out;
	}

	/** Flag 0 for a place page that is not on file; the page reads "shareUrl" before it looks at the flag. */
	static Map<String, Object> gone(String msg) {
		Map<String, Object> res = StubServer.envelope(0, msg, null);
		res.put("shareUrl", "");
		return res;
	}

	Map<String, Object> area(String bId) {
		Map<String, Object> a = st.find("scenicArea", "bId", bId);
		if (a == null) {
			throw new StubServer.Fail("该景区不存在");
		}
		return a;
	}

	List<Map<String, Object>> areasIn(Region g) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> a : sorted(st.table("scenicArea"), "sort")) {
			if (g.contains(a)) {
				out.add(a);
			}
		}
		return out;
	}

	/** Areas of a scenic type ("", "0": all). */
	static List<Map<String, Object>> filterByType(List<Map<String, Object>> areas, String typeId) {
		if (typeId == null || typeId.isEmpty() || "0".equals(typeId)) {
			return areas;
		}
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> a : areas) {
			if (Arrays.asList(Store.str(a.get("scenicTypeIds")).split(",")).contains(typeId)) {
				out.add(a);
			}
		}
		return out;
	}

	/** Shops whose service type is one of the comma-separated ids ("" or "0": all). */
	List<Map<String, Object>> shopsOfTypes(String ids) {
		Set<String> want = new HashSet<String>();
		for (String t : ids.split(",")) {
			if (!t.trim().isEmpty() && !"0".equals(t.trim())) {
				want.add(t.trim());
			}
		}
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> s : st.table("shop")) {
			if (want.isEmpty() || want.contains(Store.str(s.get("serviceTypeId")))) {
				out.add(s);
			}
		}
		return out;
	}

	/** Counts one more view of an area or shop and logs it. */
	void viewed(Map<String, Object> row, Req r) {
		row.put("viewnum", String.valueOf((long) Store.num(row.get("viewnum")) + 1));
		Map<String, Object> log = new LinkedHashMap<String, Object>();
		log.put("bId", Store.str(row.get("bId")));
		log.put("userId", r.s("userId"));
		log.put("termcode", r.s("termcode"));
		log.put("createtime", now());
		st.insert("viewLog", log);
	}

	Map<String, Object> visitMark(String userId, String bId) {
		for (Map<String, Object> m : st.where("visitMark", "bId", bId)) {
			if (Store.same(m.get("userId"), userId)) {
				return m;
			}
		}
		return null;
	}

	// Other areas' tables: favorite, comment, footprint (column bId), headline, mp, user.

	int favoriteCount(Object bId) {
		return st.where("favorite", "bId", bId).size();
	}

	boolean isFavorite(String userId, Object bId) {
		if (userId == null || userId.isEmpty()) {
			return false;
		}
		for (Map<String, Object> f : st.where("favorite", "bId", bId)) {
			if (Store.same(f.get("userId"), userId)) {
				return true;
			}
		}
		return false;
	}

	/** Number of reviews and their mean rating ("evaluate", 1-5). */
	double[] reviews(Object bId) {
		int n = 0, rated = 0;
		double sum = 0;
		for (Map<String, Object> c : st.where("comment", "bId", bId)) {
			n++;
			double e = Store.num(c.get("evaluate"));
			if (e > 0) {
				rated++;
				sum += e;
			}
		}
		return new double[] { n, rated == 0 ? 0 : sum / rated };
	}

	/** Headlines flagged as recommended (all when no row carries the flag), newest first. */
	List<Map<String, Object>> recommendedHeadlines() {
		List<Map<String, Object>> all = st.table("headline");
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		boolean flagged = false;
		for (Map<String, Object> h : all) {
			flagged |= h.containsKey("isRecommend");
		}
		for (Map<String, Object> h : all) {
			if (!flagged || Store.same(h.get("isRecommend"), "1")) {
				out.add(headlineOut(h));
			}
		}
		newestFirst(out);
		return out;
	}

	/** Headlines of a region: by one of its scenic areas, or by a province/city/county code that overlaps it. */
	List<Map<String, Object>> headlinesIn(Region g) {
		Set<String> areaIds = new HashSet<String>();
		for (Map<String, Object> a : areasIn(g)) {
			areaIds.add(Store.str(a.get("bId")));
		}
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> h : st.table("headline")) {
			Region of = null;
			for (String col : new String[] { "county", "city", "cityId", "province" }) {
				if (of == null && !Store.str(h.get(col)).isEmpty()) {
					of = regionById(Store.str(h.get(col)));
				}
			}
			if (areaIds.contains(Store.str(h.get("scenicId"))) || of != null && g.overlaps(of)) {
				out.add(headlineOut(h));
			}
		}
		newestFirst(out);
		return out;
	}

	/** A headline as the news area shapes it (TuiJianBean_N.Headliens keys). */
	Map<String, Object> headlineOut(Map<String, Object> h) {
		return NewsApi.headlineOut(st, h, now());
	}

	static void newestFirst(List<Map<String, Object>> rows) {
		Collections.sort(rows, new Comparator<Map<String, Object>>() {
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				String x = Store.str(a.get("starttime")).isEmpty() ? Store.str(a.get("createtime")) : Store.str(a.get("starttime"));
				String y = Store.str(b.get("starttime")).isEmpty() ? Store.str(b.get("createtime")) : Store.str(b.get("starttime"));
				return y.compareTo(x);
			}
		});
	}

	// ---------------------------------------------- answers ----------------------------------------

	/** bean.City plus its counts. */
	List<Map<String, Object>> cityOuts(List<Map<String, Object>> cities, Ctx c) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		Map<String, Object> here = c.has() ? nearestCity(c.lat, c.lon) : null;
		for (Map<String, Object> ci : cities) {
			Map<String, Object> m = copy(ci);
			int areas = st.where("scenicArea", "city", ci.get("city")).size();
			int shops = 0;
			for (Map<String, Object> s : st.where("shop", "city", ci.get("city"))) {
				if (!Store.same(s.get("serviceTypeId"), "100")) {
					shops++;
				}
			}
			m.put("scenicnum", String.valueOf(areas));
			m.put("shopnum", String.valueOf(shops));
			m.put("spot", areas > 0 ? "1" : "0");
			m.put("isDistance", here != null && Store.same(here.get("city"), ci.get("city")) ? "1" : "0");
			out.add(m);
		}
		return out;
	}

	List<Map<String, Object>> areaOuts(List<Map<String, Object>> areas, Ctx c, int spots) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> a : areas) {
			out.add(areaOut(a, c, spots));
		}
		return out;
	}

	/** A scenic area with its counts; spots > 0 adds that many of its scenic spots as "shopList". */
	Map<String, Object> areaOut(Map<String, Object> a, Ctx c, int spots) {
		Map<String, Object> m = copy(a);
		Object bId = a.get("bId");
		double metres = c.metres(a);
		m.put("distance", Double.isNaN(metres) ? "" : String.valueOf(Math.round(metres)));
		m.put("visitnum", Store.str(a.get("viewnum")));
		m.put("favornum", String.valueOf((long) Store.num(a.get("favornum")) + favoriteCount(bId)));
		double[] rv = reviews(bId);
		m.put("commnum", String.valueOf((int) rv[0]));
		m.put("countSport", String.valueOf((int) rv[0]));
		m.put("evaluate", rv[1] == 0 ? "" : String.format("%.1f", rv[1]));
		m.put("totalEvaluation", String.valueOf(Math.round(rv[1])));
		List<Map<String, Object>> spotRows = new ArrayList<Map<String, Object>>();
		int food = 0, house = 0, disport = 0, shops = 0;
		for (Map<String, Object> s : st.where("shop", "scenicId", bId)) {
			String t = Store.str(s.get("serviceTypeId"));
			if ("100".equals(t)) {
				spotRows.add(s);
			} else {
				shops++;
				food += "102".equals(t) ? 1 : 0;
				house += "101".equals(t) ? 1 : 0;
				disport += "103".equals(t) ? 1 : 0;
			}
		}
		m.put("scenicSpotNum", String.valueOf(spotRows.size()));
		m.put("shopNum", String.valueOf(shops));
		m.put("foodNum", String.valueOf(food));
		m.put("houseNum", String.valueOf(house));
		m.put("disportNum", String.valueOf(disport));
		m.put("footprintNum", String.valueOf(st.where("footprint", "bId", bId).size()));
		m.put("isCHeadlines", st.where("headline", "scenicId", bId).isEmpty() ? "0" : "1");
		m.put("isFavorites", isFavorite(c.userId, bId) ? "1" : "0");
		Map<String, Object> here = c.has() ? nearestCity(c.lat, c.lon) : null;
		m.put("isCurrentCity", here != null && Store.same(here.get("city"), a.get("city")));
		if (spots > 0) {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> s : sortedDesc(spotRows, "viewnum")) {
				if (list.size() < spots) {
					Map<String, Object> sm = copy(s);
					double sd = c.metres(s);
					sm.put("distance", Double.isNaN(sd) ? "" : String.valueOf(Math.round(sd)));
					list.add(sm);
				}
			}
			m.put("shopList", list);
		}
		return m;
	}

	static List<Map<String, Object>> sortedDesc(List<Map<String, Object>> rows, final String numColumn) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>(rows);
		Collections.sort(out, new Comparator<Map<String, Object>>() {
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				return Double.compare(Store.num(b.get(numColumn)), Store.num(a.get(numColumn)));
			}
		});
		return out;
	}

	List<Map<String, Object>> shopOuts(List<Map<String, Object>> rows, Ctx c) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> s : rows) {
			out.add(shopOut(s, c));
		}
		return out;
	}

	/** A scenic spot or shop with its counts (the keys of SPModel, ZBJinDian, ShopListItem and kin). */
	Map<String, Object> shopOut(Map<String, Object> s, Ctx c) {
		Map<String, Object> m = copy(s);
		Object bId = s.get("bId");
		double metres = c.metres(s);
		m.put("distance", Double.isNaN(metres) ? "" : String.valueOf(Math.round(metres)));
		m.put("visitnum", Store.str(s.get("viewnum")));
		m.put("favornum", String.valueOf((long) Store.num(s.get("favornum")) + favoriteCount(bId)));
		double[] rv = reviews(bId);
		m.put("commnum", String.valueOf((int) rv[0]));
		// evaluate and totalEvaluation: mean rating rounded to a whole star ("" without ratings), since
		// ScenicHomeRemShopBean holds evaluate as "0-5" and SelectScenicRemShopAdapter parses it as an int.
		m.put("evaluate", rv[1] == 0 ? "" : String.valueOf(Math.round(rv[1])));
		m.put("totalEvaluation", String.valueOf(Math.round(rv[1])));
		m.put("isFavorites", isFavorite(c.userId, bId) ? "1" : "0");
		List<Map<String, Object>> tags = new ArrayList<Map<String, Object>>();
		for (String t : Store.str(s.get("tagNames")).split(",")) {
			if (!t.trim().isEmpty()) {
				Map<String, Object> tag = new LinkedHashMap<String, Object>();
				tag.put("tagName", t.trim());
				tag.put("tagPic", "");
				tags.add(tag);
			}
		}
		m.put("tagList", tags);
		return m;
	}

	/** Orders answer rows by an ORDERBY_* value (distance falls back to visits without a position). */
	static void order(List<Map<String, Object>> outs, String orderBy, Ctx c) {
		final String key;
		if (HttpUrlNames.DISTANCE.equals(orderBy) && c.has()) {
			key = "distance";
		} else if (HttpUrlNames.FAVORNUM.equals(orderBy)) {
			key = "favornum";
		} else if (HttpUrlNames.COMMNUM.equals(orderBy)) {
			key = "commnum";
		} else if (HttpUrlNames.TOTALEVALUATION.equals(orderBy)) {
			key = "evaluate";
		} else if (HttpUrlNames.CREATETIME.equals(orderBy)) {
			key = "createtime";
		} else {
			key = "viewnum";
		}
		Collections.sort(outs, new Comparator<Map<String, Object>>() {
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				if ("distance".equals(key)) {
					double x = parse(Store.str(a.get(key))), y = parse(Store.str(b.get(key)));
					return Double.compare(Double.isNaN(x) ? Double.MAX_VALUE : x, Double.isNaN(y) ? Double.MAX_VALUE : y);
				}
				if ("createtime".equals(key)) {
					return Store.str(b.get(key)).compareTo(Store.str(a.get(key)));
				}
				return Double.compare(Store.num(b.get(key)), Store.num(a.get(key)));
			}
		});
	}

	/**
	 * Pictures of an area or shop: type 1 official (the seeded ones), 2 visitors' (from reviews and footprints
	 * about it), anything else both. withSpots adds the pictures of the area's scenic spots.
	 */
	List<Map<String, Object>> pictures(String bId, String type, boolean withSpots) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		List<Object> owners = new ArrayList<Object>();
		owners.add(bId);
		if (withSpots) {
			for (Map<String, Object> s : st.where("shop", "scenicId", bId)) {
				if (Store.same(s.get("serviceTypeId"), "100")) {
					owners.add(s.get("bId"));
				}
			}
		}
		if (!"2".equals(type)) {
			for (Object o : owners) {
				for (Map<String, Object> p : sorted(st.where("shopPic", "bId", o), "sort")) {
					out.add(copy(p));
				}
			}
		}
		if (!"1".equals(type)) {
			List<Map<String, Object>> visitors = new ArrayList<Map<String, Object>>();
			for (String table : new String[] { "comment", "footprint" }) {
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				for (Object o : owners) {
					rows.addAll(st.where(table, "bId", o));
				}
				for (Map<String, Object> row : rows) {
					String keys = Store.str(row.get("comment".equals(table) ? "commentPic" : "pics"));
					Map<String, Object> u = st.find("user", "userId", row.get("userId"));
					for (String k : keys.split(";;")) {
						if (k.trim().isEmpty()) {
							continue;
						}
						Map<String, Object> p = new LinkedHashMap<String, Object>();
						p.put("bId", Store.str(row.get("bId")));
						p.put("shopPic", k.trim());
						p.put("photoDesc", Store.str(row.get("comment".equals(table) ? "comment" : "content")));
						p.put("photoStatus", "2");
						p.put("userNick", u == null ? "" : Store.str(u.get("userNick")));
						p.put("headPic", u == null ? "" : Store.str(u.get("headPic")));
						p.put("createtime", Store.str(row.get("createtime")));
						visitors.add(p);
					}
				}
			}
			newestFirst(visitors);
			out.addAll(visitors);
		}
		return out;
	}

	// ---------------------------------------------- search ----------------------------------------

	static boolean hits(String kw, Object... values) {
		if (kw.isEmpty()) {
			return false;
		}
		String k = kw.toLowerCase();
		for (Object v : values) {
			if (Store.str(v).toLowerCase().contains(k)) {
				return true;
			}
		}
		return false;
	}

	/** Cities and counties whose name holds the keyword (SearchActivity.HomeCity; county "0" = whole city). */
	List<Map<String, Object>> searchPlaces(String kw) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> ci : sorted(st.table("city"), "sort")) {
			if (hits(kw, ci.get("cityName"))) {
				out.add(homeCity(ci, null));
			}
		}
		for (Map<String, Object> co : st.table("county")) {
			if (hits(kw, co.get("name"))) {
				Map<String, Object> ci = st.find("city", "city", co.get("city"));
				if (ci != null) {
					out.add(homeCity(ci, co));
				}
			}
		}
		return out;
	}

	static Map<String, Object> homeCity(Map<String, Object> ci, Map<String, Object> co) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("cityName", Store.str(ci.get("cityName")));
		m.put("provinceName", Store.str(ci.get("province")));
		m.put("cityPic", Store.str((co != null ? co : ci).get("cityPic")));
		m.put("countyName", co == null ? "" : Store.str(co.get("name")));
		m.put("city", Store.str(ci.get("city")));
		m.put("county", co == null ? "0" : Store.str(co.get("id")));
		return m;
	}

	/** Search rows of one kind: 0 scenic areas, 1 scenic spots, 2 shops, 4 posts, 66 headlines, 67 users. */
	List<Map<String, Object>> search(String kw, int type, Ctx c) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		if (type == 0) {
			for (Map<String, Object> a : sorted(st.table("scenicArea"), "sort")) {
				if (hits(kw, a.get("shopName"), a.get("shortName"), a.get("scenicAreaTags"), a.get("speciallabel"))) {
					Map<String, Object> m = areaOut(a, c, 0);
					m.put("scenicName", Store.str(a.get("shopName")));
					m.put("scenicId", Store.str(a.get("bId")));
					out.add(m);
				}
			}
		} else if (type == 1 || type == 2) {
			for (Map<String, Object> s : st.table("shop")) {
				boolean spot = Store.same(s.get("serviceTypeId"), "100");
				if (spot == (type == 1) && hits(kw, s.get("shopName"), s.get("shortName"), s.get("tagNames"), s.get("scenicName"))) {
					out.add(shopOut(s, c));
				}
			}
			order(out, HttpUrlNames.VIEWNUM, c);
		} else if (type == 4) {
			for (Map<String, Object> p : st.table("mp")) {
				if (hits(kw, p.get("title"))) {
					out.add(NewsApi.mpOut(srv, p));
				}
			}
			newestFirst(out);
		} else if (type == 66) {
			for (Map<String, Object> h : st.table("headline")) {
				if (hits(kw, h.get("title"))) {
					out.add(headlineOut(h));
				}
			}
			newestFirst(out);
		} else if (type == 67) {
			for (Map<String, Object> u : st.table("user")) {
				if (hits(kw, u.get("userNick"))) {
					Map<String, Object> m = new LinkedHashMap<String, Object>();
					m.put("userId", Store.str(u.get("userId")));
					m.put("userNick", Store.str(u.get("userNick")));
					m.put("headPic", Store.str(u.get("headPic")));
					String areaName = Store.str(u.get("areaName"));
					if (areaName.isEmpty()) {
						areaName = (Store.str(u.get("provinceName")) + " " + Store.str(u.get("cityName"))).trim();
					}
					m.put("areaName", areaName);
					out.add(m);
				}
			}
		}
		return out;
	}

	// ---------------------------------------------- weather ----------------------------------------

	static final String[][] SKY = { { "00", "晴" }, { "01", "多云" }, { "02", "阴" }, { "03", "阵雨" },
			{ "04", "雷阵雨" }, { "07", "小雨" }, { "08", "中雨" }, { "09", "大雨" }, { "13", "阵雪" }, { "14", "小雪" },
			{ "18", "雾" } };
	static final String[] WIND = { "北风", "东北风", "东风", "东南风", "南风", "西南风", "西风", "西北风" };

	static String skyName(String code) {
		for (String[] s : SKY) {
			if (s[0].equals(code)) {
				return s[1];
			}
		}
		return "多云";
	}

	Map<String, Object> weatherRow(Map<String, Object> city) {
		Map<String, Object> w = city == null ? null : st.find("weather", "weatherId", city.get("city"));
		if (w == null) {
			throw new StubServer.Fail("没有该城市的天气");
		}
		return w;
	}

	/** The sky code of a day: the city's pattern, walked one step a day. */
	static String sky(Map<String, Object> w, LocalDate day) {
		String[] p = Store.str(w.get("pattern")).split(",");
		int i = (int) ((day.toEpochDay() + Store.str(w.get("weatherId")).hashCode() % 7 + 7) % p.length);
		return p[i].trim();
	}

	/** Mean temperature of a day: a yearly cosine, coldest around 20 January. */
	static double meanTemp(Map<String, Object> w, LocalDate day) {
		return Store.num(w.get("meanTemp")) - Store.num(w.get("amplitude"))
				* Math.cos(2 * Math.PI * (day.getDayOfYear() - 20) / 365.0);
	}

	static boolean wet(String sky) {
		return sky.compareTo("03") >= 0;
	}

	static int high(Map<String, Object> w, LocalDate day) {
		return (int) Math.round(meanTemp(w, day) + (wet(sky(w, day)) ? 2 : 4));
	}

	static int low(Map<String, Object> w, LocalDate day) {
		return (int) Math.round(meanTemp(w, day) - 3);
	}

	static String wind(LocalDate day, int k) {
		return WIND[(int) ((day.toEpochDay() * 3 + k) % WIND.length)];
	}

	Map<String, Object> status(Object data) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("code", "1");
		m.put("msg", "ok");
		m.put("counts", "1");
		m.put("data", data);
		return m;
	}

	/** WeatherStatusBean.StatusToday of the city. */
	Map<String, Object> weatherToday(Map<String, Object> city) {
		if (city == null || st.find("weather", "weatherId", city.get("city")) == null) {
			Map<String, Object> none = new LinkedHashMap<String, Object>();
			none.put("code", "0");
			none.put("msg", "no weather");
			return none;
		}
		Map<String, Object> w = weatherRow(city);
		LocalDateTime t = LocalDateTime.now(ZONE);
		LocalDate day = t.toLocalDate();
		String sky = sky(w, day);
		double diurnal = 3 * Math.sin(2 * Math.PI * (t.getHour() - 9) / 24.0);
		int level = (int) Store.num(w.get("windLevel")) + (int) (day.toEpochDay() % 2);
		Map<String, Object> d = new LinkedHashMap<String, Object>();
		d.put("cityId", Store.str(city.get("city")));
		d.put("cityName", Store.str(city.get("cityName")));
		d.put("qw", (int) Math.round(meanTemp(w, day) + diurnal));
		d.put("tq", skyName(sky));
		d.put("numtq", sky);
		d.put("fx", wind(day, 0));
		d.put("numfx", String.valueOf((int) ((day.toEpochDay() * 3) % WIND.length)));
		d.put("fl", level + "级");
		d.put("numfl", String.valueOf(level));
		d.put("sd", String.valueOf((int) Store.num(w.get("humidity")) + (wet(sky) ? 12 : 0)));
		d.put("lastUpdate", t.withMinute(0).withSecond(0).withNano(0)
				.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
		return status(d);
	}

	/** WeatherStatusBean.StatusForecast7Day: today and the six days after. */
	Map<String, Object> weatherForecast(Map<String, Object> city) {
		Map<String, Object> w = weatherRow(city);
		LocalDate today = LocalDate.now(ZONE);
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < 7; i++) {
			LocalDate day = today.plusDays(i);
			String sky = sky(w, day);
			String night = wet(sky) ? "01" : sky;
			int level = (int) Store.num(w.get("windLevel")) + (int) (day.toEpochDay() % 2);
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("date", day.toString());
			m.put("tq1", skyName(sky));
			m.put("numtq1", sky);
			m.put("tq2", skyName(night));
			m.put("numtq2", night);
			m.put("qw1", String.valueOf(low(w, day)));
			m.put("qw2", String.valueOf(high(w, day)));
			m.put("fx1", wind(day, 0));
			m.put("numfx1", String.valueOf((int) ((day.toEpochDay() * 3) % WIND.length)));
			m.put("fx2", wind(day, 1));
			m.put("numfx2", String.valueOf((int) ((day.toEpochDay() * 3 + 1) % WIND.length)));
			m.put("fl1", level + "级");
			m.put("numfl1", String.valueOf(level));
			m.put("fl2", Math.max(1, level - 1) + "级");
			m.put("numfl2", String.valueOf(Math.max(1, level - 1)));
			list.add(m);
		}
		Map<String, Object> d = new LinkedHashMap<String, Object>();
		d.put("cityId", Store.str(city.get("city")));
		d.put("cityName", Store.str(city.get("cityName")));
		d.put("sj", today + " 08:00:00");
		d.put("list", list);
		return status(d);
	}

	/** WeatherStatusBean.StatusAir: the city's base index, cleaner on wet days. */
	Map<String, Object> weatherAir(Map<String, Object> city) {
		Map<String, Object> w = weatherRow(city);
		LocalDate day = LocalDate.now(ZONE);
		int aqi = (int) Math.round(Store.num(w.get("aqiBase")) * (wet(sky(w, day)) ? 0.6 : 1.0)
				* (1 + 0.15 * Math.sin(day.toEpochDay())));
		String grade = aqi <= 50 ? "优" : aqi <= 100 ? "良" : aqi <= 150 ? "轻度污染" : aqi <= 200 ? "中度污染" : "重度污染";
		Map<String, Object> d = new LinkedHashMap<String, Object>();
		d.put("city_id", Store.str(city.get("city")));
		d.put("city_name", Store.str(city.get("cityName")));
		d.put("aqi", String.valueOf(aqi));
		d.put("pm25", String.valueOf(Math.round(aqi * 0.68)));
		d.put("pm10", String.valueOf(Math.round(aqi * 1.1)));
		d.put("so2", String.valueOf(Math.round(aqi * 0.12)));
		d.put("no2", String.valueOf(Math.round(aqi * 0.35)));
		d.put("grade", grade);
		d.put("level", aqi <= 50 ? "一级" : aqi <= 100 ? "二级" : "三级");
		d.put("color", aqi <= 50 ? "绿色" : aqi <= 100 ? "黄色" : "橙色");
		d.put("pollutant", aqi <= 50 ? "" : "PM2.5");
		d.put("health", aqi <= 100 ? "空气质量令人满意" : "敏感人群应减少户外活动");
		d.put("measure", aqi <= 100 ? "各类人群可正常活动" : "减少长时间户外锻炼");
		d.put("last_update", day + " 08:00:00");
		return status(d);
	}

	/** WeatherStatusBean.StatusGetsuninfo: sunrise and sunset computed for the city's position (UTC+8). */
	Map<String, Object> weatherSun(Map<String, Object> city) {
		LocalDate day = LocalDate.now(ZONE);
		double lat = Store.num(city.get("coordY")), lon = Store.num(city.get("coordX"));
		Map<String, Object> d = new LinkedHashMap<String, Object>();
		d.put("date", day.toString());
		d.put("cityId", Store.str(city.get("city")));
		d.put("cityName", Store.str(city.get("cityName")));
		d.put("sunRise", clock(sunMinutes(day.getDayOfYear(), lat, lon, true)));
		d.put("sunSet", clock(sunMinutes(day.getDayOfYear(), lat, lon, false)));
		return status(d);
	}

	/** Minutes after local midnight (UTC+8) of sunrise or sunset (NOAA approximation). */
	static double sunMinutes(int doy, double lat, double lon, boolean rise) {
		double g = 2 * Math.PI / 365 * (doy - 1);
		double eqtime = 229.18 * (0.000075 + 0.001868 * Math.cos(g) - 0.032077 * Math.sin(g)
				- 0.014615 * Math.cos(2 * g) - 0.040849 * Math.sin(2 * g));
		double decl = 0.006918 - 0.399912 * Math.cos(g) + 0.070257 * Math.sin(g) - 0.006758 * Math.cos(2 * g)
				+ 0.000907 * Math.sin(2 * g) - 0.002697 * Math.cos(3 * g) + 0.00148 * Math.sin(3 * g);
		double phi = Math.toRadians(lat);
		double ha = Math.toDegrees(Math.acos(Math.cos(Math.toRadians(90.833)) / (Math.cos(phi) * Math.cos(decl))
				- Math.tan(phi) * Math.tan(decl)));
		double utc = 720 - 4 * (lon + (rise ? ha : -ha)) - eqtime;
		return utc + 8 * 60;
	}

	static String clock(double minutes) {
		int s = (int) Math.round(minutes * 60);
		return String.format("%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
	}

	// ---------------------------------------------- misc ----------------------------------------

	/** BD-09 (Baidu) to GCJ-02 longitude/latitude. */
	static double[] bdToGcj(double bdLon, double bdLat) {
		double xPi = Math.PI * 3000.0 / 180.0;
		double x = bdLon - 0.0065, y = bdLat - 0.006;
		double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * xPi);
		double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * xPi);
		return new double[] { z * Math.cos(theta), z * Math.sin(theta) };
	}

	/** Compares dotted version numbers ("2.1.0" > "2.0.9"). */
	static int compareVersion(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length ? (int) Store.num(x[i].replaceAll("\\D", "")) : 0;
			int q = i < y.length ? (int) Store.num(y[i].replaceAll("\\D", "")) : 0;
			if (p != q) {
				return p < q ? -1 : 1;
			}
		}
		return 0;
	}
}
