/*
 * Holds the compile-time values shared across the app: tab ids, time unit sizes, backend endpoints
 * with their request field names, keys for preferences, bundles, intents and XML attributes,
 * currency symbols and ids, language codes, date patterns, the splash delay and coach priority
 * levels. Every member is static final and set from literals or other constants, so each one is a
 * constant variable and is inlined where it is used. Some keys share the same text, for example
 * XML_ID and XML_COACH_ID are both "id", so they name the same entry.
 */
package nl.solronex.quitsmokingbuddyfree.constant;

public class Constant {
	/**
	 * The two view types are 0 and 1, so each list row is either a category header or an item.
	 */
	public static final int SLIDEMENU_VIEW_TYPE_CATEGORY = 0;
	public static final int SLIDEMENU_VIEW_TYPE_ITEM = 1;

	// tab id
	public static final int TAB_HOME = 1;
	public static final int TAB_COACH = 2;
	public static final int TAB_HEALTH = 3;
	public static final int TAB_GOALS = 4;
	public static final int TAB_SETTINGS = 5;
	public static final int TAB_SHARE = 7;
	public static final int TAB_FACEBOOK = 8;
	public static final int TAB_RATE_US = 9;
	public static final int TAB_INFO = 11;
	public static final int TAB_CONTACT = 12;
	public static final int TAB_FACEBOOK_SUPPORT = 13;

	/**
	 * The chain is built on long values: one minute is 60,000 ms, one hour is 3,600,000 ms and one
	 * day is 86,400,000 ms.
	 */
	public static final long MILLIS_IN_MINUTES = 60 * 1000;
	public static final long MILLIS_IN_HOUR = 60 * MILLIS_IN_MINUTES;
	public static final long MILLIS_IN_DAY = 24 * MILLIS_IN_HOUR;
	// average month length (365 / 12 days)
	public static final long MILLIS_IN_MONTH = 2628000000L;
	/**
	 * MINUTES_IN_DAY is 1,440 and SEC_IN_DAY is 1,440 × 60 = 86,400.
	 */
	public static final long MINUTES_IN_DAY = 24 * 60;
	public static final long SEC_IN_DAY = MINUTES_IN_DAY * 60;
	public static final long MILLIS_IN_SECONDS = 1000;
	/**
	 * A year here is 365 days with no leap day: 1,440 × 60 × 365 = 31,536,000 seconds, which
	 * matches DAY_IN_YEAR.
	 */
	public static final long SECONDS_IN_YEAR = MINUTES_IN_DAY * 60 * 365;

	// date format
	public static final String DATE_FORMAT = "date_format";
	public static final long DAY_IN_YEAR = 365;

	// Server constants
	public static final String SERVER_URL_START = "https://www.app-backend.example/webservices/PaidApp/updatelog.php";
	public static final String SERVER_URL_REGISTER = "https://www.app-backend.example/webservices/PaidApp/register.php";
	public static final String SERVER_URL_MAIL = "https://www.app-backend.example/webservices/PaidApp/sendmail.php";
	public static final String SERVER_URL_LANGUAGES = "https://www.app-backend.example/webservices/PaidApp/updateUserlanguage.php";
	public static final String SERVER_URL_UPDATE_DEVICE_TOKEN = "https://www.app-backend.example/webservices/PaidApp/updateDeviceToken.php";
	public static final String SERVER_URL_USER_NOTIFF_DETAILS = "https://www.app-backend.example/webservices/PaidApp/getUserNotificationDetail.php";

	// user register server constant
	public static final String SERVER_USER_NAME = "name";
	public static final String SERVER_USER_TIMEZONE = "timezone";
	public static final String SERVER_USER_SIGG_PER_DAY = "cigarette_per_day";
	public static final String SERVER_USER_STOP_SMOKING_DATE = "stop_smkng_date";
	public static final String SERVER_USER_TIME = "time";
	public static final String SERVER_USER_INFO_ID = "userInfo_id";
	public static final String SERVER_USER_VERSION_TYPE = "version_type";
	public static final String SERVER_USER_GENDER = "gender";
	public static final String SERVER_USER_LANGUAGES = "language";
	public static final String SERVER_USER_REG_TIME = "reg_datetime";
	public static final String SERVER_USER_NOTIFF_SETTINGS = "notifications_settings";

	// user register server result
	public static final String SERVER_RESULT = "result";

	// Server device id
	public static final String SERVER_DEVICE_ID = "urs_deviceUID";
	public static final String SERVER_URS_DEVICE_TOKEN = "urs_devicetoken";

	// Email constant
	public static final String SERVER_MAIL_MESSAGE = "message";
	public static final String SERVER_MAIL_FROM = "from";

	public static final String SIGG_PER_DAY = "sigg_per_day";
	public static final String STOP_TIME = "stop_time";
	public static final String STOP_DATE = "stop_date";

	// pacckages constant
	public static final String SIGG_IN_PACKAGE = "sigg_in_package";

	// shared constant
	public static final String DEVICE_ID = "device_id";
	/**
	 * SplashActivity writes only nl, ru or en under this key.
	 */
	public static final String LANGUAGES = "languages";
	public static final String COACH_MESSAGES = "coach_messages";
	public static final String NOTIFICATION_TYPE = "notiff_type";
	// Bundle constant
	public static final String NOTIFICATION_MESSAGE = Constant.NOTIFF + "_"
			+ "message";
	public static final String NOTIFICATION_MESSAGE_COMPLETE = Constant.NOTIFF + "_"
			+ "message_complete";
	public static final String NOTIFICATION_MESSAGE_COMPLETE_TO_DURATION = Constant.NOTIFF + "_"
			+ "message_complete_duration";
	public static final String NOTIFICATION_COACH = Constant.NOTIFF + "_"
			+ "coach";
	public static final String NOTIFICATION_GOAL = Constant.NOTIFF + "_"
			+ "goal";
	public static final String NOTIFICATION_HEALTH = Constant.NOTIFF + "_"
			+ "health";
	// goals constant
	public static final String XML_GOAL = "goal";
	public static final String XML_COACH = "coach";
	public static final String XML_NAME = "$Name";
	public static final String XML_ID = "id";
	public static final String XML_NUMBER = "number";
	/**
	 * The male keys are the bare language suffix and the female keys add "_fm", for example
	 * desc_en and desc_en_fm. The coach description keys below have the same text as the male
	 * ones.
	 */
	public static final String XML_DESC_M_EN = "desc_en";
	public static final String XML_DESC_M_NL = "desc_nl";
	public static final String XML_DESC_M_RU = "desc_ru";
	public static final String XML_DESC_F_EN = "desc_en_fm";
	public static final String XML_DESC_F_NL = "desc_nl_fm";
	public static final String XML_DESC_F_RU = "desc_ru_fm";
	public static final String XML_M_NL = "m_nl";
	public static final String XML_M_EN = "m_en";
	public static final String XML_M_RU = "m_ru";
	public static final String XML_F_NL = "f_nl";
	public static final String XML_F_EN = "f_en";
	public static final String XML_F_RU = "f_ru";
	public static final String XML_COMPLETE = "complete";
	public static final String XML_DURATION = "duration";
	public static final String XML_COACH_ID = "id";
	public static final String XML_COACH_TIME = "time";
	public static final String XML_COACH_DAY = "day";
	public static final String XML_COACH_DESC_EN = "desc_en";
	public static final String XML_COACH_DESC_NL = "desc_nl";
	public static final String XML_COACH_DESC_RU = "desc_ru";

	// notification preferences
	public static final String NOTIFF = "notiff";
	public static final String INFO = "info";
	public static final String FROM_SLIDE_MENU = "from_slide_menu";
	/**
	 * SplashProActivity reads this key from the "UserData" preferences; a missing or empty name
	 * sends the user to StartActivity.
	 */
	public static final String NAME = "name";

	/**
	 * The days variants have no suffix, while the cigarette and money variants end in "_cigg" and
	 * "_money", so the three goal categories keep separate keys.
	 */
	public static final String NOTIFICATION_MESSAGE_COMPLETE_WITHOUT_NOTIFF_ACHIEV_ID_CIGG = NOTIFF
			+ "_" + "message_complete_achiev_id_cigg";
	public static final String NOTIFICATION_MESSAGE_COMPLETE_WITHOUT_NOTIFF_GOAL_NUMBER_CIGG = NOTIFF
			+ "_" + "message_complete_goal_number_cigg";

	public static final String NOTIFICATION_MESSAGE_COMPLETE_WITHOUT_NOTIFF_ACHIEV_ID_DAYS = NOTIFF
			+ "_" + "message_complete_achiev_id";
	public static final String NOTIFICATION_MESSAGE_COMPLETE_WITHOUT_NOTIFF_GOAL_NUMBER_DAYS = NOTIFF
			+ "_" + "message_complete_goal_number";

	public static final String NOTIFICATION_MESSAGE_COMPLETE_WITHOUT_NOTIFF_ACHIEV_ID_MONEY = NOTIFF
			+ "_" + "message_complete_achiev_id_money";
	public static final String NOTIFICATION_MESSAGE_COMPLETE_WITHOUT_NOTIFF_GOAL_NUMBER_MONEY = NOTIFF
			+ "_" + "message_complete_goal_number_money";

	public static final String GOAL_EDIT_ID = "goal_edit_id";
	public static final String GOAL_EDIT_DESC = "goal_edit";
	public static final String GOAL_EDIT_GOAL_NUMBER = "goal_edit_goal_number";

	// intent constant
	public static final String INTENT_GOAL = "intent_goal";
	public static final String INTENT_COACH = "intent_coach";
	public static final String INTENT_HEALTH = "intent_health";
	public static final String INTENT_TYPE = "intent_type";

	// request code goal
	public static final int REQUEST_CODE_COACH = 0;
	public static final int REQUEST_CODE_GOAL = 200;
	public static final int REQUEST_CODE_HEALTH = 500;
	public static final int REQUEST_CODE_GOAL_SAVE = 350;

	// goals categories
	public static final int GOALS_DAYS = 1;
	public static final int GOALS_CIGG = 2;
	public static final int GOALS_MONEY = 3;

	// currency
	public static final String CUREENCY = "currency";

	/**
	 * Each symbol has its own id from 0 to 7, but the ids are declared out of order (YENA_ID is
	 * 3). ROUBLE "R" and RUSSIAN_ROUBLE "P" are separate entries.
	 */
	public static final String USD = "$";
	public static final String EUR = "€";
	public static final String POUND = "£";
	public static final String YENA = "¥";
	public static final String ROUBLE = "R";
	public static final String KRONA = "Kr";
	public static final String RUSSIAN_ROUBLE = "P";
	public static final String FRANK = "Fr";
	public static final int USD_ID = 0;
	public static final int EUR_ID = 1;
	public static final int POUND_ID = 2;
	public static final int ROUBLE_ID = 4;
	public static final int FRANK_ID = 5;
	public static final int KRONA_ID = 6;
	public static final int YENA_ID = 3;
	public static final int RUSSIAN_ROUBLE_ID = 7;

	/**
	 * The codes are lowercase and are compared case-insensitively with
	 * Locale.getDefault().getLanguage() in SplashActivity. Only English (0) and Dutch (1) have
	 * numeric ids.
	 */
	public static final String NL = "nl";
	public static final String ENGLISH = "English";
	public static final String NEDERLANDS = "Nederlands";
	public static final String EN = "en";
	public static final String RU = "ru";
	public static final int NL_ID = 1;
	public static final int EN_ID = 0;

	/**
	 * The four patterns differ only in whether the day or the month comes first and in the weekday
	 * prefix on the last two.
	 */
	public static final String DATE_FORMAT_FIRST = "dd-MMMM-yyyy";
	public static final String DATE_FORMAT_SEC = "MMMM-dd-yyyy";
	public static final String DATE_FORMAT_THR = "EEE, MMMM-dd-yyyy";
	public static final String DATE_FORMAT_FOUR = "EEE, dd-MMMM-yyyy";

	/**
	 * Both splash screens post their move-on runnable with this delay, and each then sleeps
	 * another 500 ms.
	 */
	public static final long WAIT_TIME = 2500;
	/**
	 * The numbers do not follow the order of the names: HIGH is 1, MEDIUM 2, LOW 3 and INTENSE 4.
	 * Priority 0 makes SplashActivity skip the coach data refill.
	 */
	public static final int PRIORITY_NO_SUPPORT = 0;
	public static final int PRIORITY_HIGH = 1;
	public static final int PRIORITY_MEDIUM = 2;
	public static final int PRIORITY_LOW = 3;
	public static final int PRIORITY_INTENSE = 4;
	public static final String PRIORITY = "priority";

	public static final String PACKAGE_PRICE = "package_price";

	public static final String SETTINGS = "settings";

	public static final String SAVE_HEALTH_MESSAGES = "save_health_messages";
	public static final String SAVE_COACH_MESSAGES = "save_coach_messages";
	public static final String SAVE_GOALS_MESSAGES = "save_goals_messages";

	public static final String FEMALE = "female";

}
