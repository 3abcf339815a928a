package com.facebook;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Facebook SDK's Profile (a sign-in service not reached here). The stand-in
 * account is set by Java system properties: facebook.stub.id, facebook.stub.name,
 * facebook.stub.email and facebook.stub.friends (friend ids, comma separated).
 */
public final class Profile {
    private static Profile current;

    private final String id;
    private final String name;

    public Profile(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public static synchronized Profile getCurrentProfile() {
        return current;
    }

    /** Tells every live ProfileTracker when the profile changes. */
    public static void setCurrentProfile(Profile profile) {
        Profile old;
        synchronized (Profile.class) {
            old = current;
            current = profile;
        }
        if (old != profile) {
            ProfileTracker.notifyChanged(old, profile);
        }
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /** The configured account's profile. */
    public static Profile configured() {
        return new Profile(System.getProperty("facebook.stub.id", "100000000000001"),
                System.getProperty("facebook.stub.name", "Test User"));
    }

    public static String configuredEmail() {
        return System.getProperty("facebook.stub.email", "test.user@example.com");
    }

    public static List<String> configuredFriendIds() {
        List<String> ids = new ArrayList<>();
        for (String id : System.getProperty("facebook.stub.friends", "100000000000002,100000000000003").split(",")) {
            if (!id.trim().isEmpty()) {
                ids.add(id.trim());
            }
        }
        return ids;
    }
}
