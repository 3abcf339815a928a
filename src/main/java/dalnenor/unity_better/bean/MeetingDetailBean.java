/*
 * Holds one meeting's details and moves them between Android components as a Parcelable. The long
 * constructor fills every field directly. writeToParcel flattens the fields in a fixed order, and
 * the Parcel constructor rebuilds them by calling readFromParcel, which reads back in that same
 * order. CREATOR is the entry point Android uses to get from a Parcel back to an instance.
 */
package dalnenor.unity_better.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 *   Bean class  as a holder of meeting details
 */
public class MeetingDetailBean implements Parcelable {

    /**
     * Only city gets the empty-string initializer, because an initializer binds to its own
     * declarator alone; the other strings start as null until set.
     */
    public String desc, isMeetingJoined, isMeetingApproved, invitedMembers, isMeetingVisible,
            lat, loc, longi, meetingDay, meetingImage, meetingName, meetingTime,
            meetingType, userFullImage, userImage, username, willingToHelp,
            fileName, city = "";

    /**
     * These ints default to 0 when a meeting is rebuilt without them being written.
     */
    public int fellowShipId, meetingId, userID, joinedMembers;

    /**
     * Android looks up this static CREATOR field by name to unparcel the class, so it must stay
     * public, static and named CREATOR.
     */
    public static final Parcelable.Creator<MeetingDetailBean> CREATOR =
                    new Parcelable.Creator<MeetingDetailBean>() {
                        @Override
                        public MeetingDetailBean createFromParcel(Parcel source) {
                            return new MeetingDetailBean(source);
                        }

                        @Override
                        public MeetingDetailBean[] newArray(int size) {
                            return new MeetingDetailBean[size];
                        }
                    };

    /**
     * The parameters follow the write order of writeToParcel, except that userID comes before
     * userImage here.
     */
    public MeetingDetailBean(
                    String desc, int fellowShipId, String fileName, String invitedMembers, String isMeetingApproved,
                    String isMeetingJoined, String isMeetingVisible,int joinedMembers, String lat, String loc,
                    String longi, String meetingDay, int meetingId, String meetingImage, String meetingName,
                    String meetingTime, String meetingType, String userFullImage, int userID, String userImage,
                    String username, String willingToHelp,String city) {
        this.desc = desc;
        this.fellowShipId = fellowShipId;
        this.fileName = fileName;
        this.invitedMembers = invitedMembers;
        this.isMeetingApproved = isMeetingApproved;
        this.isMeetingJoined = isMeetingJoined;
        this.isMeetingVisible = isMeetingVisible;
        this.joinedMembers=joinedMembers;
        this.lat = lat;
        this.loc = loc;
        this.longi = longi;
        this.meetingDay = meetingDay;
        this.meetingId = meetingId;
        this.meetingImage = meetingImage;
        this.meetingName = meetingName;
        this.meetingTime = meetingTime;
        this.meetingType = meetingType;
        this.userFullImage = userFullImage;
        this.userID = userID;
        this.userImage = userImage;
        this.username = username;
        this.willingToHelp = willingToHelp;
        this.city = city;
    }

    /**
     * Delegating to readFromParcel keeps the read order defined in one place.
     */
    public MeetingDetailBean(Parcel source) {
        readFromParcel(source);
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the flattened data holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A Parcel carries no field names, so this order must match readFromParcel line for line.
        // For example, userImage is written before userID and read back in that order. Swapping
        // the two writes would make readInt consume string data and shift every later field.
        dest.writeString(desc);
        dest.writeInt(fellowShipId);
        dest.writeString(fileName);
        dest.writeString(invitedMembers);
        dest.writeString(isMeetingApproved);
        dest.writeString(isMeetingJoined);
        dest.writeString(isMeetingVisible);
        dest.writeInt(joinedMembers);
        dest.writeString(lat);
        dest.writeString(loc);
        dest.writeString(longi);
        dest.writeString(meetingDay);
        dest.writeInt(meetingId);
        dest.writeString(meetingImage);
        dest.writeString(meetingName);
        dest.writeString(meetingTime);
        dest.writeString(meetingType);
        dest.writeString(userFullImage);
        dest.writeString(userImage);
        dest.writeInt(userID);
        dest.writeString(username);
        dest.writeString(willingToHelp);
        // writeString also carries a null value, so a city that was null on this side reads back
        // as null, not as "".
        dest.writeString(city);
    }

    /**
     * This is public, so it can also refill an existing bean from a Parcel and overwrite all of
     * its current fields.
     */
    public void readFromParcel(Parcel in) {
        desc =in.readString();
        fellowShipId =in.readInt();
        fileName =in.readString();
        invitedMembers =in.readString();
        isMeetingApproved =in.readString();
        isMeetingJoined =in.readString();
        isMeetingVisible =in.readString();
        joinedMembers =in.readInt();
        lat =in.readString();
        loc =in.readString();
        longi =in.readString();
        meetingDay =in.readString();
        meetingId =in.readInt();
        meetingImage =in.readString();
        meetingName =in.readString();
        meetingTime =in.readString();
        meetingType =in.readString();
        userFullImage =in.readString();
        userImage =in.readString();
        userID =in.readInt();
        username =in.readString();
        willingToHelp =in.readString();
        city =in.readString();
    }
}
