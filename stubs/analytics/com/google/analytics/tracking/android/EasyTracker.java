// Stand-in for the analytics library's EasyTracker (no registry serves it here, and analytics is a
// service that is not rebuilt): it keeps the fields set on it and logs each hit instead of sending it.
package com.google.analytics.tracking.android;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class EasyTracker {

	private static EasyTracker instance;
	private final Map<String, String> fields = new HashMap<String, String>();

	public static synchronized EasyTracker getInstance(Context context) {
		if (instance == null)
			instance = new EasyTracker();
		return instance;
	}

	public void set(String key, String value) {
		fields.put(key, value);
	}

	public void send(Map<String, String> params) {
		Map<String, String> hit = new HashMap<String, String>(fields);
		hit.putAll(params);
		Log.i("EasyTracker", "hit " + hit);
	}
}
