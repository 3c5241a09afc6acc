// Stand-in for Qualtrics' InitializationResult: the Qualtrics SDK is not served by any registry
// here, and its survey service is out of reach.
package com.qualtrics.digital;

public final class InitializationResult {
    private final boolean passed;

    InitializationResult(boolean passed) {
        this.passed = passed;
    }

    public boolean passed() {
        return passed;
    }
}
