// Stand-in for android-networking's request priority (see AndroidNetworking). Volley's queue
// keeps its own order, so the value is only carried.
package com.androidnetworking.common;

public enum Priority {
    MEDIUM
}
