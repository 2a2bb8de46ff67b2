/*
 * Holds the string constants shared across the app: endpoint and page URLs, three short keys,
 * broadcast actions, generic intent extra keys and a few fixed labels. Everything is static and
 * computed once when the class loads.
 */
package com.talrivio.gts.main;

/**
 * App-wide constants. The server's base URL is a setting: the Java system property gts.server,
 * by default a server on this machine. Each API_TAG_* is the full URL of one call and also its
 * request tag.
 */
public class Config {

    public static final String BASE_URL = System.getProperty("gts.server", "http://127.0.0.1:8080/");
    /**
     * Private prefix for every API_TAG_* value, so changing it moves all calls together.
     */
    private static final String API = BASE_URL + "api/";

    /**
     * A request queued with one of these as its tag can be dropped by passing the same constant to
     * MyApplication.cancelPendingRequests.
     */
    public static final String API_TAG_BESTBET_GRAPH = API + "bestbet_graph";
    public static final String API_TAG_CHANGE_PASSWORD = API + "change_password";
    public static final String API_TAG_CHECK_INVITATION = API + "check_invitation";
    public static final String API_TAG_DELETE_ACCOUNT = API + "delete_account";
    public static final String API_TAG_EDIT_PROFILE_PICTURE = API + "edit_profile_picture";
    public static final String API_TAG_ENABLE_FINGERPRINT_LOCK = API + "enable_fingerprint_lock";
    public static final String API_TAG_ENABLE_LOCATION_SORT = API + "enable_location_sort";
    public static final String API_TAG_ENABLE_NEWS_LETTER = API + "enable_news_letter";
    public static final String API_TAG_FORGOT_PASSWORD = API + "forgot_password";
    public static final String API_TAG_FREE_PICKS = API + "free_picks";
    public static final String API_TAG_HISTORY_2 = API + "history_2";
    public static final String API_TAG_HISTORY_ALPHABETICAL = API + "history_alphabetical";
    public static final String API_TAG_HISTORY_AVG_PAYOUT = API + "history_avg_payout";
    public static final String API_TAG_HISTORY_BEST_BET = API + "history_best_bet";
    public static final String API_TAG_HISTORY_GRAPH = API + "history_graph";
    public static final String API_TAG_HISTORY_HISTORY = API + "history_history";
    public static final String API_TAG_HOME = API + "home";
    public static final String API_TAG_LOG_OUT = API + "log_out";
    public static final String API_TAG_PAYMENT_ANDROID = API + "payment_android";
    public static final String API_TAG_RACE_DATA = API + "race_data";
    public static final String API_TAG_RADAR_HORSE_FEED_ARTICLE = API + "radar_horse_feed_article";
    public static final String API_TAG_RADAR_HORSE_FEED_NEW = API + "radar_horse_feed_new";
    public static final String API_TAG_RADAR_HORSE_FEED_RESULTS = API + "radar_horse_feed_results";
    public static final String API_TAG_RADAR_HORSE_LIST = API + "radar_horse_list";
    public static final String API_TAG_RADAR_HORSE_STATUS = API + "radar_horse_status";
    public static final String API_TAG_REFUND = API + "refund";
    public static final String API_TAG_SEND_PERSONAL_INFO = API + "send_personal_info";
    public static final String API_TAG_SETTINGS = API + "settings";
    public static final String API_TAG_SHARE_ONE_DAY = API + "share_one_day";
    public static final String API_TAG_SIGN_IN = API + "sign_in";
    public static final String API_TAG_SIGN_UP = API + "sign_up";
    public static final String API_TAG_TIP_SHEET = API + "tip_sheet";
    public static final String API_TAG_TRACK = API + "track";
    public static final String API_TAG_TRACK_FAV = API + "track_fav";
    public static final String API_TAG_WIDGET = API + "widget";
    public static final String API_TAG_XMLRUNNERS = API + "xmlrunners";

    public static final String API_VERSION = "1.0";
    public static final String api_device = "android";

    /**
     * Both pages sit directly under BASE_URL, outside the api/ prefix.
     */
    public static final String INFO_URL = BASE_URL + "info.html";
    public static final String TERMS_AND_CONDITION_URL = BASE_URL + "terms.html";

    public static final String FREE_PICKS = "free_picks";
    public static final String TIP_SHEET = "tip_sheet";
    public static final String BEST_BETS = "best_bets";

    /**
     * Sender and receivers of these broadcasts must use the same action string for delivery to
     * match.
     */
    public static final String BROADCAST_REFRESH = "com.talrivio.gts.REFRESH";
    public static final String BROADCAST_FINISH = "com.talrivio.gts.FINISH";

    /**
     * Generic extra keys whose meaning depends on the screen. ActivitySplash puts the invitation
     * code, date and name under EXTRA_1, EXTRA_2 and EXTRA_3.
     */
    public static final String EXTRA_1 = "extra_1";
    public static final String EXTRA_2 = "extra_2";
    public static final String EXTRA_3 = "extra_3";

    /**
     * Starts with a space, so appending it to a label yields, e.g., "Home (Android)".
     */
    public static final String analytics_tag = " (Android)";
    public static final String default_order_id = "NO_ORDER_ID";
}
