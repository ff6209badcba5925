/*
 * Keeps the user's notification alarms in step with how long they have gone without smoking. For
 * coach, goal, health and achievement messages it compares elapsed time or progress with each
 * message's target, then either sets a one-shot AlarmManager broadcast or cancels the matching
 * one. setAlarm and deleteAlarm choose the receiver class and type extra from the request code
 * range, so the offset each caller adds to its index decides which receiver fires. Coach, goal and
 * health lists are stored as Gson JSON through PreferencesUtil; achievements are read from the
 * achiev_table SQLite table and their flags are written back there.
 */
package nl.solronex.quitsmokingbuddyfree.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;

import java.util.ArrayList;

import nl.solronex.quitsmokingbuddyfree.constant.Constant;
import nl.solronex.quitsmokingbuddyfree.notiff.AlarmReceiver;
import nl.solronex.quitsmokingbuddyfree.notiff.AlarmReceiverGoals;
import nl.solronex.quitsmokingbuddyfree.notiff.AlarmReceiverHealth;
import nl.solronex.quitsmokingbuddyfree.userdata.AchievDatabase;
import nl.solronex.quitsmokingbuddyfree.userdata.Coach;
import nl.solronex.quitsmokingbuddyfree.userdata.Goals;
import nl.solronex.quitsmokingbuddyfree.userdata.GoalsMessages;
import nl.solronex.quitsmokingbuddyfree.userdata.Health;
import nl.solronex.quitsmokingbuddyfree.userdata.HealthMessages;
import nl.solronex.quitsmokingbuddyfree.userdata.User;

public class DataUtil {
    
    public static final String LOG = DataUtil.class.getSimpleName();
    private static DataUtil instance;
    private PreferencesUtil preferencesUtil;
    /**
     * Snapshot of the stored user taken at construction; every schedule reads its stop times,
     * counts and notification switch, so later preference changes are only seen by a newly built
     * instance.
     */
    public User user;
    private Context mContext;
    private Coach coach;
    /**
     * Loaded from JSON at construction; fillGoals changes the finish flags of its messages in
     * place and then saves the whole object back.
     */
    private Goals goals;
    private Health health;

    /**
     * preferencesUtil must be created first, because the user and the three JSON lists are all
     * read through it.
     */
    private DataUtil(Context context) {
        mContext = context;
        preferencesUtil = new PreferencesUtil(mContext);
        user = preferencesUtil.getUser();
        health = getHealth();
        coach = getCoach();
        goals = getGoals();

    }

    /**
     * Returns the stored instance when one is set; otherwise it builds a new DataUtil, which
     * reloads the user and message lists from preferences.
     */
    public static DataUtil newInstance(Context context) {

        if (instance != null) {
            return instance;
        } else {
            return new DataUtil(context);
        }

    }
    
    /*
     * Schedules or cancels the coach notifications
     */
    public void setCoachNotiff(long timeNotSmoke, long dayStopSmoke, Coach coach){

        long stopAppDay;

        // The index i is also the request code, because COACH_REQUEST_CODE is 0, so coach alarms
        // stay in the coach range 0–199 while the list has at most 200 entries.
        for (int i = 0; i < coach.listMessages.size(); i++) {

            long alarmTime = timeNotSmoke;
            long stopTime = dayStopSmoke;

            // First-day messages are measured from the real stop moment
            if (coach.listMessages.get(i).getDay() == 1) {
                // For day-1 messages the caller's values are replaced by elapsed time and start
                // time taken from the real stop moment.
                alarmTime = System.currentTimeMillis() - user.getRealStopSmoking();
                stopTime = user.getRealStopSmoking();
            }
            
            /*
             * How much time we have on X day
             */
            stopAppDay = coach.listMessages.get(i).getDay() - 1;
            // Offset from the start at which the message is due: a day-3 message with timeInSec
            // 3600 gives 2 × INTERVAL_DAY (86,400,000 ms) plus 3600 × MILLIS_IN_SECONDS.
            long messageTime = stopAppDay * AlarmManager.INTERVAL_DAY + coach.listMessages.get(i).getTimeInSec() * Constant.MILLIS_IN_SECONDS;

            /*
             * messageTime: The time needed to pass for the notification to be sent
             * alarmTime: Time not smoked at the current time
             */
            if (messageTime > alarmTime && user.isNotiff()&& preferencesUtil.getBoolean(PreferencesUtil.KEY_COACH_MESSAGES)) {

                String message = coach.listMessages.get(i).getMessage();

                if (message != null) {
                    // Substitutes the user's name for the ADD_NAME placeholder before the text
                    // goes into the alarm intent.
                    message = message.replace(PreferencesUtil.ADD_NAME, user.getName());
                    
                }
                // The alarm time is absolute: the offset plus the start time, so a message not yet
                // reached fires at start + offset.
                setAlarm(message, messageTime + stopTime, i);

            } else {
                // Messages already due, or blocked by either notification switch, have their alarm
                // cancelled using the same name-substituted text and the same slot.
                if (coach.listMessages.get(i).getMessage() != null)
                    deleteAlarm(coach.listMessages.get(i).getMessage().replace(PreferencesUtil.ADD_NAME, user.getName()), i + PreferencesUtil.COACH_REQUEST_CODE);
            }

        }

    }
    
    /*
     * Cancel the alarm with the given message and request code
     * The request code range decides the notification type
     */
    public void deleteAlarm(String message, int requestCode) {

        String type = null;
        Intent intent = null;
        AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);

        // Ranges: 0–199 coach, 200–499 goals, 500 and up health. For example, goal index 3 becomes
        // 203 and maps to AlarmReceiverGoals.
        if (requestCode >= PreferencesUtil.COACH_REQUEST_CODE && requestCode < PreferencesUtil.GOALS_REQUEST_CODE) {
            type = PreferencesUtil.NOTIFF_COACH;
            intent = new Intent(mContext, AlarmReceiver.class);

        } else if (requestCode >= PreferencesUtil.GOALS_REQUEST_CODE && requestCode < PreferencesUtil.HEALTH_REQUEST_CODE) {
            type = PreferencesUtil.NOTIFF_GOAL;
            
            intent = new Intent(mContext, AlarmReceiverGoals.class);
        } else if (requestCode >= PreferencesUtil.HEALTH_REQUEST_CODE) {
            type = PreferencesUtil.NOTIFF_HEALTH;
            
            intent = new Intent(mContext, AlarmReceiverHealth.class);


        }
       
        // Extras are not part of AlarmManager's match, so the message only needs to be present.
        // The match depends on the receiver class and the request code.
        intent.putExtra(PreferencesUtil.KEY_NOTIFF_MESSAGE, message);
        intent.putExtra(PreferencesUtil.KEY_NOTIFF_TYPE, type);

        // The pending intent is rebuilt with the same receiver class and request code that
        // setAlarm used; with anything else, cancel would find no alarm.
        PendingIntent mAlarmSender = PendingIntent.getBroadcast(mContext,
                requestCode, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        
        alarmManager.cancel(mAlarmSender);
       
    }

    /*
     * take progress and percent
     * save goals messages and list
     */
    public void fillGoals() {

        // Each goal is re-evaluated against the current day, cigarette and money totals. The
        // current time is read again for every argument on every pass.
        for (int i = 0; i < goals.goalsMessages.size(); i++) {

            setAchievProgress(user.dayNotSmoked(System.currentTimeMillis()),
                    user.ciggNotSmoked(System.currentTimeMillis()), user.moneySaved(System.currentTimeMillis()),
                    goals.goalsMessages.get(i).getGoalNumber(), goals.goalsMessages.get(i).getAchievId(),
                    goals.goalsMessages.get(i).getMessage(), goals.goalsMessages.get(i), i);

        }
        
        // Persists the finish flags that setAchievProgress changed, so later loads see which goals
        // are done.
        saveGoals(goals);

    }


    /*
     * Set Notiff after days/money/cigs
     */
    public void setAchievProgress(float dayNotSmokedd, float ciggNotSmokedd, float moneySavedd, float stop,
            int achievId, String desc, GoalsMessages goalsMessages, int count) {

        // progress is a percentage; for example, 3 days into a 7-day goal gives about 42.9.
        double progress = 0;
        long timeReach = 0;

        switch (achievId) {
            case PreferencesUtil.BY_DAYS:

                // For example, a 7-day goal gives timeReach = 7 × INTERVAL_DAY after the stop
                // time.
                progress = 100 * (dayNotSmokedd / stop);
                timeReach = ((long) stop) * AlarmManager.INTERVAL_DAY;

                // The finished state never reverts: once isFinish is true, this test fails and
                // later calls go to the else branch.
                if (progress <= 100 && !goalsMessages.isFinish()) {
                    if (user.isNotiff()) {
                        // Goal slots are count + 200, which keeps them in the goals receiver range
                        // for up to 300 goals.
                        setAlarm(desc, user.getStopSmoking() + timeReach, count + PreferencesUtil.GOALS_REQUEST_CODE);
                    } else {
                        deleteAlarm(desc, count + PreferencesUtil.GOALS_REQUEST_CODE);
                    }
                    goalsMessages.setFinish(false);
                } else {
                    goalsMessages.setFinish(true);
                }
                break;

            case PreferencesUtil.BY_CIGS:
                progress = 100 * (ciggNotSmokedd / stop);

                // Days needed to skip stop cigarettes. For example, 100 cigarettes at 20 per day
                // gives 5 days, so the alarm is 5 × INTERVAL_DAY after the stop time.
                timeReach = (long) (stop / user.getSiggPerDay() * AlarmManager.INTERVAL_DAY);

                if (progress <= 100 && !goalsMessages.isFinish()) {
                    if (user.isNotiff()) {
                        setAlarm(desc, user.getStopSmoking() + timeReach, count + PreferencesUtil.GOALS_REQUEST_CODE);
                    } else {
                        deleteAlarm(desc, count + PreferencesUtil.GOALS_REQUEST_CODE);
                    }
                    goalsMessages.setFinish(false);
                } else {
                    goalsMessages.setFinish(true);
                }
                
                break;

            case PreferencesUtil.BY_MONEY:
                // For example, a goal of 50, with 20 per pack, 20 per day and a pack price of 10,
                // gives 50 × 20 / (20 × 10) = 5 days.
                progress = 100 * (moneySavedd / stop);
                /*
                 * ((X/Y)*Z)/A
                 * X = Amount of money which needs to be saved
                 * Y = How much a pack of sigg costs
                 * Z = Amount of sigg in a pack
                 * A = Amount of sigg per day
                 * */
                timeReach = (long) (stop * user.getSiggInPackage() / (user.getSiggPerDay() * user.getPackagePrice())
                        * AlarmManager.INTERVAL_DAY);

                if (progress <= 100 && !goalsMessages.isFinish()) {
                    if (user.isNotiff()) {
                        setAlarm(desc, user.getStopSmoking() + timeReach, count + PreferencesUtil.GOALS_REQUEST_CODE);
                    } else {
                        deleteAlarm(desc, count + PreferencesUtil.GOALS_REQUEST_CODE);
                    }
                    goalsMessages.setFinish(false);
                } else {
                    goalsMessages.setFinish(true);
                }
                
                break;

            // Unknown ids leave the message and its alarm untouched.
            default:
                break;
        }
    
    }

    /*
     * Schedule the health notifications that are still ahead
     * and mark the passed ones as complete
     */
    public void setNotiffHealth(ArrayList<HealthMessages> messages) {

        // A fresh Health collects every message in its original order, so the saved list fully
        // replaces the stored one.
        Health healthComplete = new Health();

        for (int i = 0; i < messages.size(); i++) {

            long healthRec = messages.get(i).getDuration();

            // Elapsed milliseconds since the real stop moment, recomputed on each pass.
            long timeNotSmoke = getTimeNotSmoke(System.currentTimeMillis(), user.getRealStopSmoking());

            // For example, a 20-minute duration with 5 minutes elapsed sets an alarm at stop + 20
            // minutes and marks the message incomplete; once the duration has passed, the alarm is
            // cancelled and the message is marked complete.
            if (healthRec > timeNotSmoke) {

                // Health slots are i + 500, so the health receiver is chosen.
                setAlarm(messages.get(i).getMessage(), healthRec + user.getRealStopSmoking(), i + PreferencesUtil.HEALTH_REQUEST_CODE);
                messages.get(i).setComplete(false);

            } else {
                deleteAlarm(messages.get(i).getMessage(), i + PreferencesUtil.HEALTH_REQUEST_CODE);
                messages.get(i).setComplete(true);
            }
            healthComplete.healthMessages.add(messages.get(i));

        }

        saveHealth(healthComplete);

    }
    
    /*
     * Read all achievements from achiev_table
     */
    public ArrayList<GoalsMessages> getAchievList() {

        boolean isClickStop;
        boolean complete;

        ArrayList<GoalsMessages> handleMessage = new ArrayList<>();

        //Loop over all rows and add each one to the achiev list
        //complete_without_notiff == 1 -> complete = true
        AchievDatabase goalsDB = new AchievDatabase(mContext);
        // Opened on every call and closed at the end, together with the cursor.
        SQLiteDatabase sqlDB = goalsDB.getWritableDatabase();
        Cursor c = sqlDB.query("achiev_table", null, null, null, null, null, null);
        ArrayList<GoalsMessages> achievList = new ArrayList<>();

        // An empty table returns an empty list and sets no alarms.
        if (c.getCount() != 0) {
            while (c.moveToNext()) {
                isClickStop = false;
                complete = false;
                // The integer flag columns hold 1 for true; any other value leaves the flag false.
                int achievId = c.getInt(c.getColumnIndex("achiev_id"));
                int goalNumber = c.getInt(c.getColumnIndex("goal_number"));
                String desc = c.getString(c.getColumnIndex("desc"));
                if (c.getInt(c.getColumnIndex("is_click_stop")) == 1) {
                    isClickStop = true;
                }
                if (c.getInt(c.getColumnIndex("complete_without_notiff")) == 1) {
                    complete = true;
                }

                achievList.add(new GoalsMessages(false, false, false, desc, goalNumber, achievId, complete, isClickStop));


            }
            // Schedules alarms for the rows just read and clears is_click_stop on each row it
            // schedules.
            setAlarmAchiev(achievList);
        }
        c.close();
        goalsDB.close();

        return achievList;

    }

    /*
     * Set alarms for the achievements not reached yet
     */
    private void setAlarmAchiev(ArrayList<GoalsMessages> achievList) {

        float stop;
        // Totals are taken once, before the loop, so every achievement is measured at the same
        // moment.
        float dayNotSmoked = user.dayNotSmoked(System.currentTimeMillis());
        float ciggNotSmoked = user.ciggNotSmoked(System.currentTimeMillis());
        float moneySaved = user.moneySaved(System.currentTimeMillis());
        String desc;
        double progress = 0;
        long timeReach = 0;

        // Unlike setAchievProgress, only achievements strictly below 100 percent are scheduled,
        // and reached ones are left untouched.
        for (int i = 0; i < achievList.size(); i++) {

            stop = achievList.get(i).getGoalNumber();
            desc = achievList.get(i).getDesc();

            switch (achievList.get(i).getAchievId()) {
                case PreferencesUtil.BY_DAYS:

                    progress = 100 * (dayNotSmoked / stop);
                    timeReach = ((long) stop) * AlarmManager.INTERVAL_DAY;
                    if (progress < 100 && user.isNotiff()) {
                        // Slots are REQUEST_CODE_GOAL_SAVE + i; whichever request code range that
                        // value falls into decides the receiver and type.
                        setAlarm(desc, user.getStopSmoking() + timeReach, i + Constant.REQUEST_CODE_GOAL_SAVE);
                        // Passing true writes is_click_stop = 0 for this row.
                        updateDB(achievList.get(i), true);
                    }
                    break;

                case PreferencesUtil.BY_CIGS:
                    progress = 100 * (ciggNotSmoked / stop);
                    timeReach = (long) (stop / user.getSiggPerDay() * AlarmManager.INTERVAL_DAY);
                    if (progress < 100 && user.isNotiff()) {
                        setAlarm(desc, user.getRealStopSmoking() + timeReach, i + Constant.REQUEST_CODE_GOAL_SAVE);
                        updateDB(achievList.get(i), true);
                    }
                    break;

                case PreferencesUtil.BY_MONEY:
                    progress = 100 * (moneySaved / stop);

                    /*
                     * ((X/Y)*Z)/A
                     * X = Amount of money which needs to be saved
                     * Y = How much a pack of sigg costs
                     * Z = Amount of sigg in a pack
                     * A = Amount of sigg per day
                     * */
                    timeReach = (long) (stop * user.getSiggInPackage() / (user.getSiggPerDay() * user.getPackagePrice())
                            * AlarmManager.INTERVAL_DAY);
                    
                    if (progress < 100 && user.isNotiff()) {
                        setAlarm(desc, user.getRealStopSmoking() + timeReach, i + Constant.REQUEST_CODE_GOAL_SAVE);
                        updateDB(achievList.get(i), true);
                    }
                    break;

                default:
                    break;
            }

        }

    }

    public void updateDB(GoalsMessages row, boolean isClickStopClear) {

        ContentValues initialValues;
        // Rows are matched by their desc text, so all rows sharing a description are updated
        // together.
        AchievDatabase goalsDB = new AchievDatabase(mContext);
        SQLiteDatabase sqlDB = goalsDB.getWritableDatabase();

        initialValues = new ContentValues();
        // complete_without_notiff is only ever raised to 1 here and never reset.
        if (row.isStopWithoutNotiff()) {
            initialValues.put("complete_without_notiff", 1);
            sqlDB.update("achiev_table", initialValues, "desc = ?",
                    new String[] { String.valueOf(row.getDesc()) });
        }

        // When isClickStopClear is true, 0 is forced; otherwise the row's own flag is stored.
        initialValues.put("is_click_stop", isClickStopClear ? 0 : (row.isClickStop() ? 1 : 0));
        sqlDB.update("achiev_table", initialValues, "desc = ?",
                new String[] { String.valueOf(row.getDesc()) });
        goalsDB.close();

    }

    /*
     * Set alarms
     */
    public void setAlarm(String message, long timeValues, int requestCode) {

        boolean isNotiffEnabled;
        String type = null;
        Intent goalIntent = null;
        // While notifications are off nothing is scheduled and an earlier alarm in this slot is
        // cancelled, even when a caller skips that check.
        isNotiffEnabled = user.isNotiff();

        // While notifications are off, the slot's alarm is cancelled instead.
        if (isNotiffEnabled) {

            // Same range mapping as deleteAlarm. The two must agree, or a cancel would miss the
            // alarm.
            if (requestCode >= PreferencesUtil.COACH_REQUEST_CODE && requestCode < PreferencesUtil.GOALS_REQUEST_CODE) {
                type = PreferencesUtil.NOTIFF_COACH;
                
                goalIntent = new Intent(mContext, AlarmReceiver.class);

            } else if (requestCode >= PreferencesUtil.GOALS_REQUEST_CODE && requestCode < PreferencesUtil.HEALTH_REQUEST_CODE) {
                type = PreferencesUtil.NOTIFF_GOAL;
                
                goalIntent = new Intent(mContext, AlarmReceiverGoals.class);
            } else if (requestCode >= PreferencesUtil.HEALTH_REQUEST_CODE) {
                type = PreferencesUtil.NOTIFF_HEALTH;
                
                goalIntent = new Intent(mContext, AlarmReceiverHealth.class);

            }
           
            goalIntent.putExtra(PreferencesUtil.KEY_NOTIFF_MESSAGE, message);
            goalIntent.putExtra(PreferencesUtil.KEY_NOTIFF_TYPE, type);

            // FLAG_CANCEL_CURRENT drops any existing pending intent for this slot, so the alarm
            // carries the new message and type extras.
            PendingIntent mAlarmSender = PendingIntent.getBroadcast(mContext, requestCode, goalIntent,
                    PendingIntent.FLAG_CANCEL_CURRENT);

            AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);

            // Times already past are not scheduled. The slot's earlier pending intent has still
            // been cancelled by the flag above.
            if (timeValues > System.currentTimeMillis())
                am.set(AlarmManager.RTC_WAKEUP, timeValues, mAlarmSender);
        } else {
            deleteAlarm(message, requestCode);
        }

    }

    /*
     * Read and save gson 
     */
    public Coach getCoach() {

        // Returns null when the key was never saved: getString defaults to null, and Gson gives
        // null for null input.
        Gson gson = new Gson();
        String json = preferencesUtil.getString(PreferencesUtil.KEY_SAVE_COACH_MESSAGES);
        return gson.fromJson(json, Coach.class);
    }

    public Goals getGoals() {

        Gson gson = new Gson();
        String json = preferencesUtil.getString(PreferencesUtil.KEY_SAVE_GOALS_MESSAGES);
        return gson.fromJson(json, Goals.class);
    }

    public Health getHealth() {

        Gson gson = new Gson();
        String json = preferencesUtil.getString(PreferencesUtil.KEY_SAVE_HEALTH_MESSAGES);
        return gson.fromJson(json, Health.class);
    }

    /**
     * Overwrites the stored JSON, and commit writes it before returning. The same applies to
     * saveCoach and saveHealth.
     */
    public void saveGoals(Goals myobject) {

        Gson gson = new Gson();
        String json = gson.toJson(myobject);
        preferencesUtil.saveString(PreferencesUtil.KEY_SAVE_GOALS_MESSAGES, json);

    }

    public void saveCoach(Coach myobject) {

        Gson gson = new Gson();
        String json = gson.toJson(myobject);
        preferencesUtil.saveString(PreferencesUtil.KEY_SAVE_COACH_MESSAGES, json);

    }

    public void saveHealth(Health myobject) {
        Gson gson = new Gson();
        String json = gson.toJson(myobject);
        preferencesUtil.saveString(PreferencesUtil.KEY_SAVE_HEALTH_MESSAGES, json);

    }

    /**
     * Elapsed milliseconds between the two instants; negative if the stop moment lies in the
     * future.
     */
    private long getTimeNotSmoke(long currentDate, long dateStop) {

        return currentDate - dateStop;
    }


}
