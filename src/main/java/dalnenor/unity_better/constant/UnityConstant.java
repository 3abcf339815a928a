package dalnenor.unity_better.constant;

/**
 * App-wide values kept in static fields for the life of the process.
 */
public class UnityConstant {

	/** Request code of the Play Store page opened by the force-update dialog. */
	public static final int REQ_CODE_UPDATE = 200;

	// Push registration: the token the server sends pushes to, and the GCM sender key.
	public static String deviceToken;
	public static String deviceId;
	public static String googleAppKey;

	public static boolean fbLogin;
	public static boolean isEventListShow;
	public static boolean isFriendScreenVisited;

	/** The last raw reply of a meeting wall fetch. */
	public static String response;

	// Who the open chat screen talks to (-1 when none is open).
	public static int OneToOneChatter;
	public static int GroupChatter;
	public static int lastTab;
}
