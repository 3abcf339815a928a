package dalnenor.unity_better.home.addmeetingutils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import dalnenor.unity_better.bean.GetFellowshipBean;
import dalnenor.unity_better.bean.GetTimeZoneBean;

/**
 * Parses the fellowship and time zone lists that GetFellowshipListAsync and GetTimeZoneListAsync
 * store raw in the preferences. Both are bare JSON arrays. On bad JSON or the first missing key
 * the items parsed so far are returned, so the result may be partial or empty.
 */
public class AddMeetingParsers {

    /** Elements: {Details, FellowshipID (int), Name, ShortName, URL}. */
    public static List<GetFellowshipBean> parseResult(String result) {
        List<GetFellowshipBean> list = new ArrayList<GetFellowshipBean>();
        try {
            JSONArray array = new JSONArray(result);
            for (int i = 0; i < array.length(); i++) {
                JSONObject j = array.getJSONObject(i);
                GetFellowshipBean bean = new GetFellowshipBean();
                bean.setDetails(j.getString("Details"));
                bean.setFellowshipID(j.getInt("FellowshipID"));
                bean.setName(j.getString("Name"));
                bean.setShortName(j.getString("ShortName"));
                bean.setUrl(j.getString("URL"));
                list.add(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /** Elements: {Alias, DisPlayLabel, TimeZoneCode}. */
    public static List<GetTimeZoneBean> parseTimeZoneResult(String result) {
        List<GetTimeZoneBean> list = new ArrayList<GetTimeZoneBean>();
        try {
            JSONArray array = new JSONArray(result);
            for (int i = 0; i < array.length(); i++) {
                JSONObject j = array.getJSONObject(i);
                GetTimeZoneBean bean = new GetTimeZoneBean();
                bean.setAlias(j.getString("Alias"));
                bean.setDisPlayLabel(j.getString("DisPlayLabel"));
                bean.setTimeZoneCode(j.getString("TimeZoneCode"));
                list.add(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
}
