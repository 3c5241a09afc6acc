// Stand-in for Firebase Remote Config's FirebaseRemoteConfigInfo: Firebase Remote Config is not
// served by any registry here.
package com.google.firebase.remoteconfig;

public final class FirebaseRemoteConfigInfo {
    private final int lastFetchStatus;

    FirebaseRemoteConfigInfo(int lastFetchStatus) {
        this.lastFetchStatus = lastFetchStatus;
    }

    /**
     * @return one of FirebaseRemoteConfig's LAST_FETCH_STATUS_ constants
     */
    public int getLastFetchStatus() {
        return lastFetchStatus;
    }
}
