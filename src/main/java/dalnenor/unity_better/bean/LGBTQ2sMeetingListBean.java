package dalnenor.unity_better.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Gson model of the GetMeetingSearchResults reply as the LGBTQ2s meeting list reads it:
 * {"data":[{...}]}, with the same keys as LiveMeetingListBean.
 */
public class LGBTQ2sMeetingListBean {

    @SerializedName("data")
    @Expose
    private List<Datum> data;

    public List<Datum> getData() {
        return data;
    }

    /**
     * One meeting of the reply. isMeetingSubscribed is set locally after a subscribe call.
     */
    public static class Datum {

        @SerializedName("MeetingId")
        @Expose
        private Integer meetingId;
        @SerializedName("MeetingName")
        @Expose
        private String meetingName;
        @SerializedName("MeetingDay")
        @Expose
        private String meetingDay;
        @SerializedName("MeetingTime")
        @Expose
        private String meetingTime;
        @SerializedName("IsMeetingSubscribed")
        @Expose
        private boolean isMeetingSubscribed;
        @SerializedName(value = "FellowshipName", alternate = {"FellowShipName"})
        @Expose
        private String fellowshipName;
        @SerializedName("UserImage")
        @Expose
        private String userImage;

        public Integer getMeetingId() {
            return meetingId;
        }

        public String getMeetingName() {
            return meetingName;
        }

        public String getMeetingDay() {
            return meetingDay;
        }

        public String getMeetingTime() {
            return meetingTime;
        }

        public boolean getIsMeetingSubscribed() {
            return isMeetingSubscribed;
        }

        public void setIsMeetingSubscribed(boolean isMeetingSubscribed) {
            this.isMeetingSubscribed = isMeetingSubscribed;
        }

        public String getFellowshipName() {
            return fellowshipName;
        }

        public String getUserImage() {
            return userImage;
        }
    }
}
