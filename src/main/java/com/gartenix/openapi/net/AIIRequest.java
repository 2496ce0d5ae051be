/*
 * Sends HTTP requests through xUtils and ties them to a server session held in the static fields
 * of AIIConstant. Every request whose act is not app_login carries msgid, session_id and authCode.
 * When no session id is set, the request is parked in noSessionRequests and refreshSession starts
 * either app_login (no session yet) or relogin. InnerCallback checks each response, queues the
 * request again when its error code is a session error, and hands app_login replies (index 999) to
 * setAppLoginResult. Once a new session arrives, resetRequest stores it and replays the queue
 * through the public overloads; on login failure the queued callbacks get onError and onFinished
 * instead.
 */
package com.gartenix.openapi.net;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.gartenix.homebar.app.HomebarApplication;
import com.gartenix.homebar.app.HomebarApplication.AppType;
import com.gartenix.homebar.model.Relogin;
import com.gartenix.homebar.model.UserLogin;
import com.gartenix.homebar.packet.ReloginResp;
import com.gartenix.homebar.ui.NoLoginActivity;
import com.gartenix.homebar.utils.ConfigHelper;
import com.gartenix.openapi.constant.AIIConstant;
import com.gartenix.openapi.json.JSON;
import com.gartenix.openapi.model.NoSessionRequest;
import com.gartenix.openapi.packet.AppLoginResponse;
import com.gartenix.openapi.packet.AppLoginResult;
import com.gartenix.openapi.packet.DefaultResponse;
import com.gartenix.openapi.utils.AiiUtil;
import com.gartenix.openapi.utils.LogUtil;

import core.mate.util.ContextUtil;
import core.mate.util.DataUtil;
import core.mate.util.ViewUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.Executor;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.Callback.Cancelable;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 网络请求类
 */
public class AIIRequest {
	/** 请求地址 */
	protected String url;

	public String getUrl() {
		return url;
	}

	/**
	 * The no-argument form leaves url null, so setUrl must be called before any overload that
	 * reads the url field.
	 */
	public AIIRequest() {
	}

	public AIIRequest(String url) {
		this.url = url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Cancels each tracked request that is not already cancelled. The set is weakly keyed, so
	 * requests already garbage collected are no longer in it and are skipped.
	 */
	public void cancelHttpRequest() {
		Iterator<Cancelable> it = cancelables.iterator();
		while (it.hasNext()) {
			Cancelable c = it.next();
			if(c != null && !c.isCancelled()){
				c.cancel();
			}
		}
	}

	/**
	 * 请求
	 * 
	 * @param json
	 *            请求json
	 * @param aiiResponseCallback
	 * @return
	 * @throws JSONException
	 */
	public Callback.Cancelable send(String json,
			final AIIResponseCallback<?> aiiResponseCallback, final int index) throws JSONException {
		// A malformed string throws JSONException here before anything is sent or queued.
		JSONObject obj = new JSONObject(json);
		return send(obj, aiiResponseCallback, index);
	}
	
	public Callback.Cancelable send(String url, Map<String, String> stringParams, final AIIResponseCallback<?> aiiResponseCallback, final int index){
		// Unlike post(Map, ...), this goes straight to the JSON post and does not add is_merchants
		// for the merchant app.
		return post(url, stringParams, aiiResponseCallback, index);
	}

	/**
	 * 没有少不了这个act
	 * @param stringParams
	 * @param aiiResponseCallback
	 * @param index
	 * @return
	 */
	public Callback.Cancelable post(Map<String, String> stringParams,
			final AIIResponseCallback<?> aiiResponseCallback, final int index) {
		// The flag is written into the caller's map, so it travels with that map into the request
		// and into any later replay; on replay put just overwrites the existing entry.
		if (HomebarApplication.getInstance().appType == AppType.MERCHANT) {
			stringParams.put("is_merchants", "1");
		}
		return post(url, stringParams, aiiResponseCallback, index);
	}

	/**
	 * 没有少不了这个act
	 * @param stringParams
	 * @param aiiResponseCallback
	 * @param index
	 * @return
	 */
	public Callback.Cancelable get(Map<String, String> stringParams,
			final AIIResponseCallback<?> aiiResponseCallback, final int index) {
		// Same merchant flag as post(Map, ...), written into the caller's map before the GET is
		// built.
		if (HomebarApplication.getInstance().appType == AppType.MERCHANT) {
			stringParams.put("is_merchants", "1");
		}
		return get(url, stringParams, aiiResponseCallback, index);
	}
	
	/**
	 * 没有少不了这个act
	 * @param stringParams
	 * @param aiiResponseCallback
	 * @param index
	 * @param executor
	 * @return
	 */
	public Callback.Cancelable get(Map<String, String> stringParams,
			final AIIResponseCallback<?> aiiResponseCallback, final int index,Executor executor) {
		// This overload adds no is_merchants flag and passes the executor on unchanged.
		return get(url, stringParams, aiiResponseCallback, index, executor);
	}
	/**
	 * 没有少不了这个act
	 * @param obj
	 * @param aiiResponseCallback
	 * @param index
	 * @return
	 */
	public Callback.Cancelable get(JSONObject obj,
			final AIIResponseCallback<?> aiiResponseCallback, final int index) {
		// The JSONObject GET turns each non-empty value, act included, into a query parameter.
		return get(url, obj, aiiResponseCallback, index);
	}

	/**
	 * form 提交
	 * @param stringParams
	 * @param aiiResponseCallback
	 * @param index
	 * @return
	 */
	public Callback.Cancelable postForm(Map<String, String> stringParams, final AIIResponseCallback<?> aiiResponseCallback, int index) {
		Callback.Cancelable cancelable = null;
		RequestParams params = null;
		StringBuilder sb = new StringBuilder();
		sb.append(url);
		// The map must contain act. Only app_login is sent without session parameters, because it
		// is the request that creates them.
		if (!stringParams.get("act").equalsIgnoreCase("app_login")) {
			// With no session yet, the request is parked instead of sent and null is returned;
			// resetRequest replays it once refreshSession obtains a session.
			if (TextUtils.isEmpty(AIIConstant.sessionId)) {
				NoSessionRequest noSessionRequest = new NoSessionRequest();
				noSessionRequest.setAiiResponseCallback(aiiResponseCallback);
				// 3 means form POST, 2 means POST and 1 means GET when the queue is replayed.
				noSessionRequest.setHttpMethed(3);// form post
				noSessionRequest.setMapParams(stringParams);
				noSessionRequest.setIndex(index);
				synchronized (noSessionRequests) {
					noSessionRequests.add(noSessionRequest);
				}
				// Called after the enqueue so that the login, when it completes, finds this
				// request in the queue.
				refreshSession();
				return cancelable;
			}
			// Example: act=list with msgId 5 yields
			// url?act=list&msgid=5&session_id=<id>&authCode=<code>.
			sb.append("?").append("act").append("=").append(stringParams.get("act"))
			.append("&").append("msgid").append("=").append(AIIConstant.msgId)
			.append("&").append("session_id").append("=").append(AIIConstant.sessionId)
			.append("&").append("authCode").append("=").append(AIIConstant.authCode);
			params = new RequestParams(sb.toString());
			
		} else {
			sb.append("?").append("act").append("=").append(stringParams.get("act"));
			params = new RequestParams(sb.toString());
		}
		
		// act is already in the URL, so it is dropped from the body; this also removes it from the
		// caller's map.
		if (stringParams.containsKey("act")) {
			stringParams.remove("act");
		}
		for (Entry<String, String> entry : stringParams.entrySet()) {
			params.addBodyParameter(entry.getKey(), entry.getValue());
		}
		// Form posts pass no resend parameters to InnerCallback, so a session error reply is
		// logged there but not queued for replay.
		cancelable = x.http().post(params, new InnerCallback(
				aiiResponseCallback, index, 2, null, null));
		cancelables.add(cancelable);
		return cancelable;
	}
	
	/**
	 * 以json形式提交，act及会话参数拼接在地址上
	 */
	public Callback.Cancelable post(String url, Map<String, String> stringParams, final AIIResponseCallback<?> aiiResponseCallback, final int index) {
		Callback.Cancelable cancelable = null;
		RequestParams params = null;
		StringBuilder sb = new StringBuilder();
		sb.append(url);
		
		// Same session rule as postForm: only app_login skips the session parameters and the
		// no-session queue.
		if (!stringParams.get("act").equalsIgnoreCase("app_login")) {
			// The queued entry keeps the map with act still in it, so a replay through post(Map,
			// ...) can rebuild the URL.
			if (TextUtils.isEmpty(AIIConstant.sessionId)) {
				NoSessionRequest noSessionRequest = new NoSessionRequest();
				noSessionRequest.setAiiResponseCallback(aiiResponseCallback);
				noSessionRequest.setHttpMethed(2);// post
				noSessionRequest.setMapParams(stringParams);
				noSessionRequest.setIndex(index);
				synchronized (noSessionRequests) {
					noSessionRequests.add(noSessionRequest);
				}
				refreshSession();
				return cancelable;
			}	
			
			sb.append("?").append("act").append("=").append(stringParams.get("act"))
					.append("&").append("msgid").append("=")
					.append(AIIConstant.msgId)
					.append("&").append("session_id").append("=")
					.append(AIIConstant.sessionId)
					.append("&").append("authCode").append("=")
					.append(AIIConstant.authCode);
			params = new RequestParams(sb.toString());
			
		} else {// app_login
			sb.append("?").append("act").append("=").append(stringParams.get("act"));
			params = new RequestParams(sb.toString());
		}
		
		// If serialization fails, json stays empty and the body is sent empty; resend stays null
		// when the first call failed, so a later session error cannot be replayed.
		String json = "";
		String resend = null;
		try {
			// The request with its act is kept for a later resend if the session expires.
			resend = JSON.toJsonString(stringParams);
			if (stringParams.containsKey("act")) {
				stringParams.remove("act");
			}
			json = JSON.toJsonString(stringParams);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The JSON body holds every parameter except act, which is sent only in the query string.
		params.setAsJsonContent(true);
		params.setBodyContent(json);
		// resend goes in as the string resend parameter, so a session error requeues this as a
		// JSON POST that is replayed through send(JSONObject, ...).
		cancelable = post(params, aiiResponseCallback, index, resend, null);
		return cancelable;
	}
	
	/**
	 * json 串中需带有act参数
	 * 
	 * @param obj
	 * @param aiiResponseCallback
	 * @param index
	 * @return
	 * @throws JSONException
	 */
	public Callback.Cancelable send(JSONObject obj,
			final AIIResponseCallback<?> aiiResponseCallback, final int index) throws JSONException {
		Callback.Cancelable cancelable = null;
		String act = "";
		// Without act, act stays empty and the request is handled as an ordinary session request.
		if(obj.has("act")){
			act = obj.optString("act");
		}
		RequestParams params = null;
		StringBuilder sb = new StringBuilder();
		sb.append(url);
		if (!act.equalsIgnoreCase("app_login")) {
			if (TextUtils.isEmpty(AIIConstant.sessionId)) {
				NoSessionRequest noSessionRequest = new NoSessionRequest();
				noSessionRequest.setAiiResponseCallback(aiiResponseCallback);
				noSessionRequest.setHttpMethed(2);// post
				// The whole object, act included, is stored so the replay can pass it to send
				// again.
				noSessionRequest.setParams(obj.toString());
				noSessionRequest.setIndex(index);
				synchronized (noSessionRequests) {
					noSessionRequests.add(noSessionRequest);
				}
				refreshSession();
				return cancelable;
			}	
			
			sb.append("?").append("act").append("=").append(act)
					.append("&").append("msgid").append("=")
					.append(AIIConstant.msgId)
					.append("&").append("session_id").append("=")
					.append(AIIConstant.sessionId)
					.append("&").append("authCode").append("=")
					.append(AIIConstant.authCode);
			params = new RequestParams(sb.toString());
		}else{
			sb.append("?").append("act").append("=").append(act);
			params = new RequestParams(sb.toString());
		}
		
		params.setAsJsonContent(true);
		// The request with its act is kept for a later resend if the session expires.
		String resend = obj.toString();
		// org.json removes a key when put is given null, so the body omits act; the caller's
		// object loses act as well.
		obj.put("act", null);
		params.setBodyContent(obj.toString());
		cancelable = post(params, aiiResponseCallback, index, resend, null);
		return cancelable;
	}

	/**
	 * 
	 * @param url 请求地址
	 * @param stringParams 请求字符串参数
	 * @param aiiResponseCallback 回调方法
	 * @param index 请求标识
	 * @return
	 */
	public Callback.Cancelable get(String url, Map<String, String> stringParams, final AIIResponseCallback<?> aiiResponseCallback,  int index) {
		return get(url, stringParams, aiiResponseCallback, index, null);
	}
	
	/**
	 * 
	 * @param url 请求地址
	 * @param stringParams 请求字符串参数
	 * @param aiiResponseCallback 回调方法
	 * @param index 请求标识
	 * @param executor
	 * @return
	 */
	public Callback.Cancelable get(String url, Map<String, String> stringParams, final AIIResponseCallback<?> aiiResponseCallback,  int index, Executor executor) {
		Callback.Cancelable cancelable = null;
		// Unlike the POST paths, the session values go into the parameter map rather than onto a
		// URL string, and combinationFileParems then turns the String entries into query
		// parameters.
		RequestParams params = new RequestParams(url);
		if (!stringParams.get("act").equalsIgnoreCase("app_login")) {
			if (TextUtils.isEmpty(AIIConstant.sessionId)) {
				NoSessionRequest noSessionRequest = new NoSessionRequest();
				noSessionRequest.setAiiResponseCallback(aiiResponseCallback);
				noSessionRequest.setHttpMethed(1);
				noSessionRequest.setMapParams(stringParams);
				noSessionRequest.setIndex(index);
				synchronized (noSessionRequests) {
					noSessionRequests.add(noSessionRequest);
				}
				refreshSession();
				return cancelable;
			}
			// These puts change the caller's map. On replay the same map comes back and the puts
			// overwrite the old session values with the new ones.
			stringParams.put("msgid", "" + AIIConstant.msgId);
			stringParams.put("session_id", AIIConstant.sessionId);
			stringParams.put("authCode", AIIConstant.authCode);
		}
		params = combinationFileParems(params, stringParams);
		// The map, now carrying session values, is kept as the resend parameter, so a session
		// error requeues it as a GET with map parameters.
		cancelable = get(params, aiiResponseCallback, index, null,
				stringParams);
		return cancelable;
	}

	/**
	 * @param url
	 * @param obj
	 * @param aiiResponseCallback
	 * @param index 请求标识
	 * @return
	 */
	public Callback.Cancelable get(String url, JSONObject obj,
			final AIIResponseCallback<?> aiiResponseCallback, int index) {
		String act = "";
		if (obj.has("act")) {
			act = obj.optString("act");
		}

		StringBuilder sb = new StringBuilder();
		sb.append(url).append("?");
		// params starts from the bare URL; act reaches the query through the key loop below,
		// together with every other non-empty value.
		RequestParams params = new RequestParams(url);
		if (!act.equalsIgnoreCase("app_login")) {
			if (TextUtils.isEmpty(AIIConstant.sessionId)) {
				NoSessionRequest noSessionRequest = new NoSessionRequest();
				noSessionRequest.setAiiResponseCallback(aiiResponseCallback);
				noSessionRequest.setHttpMethed(1);
				noSessionRequest.setParams(obj.toString());
				noSessionRequest.setIndex(index);
				synchronized (noSessionRequests) {
					noSessionRequests.add(noSessionRequest);
				}
				refreshSession();
				return null;
			}
			params.addQueryStringParameter("msgid", ""
					+ AIIConstant.msgId);
			params.addQueryStringParameter("session_id",
					AIIConstant.sessionId);
			params.addQueryStringParameter("authCode",
					AIIConstant.authCode);

			sb.append("act").append("=").append(act).append("&")
					.append("msgid").append("=")
					.append(AIIConstant.msgId + "").append("&")
					.append("session_id").append("=")
					.append(AIIConstant.sessionId).append("&")
					.append("authCode").append("=")
					.append(AIIConstant.authCode);
		}

		// Keys whose value reads as an empty string are left out of the query.
		Iterator<String> keys = obj.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			String value = obj.optString(key);
			if (!TextUtils.isEmpty(value)) {
				params.addQueryStringParameter(key, value);
				sb.append(key).append("=").append(value).append("&");
			}
		}
		// The request with its act is kept for a later resend if the session expires.
		String resend = obj.toString();
		// act is removed only after resend has been taken, so the caller's object ends up without
		// act while the stored copy keeps it.
		if (obj.has("act")) {
			obj.remove("act");
		}
		
		if (sb.toString().endsWith("&")) {
			sb.deleteCharAt(sb.length() - 1);
		}
		
		return get(params, aiiResponseCallback, index, resend, null);
	}

	public Callback.Cancelable send(Map<String, String> stringParams,
			final AIIResponseCallback<?> aiiResponseCallback, final int index) {
		return send(url, stringParams, aiiResponseCallback, index);
	}

	private <T> RequestParams combinationFileParems(RequestParams params,
			Map<String, T> datas) {
		StringBuilder sb = new StringBuilder();
		sb.append(params.getUri()).append("?");
		if (datas!= null && datas.containsKey("act")) {
			sb.append("act=" + datas.get("act") + "&");
		}
		if (datas != null) {
			Iterator<Entry<String, T>> entries = datas.entrySet().iterator();
			while (entries.hasNext()) {
				Entry<String, T> entry = entries.next();
				if (entry.getValue().getClass().equals(File.class)) {// 本地文件
					File value = (File) entry.getValue();
					LogUtil.w("length:" + value.length());
					LogUtil.w("fileName:" + value.getName());
					params.addBodyParameter(entry.getKey(),
							value);
				} else if (InputStream.class.isAssignableFrom(entry.getValue().getClass())) {// 输入流
					InputStream value = (InputStream) entry.getValue();
					long l = 0;
					try {
						// available() only estimates the bytes readable without blocking, so the
						// logged length can be smaller than the whole stream.
						l = value.available();
					} catch (IOException e) {
						e.printStackTrace();
					}
					LogUtil.w("length:" + l);
					params.addBodyParameter(entry.getKey(),
							value, null);
				} else if (entry.getValue().getClass().equals(byte[].class)) {// 二进制
					byte[] value = (byte[]) entry.getValue();
					LogUtil.w("length:" + value.length);
					params.addBodyParameter(entry.getKey(),
							value, null);
				} else if (entry.getValue().getClass().equals(String.class)) {
					String value = (String) entry.getValue();
					params.addQueryStringParameter(entry.getKey(), value);
					// act was already written at the front of the log string, so it is skipped
					// here to avoid listing it twice; it still goes into the query.
					if (entry.getKey().equals("act")) {
						continue;
					}
					sb.append(entry.getKey()).append("=").append(value)
							.append("&");
				}
			}
		}
		if (sb.toString().endsWith("&")) {
			sb.deleteCharAt(sb.length() - 1);
		}
		if (sb.toString().endsWith("?")){
		}else{
			LogUtil.w("GET:"+sb.toString());
		}
		return params;
	}

	/**
	 * 
	 * @param params
	 * @param aiiResponseCallback
	 * @param index
	 * @param noSesisonRequestStrParams 后续重新请求使用参数
	 * @param noSesisonRequestMapParams 后续重新请求使用参数
	 * @return
	 */
	private Callback.Cancelable get(RequestParams params,
			final AIIResponseCallback<?> aiiResponseCallback, int index,
			String noSesisonRequestStrParams,
			Map<String, String> noSesisonRequestMapParams) {
		// Every GET is marked as method 1 for InnerCallback, so a session error requeues it as a
		// GET; the Cancelable is tracked for cancelHttpRequest.
		params.addHeader("Content-Type", "application/json");
		Callback.Cancelable cancelable = x.http().get(
				params,
				new InnerCallback(aiiResponseCallback, index,
						1, noSesisonRequestStrParams,
						noSesisonRequestMapParams));
		cancelables.add(cancelable);
		return cancelable;
	}
	
	/**
	 * 
	 * @param params
	 * @param aiiResponseCallback
	 * @param index
	 * @param noSesisonRequestStrParams 后续重新请求使用参数
	 * @param noSesisonRequestMapParams 后续重新请求使用参数
	 * @return
	 */
	private Callback.Cancelable post(RequestParams params, final AIIResponseCallback<?> aiiResponseCallback, int index, String noSesisonRequestStrParams,Map<String, String> noSesisonRequestMapParams) {
		// Both callers set a body before reaching here, which the body log relies on.
		LogUtil.d("POST:" + params.getUri());
		LogUtil.d("POSTJson:" + params.getBodyContent().toString());
		params.addHeader("Content-Type", "application/json");
		// Method 2 makes a session error requeue this as a POST; the params object is also kept on
		// the callback.
		Callback.Cancelable cancelable = x.http().post(params,new InnerCallback(params, aiiResponseCallback, index, 2, noSesisonRequestStrParams, noSesisonRequestMapParams));
		cancelables.add(cancelable);
		return cancelable;
	}

	// Weakly held, so a finished request is not kept alive here.
	private Set<Cancelable> cancelables = Collections.newSetFromMap(new WeakHashMap<Cancelable, Boolean>());
	/**
	 * Requests waiting for a session, shared by every send path, InnerCallback and the login
	 * flows; each access locks on this list.
	 */
	private final List<NoSessionRequest> noSessionRequests = new ArrayList<NoSessionRequest>();

	/**
	 * Bridges an xUtils callback to an AIIResponseCallback while remembering how to resend the
	 * request. When both resend parameters are null, a session error cannot requeue the request.
	 */
	class InnerCallback implements CommonCallback<String> {

		private AIIResponseCallback<?> aiiResponseCallback;
		private int index;// 请求标识
		private int noSessionRequestMethond;// get or post 
		private String noSessionRequestStrParams;// json post   若为json
		private Map<String, String> noSessionRequestMapParams;// 若为键值对
		RequestParams params;

		/**
		 * Used by the GET and form POST paths.
		 */
		public InnerCallback(AIIResponseCallback<?> aiiResponseCallback,
				int index, int noSessionRequestMethond,
				String noSessionRequestStrParams,
				Map<String, String> noSessionRequestMapParams) {
			super();
			this.aiiResponseCallback = aiiResponseCallback;
			this.index = index;
			this.noSessionRequestMethond = noSessionRequestMethond;
			this.noSessionRequestStrParams = noSessionRequestStrParams;
			this.noSessionRequestMapParams = noSessionRequestMapParams;
		}
		
		/**
		 * Used by the JSON POST path; it also keeps the RequestParams.
		 */
		public InnerCallback(RequestParams params, AIIResponseCallback<?> aiiResponseCallback,
				int index, int noSessionRequestMethond,
				String noSessionRequestStrParams,
				Map<String, String> noSessionRequestMapParams) {
			super();
			this.aiiResponseCallback = aiiResponseCallback;
			this.index = index;
			this.noSessionRequestMethond = noSessionRequestMethond;
			this.noSessionRequestStrParams = noSessionRequestStrParams;
			this.noSessionRequestMapParams = noSessionRequestMapParams;
			this.params = params;
		}

		@Override
		public void onCancelled(CancelledException arg0) {
			// Cancellation is forwarded with the request index so the caller can tell its requests
			// apart.
			aiiResponseCallback.onCancelled(arg0,index);
		}

		@Override
		public void onError(Throwable arg0, boolean arg1) {
			// The caller's callback hears about the error first. For the app_login request, each
			// queued request then gets onError with false as the second argument, followed by
			// onFinished, and the queue is emptied, since no session will arrive.
			aiiResponseCallback.onError(arg0, arg1 , index);
			if (index == 999) {// app_login 失败时通知所有等待中的请求
				synchronized (noSessionRequests) {
					for (NoSessionRequest request : noSessionRequests) {
						request.getAiiResponseCallback().onError(arg0,
								false, request.getIndex());
						request.getAiiResponseCallback().onFinished(request.getIndex());
					}
					noSessionRequests.clear();
				}
			}
		}

		@Override
		public void onFinished() {
			aiiResponseCallback.onFinished(index);
		}

		@Override
		public void onSuccess(String content) {
			try{
				// Any text before the first brace is dropped before parsing; for example
				// ok{"error":2001} becomes {"error":2001}. Content with no brace is left as is.
				// The local index declared here shadows the field only inside this block; the
				// index used further down is the field.
				if (!content.trim().startsWith("{")) {
					int index = content.indexOf("{");
					if (index != -1) {
						content = content.substring(index, content.length());
					}
				}
				
				DefaultResponse response = JSON.parseObject(content, DefaultResponse.class);
				// An error code listed in SESSION_ERR_CODES means the session is no longer valid:
				// the request is requeued with its original method and parameters and a session
				// refresh is started.
				int error = response.getError();
				//error 错误类型
				if (DataUtil.indexOf(SESSION_ERR_CODES, error) != -1) {
					
					//处理失效请求
					NoSessionRequest request = new NoSessionRequest();// 创建一个缓存对象存储失效的参数错误信息
					request.setAiiResponseCallback(aiiResponseCallback);
					request.setHttpMethed(noSessionRequestMethond);
					request.setIndex(index);
					if (noSessionRequestStrParams != null) {// 当是一个字符串的时候
						request.setParams(noSessionRequestStrParams);
						synchronized (noSessionRequests) {
							noSessionRequests.add(request);
						}
						Log.e("TEST","会话参数过期" + response.getError() + " " + noSessionRequestStrParams);
					} else if (noSessionRequestMapParams != null) {// 当是map集合的时候
						request.setMapParams(noSessionRequestMapParams);
						synchronized (noSessionRequests) {
							noSessionRequests.add(request);
						}
						Log.e("TEST","会话参数过期" + response.getError() + " " + noSessionRequestMapParams);
					} else {
						Log.e("TEST","会话参数过期 但是没有合适的请求"+ response.getError());
					}
					// refreshSession runs even when nothing could be queued, so a new session is
					// fetched either way.
					refreshSession();
				} else if (index == 999) {
					// Only an app_login reply whose code is not a session error gets here; it sets
					// the new session and replays the queue.
					setAppLoginResult(content);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			// Exceptions above are caught, so the callback receives onSuccess even for a session
			// error or unparsable content; after a replay the same callback can be called again
			// with the new response.
			aiiResponseCallback.onSuccess(content,index );
		}
	}

	/**
	 * Error codes treated as an expired or invalid session.
	 */
	private static final int[] SESSION_ERR_CODES = {
		2001,
		2002,
		2005,
		2007
		};
	
	/**
	 * 重新设置请求参数 并且处理缓冲池语句
	 * 即可实现部分请求重发
	 * @param authCode
	 * @param sessionId
	 * @param msgId
	 * @throws JSONException
	 */
	private void resetRequest(String authCode, String sessionId, int msgId, boolean isHandleNoSesisonRequest) throws JSONException {
		// The new values are set on AIIConstant before the replay, so each replayed request picks
		// up the new session id, msgId and authCode; they are also saved under the keys authcode,
		// sessionId and msgId.
		AIIConstant.authCode = authCode;
		AIIConstant.sessionId = sessionId;
		AIIConstant.msgId = msgId;
		Context c = HomebarApplication.getInstance();
		AiiUtil.putString(c, "authcode", authCode);
		AiiUtil.putString(c, "sessionId", sessionId);
		AiiUtil.putInt(c, "msgId", msgId);
		// With replay disabled, the waiting requests are dropped without any callback.
		if (isHandleNoSesisonRequest) {

			synchronized (noSessionRequests) {
				// The queue is replayed while its lock is held. Method 1 replays as GET, method 3
				// as a form POST, and anything else as POST. Map entries go through the map overloads, which add
				// is_merchants again for the merchant app. JSON entries go through send or get
				// with a JSONObject.
				for (NoSessionRequest request : noSessionRequests) {
					AIIResponseCallback<?> aiiResponseCallback = request.getAiiResponseCallback();
					final int index = request.getIndex();
					Log.e("TEST","重新发起请求\n msgId = "+AIIConstant.msgId + "\n" +request);
					// Map parameters win over the JSON string when an entry has both.
					if (request.getHttpMethed() == 1) {// get
						if (request.getMapParams() != null) {
							get(request.getMapParams(), aiiResponseCallback, index);
						} else if(request.getParams() != null){
							get(new JSONObject(request.getParams()), aiiResponseCallback, index);
						}
					} else if (request.getHttpMethed() == 3) {// form post
						// Form entries are always stored with map parameters, so the map overload
						// is called directly.
						postForm(request.getMapParams(), aiiResponseCallback, index);
					} else {// post
						if (request.getMapParams() != null) {
							post(request.getMapParams(), aiiResponseCallback, index);
						} else if (request.getParams() != null) {
							// send reads act again from the stored JSON, so the URL is rebuilt
							// with the new session values.
							send(new JSONObject(request.getParams()), aiiResponseCallback, index);
						}
					}
					
				}
				// The queue is cleared only after every entry has been resent.
				noSessionRequests.clear();
			}
		} else {
			synchronized (noSessionRequests) {
				noSessionRequests.clear();
			}
		}
	}

	/**
	 * 设置web服务器需要的一些参数
	 * 
	 * @param content
	 */
	private void setAppLoginResult(String content) {
		try {

			// authCode is derived, not received: the MD5 of msgId followed by authKey, so msgId 12
			// and authKey k give md5 of 12k.
			AppLoginResponse aLoginResponse = JSON.parseObject(content, AppLoginResponse.class);
			if (aLoginResponse.getError() == 0) {
				AppLoginResult result = aLoginResponse.getResult();
				String authCode = AiiUtil.md5(result.getMsgId()+ result.getAuthKey());
				String sessionId = result.getSession_id();
				int msgId = result.getMsgId();
				resetRequest(authCode, sessionId, msgId, true);
			} else {
				// A nonzero error fails every waiting request, with the reply text as the
				// exception message; a parse exception is only printed and leaves the queue as it
				// is.
				notifyWaitingRequestsError(new IllegalStateException(content));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Copies and clears the queue under the lock, then calls the callbacks outside it, so a
	 * callback that sends a new request can add to the queue while the copy is being walked.
	 */
	private void notifyWaitingRequestsError(Throwable error) {
		List<NoSessionRequest> waiting;
		synchronized (noSessionRequests) {
			waiting = new ArrayList<NoSessionRequest>(noSessionRequests);
			noSessionRequests.clear();
		}
		for (NoSessionRequest request : waiting) {
			request.getAiiResponseCallback().onError(error, false, request.getIndex());
			request.getAiiResponseCallback().onFinished(request.getIndex());
		}
	}

	/** 请求中标志*/
	private boolean isRequesting = false;
	
	public void refreshSession() {
		// The flag is cleared only in onFinished of the app_login or relogin callback, so while a
		// login is running further calls return at once and their requests wait in the queue for
		// its result.
		if (isRequesting) {// 避免重复请求
			return;
		}
		isRequesting = true;
		// No session id means app_login; an existing session that was rejected goes through
		// relogin.
		if (TextUtils.isEmpty(AIIConstant.sessionId)) {
			requestAppLogin();
		} else {
			requestRelogin();
		}
	}
	
	/**
	 * 请求 app_login 获取会话参数
	 */
	private void requestAppLogin() {
		// OS_VERSION carries the device model from Build.MODEL and SERIAL_NO the hashed id from
		// getDeviceId.
		Map<String, String> map = new HashMap<String, String>();
		map.put("act", "app_login");
		int appVersionCode = ContextUtil.getAppVerCode();
		map.put("APP_VERSION", String.valueOf(appVersionCode));
		map.put("OS", "Android");
		map.put("OS_VERSION", Build.MODEL);
		map.put("OS_DPI", ViewUtil.getScreenWidth() + "*" + ViewUtil.getScreenHeight());
		map.put("SERIAL_NO", getDeviceId());
		String json = "";
		try {
			json = JSON.toJsonString(map);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// Index 999 marks this as the app_login request, which InnerCallback uses to apply the
			// result and, on error, to flush the queue; setAppLoginResult is also called here on
			// success.
			send(json, new AIIResponseCallback<String>() {
				@Override
				public void onSuccess(String content, int index) {
					super.onSuccess(content, index);
					Log.e("TEST","重新请求app_login成功" + content);
					setAppLoginResult(content);
				}

				@Override
				public void onFinished(int index) {
					super.onFinished(index);
					// Cleared after success or failure, so the next refreshSession can start a new
					// login.
					isRequesting = false;
				}
			}, 999);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 重新登录
	 */
	private void requestRelogin(){
		// Runs only when a session id exists, so the map get below attaches the current session
		// values instead of parking itself in the queue.
		final UserLogin login = ConfigHelper.getUserLogin();
		Map<String, String> map = new HashMap<String, String>();
		map.put("act", "relogin");
		// Without a saved login, relogin goes out with no user fields and is judged by isSuccess
		// below.
		if (login != null) {
			map.put("user_id", login.getUser_id());
			map.put("login_code", login.getLogin_code());	
		}
		
		// The map overload of get adds is_merchants again; put just overwrites it.
		if (HomebarApplication.getInstance().appType == AppType.MERCHANT) {
			map.put("is_merchants", "1");
		}
		get(map, new AIIResponseCallback<String>() {
			@Override
			public void onError(Throwable arg0, boolean arg1, int index) {
				super.onError(arg0, arg1, index);
				// A failed relogin request fails every waiting request with the same error.
				notifyWaitingRequestsError(arg0);
			}

			@Override
			public void onFinished(int index) {
				super.onFinished(index);
				// Cleared after success or failure, so the next refreshSession can start a new
				// login.
				isRequesting = false;
			}

			@Override
			public void onSuccess(String content, int index) {
				super.onSuccess(content, index);
				try {
					ReloginResp reloginResp = JSON.parseObject(content, ReloginResp.class);
					Relogin relogin = null;
					// A null response or result leaves the queue untouched.
					if (reloginResp != null) {
						relogin = reloginResp.getResult();
					}
					
					if (relogin != null) {
						if (login != null) {
							// For a logged-in user, success stores the new login_code before
							// switching sessions, and failure sends the user back to the login
							// screen. Users who are not logged in are judged by isSuccess, and
							// on failure the waiting requests get onError.
							if (relogin.isLoginSuccess()) {// 保存新的auth_code msgId session_id
								login.setLogin_code(relogin.getLogin_code());
								ConfigHelper.setUserLogin(login);
								
								String sessionId = relogin.getSession_id();
								// Unlike app_login, relogin returns authCode ready to use.
								String authCode = relogin.getAuthCode();
								int msgId = relogin.getMsgId();
								resetRequest(authCode, sessionId, msgId, true);
							}else {// 重新登录
								// This branch does not touch the queue.
								NoLoginActivity.backToLogin(true);
							}
						} else {// 未登录用户
							if (relogin.isSuccess()) {// 保存新的auth_code msgId session_id
								String sessionId = relogin.getSession_id();
								String authCode = relogin.getAuthCode();
								int msgId = relogin.getMsgId();
								resetRequest(authCode, sessionId, msgId, true);
							} else {
								notifyWaitingRequestsError(new IllegalStateException(content));
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}, 0);
		
	}
	
	private String deviceId;
	public String getDeviceId() {
		// Computed once per AIIRequest object and cached in deviceId.
		if (deviceId == null) {
			Context context = HomebarApplication.getInstance();
			final TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			final String tmDevice, tmSerial, androidId;
			// Each source is joined to an empty string, so a null value becomes the text null and
			// not an exception.
			tmDevice = "" + tm.getDeviceId();
			tmSerial = "" + tm.getSimSerialNumber();
			androidId = ""
					+ Settings.Secure.getString(
							context.getContentResolver(),
							Settings.Secure.ANDROID_ID);

			// The Android id hash fills the high 64 bits; the device id hash is shifted into the
			// upper half of the low 64 bits and ORed with the SIM serial hash. The UUID text plus
			// the package name is then hashed with MD5.
			UUID deviceUuid = new UUID(androidId.hashCode(),
					((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
			deviceId = AiiUtil.md5(deviceUuid.toString() + context.getPackageName());
		}
		return deviceId;
	}
	
	public static SparseArray<String> requestSparse = new SparseArray<String>();
}
