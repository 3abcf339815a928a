package dalnenor.unity_better.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the RemoveUserInMeeting reply; ErrCode 0 means the user was removed.
 */
public class RemoveUser {

    @SerializedName("ErrCode")
    @Expose
    private Integer errCode;

    public Integer getErrCode() {
        return errCode;
    }
}
