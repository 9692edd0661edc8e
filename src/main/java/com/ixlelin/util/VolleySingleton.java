package com.ixlelin.util;

import android.content.Context;

import e.a.a.n;
import e.a.a.o;
import e.a.a.w.l;

public class VolleySingleton {

    private static VolleySingleton instance;
    private Context context;
    private o requestQueue;

    private VolleySingleton(Context context) {
        this.context = context;
        requestQueue = getRequestQueue();
    }

    public static synchronized VolleySingleton getInstance(Context context) {
        if (instance == null)
            instance = new VolleySingleton(context);

        return instance;
    }

    public <T> void addToRequestQueue(n<T> request) {
        // The request is marked before queueing.
        request.M(false);
        getRequestQueue().a(request);
    }

    public o getRequestQueue() {
        // The queue is created lazily from the context held since the first getInstance call.
        if (requestQueue == null)
            requestQueue = l.a(context);

        return requestQueue;
    }
}
