// Stand-in for Qualtrics' IQualtricsCallback: the Qualtrics SDK is not served by any registry here,
// and its survey service is out of reach.
package com.qualtrics.digital;

public interface IQualtricsCallback {
    void run(TargetingResult result);
}
