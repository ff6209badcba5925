/*
 * Wraps the private SharedPreferences file "UserData" with typed getters and savers. Each getter
 * returns a fixed default when a key is missing, and each save commits at once. getUser assembles
 * a User from the stored profile keys. The class also holds the notification type names, request
 * code bases, goal kinds and name placeholder that DataUtil uses to build and cancel alarms.
 */
package nl.solronex.quitsmokingbuddyfree.util;

import android.content.Context;
import android.content.SharedPreferences;

import nl.solronex.quitsmokingbuddyfree.userdata.User;

public class PreferencesUtil {
    
    /**
     * Values of the type extra on alarm intents; DataUtil chooses one from the request code range.
     */
    public static String NOTIFF_COACH = "notiff_coach";
    public static String NOTIFF_GOAL = "notiff_goal";
    public static String NOTIFF_HEALTH = "notiff_health";

    /**
     * Keys for preferences
     */
    public static final String KEY_NOTIFF_MESSAGE = "notiff_message";
    /**
     * KEY_NOTIFF_MESSAGE and KEY_NOTIFF_TYPE name intent extras on alarm broadcasts; the keys that
     * follow name preference entries.
     */
    public static final String KEY_NOTIFF_TYPE = "notiff_type";
    /**
     * The private keys are read only by getUser.
     */
    private static final String KEY_NAME = "name";
    private static final String KEY_STOP_DATE = "stop_date";
    private static final String KEY_IS_FEMALE = "female";
    private static final String KEY_SIGG_PER_DAY = "sigg_per_day";
    private static final String KEY_PACK_PRICE = "package_price";
    private static final String KEY_SIGG_IN_PACK = "sigg_in_package";
    private static final String KEY_CURRENCY = "currency";
    private static final String KEY_LANGS = "languages";
    private static final String KEY_PRIORITY = "priority";
    private static final String KEY_REG_DATETIME = "reg_datetime";
    private static final String KEY_TIMEZONE = "timezone";
    private static final String KEY_VERSION_TYPE = "version_type";
    public static final String KEY_COACH_MESSAGES = "coach_messages";
    public static final String KEY_NOTIFF = "notiff";
    public static final String KEY_STOP_TIME = "stop_time";
    /**
     * These keys hold Gson JSON for the coach, goal and health message lists.
     */
    public static final String KEY_SAVE_COACH_MESSAGES = "save_coach_messages";
    public static final String KEY_SAVE_GOALS_MESSAGES = "save_goals_messages";
    public static final String KEY_SAVE_HEALTH_MESSAGES = "save_health_messages";
    
    /**
     * Constants
     */
    public static final int COACH_REQUEST_CODE = 0;
    /**
     * Base request codes: coach 0–199, goals 200–499, health 500 and up.
     */
    public static final int GOALS_REQUEST_CODE = 200;
    public static final int HEALTH_REQUEST_CODE = 500;
    /**
     * Goal kinds, compared with a message's achiev id to choose between day, cigarette and money
     * progress.
     */
    public static final int BY_DAYS = 1;
    public static final int BY_CIGS = 2;
    public static final int BY_MONEY = 3;

    /**
     * Placeholder in coach message text that is replaced with the user's name.
     */
    public static final String ADD_NAME = "$Name";

    private Context mContext;
    private SharedPreferences mPreferences;
    /**
     * One editor is reused for every save; each save calls commit, which writes synchronously.
     */
    private SharedPreferences.Editor mEditor;   

    public PreferencesUtil(Context context) {

        mContext = context;
        mPreferences = mContext.getSharedPreferences("UserData", Context.MODE_PRIVATE);
        mEditor = mPreferences.edit();

    }

    /**
     * Save Integers
     * 
     * @param key
     * @param value
     */
    public void saveInt(String key, int value) {
        mEditor.putInt(key, value);
        mEditor.commit();
    }

    /**
     * Get Integer by key from preference
     * 
     * @param key
     */
    public int getInt(String key) {
        // A missing key reads as 0.
        return mPreferences.getInt(key, 0);

    }

    /**
     * Save String
     * 
     * @param key
     * @param value
     */
    public void saveString(String key, String value) {
        mEditor.putString(key, value);
        mEditor.commit();
    }

    /**
     * Get Long by key from preference
     * 
     * @param key
     */
    public Long getLong(String key) {
        // The primitive default 0 is boxed into the returned Long.
        return mPreferences.getLong(key, 0);
    }

    /**
     * Save Long
     * 
     * @param key
     * @param value
     */
    public void saveLong(String key, Long value) {
        mEditor.putLong(key, value);
        mEditor.commit();
    }

    /**
     * Get Float by key from preference
     * 
     * @param key
     */
    public Float getFloat(String key) {
        return mPreferences.getFloat(key, 0.0f);
    }

    /**
     * Save Float
     * 
     * @param key
     * @param value
     */
    public void saveFloat(String key, Float value) {
        mEditor.putFloat(key, value);
        mEditor.commit();
    }

    /**
     * Get String by key from preference
     * 
     * @param key
     */
    public String getString(String key) {
        // A missing key reads as null, which DataUtil's JSON loaders turn into a null list.
        return mPreferences.getString(key, null);
    }

    /**
     * Get Boolean by key from preference
     * 
     * @param key
     */
    public Boolean getBoolean(String key) {
        // A missing key reads as false, so unset switches such as notifications count as off.
        return mPreferences.getBoolean(key, false);
    }

    /**
     * Save Boolean
     * 
     * @param key
     * @param value
     */
    public void saveBoolean(String key, boolean value) {
        mEditor.putBoolean(key, value);
        mEditor.commit();
    }

    /**
     * Get User from preference
     */
    public User getUser() {
        // The argument order must match the User constructor; a new install gets defaults such as
        // a null name, a stop date of 0 and notifications off.
        return new User(getString(KEY_NAME), getBoolean(KEY_IS_FEMALE), getLong(KEY_STOP_DATE),
                getInt(KEY_SIGG_PER_DAY), getFloat(KEY_PACK_PRICE), getInt(KEY_SIGG_IN_PACK), getInt(KEY_CURRENCY),
                getString(KEY_LANGS), getInt(KEY_PRIORITY), getLong(KEY_REG_DATETIME), getString(KEY_TIMEZONE),
                getString(KEY_VERSION_TYPE), getBoolean(KEY_NOTIFF), getLong(KEY_STOP_TIME));
    }
}
