/*
 * Performs HTTP requests with the Apache HttpClient and turns the responses into strings or JSON.
 * Each request method first checks isNetworkAvailable and throws NoConnectionException when no
 * network is active. It then builds a fresh DefaultHttpClient, executes the request and reads the
 * body only when the status is 200. Protocol and IO errors are logged rather than thrown, so
 * callers get an empty or partial string instead, and the JSON helpers return an empty array or
 * object when parsing fails. preparePost and prepareGet build the requests that the instance
 * methods postData and getData then execute.
 */
package nl.jalvotec.android.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.List;

import nl.jalvotec.android.JalvoTec;
import nl.jalvotec.android.exception.NoConnectionException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataConnectionHelper {

	private static final String LOG_TAG =  "DataConnectionProvider";

    /**
     * Reports only whether an active network exists, as returned by ConnectivityManager; it does
     * not test whether the server can be reached.
     */
    public static boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = 
				(ConnectivityManager) JalvoTec.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null;
	}

	public static JSONArray resultToJSONArray(String data) {
		// Starts as an empty array, so input that does not parse, such as an HTML error page,
		// yields an empty array instead of null.
		JSONArray jArray = new JSONArray();
		try {
			jArray = new JSONArray(data);
			Log.i(LOG_TAG, "Resultaat van dataverbinding succesvol omgezet in JSONArray.");
		}
		catch(JSONException e){
			Log.e(LOG_TAG, "Er was een JSONException:");
			Log.e(LOG_TAG, e.toString());
		}
	    return jArray;
	}

	public static JSONObject resultToJSONObject(String data) {
		// Same fallback as above: an empty object comes back when the data is not a JSON object.
		JSONObject jObject = new JSONObject();
		try {
			jObject = new JSONObject(data);
			Log.i(LOG_TAG, "Resultaat van dataverbinding succesvol omgezet in JSONObject.");
		}
		catch(JSONException e){
			Log.e(LOG_TAG, "Er was een JSONException:");
			Log.e(LOG_TAG, e.toString());
		}
	    return jObject;
	}
	
	public static HttpPost preparePost(String url, List<NameValuePair> postData) {
		
		Log.v(LOG_TAG, "HttpPost voorbereiden met url: " + url);
		HttpPost httpPost = new HttpPost(url);
		
		// A null or empty list leaves the request without a body; if the form encoding is
		// unsupported, the method returns null instead of a request.
		if (postData != null) {
			try {
				if(postData.size() > 0) {
					httpPost.setEntity(new UrlEncodedFormEntity(postData));
				}
			} catch (UnsupportedEncodingException e) {
				Log.e(LOG_TAG, "UnsupportedEncodingException: " + e.toString());
				httpPost = null;
			}
		}
		return httpPost;
	}
	
	public String postData(HttpPost httpPost) throws NoConnectionException{
		
		Log.v(LOG_TAG, "HttpPost Uitvoeren");
		// Checked before any client is created, so no request is sent when no network is active.
		if(isNetworkAvailable() == false) {
			Log.e(LOG_TAG, "Geen internetverbinding");
			throw new NoConnectionException("No connection!");
		};
		
		StringBuilder builder = new StringBuilder();
		// Each call builds its own client and shuts it down at the end, so connections and
		// cookies are not shared between requests.
		HttpClient client = new DefaultHttpClient();
		
		try {
			HttpResponse response = client.execute(httpPost);
			StatusLine statusLine = response.getStatusLine();
			int statusCode = statusLine.getStatusCode();
			// Any other status, such as 404 or 500, leaves the builder empty, so the caller cannot
			// tell it apart from an empty response.
			if (statusCode == 200) {
				HttpEntity entity = response.getEntity();
				InputStream content = entity.getContent();
				BufferedReader reader = new BufferedReader(new InputStreamReader(content));
				String line;
				// readLine strips line breaks, so a body with the two lines "[1," and "2]" is
				// returned as "[1,2]", which the JSON helpers still parse.
				while ((line = reader.readLine()) != null) {
					builder.append(line);
				}
			}
		} catch (ClientProtocolException e) {
			Log.e(LOG_TAG, "ClientProtocolException: " + e.toString());
		} catch (IOException e) {
			Log.e(LOG_TAG, "IOException: " + e.toString());
		}
		// Shutting down the connection manager releases the connection; this runs after either
		// catch, since neither rethrows.
		client.getConnectionManager().shutdown();
		Log.v(LOG_TAG, "Data: " + builder.toString());
		return builder.toString();
	}

    /**
     * Unlike postData, this static method builds its own POST and sends jsonData as a UTF-8 JSON
     * body; the result follows the same rules, with empty or partial text on a non-200 status or
     * an IO error.
     */
    public static String postJSONData(String url, String jsonData) throws NoConnectionException {
        Log.i(LOG_TAG, "HttpPost with url: " + url);
        if (isNetworkAvailable() == false) {
            Log.e(LOG_TAG, "Geen internetverbinding");
            throw new NoConnectionException("No connection!");
        }

        StringBuilder builder = new StringBuilder();
        HttpClient client = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(url);
        // The entity from createStringEntity also carries a JSON content type with the UTF-8
        // charset.
        httpPost.setHeader("Content-type", "application/json");

        try {
            httpPost.setEntity(createStringEntity(jsonData));
            HttpResponse response = client.execute(httpPost);
            StatusLine statusLine = response.getStatusLine();
            int statusCode = statusLine.getStatusCode();
            Log.i(LOG_TAG, "HttpPost statusCode: " + Integer.toString(statusCode));
            if (statusCode == 200) {
                HttpEntity entity = response.getEntity();
                InputStream content = entity.getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(content));
                String line;
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }
            }
        } catch (ClientProtocolException e) {
            Log.e(LOG_TAG, "ClientProtocolException: " + e.toString());
        } catch (IOException e) {
            Log.e(LOG_TAG, "IOException: " + e.toString());
        }
        client.getConnectionManager().shutdown();
        return builder.toString();
    }
	
	/**
	 * Only builds the request; getData sends it.
	 */
	public static HttpGet prepareGet(String url) {
		Log.v(LOG_TAG, "HttpGet voorbereiden met url: " + url);
		return new HttpGet(url);
	}
	
	/**
	 * Mirrors postData for GET requests, with the same network check, status handling and error
	 * logging.
	 */
	public String getData(HttpGet httpGet) throws NoConnectionException{
		
		Log.v(LOG_TAG, "HttpGet Uitvoeren");
		if(isNetworkAvailable() == false) {
			Log.e(LOG_TAG, "Geen internetverbinding");
			throw new NoConnectionException("No connection!");
		};
		
		StringBuilder builder = new StringBuilder();
		HttpClient client = new DefaultHttpClient();
		
		try {
			HttpResponse response = client.execute(httpGet);
			StatusLine statusLine = response.getStatusLine();
			int statusCode = statusLine.getStatusCode();
			if (statusCode == 200) {
				HttpEntity entity = response.getEntity();
				InputStream content = entity.getContent();
				BufferedReader reader = new BufferedReader(new InputStreamReader(content));
				String line;
				while ((line = reader.readLine()) != null) {
					builder.append(line);
				}
			}
		} catch (ClientProtocolException e) {
			Log.e(LOG_TAG, "ClientProtocolException: " + e.toString());
		} catch (IOException e) {
			Log.e(LOG_TAG, "IOException: " + e.toString());
		}
		client.getConnectionManager().shutdown();
		Log.v(LOG_TAG, "Data: " + builder.toString());
		return builder.toString();
	}

    /**
     * Encodes the text as UTF-8 and returns null if that encoding is not supported.
     */
    private static HttpEntity createStringEntity(String json) {
        StringEntity stringEntity = null;
        try {
            stringEntity = new StringEntity(json, HTTP.UTF_8);
            stringEntity.setContentType("application/json; charset=UTF-8");
        } catch (UnsupportedEncodingException ex) {
            Log.e(LOG_TAG, "Failed to create StringEntity", ex);
        }
        return stringEntity;
    }
}
