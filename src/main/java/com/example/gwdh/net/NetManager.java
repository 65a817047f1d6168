/*
 * Each call gets a new thread that posts the parameters, reads the whole reply and parses it
 * through JSONManager, or turns any exception into a result with code -1 and the exception's
 * message. The result is then posted to the main looper, where code 0 reaches onNetResponse and
 * any other code reaches onNetResponseErr.
 */
package com.example.gwdh.net;

import android.os.Handler;
import android.os.Looper;

import com.example.gwdh.bean.BaseResult;
import com.example.gwdh.json.JSONManager;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.Map;
import java.util.Scanner;

/** Posts requests on a background thread and hands each reply to its listener on the main thread. */
public class NetManager {

	private static final NetManager sHttpConnect = new NetManager();

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private int mRequestId;

	public static NetManager getHttpConnect() {
		return sHttpConnect;
	}

	public void sendRequest(final String url, final int eventId,
			final Hashtable<String, String> params, final INetListener listener) {
		// The id is fixed before the thread starts, so the callback carries this call's number
		// even if later calls raise the counter; ids count up from 1.
		final int requestId = ++mRequestId;
		new Thread() {
			@Override
			public void run() {
				final BaseResult result = post(url, params);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (result.mCode == 0) {
							listener.onNetResponse(eventId, result, requestId);
						} else {
							listener.onNetResponseErr(eventId, requestId, result.mCode, result.mMsg);
						}
					}
				});
			}
		}.start();
	}

	private static BaseResult post(String url, Hashtable<String, String> params) {
		try {
			StringBuilder body = new StringBuilder();
			// Only values are encoded and every pair ends in '&', e.g.
			// method=circleSearch&keyword=East&.
			for (Map.Entry<String, String> param : params.entrySet()) {
				body.append(param.getKey()).append('=')
						.append(URLEncoder.encode(param.getValue(), "UTF-8")).append('&');
			}
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setDoOutput(true);
			connection.getOutputStream().write(body.toString().getBytes("UTF-8"));
			InputStream in = connection.getInputStream();
			// The \A delimiter makes next() return the whole stream as one token; an empty reply
			// throws NoSuchElementException and ends in the catch below.
			String reply = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
			connection.disconnect();
			return JSONManager.parse(params.get("method"), reply);
		} catch (Exception e) {
			// A failed connection or an unreadable reply ends as an error too.
			BaseResult error = new BaseResult();
			error.mCode = -1;
			error.mMsg = e.getMessage();
			return error;
		}
	}
}
