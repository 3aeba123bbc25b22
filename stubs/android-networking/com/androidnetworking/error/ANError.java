// Stand-in for android-networking's error type (see AndroidNetworking): wraps what went wrong.
package com.androidnetworking.error;

public class ANError extends Exception {
    public ANError(Throwable cause) {
        super(cause);
    }
}
