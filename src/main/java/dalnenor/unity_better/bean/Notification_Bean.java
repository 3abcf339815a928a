/*
 * Groups seven int fields, six named after message channels plus loginUserId, each with a plain
 * getter and setter.
 */
package dalnenor.unity_better.bean;

public class Notification_Bean {
    /**
     * Every field is a primitive int, so a new instance reports 0 for each until set and no value
     * can be null. A caller therefore cannot tell an unset field from a real 0.
     */
    private int chat;
    private int groupchat;
    private int feed;
    private int celebration;
    private int admingroupchat;
    private  int notification;
    /**
     * loginUserId sits beside the other values, so one instance carries them together with a user
     * id.
     */
    private int loginUserId;

    public int getLoginUserId() {
        return loginUserId;
    }

    public void setLoginUserId(int loginUserId) {
        this.loginUserId = loginUserId;
    }

    public int getChat() {
        return chat;
    }

    public void setChat(int chat) {
        this.chat = chat;
    }

    public int getGroupchat() {
        return groupchat;
    }

    public void setGroupchat(int groupchat) {
        this.groupchat = groupchat;
    }

    public int getFeed() {
        return feed;
    }

    public void setFeed(int feed) {
        this.feed = feed;
    }

    public int getCelebration() {
        return celebration;
    }

    public void setCelebration(int celebration) {
        this.celebration = celebration;
    }

    public int getAdmingroupchat() {
        return admingroupchat;
    }

    public void setAdmingroupchat(int admingroupchat) {
        this.admingroupchat = admingroupchat;
    }

    public int getNotification() {
        return notification;
    }

    public void setNotification(int notification) {
        this.notification = notification;
    }
}
