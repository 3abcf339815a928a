/*
 * Represents one group chat message as an OrmLite row. It holds the text, the sender and receiver
 * ids, the sender name, and the group and login user ids. It also holds delivery and cancel flags,
 * date, time and mode strings, and attachment data: a file, a thumbnail, a local file path and a
 * percentage string. Every field except id has plain accessors, and OrmLite fills the fields when
 * rows are read.
 */
package dalnenor.unity_better.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class GroupMessage_Info {

    @DatabaseField
    private String date;

    @DatabaseField
    private String message;

    @DatabaseField
    private int messageId;

    @DatabaseField
    private int senderId;

    @DatabaseField
    private int receiverId;

    /**
     * This flag defaults to false until setIdDeliverd sets it.
     */
    @DatabaseField
    private boolean idDeliverd;

    @DatabaseField
    private String thumnail;

    @DatabaseField
    private String mode;

    @DatabaseField
    private String time;

    /**
     * The millisecond time is held as a String rather than a long. Numeric use needs parsing, and
     * a database sort on this column compares text rather than numbers.
     */
    @DatabaseField
    private String timeInMillies;

    @DatabaseField
    private boolean isCanceled;

    @DatabaseField
    private String senderName;

    /**
     * The percentage is also a String, and nothing checks its range or format.
     */
    @DatabaseField
    private String percentage;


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

    /**
     * The database generates this local key. It is package-private, unlike the other fields, and
     * has no accessors here. messageId is a separate id set by the caller.
     */
    @DatabaseField(generatedId = true)
    int id;

    @DatabaseField
    private int grpId;

    /**
     * Stores the owning login user with each row, as GroupDetailsBean does. No uniqueness is
     * declared, so the same message can be stored under several users.
     */
    @DatabaseField
    private int loginUserId;

    /**
     * Starts as an empty string rather than null. getLocalFile() therefore returns non-null unless
     * a caller explicitly sets null.
     */
    @DatabaseField
    private String localFile = "";


    @DatabaseField
    private String file;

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

    public void setSenderId(int senderId) {
        this.senderId = senderId;
    }


    public String getMessage() {
        return message;

    }

    public int getMessageId() {
        return messageId;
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

    public int getSenderId() {
        return senderId;
    }

    public boolean isIdDeliverd() {
        return idDeliverd;
    }

    public void setIdDeliverd(boolean idDeliverd) {
        this.idDeliverd = idDeliverd;
    }

    public void setThumnail(String thumnail) {
        this.thumnail = thumnail;
    }

    public String getThumnail() {
        return thumnail;
    }

    public void setTimeInMillies(String timeInMillies) {
        this.timeInMillies = timeInMillies;
    }

    public String getTimeInMillies() {
        return timeInMillies;
    }

    /**
     * Both setCanceled and isCanceled act on the isCanceled field, following the usual boolean
     * accessor naming.
     */
    public void setCanceled(boolean isCanceled) {
        this.isCanceled = isCanceled;
    }

    public boolean isCanceled() {
        return isCanceled;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setGrpId(int grpId) {
        this.grpId = grpId;
    }

    public int getGrpId() {
        return grpId;
    }

    public void setReceiverId(int receiverId) {
        this.receiverId = receiverId;
    }

    public int getReceiverId() {
        return receiverId;
    }

    public void setLoginUserId(int loginUserId) {
        this.loginUserId = loginUserId;
    }

    public int getLoginUserId() {
        return loginUserId;
    }

    public void setLocalFile(String localFile) {
        this.localFile = localFile;
    }

    public String getLocalFile() {
        return localFile;
    }
}
