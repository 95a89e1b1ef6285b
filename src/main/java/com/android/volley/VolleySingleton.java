/*
 * Keeps one Volley RequestQueue per process, built on the first getInstance call, to which
 * addToRequestQueue hands every request.
 */
package com.android.volley;

import android.content.Context;

import com.android.volley.toolbox.Volley;

/**
 * One Volley RequestQueue for the process.
 */
public class VolleySingleton {
    private static VolleySingleton instance;

    private final RequestQueue requestQueue;

    private VolleySingleton(Context ctx) {
        requestQueue = Volley.newRequestQueue(ctx.getApplicationContext());
    }

    /**
     * Synchronized so concurrent first calls create only one instance; once it exists, ctx is
     * ignored.
     */
    public static synchronized VolleySingleton getInstance(Context ctx) {
        if (instance == null) {
            instance = new VolleySingleton(ctx);
        }
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        requestQueue.add(req);
    }
}
