package io.agora.rtc;

import io.agora.rtc.models.UserInfo;

/**
 * Stand-in for Agora's IRtcEngineEventHandler (io.agora.rtc voice calls, a calling service these
 * machines cannot reach): the events the stand-in RtcEngine reports, each doing nothing unless
 * overridden.
 */
public abstract class IRtcEngineEventHandler {

    /** Call statistics, given with onLeaveChannel. */
    public static class RtcStats {
        /** Seconds in the channel. */
        public int totalDuration;
        /** Users in the channel when the statistics were taken, this one included. */
        public int users;
    }

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onLeaveChannel(RtcStats stats) {
    }

    public void onUserJoined(int uid, int elapsed) {
    }

    public void onUserOffline(int uid, int reason) {
    }

    public void onUserMuteAudio(int uid, boolean muted) {
    }

    public void onUserInfoUpdated(int uid, UserInfo userInfo) {
    }

    public void onConnectionStateChanged(int state, int reason) {
    }

    public void onConnectionInterrupted() {
    }

    public void onConnectionLost() {
    }

    public void onConnectionBanned() {
    }

    public void onError(int err) {
    }

    public void onAudioPublishStateChanged(String channel, int oldState, int newState, int elapseSinceLastState) {
    }

    public void onAudioRouteChanged(int routing) {
    }

    public void onLocalAudioStateChanged(int state, int error) {
    }
}
