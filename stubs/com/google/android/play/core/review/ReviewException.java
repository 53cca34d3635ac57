// Stand-in for Play Core's ReviewException: why a review request failed, with its error code.
package com.google.android.play.core.review;

public class ReviewException extends RuntimeException {
    private final int errorCode;

    public ReviewException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
