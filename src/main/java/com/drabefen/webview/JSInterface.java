/*
 * Bridges WebView JavaScript to Java: the @JavascriptInterface methods pass a JSON message to the
 * JsFuncCallback set by setCallback, or drop it when none is set.
 */
package com.drabefen.webview;

import android.util.Log;
import android.webkit.JavascriptInterface;

import org.json.JSONObject;

public final class JSInterface {

	private JsFuncCallback callback;

	public void setCallback(JsFuncCallback callback) {
		this.callback = callback;
	}
	
	@JavascriptInterface
	public void nativeMessageHandle(String json) {
		// Reading the field once into a local keeps the null check and the call on the same object
		// if setCallback runs on another thread meanwhile.
		JsFuncCallback callback = this.callback;
		if (null != callback) {
			callback.execute(json);
		}
	}
	@JavascriptInterface
	public void nativeMessageHandle(JSONObject jsonObject) {
		JsFuncCallback callback = this.callback;
		if (null != callback) {
			callback.execute(jsonObject.toString());
			Log.d("JSONObject", "nativeMessageHandle: " + jsonObject.toString());
		}
	}

	public  interface JsFuncCallback {
		public void execute(String jsonMsg);
	}
}
