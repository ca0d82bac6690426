/*
 * Sends one HTTP request and parses the whole reply body as a JSON object. encode builds the
 * URL-encoded name=value query. makeHttpRequest appends that query to the URL for GET, or writes
 * it as a form body for POST, then reads the reply. Any failure returns null after a log line, and
 * the connection is always disconnected in the finally block.
 */
package capex.mobile.slidingmenu;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * Sends a request to the app's server and reads its JSON reply; null when either fails.
 */
public class JSONParser {

	public JSONObject makeHttpRequest(String url, String method, List<NameValuePair> params) {
		HttpURLConnection conn = null;
		try {
			String query = encode(params);
			// Any method other than "POST", including null, is sent as GET.
			boolean post = "POST".equals(method);
			// Example: "a.php?x=1" with the pair y=2 becomes "a.php?x=1&y=2"; an empty parameter
			// list leaves the URL untouched.
			if (!post && query.length() > 0)
				url += (url.contains("?") ? "&" : "?") + query;
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod(post ? "POST" : "GET");
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			if (post) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = conn.getOutputStream();
				out.write(query.getBytes("UTF-8"));
				out.close();
			}
			// HttpURLConnection throws here for an HTTP error status, so such replies also end in
			// the catch block and return null.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;)
				body.write(buffer, 0, n);
			in.close();
			// The bytes are decoded only after the whole body is read, so a multi-byte character
			// split across two 4096-byte reads still decodes correctly.
			return new JSONObject(body.toString("UTF-8"));
		} catch (Exception e) {
			Log.e("JSON Parser", "Request to " + url + " failed: " + e);
			// A reply that is not a JSON object, a timeout after 15 seconds, or a null parameter
			// list all end here with null, so callers must check for it.
			return null;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}

	private static String encode(List<NameValuePair> params) throws Exception {
		StringBuilder query = new StringBuilder();
		for (NameValuePair pair : params) {
			if (query.length() > 0)
				query.append('&');
			// A null value is sent as an empty value, so "name" with null becomes "name=".
			String value = pair.getValue() == null ? "" : pair.getValue();
			query.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
					.append(URLEncoder.encode(value, "UTF-8"));
		}
		return query.toString();
	}
}
