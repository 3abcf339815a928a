/*
 * Gson target for a JSON reply with ErrCode, ErrString and ScoreValue. @SerializedName maps those
 * capitalized keys onto lower-case fields.
 */
package dalnenor.unity_better.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LiveMeetingJoinOrSubBean {

    @SerializedName("ErrCode")
    @Expose
    private Integer errCode;
    /**
     * getErrString() returns null when the reply omits ErrString, so check for null before
     * iterating.
     */
    @SerializedName("ErrString")
    @Expose
    private List<String> errString = null;
    /**
     * This is a boxed Integer, so a missing ScoreValue reads as null, not 0.
     */
    @SerializedName("ScoreValue")
    @Expose
    private Integer scoreValue;

    public Integer getErrCode() {
        return errCode;
    }

    public void setErrCode(Integer errCode) {
        this.errCode = errCode;
    }

    public List<String> getErrString() {
        return errString;
    }

    public void setErrString(List<String> errString) {
        this.errString = errString;
    }

    public Integer getScoreValue() {
        return scoreValue;
    }

    public void setScoreValue(Integer scoreValue) {
        this.scoreValue = scoreValue;
    }

}
