package com.facebook;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Facebook SDK's ProfileTracker (a sign-in service not reached here): tracks from
 * construction until stopTracking, and hears of every change of the current profile.
 */
public abstract class ProfileTracker {
    private static final List<ProfileTracker> trackers = new ArrayList<>();

    protected ProfileTracker() {
        synchronized (trackers) {
            trackers.add(this);
        }
    }

    protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile newProfile);

    public void stopTracking() {
        synchronized (trackers) {
            trackers.remove(this);
        }
    }

    static void notifyChanged(Profile oldProfile, Profile newProfile) {
        List<ProfileTracker> copy;
        synchronized (trackers) {
            copy = new ArrayList<>(trackers);
        }
        for (ProfileTracker tracker : copy) {
            tracker.onCurrentProfileChanged(oldProfile, newProfile);
        }
    }
}
