/*
 * Gson fills these classes from the reply: each @SerializedName maps a JSON key onto a private
 * field, and @Expose marks the field for Gson builders set to honour it. There are no setters, so
 * values come only from parsing. A missing key leaves its field null, including the lists and the
 * boxed numbers.
 */
package dalnenor.unity_better.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Gson model of the TapeComment reply: {"ResponseDetails":{...},"TapeComment":[{...}]}, one page of
 * the comments and ratings of a speaker tape.
 */
public class SpeakerTapsCommentsListBean {

    @SerializedName("ResponseDetails")
    @Expose
    private ResponseDetails responseDetails;
    @SerializedName("TapeComment")
    @Expose
    private List<TapeComment> tapeComment;

    public ResponseDetails getResponseDetails() {
        return responseDetails;
    }

    /**
     * Null when the reply has no TapeComment key; an empty JSON array gives an empty list.
     */
    public List<TapeComment> getTapeComment() {
        return tapeComment;
    }

    public static class ResponseDetails {

        /**
         * This is a boxed Integer, so an absent ErrCode reads as null, and callers must check for
         * that before comparing it as a number.
         */
        @SerializedName("ErrCode")
        @Expose
        private Integer errCode;
        @SerializedName("ErrString")
        @Expose
        private List<String> errString;

        public Integer getErrCode() {
            return errCode;
        }

        public List<String> getErrString() {
            return errString;
        }
    }

    public static class TapeComment {

        @SerializedName("Comment")
        @Expose
        private String comment;
        @SerializedName("ImageUrl")
        @Expose
        private String imageUrl;
        /**
         * Rating is a boxed Double, so fractional ratings are kept, and a missing rating is null
         * rather than 0.
         */
        @SerializedName("Rating")
        @Expose
        private Double rating;
        @SerializedName("TimeStamp")
        @Expose
        private String timeStamp;
        @SerializedName("UserName")
        @Expose
        private String userName;

        public String getComment() {
            return comment;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public Double getRating() {
            return rating;
        }

        public String getTimeStamp() {
            return timeStamp;
        }

        public String getUserName() {
            return userName;
        }
    }
}
