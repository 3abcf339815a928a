/*
 * Carries one user's profile, latest feed item and purchase flags in public fields. The single
 * constructor sets them all at once, and there are no accessors, so callers read and change the
 * fields directly.
 */
package dalnenor.unity_better.bean;

public class FbFriendsBean {


    /**
     * BirthdayPublic, IsPaid, the two purchase flags and SearchRadious are ints, while isfollow is
     * a String. The class converts none of them.
     */
    public String birthday;
    public int BirthdayPublic;
    public String Email;

    public String FeedImageUrl;
    public String FeedTime;
    public String FullImageUrl;
    public String ImageUrl;

    public int IsPaid;
    public int IsRecoveryPurchased;
    public int IsSpeakerTapesPurchased;

    public String LatestFeed;
    public String ProfileUpdate;
    public int SearchRadious;
    public int UserID;
    public String Username;
    public String isfollow;


    /**
     * Copies each of the sixteen arguments into the field of the matching name without checks.
     * Null strings are stored as null.
     */
    public FbFriendsBean(String birthday, int birthdayPublic, String email, String feedImageUrl, String feedTime, String fullImageUrl, String imageUrl, int isPaid, int isRecoveryPurchased, int isSpeakerTapesPurchased, String latestFeed, String profileUpdate, int searchRadious, int userID, String username, String isfollow) {
        this.birthday = birthday;
        BirthdayPublic = birthdayPublic;
        Email = email;
        FeedImageUrl = feedImageUrl;
        FeedTime = feedTime;
        FullImageUrl = fullImageUrl;
        ImageUrl = imageUrl;
        IsPaid = isPaid;
        IsRecoveryPurchased = isRecoveryPurchased;
        IsSpeakerTapesPurchased = isSpeakerTapesPurchased;
        LatestFeed = latestFeed;
        ProfileUpdate = profileUpdate;
        SearchRadious = searchRadious;
        UserID = userID;
        Username = username;

        this.isfollow = isfollow;


    }
}
