package com.gartenix.homebar.http;

import android.text.TextUtils;

import com.gartenix.openapi.constant.AIIConstant;
import com.jalvenex.homebar.R;

import java.io.IOException;

import core.mate.Core;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The Retrofit instance of the API server. Its base address is the host root of the API address
 * (R.string.api), since the service paths start with "api/".
 */
public class RetrofitManager {

	private static RetrofitManager instance;

	private final Retrofit retrofit;

	private RetrofitManager() {
		String api = Core.getInstance().getAppContext().getString(R.string.api);
		// Keeps only scheme, host and port with a trailing "/", which Retrofit needs in a base
		// address; an address it cannot parse throws here.
		HttpUrl baseUrl = HttpUrl.get(api).resolve("/");
		OkHttpClient client = new OkHttpClient.Builder()
				.addInterceptor(new SessionInterceptor())
				.build();
		retrofit = new Retrofit.Builder()
				.baseUrl(baseUrl)
				.client(client)
				.addConverterFactory(GsonConverterFactory.create())
				.addCallAdapterFactory(RxJavaCallAdapterFactory.create())
				.build();
	}

	/**
	 * Synchronized so that two threads asking at once get the same instance.
	 */
	public static synchronized RetrofitManager getInstance() {
		if (instance == null) {
			instance = new RetrofitManager();
		}
		return instance;
	}

	public <T> T create(Class<T> service) {
		return retrofit.create(service);
	}

	/**
	 * Adds the current session (msgid, session_id, authCode) to the query of every call that does
	 * not already carry it, as the API server wants on each request.
	 */
	private static class SessionInterceptor implements Interceptor {

		@Override
		public okhttp3.Response intercept(Chain chain) throws IOException {
			Request request = chain.request();
			HttpUrl url = request.url();
			HttpUrl.Builder builder = url.newBuilder();
			// A msgId of 0 means none is set, and a msgid the call already carries is left alone.
			if (AIIConstant.msgId != 0 && url.queryParameter("msgid") == null) {
				builder.addQueryParameter("msgid", String.valueOf(AIIConstant.msgId));
			}
			if (!TextUtils.isEmpty(AIIConstant.sessionId) && url.queryParameter("session_id") == null) {
				builder.addQueryParameter("session_id", AIIConstant.sessionId);
			}
			if (!TextUtils.isEmpty(AIIConstant.authCode) && url.queryParameter("authCode") == null) {
				builder.addQueryParameter("authCode", AIIConstant.authCode);
			}
			// The request is sent with the extended address; its method, headers and body stay the
			// same.
			return chain.proceed(request.newBuilder().url(builder.build()).build());
		}
	}
}
