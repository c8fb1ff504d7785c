// Part of the backend stand-in (stubs/server): accounts. Phone login and register with SMS codes (issued here and
// printed on the console instead of being sent), password reset, session tokens, phone and third-party binding,
// profile, and the chat nick/avatar lookup. Table user (one row per account; userId + token = the session).
package com.yq.server;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class AccountApi {

	/** Third-party account columns by pType (1 WeChat, 2 QQ, 3 Weibo): uid column, nick column, status key. */
	static final String[][] BINDS = { null, { "weixinUid", "weixinNick", "weixin" }, { "qqUid", "qqNick", "qq" },
			{ "weiboUid", "weiboNick", "weibo" } };

	private final SecureRandom random = new SecureRandom();
	/** The last SMS code issued per phone. */
	private final Map<String, String> smsCodes = new HashMap<String, String>();
	private final Map<String, Integer> smsTries = new HashMap<String, Integer>();

	public void register(final StubServer s) {
		final Store st = s.store;

		s.route("P_NOT_CLOGIN_DO_LOGIN", new StubServer.Handler() {
			public Object handle(Req r) {
				Map<String, Object> u = st.find("user", "userPhone", phone(r.s("username")));
				if (u == null) {
					throw new StubServer.Fail("该手机号未注册");
				}
				if (!r.s("password").equals(Store.str(u.get("password")))) {
					throw new StubServer.Fail("密码错误");
				}
				return StubServer.ok(session(u));
			}
		});

		// Third-party login: the account bound to that uid, or a new one made from the third-party profile.
		s.route("P_OTHER_LOGIN", new StubServer.Handler() {
			public Object handle(Req r) {
				String[] b = bind(r.i("pType", 0));
				if (r.s("uid").isEmpty()) {
					throw new StubServer.Fail("登录失败");
				}
				Map<String, Object> u = st.find("user", b[0], r.s("uid"));
				if (u == null) {
					u = newUser(st, "", "");
					u.put("userNick", r.s("userNick"));
					u.put("headPic", r.s("headPic"));
					u.put("sex", r.s("sex"));
					u.put(b[0], r.s("uid"));
					u.put(b[1], r.s("userNick"));
				}
				return StubServer.ok(session(u));
			}
		});

		s.route("P_NOT_LOGOUT", new StubServer.Handler() {
			public Object handle(Req r) {
				Map<String, Object> u = st.find("user", "userId", r.s("userId"));
				if (u != null) {
					u.remove("token");
				}
				return StubServer.envelope(1, "退出登录成功", null);
			}
		});

		s.route("P_NOT_CLOGIN_SEND_SMS", new StubServer.Handler() {
			public Object handle(Req r) {
				String phone = phone(r.s("username"));
				if (st.find("user", "userPhone", phone) != null) {
					throw new StubServer.Fail("该手机号已注册");
				}
				return sendCode(phone);
			}
		});

		s.route("P_NOT_SEND_SMS_PASS_WORD", new StubServer.Handler() {
			public Object handle(Req r) {
				String phone = phone(r.s("username"));
				if (st.find("user", "userPhone", phone) == null) {
					throw new StubServer.Fail("该手机号未注册");
				}
				return sendCode(phone);
			}
		});

		s.route("P_NOT_CLOGIN_DO_REG_PHONE", new StubServer.Handler() {
			public Object handle(Req r) {
				String phone = phone(r.s("username"));
				if (st.find("user", "userPhone", phone) != null) {
					throw new StubServer.Fail("该手机号已注册");
				}
				password(r.s("password"));
				checkCode(phone, r.s("valiCode"));
				Map<String, Object> u = newUser(st, phone, r.s("password"));
				u.put("userNick", "游客" + phone.substring(phone.length() - 4));
				return StubServer.ok(session(u));
			}
		});

		// Password reset with an SMS code; the old session ends.
		s.route("P_NOT_PASS_WORD", new StubServer.Handler() {
			public Object handle(Req r) {
				Map<String, Object> u = st.find("user", "userPhone", phone(r.s("username")));
				if (u == null) {
					throw new StubServer.Fail("该手机号未注册");
				}
				password(r.s("password"));
				checkCode(r.s("username"), r.s("valiCode"));
				u.put("password", r.s("password"));
				u.remove("token");
				return StubServer.envelope(1, "密码重置成功", null);
			}
		});

		s.route("P_GET_BIND_STATUS_V210", new StubServer.Handler() {
			public Object handle(Req r) {
				Map<String, Object> u = r.user();
				Map<String, Object> d = new LinkedHashMap<String, Object>();
				d.put("phone", Store.str(u.get("userPhone")).isEmpty() ? 0 : 1);
				for (int t = 1; t <= 3; t++) {
					boolean bound = !Store.str(u.get(BINDS[t][0])).isEmpty();
					d.put(BINDS[t][2], bound ? 1 : 0);
					d.put(BINDS[t][2] + "Nick", bound ? Store.str(u.get(BINDS[t][1])) : "");
				}
				return StubServer.ok(d);
			}
		});

		// Whether the user's contacts are uploaded, and from which device (set by P_SAVE_MAIL_LIST).
		s.route("P_ADDRESS_BOOK", new StubServer.Handler() {
			public Object handle(Req r) {
				Map<String, Object> u = r.user();
				Map<String, Object> out = StubServer.ok(null);
				out.put("isMailList", (int) Store.num(u.get("isMailList")));
				String term = Store.str(u.get("mailTermcode"));
				out.put("termcode", term.isEmpty() ? r.s("termcode") : term);
				return out;
			}
		});

		// Step 1 of a phone change: the current phone and password.
		s.route("P_CHECK_PASSWORD_V210", new StubServer.Handler() {
			public Object handle(Req r) {
				Map<String, Object> u = r.user();
				if (Store.str(u.get("userPhone")).isEmpty()) {
					return StubServer.envelope(2, "请先绑定手机号", null);
				}
				if (!r.s("oldPhone").equals(Store.str(u.get("userPhone")))) {
					return StubServer.envelope(2, "手机号与当前绑定的手机号不一致", null);
				}
				if (!r.s("password").equals(Store.str(u.get("password")))) {
					return StubServer.envelope(2, "密码错误", null);
				}
				return StubServer.envelope(1, "验证成功", null);
			}
		});

		// Step 2: the new phone with its SMS code.
		s.route("P_CHANGE_PHONE_V210", new StubServer.Handler() {
			public Object handle(Req r) {
				Map<String, Object> u = r.user();
				String phone = r.s("newPhone");
				String err = phoneFree(st, u, phone);
				if (err == null) {
					err = codeError(phone, r.s("valiCode"));
				}
				if (err != null) {
					return StubServer.envelope(2, err, null);
				}
				smsCodes.remove(phone);
				u.put("userPhone", phone);
				return StubServer.envelope(1, "手机号变更成功", null);
			}
		});

		// pType 4: bind a phone (with SMS code) and set the password; 1-3: bind a third-party account.
		s.route("P_ADD_BIND_V210", new StubServer.Handler() {
			public Object handle(Req r) {
				Map<String, Object> u = r.user();
				int type = r.i("pType", 0);
				String value = r.s("pValue");
				if (type == 4) {
					String err = phoneFree(st, u, value);
					if (err == null && (r.s("password").length() < 6 || r.s("password").length() > 16)) {
						err = "密码长度为6-16位";
					}
					if (err == null) {
						err = codeError(value, r.s("valiCode"));
					}
					if (err != null) {
						return StubServer.envelope(2, err, null);
					}
					smsCodes.remove(value);
					u.put("userPhone", value);
					u.put("password", r.s("password"));
					return StubServer.envelope(1, "绑定成功", null);
				}
				String[] b = bind(type);
				Map<String, Object> other = value.isEmpty() ? null : st.find("user", b[0], value);
				if (value.isEmpty() || (other != null && other != u)) {
					return StubServer.envelope(2, value.isEmpty() ? "绑定失败" : "该账号已绑定其他用户", null);
				}
				u.put(b[0], value);
				u.put(b[1], r.s("pNick"));
				return StubServer.envelope(1, "绑定成功", null);
			}
		});

		s.route("P_REMOVE_BIND_V210", new StubServer.Handler() {
			public Object handle(Req r) {
				Map<String, Object> u = r.user();
				String[] b = bind(r.i("pType", 0));
				int ways = Store.str(u.get("userPhone")).isEmpty() ? 0 : 1;
				for (int t = 1; t <= 3; t++) {
					ways += Store.str(u.get(BINDS[t][0])).isEmpty() ? 0 : 1;
				}
				if (ways <= 1 && !Store.str(u.get(b[0])).isEmpty()) {
					return StubServer.envelope(2, "请先绑定手机号再解绑", null);
				}
				u.remove(b[0]);
				u.remove(b[1]);
				return StubServer.envelope(1, "解绑成功", null);
			}
		});

		s.route("P_LOGIN_USER_INFO", new StubServer.Handler() {
			public Object handle(Req r) {
				Map<String, Object> u = r.user();
				return StubServer.ok(userInfo(st, u, Store.str(u.get("userId"))));
			}
		});

		s.route("P_NOT_USER_INFO_UNLOGIN", new StubServer.Handler() {
			public Object handle(Req r) {
				Map<String, Object> u = st.find("user", "userId", r.s("othersId"));
				if (u == null) {
					throw new StubServer.Fail("该用户不存在");
				}
				return StubServer.ok(userInfo(st, u, r.s("userId")));
			}
		});

		s.route("P_LOGIN_UPDATE_USER_INFO", new StubServer.Handler() {
			public Object handle(Req r) {
				Map<String, Object> u = r.user();
				if (r.params.containsKey("yhUserc.userNick") && r.s("yhUserc.userNick").trim().isEmpty()) {
					throw new StubServer.Fail("昵称不能为空");
				}
				String[][] fields = { { "yhUserc.userNick", "userNick" }, { "yhUserc.sex", "sex" }, { "yhUserc.city", "city" },
						{ "yhUserc.county", "county" }, { "yhUserc.ageLayer", "ageLayer" }, { "yhUserc.industry", "industry" },
						{ "yhUserc.homeCity", "citydestination" }, { "headPic", "headPic" } };
				for (String[] f : fields) {
					if (r.params.containsKey(f[0])) {
						u.put(f[1], r.s(f[0]).trim());
					}
				}
				u.put("updatetime", NewsApi.now());
				return StubServer.envelope(1, "保存成功", null);
			}
		});

		// Chat peer lookup by Easemob user name: userNick = "nick,headPic,usercode"; userId for app users.
		s.route("P_LOGIN_GET_HEAD_NICK", new StubServer.Handler() {
			public Object handle(Req r) {
				r.user();
				String code = r.s("usercode");
				for (Map<String, Object> u : st.table("user")) {
					if (Store.str(u.get("usercode")).equalsIgnoreCase(code) && !code.isEmpty()) {
						Map<String, Object> out = StubServer.ok(null);
						out.put("userNick", nickField(u.get("userNick"), "") + "," + nickField(u.get("headPic"), "null") + ","
								+ Store.str(u.get("usercode")));
						out.put("userId", Store.str(u.get("userId")));
						return out;
					}
				}
				for (Map<String, Object> shop : st.table("shop")) {
					if (Store.str(shop.get("usercode")).equalsIgnoreCase(code) && !code.isEmpty()) {
						Map<String, Object> out = StubServer.ok(null);
						out.put("userNick", nickField(shop.get("shopName"), "") + "," + nickField(shop.get("shopPic"), "null") + ","
								+ Store.str(shop.get("usercode")));
						return out;
					}
				}
				throw new StubServer.Fail("该用户不存在");
			}
		});
	}

	// ---- sessions ----

	/** Login answer (bean.UserInfo); the user keeps one token until logout or password reset. */
	Map<String, Object> session(Map<String, Object> u) {
		if (Store.str(u.get("token")).isEmpty()) {
			u.put("token", UUID.randomUUID().toString().replace("-", ""));
		}
		Map<String, Object> d = new LinkedHashMap<String, Object>();
		d.put("userId", Store.str(u.get("userId")));
		d.put("token", Store.str(u.get("token")));
		d.put("userNick", Store.str(u.get("userNick")));
		d.put("headPic", Store.str(u.get("headPic")));
		d.put("userPhone", Store.str(u.get("userPhone")));
		d.put("usercode", Store.str(u.get("usercode")));
		d.put("impassword", Store.str(u.get("impassword")));
		d.put("xgUserNick", Store.str(u.get("usercode")));
		d.put("enabled", u.get("enabled") == null ? 1 : (int) Store.num(u.get("enabled")));
		d.put("blackReason", Store.str(u.get("blackReason")));
		return d;
	}

	Map<String, Object> newUser(Store st, String phone, String password) {
		Map<String, Object> u = new LinkedHashMap<String, Object>();
		String id = st.newId();
		u.put("userId", id);
		u.put("id", id);
		u.put("userPhone", phone);
		u.put("password", password);
		u.put("userNick", "");
		u.put("headPic", "");
		u.put("sex", "");
		u.put("usercode", "yqc" + id);
		u.put("impassword", Long.toHexString(random.nextLong()));
		u.put("enabled", 1);
		u.put("createtime", NewsApi.now());
		u.put("updatetime", NewsApi.now());
		return st.insert("user", u);
	}

	static String[] bind(int pType) {
		if (pType < 1 || pType > 3) {
			throw new StubServer.Fail("不支持的账号类型");
		}
		return BINDS[pType];
	}

	// ---- SMS codes ----

	Map<String, Object> sendCode(String phone) {
		String code = String.valueOf(1000 + random.nextInt(9000)); // the app's code fields take 4 digits
		smsCodes.put(phone, code);
		smsTries.remove(phone);
		System.out.println("SMS code for " + phone + ": " + code);
		return StubServer.envelope(1, "验证码已发送", null);
	}

	/** null when the code is the one sent to the phone; five wrong tries void the code. */
	String codeError(String phone, String code) {
		String sent = smsCodes.get(phone);
		if (sent == null) {
			return "请先获取验证码";
		}
		if (sent.equals(code.trim())) {
			return null;
		}
		int tries = smsTries.containsKey(phone) ? smsTries.get(phone) + 1 : 1;
		smsTries.put(phone, tries);
		if (tries >= 5) {
			smsCodes.remove(phone);
			return "验证码已失效，请重新获取";
		}
		return "验证码错误";
	}

	void checkCode(String phone, String code) {
		String err = codeError(phone, code);
		if (err != null) {
			throw new StubServer.Fail(err);
		}
		smsCodes.remove(phone);
	}

	static String phone(String p) {
		if (!p.matches("1\\d{10}")) {
			throw new StubServer.Fail("请输入正确的手机号");
		}
		return p;
	}

	static void password(String p) {
		if (p.length() < 6 || p.length() > 16) {
			throw new StubServer.Fail("密码长度为6-16位");
		}
	}

	/** null when the phone is valid and no other account uses it, else the message. */
	static String phoneFree(Store st, Map<String, Object> u, String phone) {
		if (!phone.matches("1\\d{10}")) {
			return "请输入正确的手机号";
		}
		Map<String, Object> other = st.find("user", "userPhone", phone);
		return other != null && other != u ? "该手机号已被其他账号绑定" : null;
	}

	// ---- profile ----

	/** UserInfoActivity.UserInfo for the user as the viewer sees it (counts from follow, black and order). */
	static Map<String, Object> userInfo(Store st, Map<String, Object> u, String viewerId) {
		String id = Store.str(u.get("userId"));
		Map<String, Object> o = new LinkedHashMap<String, Object>();
		o.put("id", id);
		o.put("userId", id);
		for (String k : new String[] { "userNick", "headPic", "sex", "ageLayer", "city", "county", "citydestination",
				"industry", "userRole", "userRoleInf", "createtime", "updatetime" }) {
			o.put(k, Store.str(u.get(k)));
		}
		String sex = Store.str(u.get("sex"));
		o.put("sexName", "1".equals(sex) ? "男" : "2".equals(sex) ? "女" : "");
		Map<String, Object> age = Store.str(u.get("ageLayer")).isEmpty() ? null : st.find("ageLayer", "code", u.get("ageLayer"));
		o.put("ageLayerName", age == null ? "" : Store.str(age.get("name")));
		o.put("cityName", placeName(st, u.get("city"), "city", "county"));
		o.put("countyName", placeName(st, u.get("county"), "county", "city"));
		o.put("citydestinationName", placeName(st, u.get("citydestination"), "city", "county"));
		o.put("otherusercode", Store.str(u.get("usercode")));
		o.put("noticedNum", String.valueOf(st.where("follow", "noticedId", id).size()));
		o.put("benoticedNum", String.valueOf(st.where("follow", "beNoticedId", id).size()));
		boolean noticed = false, black = false;
		for (Map<String, Object> f : st.where("follow", "noticedId", viewerId)) {
			noticed |= Store.same(f.get("beNoticedId"), id);
		}
		for (Map<String, Object> b : st.where("black", "blackId", viewerId)) {
			black |= Store.same(b.get("beBlackId"), id);
		}
		o.put("isNoticed", noticed ? "1" : "0");
		o.put("isBlack", black ? "1" : "0");
		int notPay = 0, notUse = 0, toComment = 0;
		for (Map<String, Object> order : st.where("order", "userId", id)) {
			String state = Store.str(order.get("orderState"));
			notPay += "0".equals(state) ? 1 : 0;
			notUse += "3".equals(state) ? 1 : 0;
			toComment += "4".equals(state) ? 1 : 0;
		}
		o.put("notPayCount", String.valueOf(notPay));
		o.put("notUseCount", String.valueOf(notUse));
		o.put("commCount", String.valueOf(toComment));
		return o;
	}

	/** The name of a city or county id, looked up in the tables in turn (code column = table name, or id). */
	static String placeName(Store st, Object id, String... tables) {
		if (Store.str(id).isEmpty()) {
			return "";
		}
		for (String t : tables) {
			Map<String, Object> row = st.find(t, t, id);
			if (row == null) {
				row = st.find(t, "id", id);
			}
			if (row != null) {
				String name = Store.str(row.get(t + "Name"));
				return name.isEmpty() ? Store.str(row.get("name")) : name;
			}
		}
		return "";
	}

	/** A value inside the comma-joined userNick answer: commas would break the caller's split. */
	static String nickField(Object v, String ifEmpty) {
		String s = Store.str(v).replace(",", "，");
		return s.isEmpty() ? ifEmpty : s;
	}
}
