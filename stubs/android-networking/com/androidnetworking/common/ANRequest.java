// Stand-in for android-networking's request (see AndroidNetworking): a form POST sent through
// Volley, whose reply is parsed as one JSON object on the main thread.
package com.androidnetworking.common;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ANRequest {
    private final PostRequestBuilder builder;

    private ANRequest(PostRequestBuilder builder) {
        this.builder = builder;
    }

    public void getAsJSONObject(JSONObjectRequestListener listener) {
        AndroidNetworking.enqueue(new StringRequest(Request.Method.POST, builder.url, response -> {
            JSONObject json;
            try {
                json = new JSONObject(response);
            } catch (JSONException e) {
                listener.onError(new ANError(e));
                return;
            }
            listener.onResponse(json);
        }, error -> listener.onError(new ANError(error))) {
            @Override
            protected Map<String, String> getParams() {
                return builder.body;
            }

            @Override
            public Map<String, String> getHeaders() {
                return builder.headers;
            }
        });
    }

    public static class PostRequestBuilder {
        private final String url;
        private final Map<String, String> body = new HashMap<>();
        private final Map<String, String> headers = new HashMap<>();

        public PostRequestBuilder(String url) {
            this.url = url;
        }

        public PostRequestBuilder addBodyParameter(String key, String value) {
            body.put(key, value);
            return this;
        }

        public PostRequestBuilder addHeaders(String key, String value) {
            headers.put(key, value);
            return this;
        }

        /**
         * The tag is dropped in this stub, unlike android-networking, which keeps it so requests
         * can be cancelled by tag.
         */
        public PostRequestBuilder setTag(Object tag) {
            return this;
        }

        /**
         * The priority is ignored in this stub, unlike android-networking, which uses it to order
         * queued requests.
         */
        public PostRequestBuilder setPriority(Priority priority) {
            return this;
        }

        public ANRequest build() {
            return new ANRequest(this);
        }
    }
}
