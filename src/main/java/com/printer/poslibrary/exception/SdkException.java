/*
 * Checked exception for the printer library whose constructors only pass the message, cause and
 * flags on to Exception, with no state or behavior of their own.
 */
package com.printer.poslibrary.exception;

import android.os.Build;
import android.support.annotation.RequiresApi;

public class SdkException extends Exception {
    public SdkException() {
        super();
    }

    public SdkException(String detailMessage) {
        super(detailMessage);
    }

    public SdkException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public SdkException(Throwable throwable) {
        super(throwable);
    }

    /**
     * The four-argument Exception constructor it calls is limited by this annotation to API level
     * N and later.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public SdkException(String detailMessage, Throwable throwable, boolean enableSuppression,
                            boolean writableStackTrace) {
        super(detailMessage, throwable, enableSuppression, writableStackTrace);
    }
}
