/*
 * Shows a grid or list of user photos. setArray stores a copy of the caller's list, and getView
 * inflates photo_layout for each row, reusing the view holder kept in the row's tag. Each
 * ImageView's own tag holds the Photo it was last asked to show. When a row is bound to a photo
 * whose path differs from that tag, an HTTP GET fetches the path, and scaleBitmap shrinks the
 * response bytes before they are shown. The long-click listener from setOnLongClickPhoto is
 * attached whenever such a load starts.
 */
package com.cydatra.aidaoyou.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.cydatra.aidaoyou.R;
import com.cydatra.aidaoyou.bean.Photo;

import java.util.ArrayList;

import org.apache.http.Header;

public class UserPhotoMgrAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<Photo> mList = new ArrayList<Photo>();
    private LayoutInflater mInflater;

    private View.OnLongClickListener listener;

    public UserPhotoMgrAdapter(Context context) {
        super();
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public void setOnLongClickPhoto(View.OnLongClickListener listener) {
        this.listener = listener;
    }

    /**
     * The list is cloned, so later changes to the caller's list do not reach the adapter until
     * setArray is called again.
     */
    public void setArray(ArrayList<Photo> list) {
        mList.clear();
        mList = (ArrayList<Photo>)(list.clone());
    };

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the Photo's own id, not its position.
        return mList.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImgHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.photo_layout, null);
            holder = new ImgHolder();
            holder.img = (ImageView) convertView.findViewById(R.id.user_img);
            holder.img.setDrawingCacheEnabled(true);
            convertView.setTag(holder);
        } else {
            holder = (ImgHolder) convertView.getTag();
        }

        final Photo photo = mList.get(position);
        Photo tag_photo = (Photo)holder.img.getTag();
        
        // Matching paths means a recycled view already shows, or is already loading, this image,
        // so no second download is started and the listener is left as it was.
        if (tag_photo != null && tag_photo.getPath().equals(photo.getPath())) {
            Log.d("TAG", "已经存在该图片");
        } else {
            // The tag is set before the request so the success callback can check by identity
            // whether this view still belongs to this photo.
            holder.img.setTag(photo);

            final ImageView iv = holder.img;

            AsyncHttpClient client = new AsyncHttpClient();
            client.get(photo.getPath(), new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    // The view may have been reused for another photo since this request started.
                    if (iv.getTag() != photo) {
                        return;
                    }
                    Bitmap bit = scaleBitmap(responseBody, 100, 100);
                    iv.setImageBitmap(bit);
                    // bit is null when the bytes are no image the decoder knows.
                    if (bit != null) {
                        Log.d("UserPhotoMgr", "bit:" + bit.getWidth() + "," + bit.getHeight());
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                        Throwable error) {

                }

            });

            Log.d("TAG", "photo_path:" + photo.getPath() + ", position:" + position);

            if (listener != null) {
                holder.img.setOnLongClickListener(listener);
            }
        }

        return convertView;
    }

    /**
     * Decodes twice: first only the bounds, then the pixels with inSampleSize set to the larger of
     * the integer ratios to the target size. A 400x300 image with a 100x100 target gives ratios 4
     * and 3, so scale 4 and a bitmap near 100x75. An image under 100 on both sides gives 0, which
     * BitmapFactory treats like 1, so it decodes at full size.
     */
    private Bitmap scaleBitmap(byte[] array, int width, int height) {
        BitmapFactory.Options opst = new BitmapFactory.Options();
        opst.inJustDecodeBounds = true; // 值为true只解码图片尺寸
        BitmapFactory.decodeByteArray(array, 0, array.length, opst);

        int imageWidth = opst.outWidth;
        int imageHeight = opst.outHeight;
        int widthscale = imageWidth / width;
        int heightscale = imageHeight / height;
        int scale = (widthscale > heightscale ? widthscale : heightscale);
        opst.inSampleSize = scale; // 按scale倍缩小采样解码
        opst.inJustDecodeBounds = false; // 设置为false后再次解码，得到压缩后的图片

        return BitmapFactory.decodeByteArray(array, 0, array.length, opst);
    }

    public class ImgHolder {
        ImageView img;
        int img_id;
    }

}
