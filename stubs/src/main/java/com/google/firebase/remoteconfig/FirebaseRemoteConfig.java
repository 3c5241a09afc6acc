// Stand-in for Firebase Remote Config's FirebaseRemoteConfig: Firebase Remote Config is not served
// by any registry here, and its server is out of reach. A fetch reads the values from the
// properties file that the system property "remoteconfig.file" names; with no such property there
// are no values.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

/**
 * Fetched values take effect once activateFetched() is called. getString gives "" and getBoolean
 * false for a key with no active value.
 */
public class FirebaseRemoteConfig {
    public static final int LAST_FETCH_STATUS_SUCCESS = -1;
    public static final int LAST_FETCH_STATUS_NO_FETCH_YET = 0;
    public static final int LAST_FETCH_STATUS_FAILURE = 1;

    /** The namespace that the properties file fills; other namespaces have no values. */
    private static final String DEFAULT_NAMESPACE = "configns:firebase";
    private static final long DEFAULT_CACHE_EXPIRATION_SECONDS = 12 * 60 * 60;
    private static final List<String> TRUE_VALUES = Arrays.asList("1", "true", "t", "yes", "y", "on");

    private static FirebaseRemoteConfig instance;

    private Properties active = new Properties();
    /** Values fetched and not activated yet, or null. */
    private Properties fetched;
    private long lastFetchMillis;
    private int lastFetchStatus = LAST_FETCH_STATUS_NO_FETCH_YET;

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    /**
     * No setting changes how this stand-in fetches.
     */
    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
    }

    public Task<Void> fetch() {
        return fetch(DEFAULT_CACHE_EXPIRATION_SECONDS);
    }

    /**
     * Reads the values afresh unless the last successful fetch is younger than the expiration.
     */
    public synchronized Task<Void> fetch(long cacheExpirationSeconds) {
        long now = System.currentTimeMillis();
        if (lastFetchStatus == LAST_FETCH_STATUS_SUCCESS
                && now - lastFetchMillis < cacheExpirationSeconds * 1000) {
            return Tasks.forResult(null);
        }
        Properties values = new Properties();
        String file = System.getProperty("remoteconfig.file");
        if (file != null && !file.isEmpty()) {
            try (Reader in = new InputStreamReader(new FileInputStream(file), "UTF-8")) {
                values.load(in);
            } catch (IOException e) {
                lastFetchStatus = LAST_FETCH_STATUS_FAILURE;
                return Tasks.forException(e);
            }
        }
        fetched = values;
        lastFetchMillis = now;
        lastFetchStatus = LAST_FETCH_STATUS_SUCCESS;
        return Tasks.forResult(null);
    }

    /**
     * @return true when fetched values were waiting and are now active
     */
    public synchronized boolean activateFetched() {
        if (fetched == null) {
            return false;
        }
        active = fetched;
        fetched = null;
        return true;
    }

    public synchronized String getString(String key) {
        return active.getProperty(key, "");
    }

    public synchronized boolean getBoolean(String key) {
        return TRUE_VALUES.contains(getString(key).trim().toLowerCase(Locale.ROOT));
    }

    public boolean getBoolean(String key, String namespace) {
        return DEFAULT_NAMESPACE.equals(namespace) && getBoolean(key);
    }

    public synchronized FirebaseRemoteConfigInfo getInfo() {
        return new FirebaseRemoteConfigInfo(lastFetchStatus);
    }
}
