package dalnenor.unity_better.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the SendOTPToAppUser reply: the safety-net id the OTP was sent for ("0" when none),
 * ErrCode ("1" on error) and the error texts.
 */
public class MyPojo {

    @SerializedName("SaftyNetUserId")
    @Expose
    private String saftyNetUserId;
    @SerializedName("ErrCode")
    @Expose
    private String errCode;
    @SerializedName("ErrString")
    @Expose
    private String[] errString;

    public String getSaftyNetUserId() {
        return saftyNetUserId;
    }

    public String getErrCode() {
        return errCode;
    }

    public String[] getErrString() {
        return errString;
    }
}
