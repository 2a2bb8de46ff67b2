/*
 * Declares fields for an integer response code and a message.
 */
package com.talrivio.gts.util;

public class IabResult {
    int mResponse;
    String mMessage;

    public IabResult(int r, String message) {
    }
}
