/*
 * Holds one meeting member's id, name and image, and passes them between components as a
 * Parcelable. The Parcel constructor and writeToParcel must use the same order: name, image, then
 * id. CREATOR uses that constructor to rebuild members.
 */
package dalnenor.unity_better.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

/**
 * Bean class to hold details of meeting members
 */
public class MeetingWallBeanMembers implements Parcelable {
    /**
     * These fields are package-private and are exposed through the accessors below.
     */
    int userId;
    String memberName, memberImage;

    public MeetingWallBeanMembers() {
    }

    public MeetingWallBeanMembers(int userId, String memberName, String memberImage) {
        this.userId = userId;
        this.memberName = memberName;
        this.memberImage = memberImage;
    }

    /**
     * Reading parcel object
     *
     * @param in
     */
    public MeetingWallBeanMembers(Parcel in) {
        // This order mirrors writeToParcel. Reading the id first would misalign every value.
        memberName = in.readString();
        memberImage = in.readString();
        userId = in.readInt();

    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
        // Each call writes the new name to the error log.
        Log.e("name bean", memberName);
    }

    public String getMemberImage() {
        return memberImage;
    }

    public void setMemberImage(String memberImage) {

        this.memberImage = memberImage;
    }

    /**
     * The id accessors are named for the member, but they read and write the userId field.
     */
    public int getMemberId() {
        return userId;
    }

    public void setMemberId(int id) {

        this.userId = id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writing the values of this object to the parcel
     *
     * @param dest
     * @param flags
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(memberName);
        dest.writeString(memberImage);
        dest.writeInt(userId);
    }

    /**
     * Parcelable creator
     */
    public static final Parcelable.Creator<MeetingWallBeanMembers> CREATOR = new Parcelable.Creator<MeetingWallBeanMembers>() {
        // Android calls this through CREATOR to turn a Parcel back into a member via the Parcel
        // constructor.
        public MeetingWallBeanMembers createFromParcel(Parcel in) {
            return new MeetingWallBeanMembers(in);
        }

        public MeetingWallBeanMembers[] newArray(int size) {
            return new MeetingWallBeanMembers[size];
        }
    };
}
