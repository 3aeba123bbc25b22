// Stand-in for the android-networking library (com.androidnetworking), which no registry serves
// here. It has only the members the app calls, and hands each form POST on to Volley.
package com.androidnetworking;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.androidnetworking.common.ANRequest;

public final class AndroidNetworking {
    private static RequestQueue queue;

    private AndroidNetworking() {
    }

    public static void initialize(Context context) {
        queue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public static ANRequest.PostRequestBuilder post(String url) {
        return new ANRequest.PostRequestBuilder(url);
    }

    /**
     * Lets ANRequest reach the queue from its own package.
     */
    public static void enqueue(Request<?> request) {
        queue.add(request);
    }
}
