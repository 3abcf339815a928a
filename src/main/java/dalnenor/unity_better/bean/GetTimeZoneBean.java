/*
 * Holds one time zone choice as three strings: an alias, a display label and a zone code. Each has
 * a plain setter and getter, with no validation or lookup.
 */
package dalnenor.unity_better.bean;

public class GetTimeZoneBean {

    String Alias;
    String DisPlayLabel;
    String TimeZoneCode;

    public String getAlias() {
        return Alias;
    }

    public void setAlias(String alias) {
        this.Alias = alias;
    }

    public String getDisPlayLabel() {
        return DisPlayLabel;
    }

    public void setDisPlayLabel(String disPlayLabel) {
        this.DisPlayLabel = disPlayLabel;
    }

    public String getTimeZoneCode() {
        return TimeZoneCode;
    }

    public void setTimeZoneCode(String timeZoneCode) {
        this.TimeZoneCode = timeZoneCode;
    }
}
