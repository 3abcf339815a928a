package dalnenor.unity_better.listsections;

/**
 * Section matching for the indexed lists.
 */
public class StringMatcher {

	/**
	 * True when value starts with keyword, ignoring case.
	 */
	public static boolean match(String value, String keyword) {
		if (value == null || keyword == null || keyword.length() > value.length()) {
			return false;
		}
		return value.regionMatches(true, 0, keyword, 0, keyword.length());
	}
}
