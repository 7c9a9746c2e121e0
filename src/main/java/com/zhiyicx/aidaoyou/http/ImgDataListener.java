/*
 * Receives a downloaded picture as a Bitmap, or an error text.
 */
package com.zhiyicx.aidaoyou.http;

import android.graphics.Bitmap;

/**
 * 网络图片回调，在主线程调用；bitmap 可能为 null
 */
public interface ImgDataListener {

	void OnReceive(Bitmap bitmap);

	void OnError(String error);
}
