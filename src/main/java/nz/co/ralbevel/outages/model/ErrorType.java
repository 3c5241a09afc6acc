package nz.co.ralbevel.outages.model;

/**
 * Enumeration for error types.
 */
public enum ErrorType {
    /**
     * ServerIssue is what the repository extractors raise when success is false.
     */
    NoConnection, Timeout, ServerIssue
}
