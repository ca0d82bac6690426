/*
 * Two helpers that screens call: isNetworkAvailable is true only when an active network exists and
 * is connected, and prepareandsendSMS passes one text to the default SmsManager.
 */
package capex.mobile.slidingmenu;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.SmsManager;
import android.util.Log;

/**
 * Network check and the SMS fallback that screens use when there is no connection.
 */
public class Assets {

	public boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo active = manager.getActiveNetworkInfo();
		return active != null && active.isConnected();
	}

	public boolean prepareandsendSMS(String number, String message) {
		try {
			// No sent or delivery intents are passed, so true means the call returned without
			// throwing; it does not mean the text was delivered.
			SmsManager.getDefault().sendTextMessage(number, null, message, null, null);
			return true;
		} catch (Exception e) {
			Log.e("SMS", "Sending to " + number + " failed: " + e);
			return false;
		}
	}
}
