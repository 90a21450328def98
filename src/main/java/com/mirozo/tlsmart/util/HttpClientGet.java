/*
 * Fetches two text responses from an update server on a background thread and posts both to the
 * Handler given at construction. getUpdateVersion starts a thread running httpGetRunnable, which
 * calls getContext and then getUpdateContext in turn and sends one MESSAGE_VERSION message whose
 * Bundle holds the results under "VERSION" and "INFO". The no-argument constructor leaves mHandler
 * null, so only the two-argument constructor supports getUpdateVersion.
 */
package com.mirozo.tlsmart.util;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HttpClientGet {
	private Context mContext;
	private Handler mHandler;
	private Thread httpGetThread;

	public HttpClientGet() {
	}

	public HttpClientGet(Context context, Handler handler) {
		mContext = context;
		mHandler = handler;
	}

	public String getAppVersion() {
		String versionName = "1.6.2";
		return versionName;
	}

	public void getUpdateVersion() {
		// Each call starts a new thread; the field keeps only the latest one.
		httpGetThread = new Thread(httpGetRunnable);
		httpGetThread.start();
	}

	private Runnable httpGetRunnable = new Runnable() {
		public void run() {
			String Context = getContext();
			String upadteVersion = getUpdateContext();

			// The message is sent from the worker thread and handled on the thread that owns the
			// handler's Looper.
			Message msg = mHandler.obtainMessage(GlobalVars.MESSAGE_VERSION);
			Bundle bundle = new Bundle();
			bundle.putString("VERSION", Context);
			bundle.putString("INFO", upadteVersion);
			msg.setData(bundle);
			mHandler.sendMessage(msg);
		}
	};

	public String getUpdateContext() {
		String out = null;
		String url = "http://www.updates.example/smart/getApkUpdateInfo.php";
		
		// The request carries the default locale's language code, for example "?locale=en".
		String Lang = Locale.getDefault().getLanguage().toString();
		url += "?locale=" + Lang;
		HttpGet httpRequest = new HttpGet(url);
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			// On a non-200 status or a caught exception, out stays null here, while getContext
			// returns "-1" in the same cases.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				HttpEntity entity = httpResponse.getEntity();
				out = EntityUtils.toString(entity);
			}
		} catch (ClientProtocolException e) {
		} catch (ParseException e) {
		} catch (IOException e) {
		}
		return out;
	}

	public String getContext() {
		// "-1" is what the handler receives under "VERSION" when the request fails or the status
		// is not 200.
		String out = "-1";
		String url = "http://www.updates.example/smart/getApkVersion.php";
		HttpGet httpRequest = new HttpGet(url);
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				HttpEntity entity = httpResponse.getEntity();
				out = EntityUtils.toString(entity);
			}
		} catch (ClientProtocolException e) {
		} catch (ParseException e) {
		} catch (IOException e) {
		}
		return out;
	}
}
