/*
 * Gives the parsed reply as a list of Datum objects, each one friend with the fields named by its
 * @SerializedName keys and getters and setters to read or change them. @Expose matters only to a
 * Gson built with excludeFieldsWithoutExposeAnnotation.
 */
package dalnenor.unity_better.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Gson model of the GetFaceBookFriends reply: {"data":[{...}]}, one entry per Facebook friend who uses
 * the app, with IsFollowing 1 when the user already follows them.
 */
public class FBFriendsAPI {

    /**
     * Stays null when the reply has no "data" key, since Gson leaves absent fields unset.
     */
    @SerializedName("data")
    @Expose
    private List<Datum> data;

    public List<Datum> getData() {
        return data;
    }

    public static class Datum {

        @SerializedName("Email")
        @Expose
        private String email;
        @SerializedName("Image")
        @Expose
        private String image;
        /**
         * An Integer, so a missing key leaves null, and unboxing null, as in comparing with an
         * int, throws NullPointerException.
         */
        @SerializedName("IsFollowing")
        @Expose
        private Integer isFollowing;
        /**
         * Also an Integer; null when the key is absent.
         */
        @SerializedName("UserId")
        @Expose
        private Integer userId;
        @SerializedName("UserName")
        @Expose
        private String userName;

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public Integer getIsFollowing() {
            return isFollowing;
        }

        public void setIsFollowing(Integer isFollowing) {
            this.isFollowing = isFollowing;
        }

        public Integer getUserId() {
            return userId;
        }

        public void setUserId(Integer userId) {
            this.userId = userId;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }
    }
}
