/*
 * Interceptor that, on a 401 or 403 response, gets a new access token once through the
 * refresh-token grant and replays the request with the new Bearer header. intercept records the
 * token in use before sending, so that getNewToken, under the instance lock, can tell whether
 * another thread has already refreshed it and reuse that token instead of refreshing again. The
 * refreshed login info is stored globally, so headers built afterwards carry it.
 */
package com.drabefen.fastmeetingcloud.okhttp.retrofit;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.domain.HttpLoginInfo;
import com.drabefen.manager.config.ServerConfig;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

class TokenInterceptor implements Interceptor {

	private static final String TAG = "TokenInterceptor";

	/**
	 * The token last known to be rejected, compared with the stored token to detect a refresh
	 * already done by another thread.
	 */
	private String invalidToken;

	/**
	 * True only while the refresh request is executing.
	 */
	private boolean refreshing;

	@Override
	public Response intercept(Interceptor.Chain chain) throws IOException {
		Request request = chain.request();
		// Read before proceeding, so it is compared with the token that was current when this
		// request went out.
		HttpLoginInfo sentInfo = GlobalData.getHttpLoginInfo();
		String sentToken = sentInfo == null ? null : sentInfo.getAccessToken();
		Response response = chain.proceed(request);
		// 根据和服务端的约定判断自己 的token过期
		if (isTokenExpired(response)) {
			Log.w(TAG, "静默自动刷新Token,然后重新请求数据");
			// 同步请求方式，获取最新的Token
			String newToken;
			synchronized (this) {
				// Setting invalidToken and refreshing under one lock keeps threads from
				// interleaving. For example, two threads get 401 with token A: the first refreshes
				// to B, then the second sets invalidToken to A, finds B stored and reuses it
				// without a second refresh.
				invalidToken = sentToken;
				newToken = getNewToken();
			}
			// 使用新的Token，创建新的请求
			if (newToken != null && !"".equals(newToken)) {
				Headers headers = request.headers();
				// header() replaces the Authorization value copied from the original headers
				// instead of adding a second one.
				Request newRequest = chain.request()
						.newBuilder()
						.headers(headers)
						.header("Authorization", "Bearer " + newToken)
						.build();

				// 重新请求
				return chain.proceed(newRequest);
			}
		}
		return response;
	}

	// 以下判断和获取Token的过程都是和服务端接口耦合的
	// 这里通过Http的状态码判断
	private boolean isTokenExpired(Response response) {
		// Both 401 and 403 count as an expired token.
		int code = response.code();
		return code == 401 || code == 403;
	}

	private synchronized String getNewToken() {
		String newToken = null;
		try {
			if (refreshing) {
				return null;
			}
			HttpLoginInfo httpLoginInfo = GlobalData.getHttpLoginInfo();
			if (httpLoginInfo == null) {
				return null;
			}
			//多线程中，有可能同一时间被执行了很多次，通过缓存的token是否变化，避免重复刷新token
			if (invalidToken != null && !httpLoginInfo.getAccessToken().equals(invalidToken)) {
				// Token已经被刷新
				return httpLoginInfo.getAccessToken();
			}

			// 记录需要更新的过期的Token
			invalidToken = httpLoginInfo.getAccessToken();

			// With no refresh token nothing is sent, but invalidToken already holds the current
			// token.
			String refreshToken = httpLoginInfo.getRefreshToken();
			if (TextUtils.isEmpty(refreshToken)) {
				return null;
			}

			// 用 refresh_token 同步获取新Token
			FormBody.Builder formBuilder = new FormBody.Builder();
			formBuilder.add("grant_type", "refresh_token");
			formBuilder.add("refresh_token", refreshToken);
			FormBody body = formBuilder.build();
			final Request.Builder request = new Request.Builder();
			request.post(body);
			request.url(ServerConfig.getAddress("OAUTH_GET_TOKEN"));
			// Uses the same client, so this call also passes through this interceptor. If it
			// returns 401/403 it re-enters getNewToken on the same thread, where the refreshing
			// flag is set and the refresh stops.
			Response response;
			// The finally block clears the flag even when execute throws, so a network failure
			// does not block later refreshes.
			refreshing = true;
			try {
				response = HstClient.getInstance()
						.getOkHttpClient()
						.newCall(request.build())
						.execute();
			} finally {
				refreshing = false;
			}

			// Any status other than 200 yields null, and intercept then returns the original
			// response.
			if (response.code() != 200) {
				return null;
			} else {
				ResponseBody responseBody = response.body();
				if (responseBody == null) {
					return null;
				}
				String resStr = responseBody.string();
				Gson gson = new Gson();
				HttpLoginInfo loginInfo = gson.fromJson(resStr, HttpLoginInfo.class);

				// The whole token response replaces the stored login info, refresh token included.
				GlobalData.setHttpLoginInfo(loginInfo);
				// If the body parses to null, this line throws and the catch makes the method
				// return null.
				newToken = loginInfo.getAccessToken();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return newToken;
	}
}
