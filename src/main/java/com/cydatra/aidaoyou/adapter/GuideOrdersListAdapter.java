/*
 * Shows a guide's orders in a list, building each row from one JSON object of the inherited array:
 * order number, name, price, time, a cover image, a status label and an action button. getView
 * reuses a cached ViewHolder, clears it, then fills it from the order's fields. The order status
 * chooses the label and button text, and for status 0 the pay status picks a PayState message and
 * a color. Each button gets an OrderListener that reads the holder's order_sn when tapped and
 * opens OrderDetailsDoneForGuide.
 */
package com.cydatra.aidaoyou.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydatra.aidaoyou.R;
import com.cydatra.aidaoyou.user.OrderDetailsDoneForGuide;
import com.zhiyicx.aidaoyou.http.NetComTools;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 导游端订单列表
 * 
 */
public class GuideOrdersListAdapter extends OrdersListAdapter {
    /**
     * Opaque ARGB text colors for pay_state: hightColor marks pay status 0 and 1, darkColor marks
     * status 2.
     */
    private int hightColor = 0xffff5c15;
    private int darkColor = 0xff999999;

    /**
     * Labels for the three pay_status values; getPayState maps 0, 1 and 2 onto NOPAY, PAYING and
     * PAYED in that order.
     */
    public static enum PayState {
        NOPAY {
            @Override
            public String getValue() {
                return "等待游客支付";
            }
        },
        PAYING {
            @Override
            public String getValue() {
                return "游客支付中";
            }

        },
        PAYED {
            @Override
            public String getValue() {
                return "游客已支付";
            }
        };
        public abstract String getValue();
    }

    public GuideOrdersListAdapter(Context context) {
        super(context);
    }

    /**
     * Caches one row's views so a recycled row skips findViewById; order_sn holds the order
     * currently shown, for the button listener.
     */
    private class ViewHolder {
        TextView order_id;
        TextView order_state;
        RelativeLayout order_content;
        ImageView order_cover;
        TextView order_intro;
        TextView order_price;
        TextView travel_price;
        TextView order_time;
        TextView pay_state;
        Button order_btn;
        String order_sn;

        /**
         * Clears the fields that are only filled in some cases, so a recycled row shows nothing
         * stale when binding stops on a JSON error; order_id, the cover image and text colors are
         * not cleared here.
         */
        public void reset() {
            order_sn = "";
            order_state.setText("");
            pay_state.setText("");
            order_price.setText("");
            order_intro.setText("");
            order_time.setText("");
            order_btn.setText("");
            travel_price.setText("");
        }
    }

    @Override
    public void setArrayList(JSONArray array) {
        mArray = null;
        mArray = array;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.dingdan_list_item, null);
            holder = new ViewHolder();
            holder.order_id = (TextView) convertView.findViewById(R.id.order_id);
            holder.order_state = (TextView) convertView
                    .findViewById(R.id.order_state);
            holder.order_content = (RelativeLayout) convertView
                    .findViewById(R.id.order_content);
            holder.order_cover = (ImageView) convertView
                    .findViewById(R.id.order_cover);
            holder.order_intro = (TextView) convertView
                    .findViewById(R.id.order_intro);
            holder.order_price = (TextView) convertView
                    .findViewById(R.id.order_price);
            holder.travel_price = (TextView) convertView
                    .findViewById(R.id.travel_price);
            holder.order_time = (TextView) convertView
                    .findViewById(R.id.order_time);
            holder.order_btn = (Button) convertView
                    .findViewById(R.id.order_look);
            holder.pay_state = (TextView) convertView
                    .findViewById(R.id.pay_state);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.reset();

        // order_sn, order_status, add_time and order_amount are required and throw when missing;
        // the catch then leaves the row half bound, keeping fields set before the throw.
        try {
            JSONObject data = mArray.getJSONObject(position);
            holder.order_id.setText("订单编号: " + data.getString("order_sn"));

            if (data.has("goods_name")) {
                holder.order_intro.setText(data.getString("goods_name"));
            }

            // When an order has both goods_name and user_name, user_name is shown because it is
            // set second.
            if (data.has("user_name")) {
                holder.order_intro.setText(data.getString("user_name"));
            }

            // Stored on the holder so the click listener reads it at tap time instead of capturing
            // it now.
            holder.order_sn = data.getString("order_sn");

            int order_state = data.getInt("order_status");

            String order_str = "";
            String btn_str = "";

            // 订单状态
            // 0待确认
            // 1已完成
            // 2 已取消
            // 3无效
            // 4 退款中
            // 5已拒回
            // 6已完成

            switch (order_state) {
            // Only status 0 reads pay_status and leaves order_str empty; e.g. pay_status 1 shows
            // PAYING's text in hightColor, pay_status 2 shows PAYED's text in darkColor.
            case 0:
                // 待确认
                int pay_state = data.getInt("pay_status");
                holder.pay_state.setText(getPayState(pay_state));
                switch (pay_state) {
                case 0:
                case 1:
                    holder.pay_state.setTextColor(hightColor);// 颜色
                    break;
                case 2:
                    holder.pay_state.setTextColor(darkColor);// 颜色
                    break;
                default:
                    break;
                }
                btn_str = "立即处理";
                holder.order_btn.setOnClickListener(new OrderListener(0, holder));
                break;
            case 5:
                order_str = "已拒回"; // 已拒回
                // Only the rejected status fills order_price; reset blanks it for every other
                // status.
                holder.order_price.setText(data.getString("order_amount"));
                btn_str = "查看订单";
                holder.order_btn.setOnClickListener(new OrderListener(1, holder));
                break;
            case 1:
            case 6:
                order_str = "已完成"; // 已完成
                btn_str = "查看订单";
                holder.order_btn.setOnClickListener(new OrderListener(1, holder));
                break;
            case 2:
                order_str = "已取消";
                btn_str = "查看订单";
                holder.order_btn.setOnClickListener(new OrderListener(1, holder));
                break;
            case 3:
                order_str = "订单无效";
                btn_str = "查看订单";
                holder.order_btn.setOnClickListener(new OrderListener(1, holder));
                break;
            case 4:
                order_str = "退款中";
                btn_str = "查看订单";
                holder.order_btn.setOnClickListener(new OrderListener(1, holder));
                break;
            
            // An unknown status leaves the label and button text empty and sets no new listener,
            // so a recycled button keeps its previous row's listener.
            default:
                break;
            }
            
            holder.order_btn.setText(btn_str);
            holder.order_state.setText(order_str);
            holder.order_time.setText(data.getString("add_time"));
            // order_amount gets a "$" prefix here, so every status needs that key.
            holder.travel_price.setText("$" + data.getString("order_amount"));
            // Both thumbnails load into the same order_cover; when both keys exist the head_thumb
            // request is issued last.
            if (data.has("goods_thumb"))
            {
                NetComTools.getInstance(mContext).loadNetImage(holder.order_cover, data.getString("goods_thumb"), R.drawable.aaaaaaaaaaaaaaa, 0, 0);
            } 
            if (data.has("head_thumb"))
            {
                NetComTools.getInstance(mContext).loadNetImage(holder.order_cover, data.getString("head_thumb"), R.drawable.aaaaaaaaaaaaaaa, 0, 0);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Returns null for any pay status other than 0, 1 or 2.
     */
    private String getPayState(int type) {
        String pay = null;
        switch (type) {
        case 0:
            pay = PayState.NOPAY.getValue();
            break;
        case 1:
            pay = PayState.PAYING.getValue();
            break;
        case 2:
            pay = PayState.PAYED.getValue();
            break;
        default:
            break;
        }
        return pay;
    }

    /**
     * Bound anew on every getView; it keeps the holder rather than the order number, so the number
     * is read when the button is tapped.
     */
    private class OrderListener implements View.OnClickListener {

        private int action_type = 0;
        private ViewHolder mHolder;

        public OrderListener(int type, ViewHolder holder) {
            action_type = type;
            mHolder = holder;
        }

        @Override
        public void onClick(View v) {

            Intent intent = null;
            // Types 0 and 1 both open OrderDetailsDoneForGuide with the order_sn extra; any other
            // type does nothing.
            switch (action_type) {
            case 0:
            case 1:
                intent = new Intent(mContext, OrderDetailsDoneForGuide.class);
                intent.putExtra("order_sn", mHolder.order_sn);
                mContext.startActivity(intent);
                break;

            default:
                break;
            }
        }
    }

}
