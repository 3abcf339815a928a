/*
 * Defines one stored chat message row for ORMLite. Each @DatabaseField becomes a column named
 * after its Java field, and the database fills in the generated id when a row is created. The
 * class holds only state with plain getters and setters, so any filtering or ordering of messages
 * happens in the code that queries the table. Times, dates and percentage are kept as strings, so
 * any SQL sort on those columns compares text, not numbers.
 */
package dalnenor.unity_better.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * No table name is given, so ORMLite derives it from the class name, and renaming the class
 * changes which table is read.
 */
@DatabaseTable
public class Message_Info
{
    /**
     * The database assigns this value when a row is created. It has no getter or setter and is
     * package-private, so only ORMLite and classes in this package reach it.
     */
    @DatabaseField(generatedId = true)
    int id;

    /**
     * Kept as a String, so numeric use needs parsing first. Ordering by this column in SQL
     * compares characters, so "9" sorts after "10".
     */
    @DatabaseField
    private String timeInMillies;

    @DatabaseField
    private String message;

    @DatabaseField
    private String mode;

    @DatabaseField
    private int senderId;

    @DatabaseField
    private int reciverId;

    @DatabaseField
    private String time;

    @DatabaseField
    private String thumnail;

    @DatabaseField
    private boolean idDeliverd;

    @DatabaseField
    private boolean isCanceled;

    @DatabaseField
    private int messageId;

    @DatabaseField
    private String percentage;

    @DatabaseField
    private String file;

    @DatabaseField
    private String date;

    /**
     * Objects built in code start with an empty string here, so getLocalFile returns "" rather
     * than null until a value is set.
     */
    @DatabaseField
    private String localFile="";

    @DatabaseField
    private int idCurrentUser;

    public String getPercentage() {
        return percentage;
    }

    public void setPercentage(String percentage) {
        this.percentage = percentage;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }



    public int getIdCurrentUser() {
        return idCurrentUser;
    }

    public void setIdCurrentUser(int idCurrentUser) {
        this.idCurrentUser = idCurrentUser;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public void setReciverId(int reciverId) {
        this.reciverId = reciverId;
    }

    public void setSenderId(int senderId) {
        this.senderId = senderId;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTimeInMillies() {
        return timeInMillies;
    }

    public void setTimeInMillies(String timeInMillies) {
        this.timeInMillies = timeInMillies;
    }

    public String getThumnail() {
        return thumnail;
    }

    public void setThumnail(String thumnail) {
        this.thumnail = thumnail;
    }

    public boolean isIdDeliverd() {
        return idDeliverd;
    }

    public void setIdDeliverd(boolean idDeliverd) {
        this.idDeliverd = idDeliverd;
    }

    public boolean isCanceled() {
        return isCanceled;
    }

    public void setCanceled(boolean canceled) {
        isCanceled = canceled;
    }

    public String getMessage() {
        return message;
    }

    public int getMessageId() {
        return messageId;
    }

    public int getReciverId() {
        return reciverId;
    }

    public int getSenderId() {
        return senderId;
    }

    public void setLocalFile(String localFile) {
        this.localFile = localFile;
    }

    public String getLocalFile() {return localFile;}
}
