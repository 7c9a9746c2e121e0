/*
 * Receives a request's reply parsed as JSON, or an error text.
 */
package com.zhiyicx.aidaoyou.http;

import org.json.JSONObject;

/**
 * 网络请求回调，在主线程调用
 */
public interface JsonDataListener {

	void OnReceive(JSONObject jsonObject);

	void OnError(String error);
}
