// Stand-in for Qualtrics' Properties: the Qualtrics SDK is not served by any registry here, and its
// survey service is out of reach.
package com.qualtrics.digital;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Values about the user that the survey receives.
 */
public final class Properties {
    final Map<String, String> values = new LinkedHashMap<>();

    Properties() {}

    public synchronized void setString(String key, String value) {
        values.put(key, value);
    }
}
