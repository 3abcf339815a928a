package dalnenor.unity_better.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Gson model of the GetCelibrationDetails reply: {"data":[{...}]}; only the recovery birthday is read.
 */
public class RecoveryBdy {

    @SerializedName("data")
    @Expose
    private List<Datum> data;

    public List<Datum> getData() {
        return data;
    }

    public static class Datum {

        @SerializedName("RecoveryBirthday")
        @Expose
        private String recoveryBirthday;

        public String getRecoveryBirthday() {
            return recoveryBirthday;
        }
    }
}
