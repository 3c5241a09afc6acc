// Stand-in for Qualtrics' IQualtricsInitializationCallback: the Qualtrics SDK is not served by any
// registry here, and its survey service is out of reach.
package com.qualtrics.digital;

public interface IQualtricsInitializationCallback {
    void run(InitializationResult result);
}
