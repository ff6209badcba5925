package nl.solronex.quitsmokingbuddyfree.userdata;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Helper for the single achievements table: integer columns plus a text desc.
 */
public class AchievDatabase extends SQLiteOpenHelper {
    // открытая константа - имя таблицы, чтоб можно было к ней обращаться из других классов
    public static final String TABLE_NAME = "achiev_table";
    public static final String ACHIEV_ID = "achiev_id";
    public static final String CIGG = "cigg";
    public static final String MONEY = "money";
    public static final String GOAL_NUMBER = "goal_number";
    public static final String DAYS = "days";
    public static final String ID = "id";
    public static final String COMPLETE_WITHOUT_NOTIFF = "complete_without_notiff";
    public static final String IS_CLICK_STOP = "is_click_stop";
    public static final String DESC = "desc";
    // имя файла базы данных или путь к нему
    public static final String DATABASE_NAME = "achiev_database.db";
    /**
     * Raising this calls onUpgrade, which drops the table and loses every stored row.
     */
    public static final int DATABASE_VERSION = 1; // версия базы данных
    private static final String LOG = AchievDatabase.class.getSimpleName();

    public AchievDatabase(Context ctx) {
        // конструктор суперкласса
        super(ctx, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Runs only when the database file does not exist yet. "if not exists" also allows onUpgrade
     * to call it after the drop.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // создаем таблицу с полями
        db.execSQL("create table if not exists " + TABLE_NAME + "(" //$NON-NLS-1$ //$NON-NLS-2$
                + ACHIEV_ID + " integer, " //$NON-NLS-1$
                + CIGG + " integer, " //$NON-NLS-1$
                + MONEY + " integer, " //$NON-NLS-1$
                + GOAL_NUMBER + " integer, " //$NON-NLS-1$
                + DAYS + " integer, " //$NON-NLS-1$
                + ID + " integer, " //$NON-NLS-1$
                + COMPLETE_WITHOUT_NOTIFF + " integer, " //$NON-NLS-1$
                + IS_CLICK_STOP + " integer, " //$NON-NLS-1$
                + DESC + " text ) "); //$NON-NLS-1$

    }

    /**
     * Any version change drops and recreates the table. Nothing is migrated.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.v(LOG, "Обновление базы данных с версии " + oldVersion + " до версии " + newVersion + ", которое удалит все старые данные");

        // Удаление таблицы и её повторное создание
        db.execSQL(SQL_DELETE_ENTRIES);
        onCreate(db);
    }

    /**
     * Used above, but as a static final it is initialised when the class loads.
     */
    private static final String SQL_DELETE_ENTRIES = "DROP TABLE IF EXISTS " + TABLE_NAME;
}
