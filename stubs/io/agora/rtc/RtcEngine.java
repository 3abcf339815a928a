package io.agora.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Stand-in for Agora's RtcEngine (io.agora.rtc 3.x voice calls, a calling service these machines
 * cannot reach). No audio flows. Engines of the same app id that join the same channel name in
 * this process see each other as the users of that call; each engine's handler hears, on the
 * main thread and after the call that caused it: onConnectionStateChanged and onJoinChannelSuccess
 * after joinChannel, onUserJoined for the others in the channel and for later arrivals,
 * onUserMuteAudio when another one mutes, onUserOffline when another one leaves, onLeaveChannel
 * after leaveChannel, onAudioPublishStateChanged after muteLocalAudioStream in a channel, and
 * onAudioRouteChanged after setEnableSpeakerphone. kick stands in for the service's removal of a
 * user from a channel.
 */
public class RtcEngine {
    private static final int STATE_DISCONNECTED = 1, STATE_CONNECTING = 2, STATE_CONNECTED = 3, STATE_FAILED = 5;
    private static final int REASON_CONNECTING = 0, REASON_JOIN_SUCCESS = 1, REASON_BANNED_BY_SERVER = 3,
            REASON_LEAVE_CHANNEL = 5;
    private static final int OFFLINE_QUIT = 0, OFFLINE_DROPPED = 1;
    private static final int PUBLISH_NONE = 1, PUBLISH_PUBLISHED = 3;
    private static final int ROUTE_EARPIECE = 1, ROUTE_SPEAKERPHONE = 3;
    private static final int ERR_INVALID_ARGUMENT = -2, ERR_JOIN_CHANNEL_REJECTED = -17;

    /** Members of each call, keyed by app id and channel name. */
    private static final Map<String, List<RtcEngine>> calls = new HashMap<>();
    private static final List<RtcEngine> engines = new ArrayList<>();

    private final String appId;
    private final IRtcEngineEventHandler handler;
    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private String channel;
    private int uid;
    private long joinedAt;
    private long publishChangedAt;
    private boolean muted;
    private boolean destroyed;

    private RtcEngine(String appId, IRtcEngineEventHandler handler) {
        this.appId = appId;
        this.handler = handler;
    }

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        if (appId == null || appId.trim().isEmpty()) {
            throw new IllegalArgumentException("An Agora app id is needed");
        }
        RtcEngine engine = new RtcEngine(appId, handler);
        engines.add(engine);
        return engine;
    }

    /** Ends every engine: each one still in a call leaves it, and no handler hears anything more. */
    public static synchronized void destroy() {
        for (RtcEngine engine : new ArrayList<>(engines)) {
            engine.leaveChannel();
            engine.destroyed = true;
        }
        engines.clear();
    }

    public static String getSdkVersion() {
        return "3.x stand-in";
    }

    /** optionalUid 0 lets the engine pick a uid. Returns 0, or a negative error code. */
    public int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
        final List<RtcEngine> others;
        synchronized (RtcEngine.class) {
            if (destroyed || channel != null) {
                return ERR_JOIN_CHANNEL_REJECTED;
            }
            if (channelName == null || channelName.isEmpty()) {
                return ERR_INVALID_ARGUMENT;
            }
            channel = channelName;
            uid = optionalUid != 0 ? optionalUid : 1 + new Random().nextInt(Integer.MAX_VALUE - 1);
            joinedAt = SystemClock.elapsedRealtime();
            publishChangedAt = joinedAt;
            List<RtcEngine> members = calls.computeIfAbsent(callKey(), k -> new ArrayList<>());
            others = new ArrayList<>(members);
            members.add(this);
        }
        final String joined = channelName;
        final int myUid = uid;
        report(h -> {
            h.onConnectionStateChanged(STATE_CONNECTING, REASON_CONNECTING);
            h.onConnectionStateChanged(STATE_CONNECTED, REASON_JOIN_SUCCESS);
            h.onJoinChannelSuccess(joined, myUid, 0);
        });
        for (RtcEngine other : others) {
            final int otherUid = other.uid;
            final boolean otherMuted = other.muted;
            report(h -> {
                h.onUserJoined(otherUid, 0);
                if (otherMuted) {
                    h.onUserMuteAudio(otherUid, true);
                }
            });
            final boolean mutedNow = muted;
            other.report(h -> {
                h.onUserJoined(myUid, 0);
                if (mutedNow) {
                    h.onUserMuteAudio(myUid, true);
                }
            });
        }
        return 0;
    }

    public int leaveChannel() {
        return leave(OFFLINE_QUIT, STATE_DISCONNECTED, REASON_LEAVE_CHANNEL);
    }

    /**
     * Stands in for Agora's server-side kicking rule (its RESTful API, which an app's own web
     * service calls): the user of uid leaves the calls of that channel name. Its handler hears
     * onConnectionStateChanged(FAILED, BANNED_BY_SERVER), the others onUserOffline. Returns how
     * many engines it put out.
     */
    public static int kick(String channelName, int uid) {
        List<RtcEngine> kicked = new ArrayList<>();
        synchronized (RtcEngine.class) {
            for (RtcEngine engine : engines) {
                if (channelName.equals(engine.channel) && engine.uid == uid) {
                    kicked.add(engine);
                }
            }
        }
        for (RtcEngine engine : kicked) {
            engine.leave(OFFLINE_DROPPED, STATE_FAILED, REASON_BANNED_BY_SERVER);
        }
        return kicked.size();
    }

    private int leave(final int offlineReason, final int state, final int reason) {
        final List<RtcEngine> others;
        final IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
        synchronized (RtcEngine.class) {
            if (channel == null) {
                return 0;
            }
            List<RtcEngine> members = calls.get(callKey());
            stats.users = members.size();
            stats.totalDuration = (int) ((SystemClock.elapsedRealtime() - joinedAt) / 1000);
            members.remove(this);
            if (members.isEmpty()) {
                calls.remove(callKey());
            }
            others = members;
            channel = null;
        }
        final int myUid = uid;
        for (RtcEngine other : others) {
            other.report(h -> h.onUserOffline(myUid, offlineReason));
        }
        report(h -> {
            h.onLeaveChannel(stats);
            h.onConnectionStateChanged(state, reason);
        });
        return 0;
    }

    /** Stops (true) or resumes (false) sending this user's voice to the others in the call. */
    public int muteLocalAudioStream(final boolean mute) {
        final List<RtcEngine> others;
        final String inChannel;
        final int sinceLast;
        synchronized (RtcEngine.class) {
            if (muted == mute) {
                return 0;
            }
            muted = mute;
            inChannel = channel;
            if (inChannel == null) {
                return 0;
            }
            long now = SystemClock.elapsedRealtime();
            sinceLast = (int) (now - publishChangedAt);
            publishChangedAt = now;
            others = new ArrayList<>(calls.get(callKey()));
            others.remove(this);
        }
        final int myUid = uid;
        report(h -> h.onAudioPublishStateChanged(inChannel, mute ? PUBLISH_PUBLISHED : PUBLISH_NONE,
                mute ? PUBLISH_NONE : PUBLISH_PUBLISHED, sinceLast));
        for (RtcEngine other : others) {
            other.report(h -> h.onUserMuteAudio(myUid, mute));
        }
        return 0;
    }

    public int setEnableSpeakerphone(boolean enabled) {
        final int route = enabled ? ROUTE_SPEAKERPHONE : ROUTE_EARPIECE;
        report(h -> h.onAudioRouteChanged(route));
        return 0;
    }

    private String callKey() {
        return appId + "\n" + channel;
    }

    private interface Event {
        void tell(IRtcEngineEventHandler handler);
    }

    /** Tells this engine's handler on the main thread, unless the engine is destroyed by then. */
    private void report(final Event event) {
        mainThread.post(() -> {
            if (!destroyed && handler != null) {
                event.tell(handler);
            }
        });
    }
}
