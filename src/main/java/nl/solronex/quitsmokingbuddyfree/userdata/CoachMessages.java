/*
 * Plain data holder with no logic of its own, filled through its setters and read back through its
 * getters.
 */
package nl.solronex.quitsmokingbuddyfree.userdata;

/**
 * One coach message: it is due timeInSec seconds into day `day`, day 1 being the quit day.
 */
public class CoachMessages {
    private int messageId;
    private int day;
    /**
     * Seconds into the due day; 36000, for example, is ten hours in.
     */
    private long timeInSec;
    private String message;

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public long getTimeInSec() {
        return timeInSec;
    }

    public void setTimeInSec(long timeInSec) {
        this.timeInSec = timeInSec;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
