// Stand-in for the analytics library's Fields: the hit parameter names that the screens use.
package com.google.analytics.tracking.android;

public class Fields {

	public static final String SCREEN_NAME = "&cd";
}
