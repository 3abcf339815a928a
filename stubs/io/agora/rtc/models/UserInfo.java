package io.agora.rtc.models;

/**
 * Stand-in for Agora's UserInfo (io.agora.rtc voice calls, a calling service these machines
 * cannot reach): a user's id and account name. The stand-in engine joins by uid only, so it
 * never reports one.
 */
public class UserInfo {
    public int uid;
    public String userAccount;

    public UserInfo() {
    }

    public UserInfo(int uid, String userAccount) {
        this.uid = uid;
        this.userAccount = userAccount;
    }
}
