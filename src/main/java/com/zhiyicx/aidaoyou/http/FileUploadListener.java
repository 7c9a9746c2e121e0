/*
 * Receives an upload's reply parsed as JSON, or an error text.
 */
package com.zhiyicx.aidaoyou.http;

import org.json.JSONObject;

/**
 * 文件上传回调，在主线程调用
 */
public interface FileUploadListener {

	void OnReceive(JSONObject jsonObject);

	void OnError(String error);
}
