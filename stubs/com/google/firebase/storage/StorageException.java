/* Stand-in for Firebase storage's StorageException, as the trial server stand-in raises it. */
package com.google.firebase.storage;

public class StorageException extends Exception {

    /** The request was refused: this is never the "object not found" code. */
    public static final int ERROR_REFUSED = -13021;

    private final int errorCode;

    StorageException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
