/*
 * Maps a short JSON status reply through Gson into an error code, a list of error strings and a
 * score, and exposes each through a getter and setter. Any field whose key is missing stays null.
 */
package dalnenor.unity_better.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StartMeeting {

    @SerializedName("ErrCode")
    @Expose
    private Integer errCode;
    /**
     * Holds an array of strings. A single bare string under "ErrString" would not match the List
     * type and would fail the parse.
     */
    @SerializedName("ErrString")
    @Expose
    private List<String> errString = null;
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
