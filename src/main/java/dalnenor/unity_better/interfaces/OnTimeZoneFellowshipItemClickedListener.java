package dalnenor.unity_better.interfaces;

/**
 * Told which row of a picker list was tapped; adapter names the list ("fellowshipAdapter" or
 * "timeZoneAdapter").
 */
public interface OnTimeZoneFellowshipItemClickedListener {
    void OnTimeZoneFellowshipItemClicked(int position, String adapter);
}
