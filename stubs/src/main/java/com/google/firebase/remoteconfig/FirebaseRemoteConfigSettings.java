// Stand-in for Firebase Remote Config's FirebaseRemoteConfigSettings: Firebase Remote Config is not
// served by any registry here.
package com.google.firebase.remoteconfig;

/**
 * Holds nothing: the app only turns developer mode off, and this stand-in fetches the same either
 * way.
 */
public final class FirebaseRemoteConfigSettings {
    private FirebaseRemoteConfigSettings() {
    }

    public static final class Builder {
        public Builder setDeveloperModeEnabled(boolean enabled) {
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings();
        }
    }
}
