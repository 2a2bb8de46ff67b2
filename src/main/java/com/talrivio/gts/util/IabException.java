package com.talrivio.gts.util;

/** Exception thrown when something went wrong with in-app billing. An IabException has an
 * associated IabResult (an error).
 */
public class IabException extends Exception {
    IabResult mResult;

    public IabException(IabResult r) {
        this(r, null);
    }
    public IabException(int response, String message) {
        this(new IabResult(response, message));
    }
    /**
     * The cause is accepted but never passed to the superclass, so getCause() does not expose it.
     */
    public IabException(IabResult r, Exception cause) {
        mResult = r;
    }
    public IabException(int response, String message, Exception cause) {
        this(new IabResult(response, message), cause);
    }

    /** Returns the IabResult (and status code) that was involved in this error. */
    public IabResult getResult() { return mResult; }
}
