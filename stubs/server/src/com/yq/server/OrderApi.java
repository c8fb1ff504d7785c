// Part of the backend stand-in (stubs/server): goods details, orders (with the goods the app sends), payment
// requests (which never complete here: the Alipay and WeChat stand-ins answer unpaid, so an order stays unpaid),
// cancels and refunds. Tables owned here: order, orderItem, refund, informB. shop and goods are only read.
package com.yq.server;

import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class OrderApi {

	/** Order states, as OrderAdapter shows them. */
	static final String UNPAID = "0", CANCELLED = "2", UNUSED = "3", REFUNDING = "5";

	public void register(final StubServer s) {
		final Store st = s.store;

		s.route("P_NOT_GOODS_DETAILS", new StubServer.Handler() {
			public Object handle(Req r) {
				Map<String, Object> shop = st.find("shop", "bId", r.s("bId"));
				if (!r.s("gId").isEmpty()) {
					Map<String, Object> g = goods(st, r.s("gId"));
					if (g == null || (shop != null && !Store.same(g.get("bId"), shop.get("bId")))) {
						throw new StubServer.Fail("该商品不存在");
					}
					return StubServer.ok(goodsDetail(g));
				}
				if (shop == null) {
					throw new StubServer.Fail("该商家不存在");
				}
				// Without gId: the shop and its goods, each goods shaped as bean Commodity.
				Map<String, Object> v = SocialApi.clean(shop);
				v.put("usercode", SocialApi.shopUsercode(shop));
				List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> g : st.where("goods", "bId", shop.get("bId"))) {
					list.add(SocialApi.row("gId", goodsId(g), "commdityName", Store.str(g.get("goodsName")),
							"commdityPrice", Store.num(g.get("goodsPrice")), "goodsPic", Store.str(g.get("goodsPic")), "num", 0));
				}
				v.put("commdityList", list);
				return StubServer.ok(v);
			}
		});
		s.route("P_LOGIN_SAVE_ORDER", new StubServer.Handler() {
			public Object handle(Req r) {
				Map<String, Object> u = r.user();
				Map<String, Object> shop = st.find("shop", "bId", r.s("bId"));
				if (shop == null) {
					throw new StubServer.Fail("该商家不存在");
				}
				if (!SocialApi.open(shop)) {
					return StubServer.envelope(3, "该店铺已停业整顿", null);
				}
				String me = Store.str(u.get("userId"));
				List<Object[]> items = items(st, shop, r.s("commdityList"));
				if (items.isEmpty()) {
					throw new StubServer.Fail("请先选择商品");
				}
				String time = SocialApi.now();
				String orderNum = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + st.newId();
				int num = 0;
				double total = 0;
				for (Object[] it : items) {
					@SuppressWarnings("unchecked")
					Map<String, Object> g = (Map<String, Object>) it[0];
					int n = (Integer) it[1];
					num += n;
					total += n * Store.num(g.get("goodsPrice"));
					st.insert("orderItem", SocialApi.row("id", st.newId(), "orderNum", orderNum, "bId", Store.str(shop.get("bId")),
							"gId", goodsId(g), "goodsName", Store.str(g.get("goodsName")), "goodsPic", Store.str(g.get("goodsPic")),
							"price", money(Store.num(g.get("goodsPrice"))), "num", String.valueOf(n),
							"validityPeriod", Store.str(g.get("validityPeriod")), "createtime", time));
				}
				String phone = r.s("contactPhone").trim();
				if (phone.isEmpty()) {
					phone = Store.str(u.get("userPhone"));
				}
				Map<String, Object> o = SocialApi.row("id", st.newId(), "orderNum", orderNum, "userId", me,
						"bId", Store.str(shop.get("bId")), "orderState", UNPAID, "payState", "0", "payType", "",
						"totalNum", String.valueOf(num), "totalPrice", money(total), "discountPrice", money(total),
						"contactPhone", phone, "remark", r.s("remark"), "ordertime", time, "canceltime", "",
						"paymenttime", "", "usetime", "", "refundtime", "", "disposetime", "", "successtime", "", "payCode", "");
				st.insert("order", o);
				return StubServer.ok(SocialApi.row("id", o.get("id"), "orderNum", orderNum, "totalNum", o.get("totalNum"),
						"totalPrice", o.get("totalPrice"), "discountPrice", o.get("discountPrice"),
						"usercode", SocialApi.shopUsercode(shop)));
			}
		});
		s.route("INFORM_B", new StubServer.Handler() {
			public Object handle(Req r) {
				Map<String, Object> u = r.user();
				Map<String, Object> shop = null;
				for (Map<String, Object> x : st.table("shop")) {
					if (SocialApi.shopUsercode(x).equals(r.s("usercode"))) {
						shop = x;
					}
				}
				if (shop == null) {
					throw new StubServer.Fail("该商家不存在");
				}
				st.insert("informB", SocialApi.row("id", st.newId(), "userId", Store.str(u.get("userId")),
						"usercode", r.s("usercode"), "bId", Store.str(shop.get("bId")), "type", r.s("type"),
						"createtime", SocialApi.now()));
				return StubServer.envelope(1, "已通知商家", null);
			}
		});
		s.route("P_LOGIN_PAY_ZHIFUBAO", new StubServer.Handler() {
			public Object handle(Req r) {
				Map<String, Object> u = r.user();
				Map<String, Object> o = ownOrder(st, u, "orderNum", r.s("orderNum"));
				String payType = r.s("payType");
				// payType is always present in the answer: the callers read it before the flag.
				if (o == null || !UNPAID.equals(Store.str(o.get("orderState")))) {
					Map<String, Object> out = StubServer.envelope(0, o == null ? "订单不存在" : "该订单不是待付款状态", null);
					out.put("payType", "");
					return out;
				}
				String shopName = shopName(st, o);
				String total = Store.str(o.get("discountPrice"));
				if ("4".equals(payType)) {
					String nonce = SocialApi.md5(Store.str(o.get("orderNum")) + System.nanoTime()).substring(0, 16);
					String ts = String.valueOf(System.currentTimeMillis() / 1000);
					Map<String, Object> data = SocialApi.row("appid", "wxyqcstub", "partnerid", "yqcstub",
							"prepayid", "wx" + o.get("orderNum"), "noncestr", nonce, "timestamp", ts, "package", "Sign=WXPay");
					// WeChat Pay signs an APP payment request with the MD5 of its parameters,
					// written as key=value pairs sorted by key, joined by & and followed by the
					// merchant key, then uppercased. This stub instead hashes the map's string
					// form, which has braces and comma separators and no merchant key, and it uses
					// fixed appid and partnerid values. WeChat would therefore not accept this
					// sign.
					data.put("sign", SocialApi.md5(data.toString()).toUpperCase());
					Map<String, Object> out = StubServer.ok(null);
					out.put("payType", "4");
					out.put("data", data);
					return out;
				}
				if (!"1".equals(payType)) {
					Map<String, Object> out = StubServer.envelope(0, "不支持的支付方式", null);
					out.put("payType", "");
					return out;
				}
				String info = "out_trade_no=\"" + o.get("orderNum") + "\"&subject=\"" + shopName + "\"&body=\""
						+ shopName + " 共" + o.get("totalNum") + "件商品\"&total_fee=\"" + total
						+ "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"&it_b_pay=\"30m\"";
				Map<String, Object> out = StubServer.ok(info + "&sign=\"" + SocialApi.md5(info) + "\"&sign_type=\"MD5\"");
				out.put("payType", "1");
				return out;
			}
		});
		s.route("getOrderDiscount", new StubServer.Handler() {
			public Object handle(Req r) {
				Map<String, Object> o = ownOrder(st, r.user(), "orderNum", r.s("orderNum"));
				if (o == null) {
					throw new StubServer.Fail("订单不存在");
				}
				return StubServer.ok(SocialApi.row("orderNum", o.get("orderNum"), "totalPrice", o.get("totalPrice"),
						"discountPrice", o.get("discountPrice")));
			}
		});
		s.route("P_LOGIN_GET_PERSONAL_ORDER_ALL_LIST", new StubServer.Handler() {
			public Object handle(Req r) {
				Map<String, Object> u = r.user();
				String state = r.s("orderState");
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> o : st.where("order", "userId", u.get("userId"))) {
					String os = Store.str(o.get("orderState"));
					// The refund tab (5) holds every refund state: 5 and 6 refunding, 7 refunded.
					boolean in = state.isEmpty() || os.equals(state)
							|| (REFUNDING.equals(state) && ("6".equals(os) || "7".equals(os)));
					if (in) {
						rows.add(o);
					}
				}
				Collections.sort(rows, new Comparator<Map<String, Object>>() {
					public int compare(Map<String, Object> a, Map<String, Object> b) {
						return Store.str(b.get("ordertime")).compareTo(Store.str(a.get("ordertime")));
					}
				});
				List<Map<String, Object>> views = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> o : rows) {
					views.add(orderView(st, o));
				}
				return StubServer.ok(Store.page(views, r.i("pageNumber", 1), 10));
			}
		});
		s.route("P_LOGIN_ORDER_INFO", new StubServer.Handler() {
			public Object handle(Req r) {
				Map<String, Object> o = ownOrder(st, r.user(), "orderNum", r.s("orderNum"));
				if (o == null) {
					throw new StubServer.Fail("订单不存在");
				}
				Map<String, Object> v = orderView(st, o);
				v.put("esOrderItemList", v.get("esorderItems"));
				return StubServer.ok(v);
			}
		});
		s.route("P_LOGIN_CANCELLATION_ORDER", new StubServer.Handler() {
			public Object handle(Req r) {
				Map<String, Object> o = ownOrder(st, r.user(), "id", r.s("esOrder.id"));
				if (o == null) {
					throw new StubServer.Fail("订单不存在");
				}
				if (!UNPAID.equals(Store.str(o.get("orderState")))) {
					throw new StubServer.Fail("只有待付款的订单可以取消");
				}
				o.put("orderState", CANCELLED);
				o.put("canceltime", SocialApi.now());
				return StubServer.envelope(1, "订单已取消", null);
			}
		});
		s.route("P_LOGIN_RE_FUN_APPLY", new StubServer.Handler() {
			public Object handle(Req r) {
				Map<String, Object> u = r.user();
				Map<String, Object> o = ownOrder(st, u, "orderNum", r.s("orderNum"));
				if (o == null) {
					throw new StubServer.Fail("订单不存在");
				}
				if (!UNUSED.equals(Store.str(o.get("orderState")))) {
					throw new StubServer.Fail("该订单不能申请退款");
				}
				String time = SocialApi.now();
				String method = Store.str(o.get("payType"));
				if (method.isEmpty()) {
					method = r.s("refundType");
				}
				o.put("orderState", REFUNDING);
				o.put("refundtime", time);
				st.insert("refund", SocialApi.row("id", st.newId(), "refundNum", "TK" + o.get("orderNum"),
						"orderNum", Store.str(o.get("orderNum")), "userId", Store.str(u.get("userId")),
						"refundMethod", "4".equals(method) ? "微信支付" : "支付宝", "refundReason", r.s("refundReason"),
						"refundType", "0", "refundPrice", Store.str(o.get("discountPrice")),
						"batchNo", new SimpleDateFormat("yyyyMMdd").format(new Date()) + st.newId(),
						"tradeNo", Store.str(o.get("tradeNo")), "payCode", Store.str(o.get("payCode")),
						"createtime", time, "disposeTime", "", "successTime", "", "updatetime", time));
				return StubServer.envelope(1, "退款申请已提交", null);
			}
		});
		s.route("P_LOGIN_GET_RE_FUND_INFO", new StubServer.Handler() {
			public Object handle(Req r) {
				Map<String, Object> u = r.user();
				for (Map<String, Object> f : st.where("refund", "orderNum", r.s("orderNum"))) {
					if (Store.same(f.get("userId"), u.get("userId"))) {
						return StubServer.ok(SocialApi.clean(f));
					}
				}
				throw new StubServer.Fail("退款单不存在");
			}
		});
		s.route("P_NOT_SHOP_BLACK", new StubServer.Handler() {
			public Object handle(Req r) {
				Map<String, Object> shop = st.find("shop", "bId", r.s("bId"));
				if (shop == null || !SocialApi.open(shop)) {
					return StubServer.envelope(3, "该店铺已停业整顿", null);
				}
				return StubServer.ok(null);
			}
		});
	}


	static String money(double d) {
		return String.format("%.2f", d);
	}

	private static String goodsId(Map<String, Object> g) {
		String id = Store.str(g.get("gId"));
		return id.isEmpty() ? Store.str(g.get("id")) : id;
	}

	private static Map<String, Object> goods(Store st, Object gId) {
		Map<String, Object> g = st.find("goods", "gId", gId);
		return g != null ? g : st.find("goods", "id", gId);
	}

	/** One goods as CommdityListAdapter.Datas: id, goodsPrice, shelfStatus, goodsStatus, goodsDesc, goodsName, picList. */
	private static Map<String, Object> goodsDetail(Map<String, Object> g) {
		List<Map<String, Object>> pics = new ArrayList<Map<String, Object>>();
		Object pl = g.get("picList");
		if (pl instanceof List) {
			for (Object o : (List<?>) pl) {
				if (o instanceof Map) {
					@SuppressWarnings("unchecked")
					Map<String, Object> m = (Map<String, Object>) o;
					pics.add(SocialApi.clean(m));
				} else {
					pics.add(SocialApi.row("id", String.valueOf(pics.size() + 1), "goodsPic", Store.str(o)));
				}
			}
		} else {
			String keys = pl != null ? Store.str(pl) : Store.str(g.get("goodsPic"));
			for (String k : keys.split(";;")) {
				if (!k.trim().isEmpty()) {
					pics.add(SocialApi.row("id", String.valueOf(pics.size() + 1), "goodsPic", k.trim()));
				}
			}
		}
		return SocialApi.row("id", goodsId(g), "goodsPrice", money(Store.num(g.get("goodsPrice"))),
				"shelfStatus", Store.str(g.get("shelfStatus")), "goodsStatus", Store.str(g.get("goodsStatus")),
				"goodsDesc", Store.str(g.get("goodsDesc")), "goodsName", Store.str(g.get("goodsName")), "picList", pics);
	}

	/**
	 * The goods of a shop chosen in the app, sent as the Gson JSON of its List<Commodity> ({gId, num, ...});
	 * prices are taken from the goods table, not from the request. Rows with num 0 are left out.
	 */
	private static List<Object[]> items(Store st, Map<String, Object> shop, String json) {
		List<Object[]> out = new ArrayList<Object[]>();
		if (json.trim().isEmpty()) {
			return out;
		}
		List<Map<String, Object>> sent = StubServer.GSON.fromJson(json, new TypeToken<List<Map<String, Object>>>() {
		}.getType());
		for (Map<String, Object> c : sent) {
			int n = (int) Store.num(c.get("num"));
			if (n <= 0) {
				continue;
			}
			Map<String, Object> g = goods(st, c.get("gId"));
			if (g == null || !Store.same(g.get("bId"), shop.get("bId"))) {
				throw new StubServer.Fail("商品不存在或不属于该商家");
			}
			out.add(new Object[] { g, n });
		}
		return out;
	}

	private static Map<String, Object> ownOrder(Store st, Map<String, Object> u, String column, String value) {
		for (Map<String, Object> o : st.where("order", column, value)) {
			if (Store.same(o.get("userId"), u.get("userId"))) {
				return o;
			}
		}
		return null;
	}

	private static String shopName(Store st, Map<String, Object> o) {
		Map<String, Object> shop = st.find("shop", "bId", o.get("bId"));
		return shop == null ? Store.str(o.get("shopName")) : Store.str(shop.get("shopName"));
	}

	/** An order with its shop and items (bean OrderDatas.OrderList with esorderItems of OrderDatas.OrderItem). */
	private static Map<String, Object> orderView(Store st, Map<String, Object> o) {
		Map<String, Object> v = SocialApi.clean(o);
		Map<String, Object> shop = st.find("shop", "bId", o.get("bId"));
		v.put("shopName", shopName(st, o));
		v.put("shopPic", shop == null ? "" : Store.str(shop.get("shopPic")));
		v.put("otherusercode", shop == null ? "" : SocialApi.shopUsercode(shop));
		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> it : st.where("orderItem", "orderNum", o.get("orderNum"))) {
			items.add(SocialApi.clean(it));
		}
		v.put("esorderItems", items);
		return v;
	}
}
