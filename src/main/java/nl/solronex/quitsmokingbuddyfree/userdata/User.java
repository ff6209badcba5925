/*
 * Holds a user's profile and smoking data and derives quit progress from it: cigarettes not
 * smoked, days smoke-free, money saved and an elapsed-time text. Most of these measure from the
 * sum of timeStopSmoking and stopSmoking, returned by both getStopSmoking() and
 * getRealStopSmoking(). stopSmoking() and timeNotSmoked use stopSmoking alone. Callers pass the
 * current time in milliseconds, and every result is computed afresh from the fields. Date strings
 * use the device's default time zone, not the stored timeZone field.
 */
package nl.solronex.quitsmokingbuddyfree.userdata;

import android.util.Log;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import nl.solronex.quitsmokingbuddyfree.constant.Constant;

public class User {

    private static final String LOG = "User";

    private String name;
    private boolean female;
    private long stopSmoking;
    private int siggPerDay;
    private float packagePrice;
    private int  siggInPackage;
    private int currency;
    private String lang;
    private int priority;
    private long regTime;
    private String timeZone;
    private String versionType;
    private boolean notiff;
    private long timeStopSmoking;

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public User() {
    }

    /**
     * Copies each argument into its field: stopSmocking goes to stopSmoking and vesionType to
     * versionType.
     */
    public User(String name, boolean female, long stopSmocking, int siggPerDay,
            float packagePrice, int siggInPackage, int currency,String lang,
                int priority,long regTime,String timeZone,String vesionType,boolean notiff,long timeStopSmoking) {
        this.name = name;
        this.female = female;
        this.stopSmoking = stopSmocking;
        this.siggPerDay = siggPerDay;
        this.packagePrice = packagePrice;
        this.siggInPackage = siggInPackage;
        this.currency = currency;
        this.lang = lang;
        this.priority = priority;
        this.versionType = vesionType;
        this.timeZone = timeZone;
        this.regTime = regTime;
        this.notiff = notiff;
        this.timeStopSmoking = timeStopSmoking;
    }

    public long getRealStopSmoking(){
            return timeStopSmoking + stopSmoking;
    }

    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public boolean isFemale() {
        return female;
    }
    public String getStrGender(){
        String out = "";
        if(isFemale()){
            out = "female";
        } else {
            out = "male";
        }
        return out;
    }
    public void setFemale(boolean female) {
        this.female = female;
    }
    public long getStopSmoking() {
        return timeStopSmoking + stopSmoking;
    }
    /**
     * Returns only the stored stopSmoking part, without timeStopSmoking added.
     */
    public long stopSmoking(){
        return stopSmoking;
    }
    /**
     * Builds a new SimpleDateFormat on each call and prints the quit moment year first, in the
     * default time zone.
     */
    public String getStrStopSmoking(){
        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getRealStopSmoking());

        return formatter.format(calendar.getTime());
    }
    /**
     * Same moment as getStrStopSmoking, printed day first.
     */
    public String getStrStopSmokingForFB(){
        DateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getRealStopSmoking());

        return formatter.format(calendar.getTime());
    }
    public void setStopSmoking(long stopSmocking) {
        this.stopSmoking = stopSmocking;
    }
    public int getSiggPerDay() {
        return siggPerDay;
    }
    public void setSiggPerDay(int siggPerDay) {
        this.siggPerDay = siggPerDay;
    }
    public float getPackagePrice() {
        return packagePrice;
    }
    public void setPackagePrice(float packagePrice) {
        this.packagePrice = packagePrice;
    }
    public int getSiggInPackage() {
        return siggInPackage;
    }
    public void setSiggInPackage(int siggInPackage) {
        this.siggInPackage = siggInPackage;
    }
    public int getCurrency() {
        return currency;
    }
    public void setCurrency(int currency) {
        this.currency = currency;
    }

    public int getPriority() {
        return priority;
    }
    public String getStrPriority(){
        String strPriority = "";
        // Any value matching none of the four constants falls to "medium", the same text as
        // PRIORITY_MEDIUM.
        switch (getPriority()){
            case Constant.PRIORITY_NO_SUPPORT:
                strPriority = "no support";
                break;
            case Constant.PRIORITY_HIGH:
                strPriority = "high";
                break;
            case Constant.PRIORITY_MEDIUM:
                strPriority = "medium";
                break;
            case Constant.PRIORITY_LOW:
                strPriority = "low";
                break;
            default:
                strPriority = "medium";
                break;

        }
        return strPriority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public boolean isNotiff() {
        return notiff;
    }

    public void setNotiff(boolean notiff) {
        this.notiff = notiff;
    }

    public long getRegTime() {
        return regTime;
    }
    public String getStrRegTime(){
        // HH is the 24-hour clock, so 14:30 and 02:30 stay apart.
        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getRegTime());

        return formatter.format(calendar.getTime());
    }

    public void setRegTime(long regTime) {
        this.regTime = regTime;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public String getVersionType() {
        return versionType;
    }

    public void setVersionType(String versionType) {
        this.versionType = versionType;
    }

    /**
     * Elapsed milliseconds become whole seconds, then whole minutes, then a fraction of a day,
     * scaled by siggPerDay. If MINUTES_IN_DAY is 1440, then 36 hours and 20 a day give
     * 2160/1440*20 = 30. A time before the quit moment gives a negative count, and the int seconds
     * cover about 68 years.
     */
    public float ciggNotSmoked(long l){
        int second = (int) ((l - getStopSmoking())/Constant.MILLIS_IN_SECONDS);
        int minute = second / 60;
        float dayPercentOfMinute = (float) minute / Constant.MINUTES_IN_DAY;
        float count = dayPercentOfMinute * this.siggPerDay;
        Log.v(LOG, "dayPercentsOfMinutes - " + dayPercentOfMinute);
        Log.v(LOG, "cigg - " + count);
        return count;
    }

    /**
     * Whole days only: integer division drops the partial day, so 47 hours gives 1, and a time
     * before the quit moment gives 0 or a negative number.
     */
    public int dayNotSmoked(long time){
        int seconds = (int) ((time - getRealStopSmoking()) / Constant.MILLIS_IN_SECONDS);
        int days = (int) (seconds / Constant.SEC_IN_DAY);
        Log.v(LOG, "dayNotSmoked - " + days + "; stopSmoking - " + this.stopSmoking + "; seconds - " + seconds + "; day - " + days);
        return days;
    }
    /**
     * The division by siggInPackage is float division, so a zero package size yields Infinity or
     * NaN rather than an exception. Two days at 20 a day, 20 per package and a price of 8 gives
     * 2*20/20*8 = 16.
     */
    public float moneySaved(long time){
        int second = (int) ((time - getRealStopSmoking())/Constant.MILLIS_IN_SECONDS);
        int minut = second / 60;
        float dayOfMinut = (float) minut/Constant.MINUTES_IN_DAY;
        return dayOfMinut*this.siggPerDay/this.siggInPackage*this.packagePrice;
    }
    /**
     * Unlike the other progress methods, leaves out timeStopSmoking, so it gives a different
     * result whenever that field is non-zero.
     */
    public long timeNotSmoked(long time){
        return time - this.stopSmoking;
    }
    /**
     * Years are days/365 and months 2628000000 ms (30.4166 days), twelve to the year; the days are
     * the whole days left after the months. For example, 400 days gives 1 year, 13-12 = 1 month
     * and 4 days. Any lang other than nl or ru gives English, and lang must be non-null.
     */
    public String strTimeNotSmoke(long current, String lang){
        long time = current - this.getStopSmoking();
        int minuts = (int) (time / Constant.MILLIS_IN_MINUTES);
        // hours and minuts are totals since the quit moment; the branches below take days*24 and
        // hours*60 away from them to get the part within the current day or hour. For 26 h 30 min,
        // days is 1, hours 26 and minuts 1590, which prints 2 hours and 1590-1560 = 30 minutes.
        int hours = (int) (time / Constant.MILLIS_IN_HOUR);
        int days = (int) (time / Constant.MILLIS_IN_DAY);
        // 2628000000 ms is taken as one month
        int month = (int) (time / Constant.MILLIS_IN_MONTH);
        // Years come from days, not from the month count, so the year branch prints the months as
        // month minus years*12.
        int years = (int) (days / Constant.DAY_IN_YEAR);
        int monthDays = (int) ((time - month * Constant.MILLIS_IN_MONTH) / Constant.MILLIS_IN_DAY);
        if(lang.equals("nl")){
            if(years != 0){
                return years + " jaar, " +  (month -( years * 12)) + " maaden, " +  monthDays  + " dagen";
            } else if(month != 0){
                return month + " maaden, " +  monthDays + " dagen, " +  (hours - (days*24))  + " uur";
            } else {
                return days + " dagen, " +  (hours - (days*24)) + " uur, " +  (minuts - (hours*60))+ " minuten";
            }
        } else if(lang.equals("ru")){
            if(years != 0){
                return years + " год, " + (month -(years * 12)) + " месяц, " + monthDays + " день";
            } else if(month != 0){
                return month + " месяц, " + monthDays + " день, " + (hours - (days*24)) + " час";
            } else {
                return days + " день, " + (hours - (days*24)) + " час, " + (minuts - (hours*60)) + " минут";
            }
        } else {
            if (years != 0) {
                return years + " year, " + (month - (years * 12)) + " month, " + monthDays + " day";
            } else if (month != 0) {
                return month + " month, " + monthDays + " day, " + (hours - (days * 24)) + " hour";
            } else {
                return days + " day, " + (hours - (days * 24)) + " hour, " + (minuts - (hours * 60)) + " minutes";
            }
        }
    }
    public String strMoneySaved(long current){
        // Same formula as moneySaved, going through the getters. getStopSmoking() returns the same
        // sum as getRealStopSmoking().
        int second = (int) ((current - this.getStopSmoking())/Constant.MILLIS_IN_SECONDS);
        int minut = second / 60;
        float dayOfMinut = (float) minut/Constant.MINUTES_IN_DAY;
        float savedMoney = this.getSiggPerDay()*dayOfMinut/this.getSiggInPackage()*this.getPackagePrice();
        // "0.00" always shows two decimals, so 16 prints as 16.00 and 3.456 as 3.46. The decimal
        // mark follows the default locale, so a Dutch locale prints 16,00.
        return new DecimalFormat("0.00").format(savedMoney);
    }

}
