/*
 * Maps a Volley failure to a toast. The first matching error type picks a fixed short message, and
 * any other error shows its own text in a long toast.
 */
package com.renralio.comafrica.utils;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

/**
 * The error toasts of the app's requests (the catalog load, login, devices, device logout).
 */
public final class VolleyErrors {
    private VolleyErrors() {
    }

    public static void toast(Context context, VolleyError error) {
        // NoConnectionError extends NetworkError, so it is tested first.
        String message;
        if (error instanceof NoConnectionError) {
            message = "Error: No Connection Established";
        } else if (error instanceof NetworkError) {
            message = "Error: No Response from Network";
        } else if (error instanceof AuthFailureError) {
            message = "Authentication Error ";
        } else if (error instanceof ParseError) {
            message = "Error: Could not Parse";
        } else if (error instanceof ServerError) {
            message = "Error: Server Busy";
        } else if (error instanceof TimeoutError) {
            message = "Error: Request Timeout";
        } else {
            Toast.makeText(context, "Error: " + error.toString(), Toast.LENGTH_LONG).show();
            // Returning here stops the short toast below from also being shown.
            return;
        }
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
