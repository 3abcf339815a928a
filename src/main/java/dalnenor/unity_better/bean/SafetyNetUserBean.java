/*
 * Models a Gson-parsed response made of an error code, an error list and two user lists: data
 * entries as Datum and suggestdata entries as Suggestdatum. @SerializedName ties each Java field
 * to a JSON key. Renaming a Java field therefore does not change parsing, but changing an
 * annotation value does. @Expose matters only when the Gson instance is built to skip unannotated
 * fields. The response class and both nested types implement Serializable, so they can take part
 * in Java serialization.
 */
package dalnenor.unity_better.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SafetyNetUserBean implements Serializable{

    @SerializedName("ErrCode")
    @Expose
    private Integer errCode;
    /**
     * Elements are typed Object, so Gson fills them with whatever JSON types appear, such as
     * strings, numbers or maps.
     */
    @SerializedName("ErrString")
    @Expose
    private List<Object> errString = null;
    @SerializedName("data")
    @Expose
    private List<Datum> data = null;
    @SerializedName("suggestdata")
    @Expose
    private List<Suggestdatum> suggestdata = null;

    public Integer getErrCode() {
        return errCode;
    }

    public void setErrCode(Integer errCode) {
        this.errCode = errCode;
    }

    public List<Object> getErrString() {
        return errString;
    }

    public void setErrString(List<Object> errString) {
        this.errString = errString;
    }

    public List<Datum> getData() {
        return data;
    }

    public void setData(List<Datum> data) {
        this.data = data;
    }

    public List<Suggestdatum> getSuggestdata() {
        return suggestdata;
    }

    public void setSuggestdata(List<Suggestdatum> suggestdata) {
        this.suggestdata = suggestdata;
    }

    /**
     * Static nested, so Gson and callers can build it without an enclosing response object.
     */
    public static class Datum implements Serializable {

        /**
         * Keys must match the JSON exactly as written in the annotations, including case and
         * spelling, or the fields stay null.
         */
        @SerializedName("ActivatedOn")
        @Expose
        private String activatedOn;
        @SerializedName("ActivationStatus")
        @Expose
        private String activationStatus;
        @SerializedName("AddedOn")
        @Expose
        private String addedOn;
        @SerializedName("GeneratedOTP")
        @Expose
        private String generatedOTP;
        @SerializedName("SaftyNetContact")
        @Expose
        private String saftyNetContact;
        /**
         * saftyNetUserId is a boxed Integer that is null when the key is missing, so unboxing it
         * or comparing it with == needs a null check first.
         */
        @SerializedName("SaftyNetUserId")
        @Expose
        private Integer saftyNetUserId;
        @SerializedName("SaftyNetUserName")
        @Expose
        private String saftyNetUserName;

        public String getActivatedOn() {
            return activatedOn;
        }

        public void setActivatedOn(String activatedOn) {
            this.activatedOn = activatedOn;
        }

        public String getActivationStatus() {
            return activationStatus;
        }

        public void setActivationStatus(String activationStatus) {
            this.activationStatus = activationStatus;
        }

        public String getAddedOn() {
            return addedOn;
        }

        public void setAddedOn(String addedOn) {
            this.addedOn = addedOn;
        }

        public String getGeneratedOTP() {
            return generatedOTP;
        }

        public void setGeneratedOTP(String generatedOTP) {
            this.generatedOTP = generatedOTP;
        }

        public String getSaftyNetContact() {
            return saftyNetContact;
        }

        public void setSaftyNetContact(String saftyNetContact) {
            this.saftyNetContact = saftyNetContact;
        }

        public Integer getSaftyNetUserId() {
            return saftyNetUserId;
        }

        public void setSaftyNetUserId(Integer saftyNetUserId) {
            this.saftyNetUserId = saftyNetUserId;
        }

        public String getSaftyNetUserName() {
            return saftyNetUserName;
        }

        public void setSaftyNetUserName(String saftyNetUserName) {
            this.saftyNetUserName = saftyNetUserName;
        }

    }

    /**
     * Not static, so each instance holds a hidden reference to a SafetyNetUserBean. Code outside
     * the bean must create one as outer.new Suggestdatum(), and Java serialization of a
     * Suggestdatum also writes its enclosing bean.
     */
    public class Suggestdatum implements Serializable {

        @SerializedName("Contact")
        @Expose
        private String contact;
        @SerializedName("RealName")
        @Expose
        private String realName;
        @SerializedName("SaftyNetUserId")
        @Expose
        private Integer saftyNetUserId;
        /**
         * Carries both userId and saftyNetUserId, matching two separate JSON keys. Each is a boxed
         * Integer that may be null.
         */
        @SerializedName("UserId")
        @Expose
        private Integer userId;
        @SerializedName("UserImage")
        @Expose
        private String userImage;
        @SerializedName("UserName")
        @Expose
        private String userName;

        public String getContact() {
            return contact;
        }

        public void setContact(String contact) {
            this.contact = contact;
        }

        public String getRealName() {
            return realName;
        }

        public void setRealName(String realName) {
            this.realName = realName;
        }

        public Integer getSaftyNetUserId() {
            return saftyNetUserId;
        }

        public void setSaftyNetUserId(Integer saftyNetUserId) {
            this.saftyNetUserId = saftyNetUserId;
        }

        public Integer getUserId() {
            return userId;
        }

        public void setUserId(Integer userId) {
            this.userId = userId;
        }

        public String getUserImage() {
            return userImage;
        }

        public void setUserImage(String userImage) {
            this.userImage = userImage;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

    }
}
