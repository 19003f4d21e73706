/*
 * Stand-in for the JSON fetcher of the com.ads.made library, which no registry here serves. It
 * really fetches the URL over HTTP and parses the body with org.json.
 */
package com.ads.made;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class MainG {

	/**
	 * Fetches the URL and parses its body as a JSON object. Returns null when the fetch fails
	 * (including an HTTP error answer) or the body is not a JSON object.
	 */
	public JSONObject fromjson(String url) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				body.write(buffer, 0, n);
			}
			in.close();
			return new JSONObject(body.toString("UTF-8"));
		} catch (IOException | JSONException e) {
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
