// Stand-in for the app's web service (see StubServer): joins the two meeting areas' methods.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.TreeMap;

/**
 * Part of the stand-in for the app's web service (see StubServer). The in-person meetings
 * (MeetingMethods) and the virtual, LGBTQ2s and Gay & Sober meetings (VirtualMeetingsMethods) keep
 * meetings of their own, with ids from one counter. A request that names the virtual area (a GET, a
 * virtual meeting type or a group other than the in-person meetings' 1) goes to it, others to the
 * in-person area; the user's meetings list, which both areas ask for alike, holds both areas'
 * meetings; a meeting's wall and its detail go to the area that holds that meeting.
 */
final class MeetingRoutes {
	private MeetingRoutes() {
	}

	static void register(Map<String, StubServer.Method> routes, Store store) throws java.io.IOException {
		Map<String, StubServer.Method> virtual = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
		Map<String, StubServer.Method> inPerson = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
		VirtualMeetingsMethods.register(virtual, store);
		MeetingMethods.register(inPerson, store);
		routes.putAll(virtual);
		routes.putAll(inPerson);
		routes.put("SaveMeeting", r -> (isVirtual(r) ? virtual : inPerson).get("SaveMeeting").call(r));
		routes.put("GetMeetingSearchResults", r -> (isVirtual(r) ? virtual : inPerson).get("GetMeetingSearchResults").call(r));
		// The user's meetings list is asked for alike by both areas: it holds those of both.
		routes.put("GetMyMeeting", r -> {
			JsonObject reply = inPerson.get("GetMyMeeting").call(r).getAsJsonObject();
			JsonElement more = virtual.get("GetMyMeeting").call(r).getAsJsonObject().get("data");
			if (reply.has("data") && more != null) reply.getAsJsonArray("data").addAll(more.getAsJsonArray());
			return reply;
		});
		routes.put("GetMeetingWall", r -> (store.meetings.containsKey(r.i("MeetingId", -1)) ? virtual : inPerson)
				.get("GetMeetingWall").call(r));
		// UserID, MeetingId: one meeting for the notification and push routes, as GetMyMeetingDetail
		// gives an in-person one ({"data":{...}}).
		routes.put("GetMeetingDetail", r -> store.meetings.containsKey(r.i("MeetingId", -1)) ? virtualDetail(store, r)
				: inPerson.get("GetMyMeetingDetail").call(r));
	}

	/** A virtual-area meeting in GetMyMeetingDetail's shape; IsMeetingJoined for UserID. */
	private static JsonElement virtualDetail(Store store, Req r) {
		Store.Meeting m = store.meetings.get(r.i("MeetingId", -1));
		User creator = store.user(m.creatorId);
		JsonObject reply = Json.status(0, "Success");
		reply.add("data", Json.obj("MeetingId", m.id, "MeetingName", m.name, "Description", m.description,
				"MeetingDay", m.day, "MeetingTime", m.time, "Location", m.location, "City", m.city,
				"Latitude", String.valueOf(m.lat), "Longitude", String.valueOf(m.lon), "FellowShipId", m.fellowshipId,
				"IsMeetingJoined", m.joined.contains(r.i("UserID", 0)), "JoinedMembers", m.joined.size(),
				"MeetingType", m.type, "MeetingStatus", m.status, "UserID", m.creatorId,
				"Username", creator == null ? "" : creator.username, "UserImage", creator == null ? "" : creator.imageUrl));
		return reply;
	}

	private static boolean isVirtual(Req r) {
		int group = r.i(r.params.containsKey("meetinGroupId") ? "meetinGroupId" : "meetingGroupId", 1);
		return "GET".equals(r.method) || r.s("meetingType").trim().equalsIgnoreCase("virtual") || group > 1;
	}
}
