/*
 * Holds, as static constants, every backend address the app calls, together with the picture size
 * suffixes, favourite and service type codes and sort keys it sends. All addresses derive from
 * SERVER, which is read once, when the class is first initialized. The other address fields are
 * computed from it at that same moment, in declaration order, so SERVER must stay declared above
 * them. Plain int and string literals here are compile-time constants and get copied into the
 * classes that use them. The addresses depend on a method call, so they are read from this class
 * at run time.
 */
package com.yq.yqc.net;

/**
 * Addresses of the app's backend. Every URL is built from one base address, the
 * "yqc.server" setting (a system property), whose default is this machine.
 */
public class HttpUrl {

	public static final String SERVER = System.getProperty("yqc.server", "http://127.0.0.1:8080");

	/** SharedPreferences file that holds the logged-in user. */
	public static final String GET_USER_INFO = "userInfo";

	/** Pictures: PIC_TEST + key + PIC_SIZE_*. */
	public static final String PIC_TEST = SERVER + "/pic/";
	/**
	 * Each size suffix starts with '?', so it must come right after the picture key as the first
	 * query parameter. For example, PIC_TEST + "abc" + PIC_SIZE_180 gives SERVER +
	 * "/pic/abc?size=180". The four sizes are 90, 180, 720 and 1280.
	 */
	public static final String PIC_SIZE_90 = "?size=90";
	public static final String PIC_SIZE_180 = "?size=180";
	public static final String PIC_SIZE_720 = "?size=720";
	public static final String PIC_SIZE_1280 = "?size=1280";
	/**
	 * Same text as PIC_TEST, so keys and size suffixes join it in the same way.
	 */
	public static final String PROFILE_PICTURE = SERVER + "/pic/";
	/**
	 * Already holds a query string ending in zoom=15, so further parameters must be joined with
	 * '&', not '?'.
	 */
	public static final String BAIDU_STATIC_IMAGE_URL = SERVER + "/staticimage?width=400&height=300&zoom=15";
	/**
	 * Ends with '/', so the page path appended to it should not begin with one.
	 */
	public static final String BCH5_P_NOT_SHARED_PATH = SERVER + "/h5/";
	/**
	 * Ends with "locations=", so the coordinate text is appended directly as that parameter's
	 * value and must be URL-safe; any later parameter needs '&'.
	 */
	public static final String P_COORDINATE_CONVERT = SERVER + "/P_COORDINATE_CONVERT?coordsys=baidu&locations=";

	/**
	 * Type codes 1 to 5, all distinct, so they can serve as case labels of one switch. As int
	 * constants they are copied into callers at compile time, so a changed value takes effect only
	 * where callers are recompiled.
	 */
	public static final int FAVOER_TYPE_SCENIC = 1;
	public static final int FAVOER_TYPE_SCENICSPOT = 2;
	public static final int FAVOER_TYPE_SHOP = 3;
	public static final int FAVOER_TYPE_ZIXUN = 4;
	public static final int FAVOER_TYPE_NOTIC = 5;

	/**
	 * Service type ids run from 100 to 103 without gaps; like the codes above, they are inlined
	 * into calling classes.
	 */
	public static final int SERVICE_TYPE_ID_SCENIC = 100;
	public static final int SERVICE_TYPE_ID_STAY = 101;
	public static final int SERVICE_TYPE_ID_FOOD = 102;
	public static final int SERVICE_TYPE_ID_RECREATION = 103;

	/**
	 * Sort key values: six fields hold only five distinct texts, since ORDERBY_VISITNUM repeats
	 * viewnum.
	 */
	public static final String ORDERBY_DISTANCE = "distance";
	public static final String ORDERBY_VIEWNUM = "viewnum";
	/**
	 * Being equal to ORDERBY_VIEWNUM, it cannot sit beside it as a case label in one string
	 * switch, and a value read back cannot tell the two apart.
	 */
	public static final String ORDERBY_VISITNUM = "viewnum"; // ShangPuActivity and its lists read the popularity sort as "viewnum"
	public static final String ORDERBY_FAVORNUM = "favornum";
	public static final String ORDERBY_TOTALEVALUATION = "totalevaluation";
	public static final String ORDERBY_CREATETIME = "createtime";

	/**
	 * From here on, every endpoint is SERVER plus '/' plus a path spelled exactly like the field
	 * name, and the fields run in ASCII name order down to SAVE_PNAVIGATON. Renaming a field
	 * leaves its path unchanged, while editing the string changes the request.
	 */
	public static final String APP_VERSION_LAST = SERVER + "/APP_VERSION_LAST";
	public static final String GET_DESTINATION_LIST = SERVER + "/GET_DESTINATION_LIST";
	public static final String GET_LOCATION_DESTINATION = SERVER + "/GET_LOCATION_DESTINATION";
	public static final String GET_SCENICAREA_PICLIST = SERVER + "/GET_SCENICAREA_PICLIST";
	public static final String GET_SHOP_PICLIST = SERVER + "/GET_SHOP_PICLIST";
	public static final String INFORM_B = SERVER + "/INFORM_B";
	public static final String P_ADDRESS_BOOK = SERVER + "/P_ADDRESS_BOOK";
	/**
	 * Suffixes such as _V210, _V2, _2 and _RE in these names are part of the path itself and must
	 * be kept when the string is copied.
	 */
	public static final String P_ADD_BIND_V210 = SERVER + "/P_ADD_BIND_V210";
	public static final String P_CHANGE_PHONE_V210 = SERVER + "/P_CHANGE_PHONE_V210";
	public static final String P_CHECK_PASSWORD_V210 = SERVER + "/P_CHECK_PASSWORD_V210";
	public static final String P_DELETE_CFOOT_PRINT = SERVER + "/P_DELETE_CFOOT_PRINT";
	public static final String P_DELETE_MP_HEADLINES_COMMENT_REPLY = SERVER + "/P_DELETE_MP_HEADLINES_COMMENT_REPLY";
	public static final String P_FAVOR_LIST_HEADLINE = SERVER + "/P_FAVOR_LIST_HEADLINE";
	public static final String P_FAVOR_LIST_V2 = SERVER + "/P_FAVOR_LIST_V2";
	public static final String P_FOOT_PRINT_LIST = SERVER + "/P_FOOT_PRINT_LIST";
	public static final String P_GETWEATHER = SERVER + "/P_GETWEATHER";
	public static final String P_GET_BIND_STATUS_V210 = SERVER + "/P_GET_BIND_STATUS_V210";
	public static final String P_GET_CMAIL_LIST_FRIENDS_LIST = SERVER + "/P_GET_CMAIL_LIST_FRIENDS_LIST";
	public static final String P_GET_JQMP_LIST = SERVER + "/P_GET_JQMP_LIST";
	public static final String P_GET_LOCALITY_MP_LIST = SERVER + "/P_GET_LOCALITY_MP_LIST";
	public static final String P_GET_LOCAL_MP_LIST = SERVER + "/P_GET_LOCAL_MP_LIST";
	public static final String P_GET_MP_DETAIL_RE = SERVER + "/P_GET_MP_DETAIL_RE";
	public static final String P_GET_MP_LIST = SERVER + "/P_GET_MP_LIST";
	public static final String P_GET_MP_LIST_BY_USERID = SERVER + "/P_GET_MP_LIST_BY_USERID";
	public static final String P_GET_MP_TYPE_LIST = SERVER + "/P_GET_MP_TYPE_LIST";
	public static final String P_LOCATION_MP_TYPE_LIST = SERVER + "/P_LOCATION_MP_TYPE_LIST";
	public static final String P_LOGIN_ADD_NEW_FRIEND = SERVER + "/P_LOGIN_ADD_NEW_FRIEND";
	public static final String P_LOGIN_CANCELLATION_ORDER = SERVER + "/P_LOGIN_CANCELLATION_ORDER";
	public static final String P_LOGIN_DELETE_COMMENT = SERVER + "/P_LOGIN_DELETE_COMMENT";
	public static final String P_LOGIN_DELETE_CUSER_BLACK = SERVER + "/P_LOGIN_DELETE_CUSER_BLACK";
	public static final String P_LOGIN_DELETE_C_FOLLOW = SERVER + "/P_LOGIN_DELETE_C_FOLLOW";
	public static final String P_LOGIN_DELETE_FAVORITES_2 = SERVER + "/P_LOGIN_DELETE_FAVORITES_2";
	public static final String P_LOGIN_GET_CFOLLOW_BENOTICED_LIST = SERVER + "/P_LOGIN_GET_CFOLLOW_BENOTICED_LIST";
	public static final String P_LOGIN_GET_CFOLLOW_NOTICED_LIST = SERVER + "/P_LOGIN_GET_CFOLLOW_NOTICED_LIST";
	public static final String P_LOGIN_GET_CFOOT_PRINT = SERVER + "/P_LOGIN_GET_CFOOT_PRINT";
	public static final String P_LOGIN_GET_COMMENT_LIST = SERVER + "/P_LOGIN_GET_COMMENT_LIST";
	public static final String P_LOGIN_GET_COMMENT_ME_LIST = SERVER + "/P_LOGIN_GET_COMMENT_ME_LIST";
	public static final String P_LOGIN_GET_HEAD_NICK = SERVER + "/P_LOGIN_GET_HEAD_NICK";
	public static final String P_LOGIN_GET_INDEX_FRIEND = SERVER + "/P_LOGIN_GET_INDEX_FRIEND";
	public static final String P_LOGIN_GET_PERSONAL_ORDER_ALL_LIST = SERVER + "/P_LOGIN_GET_PERSONAL_ORDER_ALL_LIST";
	public static final String P_LOGIN_GET_PFAVORITES_ISNULL_2 = SERVER + "/P_LOGIN_GET_PFAVORITES_ISNULL_2";
	public static final String P_LOGIN_GET_RE_FUND_INFO = SERVER + "/P_LOGIN_GET_RE_FUND_INFO";
	public static final String P_LOGIN_GET_SHOP_LIST_FAVOR = SERVER + "/P_LOGIN_GET_SHOP_LIST_FAVOR";
	public static final String P_LOGIN_GET_UPPIC_TOKEN = SERVER + "/P_LOGIN_GET_UPPIC_TOKEN";
	public static final String P_LOGIN_ORDER_INFO = SERVER + "/P_LOGIN_ORDER_INFO";
	public static final String P_LOGIN_PAY_ZHIFUBAO = SERVER + "/P_LOGIN_PAY_ZHIFUBAO";
	public static final String P_LOGIN_RE_FUN_APPLY = SERVER + "/P_LOGIN_RE_FUN_APPLY";
	public static final String P_LOGIN_SAVE_CUSER_BLACK = SERVER + "/P_LOGIN_SAVE_CUSER_BLACK";
	public static final String P_LOGIN_SAVE_C_FOLLOW = SERVER + "/P_LOGIN_SAVE_C_FOLLOW";
	public static final String P_LOGIN_SAVE_ORDER = SERVER + "/P_LOGIN_SAVE_ORDER";
	public static final String P_LOGIN_SAVE_SITE = SERVER + "/P_LOGIN_SAVE_SITE";
	public static final String P_LOGIN_SET_COMMENT = SERVER + "/P_LOGIN_SET_COMMENT";
	public static final String P_LOGIN_SET_COMMENT_PIC = SERVER + "/P_LOGIN_SET_COMMENT_PIC";
	public static final String P_LOGIN_SET_FAVOER_2 = SERVER + "/P_LOGIN_SET_FAVOER_2";
	public static final String P_LOGIN_UPDATE_USER_INFO = SERVER + "/P_LOGIN_UPDATE_USER_INFO";
	public static final String P_LOGIN_USER_INFO = SERVER + "/P_LOGIN_USER_INFO";
	/**
	 * P_LOGIN_ZUJI, P_NOT_ZUJI, P_OTHER_ZUJI and P_NOT_OTHER_ZUJI are four separate paths that
	 * differ only by prefix, so choosing one by name needs care.
	 */
	public static final String P_LOGIN_ZUJI = SERVER + "/P_LOGIN_ZUJI";
	public static final String P_NOT_AD_LIST = SERVER + "/P_NOT_AD_LIST";
	public static final String P_NOT_CIRCUMJACENT_SHOP = SERVER + "/P_NOT_CIRCUMJACENT_SHOP";
	public static final String P_NOT_CITY_IS_INCLUDE = SERVER + "/P_NOT_CITY_IS_INCLUDE";
	public static final String P_NOT_CITY_LIST = SERVER + "/P_NOT_CITY_LIST";
	public static final String P_NOT_CLOGIN_DO_LOGIN = SERVER + "/P_NOT_CLOGIN_DO_LOGIN";
	public static final String P_NOT_CLOGIN_DO_REG_PHONE = SERVER + "/P_NOT_CLOGIN_DO_REG_PHONE";
	public static final String P_NOT_CLOGIN_SEND_SMS = SERVER + "/P_NOT_CLOGIN_SEND_SMS";
	public static final String P_NOT_COMMENT = SERVER + "/P_NOT_COMMENT";
	public static final String P_NOT_GET_ALL_PRVOINCE = SERVER + "/P_NOT_GET_ALL_PRVOINCE";
	public static final String P_NOT_GET_CFOLLOW_BENOTICED_LIST = SERVER + "/P_NOT_GET_CFOLLOW_BENOTICED_LIST";
	public static final String P_NOT_GET_CFOLLOW_NOTICED_LIST = SERVER + "/P_NOT_GET_CFOLLOW_NOTICED_LIST";
	/**
	 * Same-named pairs under P_LOGIN_ and P_NOT_, such as the CFOLLOW lists and CFOOT_PRINT, are
	 * distinct paths, and each caller must use the one its request is meant for.
	 */
	public static final String P_NOT_GET_CFOOT_PRINT = SERVER + "/P_NOT_GET_CFOOT_PRINT";
	public static final String P_NOT_GET_CHEADLINES_LIST = SERVER + "/P_NOT_GET_CHEADLINES_LIST";
	public static final String P_NOT_GET_CHEAD_LINES = SERVER + "/P_NOT_GET_CHEAD_LINES";
	public static final String P_NOT_GET_CONTRAST_CITY = SERVER + "/P_NOT_GET_CONTRAST_CITY";
	public static final String P_NOT_GET_DESTINATION_SHOP_LIST = SERVER + "/P_NOT_GET_DESTINATION_SHOP_LIST";
	public static final String P_NOT_GET_JINGQU_DETALIS = SERVER + "/P_NOT_GET_JINGQU_DETALIS";
	public static final String P_NOT_GET_MAIN_ALL = SERVER + "/P_NOT_GET_MAIN_ALL";
	public static final String P_NOT_GET_MAIN_SCENICAREA = SERVER + "/P_NOT_GET_MAIN_SCENICAREA";
	public static final String P_NOT_GET_RECOMMEND_CITY_LIST = SERVER + "/P_NOT_GET_RECOMMEND_CITY_LIST";
	public static final String P_NOT_GET_RECOMMEND_SCENICAREA_LIST = SERVER + "/P_NOT_GET_RECOMMEND_SCENICAREA_LIST";
	public static final String P_NOT_GET_RECOMMEND_SHOP_LIST = SERVER + "/P_NOT_GET_RECOMMEND_SHOP_LIST";
	public static final String P_NOT_GET_SCENIC_AREA_LIST = SERVER + "/P_NOT_GET_SCENIC_AREA_LIST";
	public static final String P_NOT_GET_SHOP_LIST = SERVER + "/P_NOT_GET_SHOP_LIST";
	public static final String P_NOT_GET_UN_COMMENT_LIST = SERVER + "/P_NOT_GET_UN_COMMENT_LIST";
	public static final String P_NOT_GOODS_DETAILS = SERVER + "/P_NOT_GOODS_DETAILS";
	public static final String P_NOT_LOGOUT = SERVER + "/P_NOT_LOGOUT";
	public static final String P_NOT_OTHER_ZUJI = SERVER + "/P_NOT_OTHER_ZUJI";
	public static final String P_NOT_PASS_WORD = SERVER + "/P_NOT_PASS_WORD";
	public static final String P_NOT_SAVE_LOG_YH_START_DETAIL = SERVER + "/P_NOT_SAVE_LOG_YH_START_DETAIL";
	public static final String P_NOT_SEARCH = SERVER + "/P_NOT_SEARCH";
	public static final String P_NOT_SEARCH_MORE = SERVER + "/P_NOT_SEARCH_MORE";
	public static final String P_NOT_SELECT = SERVER + "/P_NOT_SELECT";
	public static final String P_NOT_SEND_SMS_PASS_WORD = SERVER + "/P_NOT_SEND_SMS_PASS_WORD";
	public static final String P_NOT_SHOP_BLACK = SERVER + "/P_NOT_SHOP_BLACK";
	public static final String P_NOT_SHOP_INFO = SERVER + "/P_NOT_SHOP_INFO";
	public static final String P_NOT_USER_INFO_UNLOGIN = SERVER + "/P_NOT_USER_INFO_UNLOGIN";
	public static final String P_NOT_VEST_IN = SERVER + "/P_NOT_VEST_IN";
	public static final String P_NOT_ZUJI = SERVER + "/P_NOT_ZUJI";
	public static final String P_OTHER_LOGIN = SERVER + "/P_OTHER_LOGIN";
	public static final String P_OTHER_ZUJI = SERVER + "/P_OTHER_ZUJI";
	public static final String P_PROVINCE_LIST = SERVER + "/P_PROVINCE_LIST";
	/**
	 * P_QUGUO and QUERY_QUGUO are different paths despite the shared word.
	 */
	public static final String P_QUGUO = SERVER + "/P_QUGUO";
	public static final String P_REMOVE_BIND_V210 = SERVER + "/P_REMOVE_BIND_V210";
	public static final String P_REPETITION_COMMENT = SERVER + "/P_REPETITION_COMMENT";
	public static final String P_SAVE_CFOOT_PRINT = SERVER + "/P_SAVE_CFOOT_PRINT";
	public static final String P_SAVE_MAIL_LIST = SERVER + "/P_SAVE_MAIL_LIST";
	public static final String P_SAVE_MP_HEADLINES_COMMENT_RE = SERVER + "/P_SAVE_MP_HEADLINES_COMMENT_RE";
	public static final String P_SAVE_MP_HEADLINES_COMMENT_REPLY_RE = SERVER + "/P_SAVE_MP_HEADLINES_COMMENT_REPLY_RE";
	public static final String P_SHARE_APP = SERVER + "/P_SHARE_APP";
	public static final String P_STOP_MAILLIST = SERVER + "/P_STOP_MAILLIST";
	public static final String P_ZHOUBIAN = SERVER + "/P_ZHOUBIAN";
	public static final String P_ZHOUBIAN_JINGQU = SERVER + "/P_ZHOUBIAN_JINGQU";
	public static final String QUERY_QUGUO = SERVER + "/QUERY_QUGUO";
	public static final String SAVE_OR_UPDATEC_GPSLAST = SERVER + "/SAVE_OR_UPDATEC_GPSLAST";
	/**
	 * A new endpoint goes in by name order and must be declared after SERVER, since a forward
	 * reference to it in an initializer does not compile.
	 */
	public static final String SAVE_PNAVIGATON = SERVER + "/SAVE_PNAVIGATON";
}
