/*
 * Sends HTTP requests through the loopj async client and hands the results to listener callbacks.
 * getNetJson and uploadFile go through requestJson, which parses the reply body as UTF-8 JSON.
 * getNetImage decodes the body into a Bitmap. All three end in request, which picks GET or POST by
 * whether params is null. loadNetImage hands the URL to Glide instead. The singleton keeps no
 * state between calls.
 */
package com.zhiyicx.aidaoyou.http;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 网络请求工具：JSON 请求、网络图片、文件上传。
 * 回调都在主线程（发起请求的线程）执行。
 */
public class NetComTools {

	/**
	 * Created on the first getInstance call; getInstance is synchronized so two threads cannot
	 * create two instances.
	 */
	private static NetComTools instance;

	private NetComTools() {
	}

	public static synchronized NetComTools getInstance(Context context) {
		if (instance == null) {
			instance = new NetComTools();
		}
		return instance;
	}

	/**
	 * GET 请求，返回 JSONObject
	 */
	public void getNetJson(String url, JsonDataListener listener) {
		requestJson(url, null, listener);
	}

	/**
	 * 先显示默认图片，再显示网络图片；width、height 为 0 时不缩放
	 */
	public void loadNetImage(ImageView imageView, String url, int placeholderRes, int width, int height) {
		// Glide is given the application context, so the load is bound to the application's
		// lifetime rather than to the Activity that holds the view.
		DrawableRequestBuilder<String> request = Glide.with(imageView.getContext().getApplicationContext())
				.load(url).placeholder(placeholderRes);
		// Both sizes must be positive to resize: 200 and 0 skips override, and Glide then sizes
		// the picture by the view.
		if (width > 0 && height > 0) {
			request = request.override(width, height);
		}
		request.into(imageView);
	}

	/**
	 * 下载网络图片；无法解码时 bitmap 为 null
	 */
	public void getNetImage(String url, final ImgDataListener listener) {
		request(url, null, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
				// decodeByteArray returns null for bytes it cannot decode, so the listener gets
				// null both for a missing body and for one that is not a picture.
				listener.OnReceive(bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable error) {
				// String.valueOf turns a null Throwable into the text "null" rather than throwing.
				listener.OnError(String.valueOf(error));
			}
		});
	}

	/**
	 * 上传文件（multipart POST），值为 null 的文件不上传
	 */
	public void uploadFile(String url, Map<String, File> files, Map<String, String> params,
			final FileUploadListener listener) {
		RequestParams requestParams = new RequestParams();
		// The RequestParams object is never null, so request always sends a POST here, even when
		// both maps are null.
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				requestParams.put(entry.getKey(), entry.getValue());
			}
		}
		if (files != null) {
			for (Map.Entry<String, File> entry : files.entrySet()) {
				// Entries whose file is null are skipped, so callers can pass optional files as
				// null.
				if (entry.getValue() != null) {
					try {
						// put throws FileNotFoundException for a missing file; that file is then
						// left out and the request still goes out with the rest.
						requestParams.put(entry.getKey(), entry.getValue());
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
				}
			}
		}
		// Reuses requestJson, so uploads get the same JSON parsing and error reporting; this
		// listener only forwards both callbacks.
		requestJson(url, requestParams, new JsonDataListener() {

			@Override
			public void OnReceive(JSONObject jsonObject) {
				listener.OnReceive(jsonObject);
			}

			@Override
			public void OnError(String error) {
				listener.OnError(error);
			}
		});
	}

	private void requestJson(String url, RequestParams params, final JsonDataListener listener) {
		request(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
				JSONObject json;
				// A body that is not valid JSON, or a null body, ends in the catch and reaches
				// OnError with the exception text, so OnReceive only ever gets a parsed object.
				try {
					json = new JSONObject(new String(bytes, "UTF-8"));
				} catch (Exception e) {
					listener.OnError(e.toString());
					return;
				}
				// Called outside the try, so an exception thrown by the listener itself is not
				// reported a second time through OnError.
				listener.OnReceive(json);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable error) {
				listener.OnError(String.valueOf(error));
			}
		});
	}

	/**
	 * params 为 null 时 GET，否则 POST；地址无效时同样走 onFailure。
	 * 每个请求用自己的 client：一个 client 的 HttpContext 为它的所有请求共用，并发时会用到别的请求已释放的连接
	 */
	private void request(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		AsyncHttpClient client = new AsyncHttpClient();
		try {
			if (params == null) {
				client.get(url, handler);
			} else {
				client.post(url, params, handler);
			}
		} catch (Exception e) {
			// Status 0 and null headers tell onFailure that there is no response; getNetImage and
			// requestJson read only the Throwable, so the error is reported as usual.
			handler.sendFailureMessage(0, null, null, e);
		}
	}
}
