/*
 * Mutable holder for one goal entry: message and description texts, the goal's target number, an
 * achievement id, three flags (cigg, day, money) and flags for finishing and stopping. Each field
 * is read and written only through its own getter and setter, and no method here links one field
 * to another.
 */
package nl.solronex.quitsmokingbuddyfree.userdata;

public class GoalsMessages {
    private int id;
    private String message;
    private boolean finish;
    private int goalNumber;
    private boolean stopWithoutNotiff;
    /**
     * Read and written through isClickStop() and setClickStop, whose names drop the "is" of the
     * field.
     */
    private boolean isClickStop;
    private String desc;
    private boolean day;
    private boolean money;
    private int achievId;
    private boolean cigg;

    public boolean isClickStop() {
        return isClickStop;
    }

    public void setClickStop(boolean clickStop) {
        isClickStop = clickStop;
    }

    public boolean isStopWithoutNotiff() {
        return stopWithoutNotiff;
    }

    public void setStopWithoutNotiff(boolean stopWithoutNotiff) {
        this.stopWithoutNotiff = stopWithoutNotiff;
    }

    public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }
    public String getMessage() {
        return message;
    }
    public void setMessage(String message) {
        this.message = message;
    }
    public boolean isFinish() {
        return finish;
    }
    public void setFinish(boolean finish) {
        this.finish = finish;
    }
    public int getGoalNumber() {
        return goalNumber;
    }
    public void setGoalNumber(int goalNumber) {
        this.goalNumber = goalNumber;
    }

    /**
     * Leaves every field at its default: ints 0, strings null, booleans false.
     */
    public GoalsMessages() {
    }
    /**
     * num is stored in goalNumber.
     */
    public GoalsMessages(boolean cigg,boolean day,boolean money,String desc,int num,int achievId,boolean stopWithoutNotiff,boolean isClickStop){
        // Fills every field except id, message and finish, which stay 0, null and false until
        // their setters run.
        this.cigg = cigg;
        this.day = day;
        this.money = money;
        this.desc = desc;
        this.goalNumber = num;
        this.achievId = achievId;
        this.stopWithoutNotiff = stopWithoutNotiff;
        this.isClickStop = isClickStop;
    }

    public int getAchievId() {
        return achievId;
    }

    public void setAchievId(int achievId) {
        this.achievId = achievId;
    }

    public boolean isCigg() {
        return cigg;
    }

    public void setCigg(boolean cigg) {
        this.cigg = cigg;
    }

    public boolean isDay() {
        return day;
    }

    public void setDay(boolean day) {
        this.day = day;
    }

    public boolean isMoney() {
        return money;
    }

    public void setMoney(boolean money) {
        this.money = money;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
