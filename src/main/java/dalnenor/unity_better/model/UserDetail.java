/*
 * Maps a JSON reply holding an error code, one error string and a nested "data" object. There are
 * getters only, so Gson's reflective writes are the only way these fields get set.
 */
package dalnenor.unity_better.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserDetail {
    @SerializedName("ErrCode")
    @Expose
    private Integer ErrCode;
    /**
     * Unlike the other models, ErrString is typed as a single String here, so a JSON array under
     * this key would fail deserialization.
     */
    @SerializedName("ErrString")
    @Expose
    private String ErrString;
    @SerializedName("data")
    @Expose
    private Datum data;

    public Integer getErrCode() {
        return ErrCode;
    }

    public String getErrString() {
        return ErrString;
    }

    public Datum getData() {
        return data;
    }

    public class Datum {
        /**
         * The field UserId is read from the JSON key "UseId". Gson binds by the annotation string,
         * not the field name.
         */
        @SerializedName("UseId")
        @Expose
        private Integer UserId;
        @SerializedName("UserName")
        @Expose
        private String UserName;
        @SerializedName("UserImage")
        @Expose
        private String UserImage;

        public String getUserName() {
            return UserName;
        }

        public String getUserImage() {
            return UserImage;
        }

        public Integer getUserId() {
            return UserId;
        }
    }


}
