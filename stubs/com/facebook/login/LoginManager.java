package com.facebook.login;

import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.Profile;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the Facebook SDK's LoginManager (a sign-in service not reached here). A login
 * always succeeds for the stand-in account (see Profile): it grants the permissions asked for,
 * makes the token and profile current, and then, on the main thread, reports success to the
 * callback registered last (the screen on top registers last). logOut clears the token and
 * profile.
 */
public class LoginManager {
    private static final LoginManager instance = new LoginManager();

    private FacebookCallback<LoginResult> callback;

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    /** The host (a Fragment or an Activity) would show the sign-in screen; the stand-in has none. */
    public void logInWithReadPermissions(Object host, Collection<String> permissions) {
        Set<String> granted = new HashSet<>(permissions);
        Profile profile = Profile.configured();
        AccessToken token = new AccessToken(UUID.randomUUID().toString(), profile.getId(), granted);
        AccessToken.setCurrentAccessToken(token);
        Profile.setCurrentProfile(profile);
        final FacebookCallback<LoginResult> target = callback;
        if (target != null) {
            final LoginResult result = new LoginResult(token, granted, Collections.<String>emptySet());
            new Handler(Looper.getMainLooper()).post(() -> target.onSuccess(result));
        }
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }
}
