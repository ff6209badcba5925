/*
 * Plain data holder for one milestone, filled and read through bean-style getters and setters; the
 * three flags carry no logic here and start out false.
 */
package nl.solronex.quitsmokingbuddyfree.userdata;

/**
 * One health milestone: its message, the time since quitting (ms) after which it is reached, and
 * the flags the health tab keeps for it.
 */
public class HealthMessages {
    private String message;
    /**
     * Milliseconds since quitting; 1200000, for example, is 20 × 60 × 1000, the 20-minute
     * milestone.
     */
    private long duration;
    private boolean complete;
    private boolean clickComplate;
    private boolean completeWithoutNotiff;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public boolean isComplete() {
        return complete;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    public boolean isClickComplate() {
        return clickComplate;
    }

    public void setClickComplate(boolean clickComplate) {
        this.clickComplate = clickComplate;
    }

    public boolean isCompleteWithoutNotiff() {
        return completeWithoutNotiff;
    }

    public void setCompleteWithoutNotiff(boolean completeWithoutNotiff) {
        this.completeWithoutNotiff = completeWithoutNotiff;
    }
}
