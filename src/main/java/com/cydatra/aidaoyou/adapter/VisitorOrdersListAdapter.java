/*
 * Binds the rows of a visitor's order list from the JSON array kept by the base adapter. For each
 * order object, getView turns the numeric order_status and pay_status into status texts, text
 * colours and a button label, then fills the cached views of dingdan_list_item. Row views are
 * reused through a ViewHolder kept in the view's tag, and reset clears it before each fill. The
 * row button opens the order detail screen with the order number and type the holder carries when
 * it is clicked.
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
import com.cydatra.aidaoyou.user.OrderDetailsDoneForVisitor;
import com.zhiyicx.aidaoyou.http.NetComTools;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VisitorOrdersListAdapter extends OrdersListAdapter {

    /**
     * Display labels for pay_status codes 0, 1 and 2; getPayState maps those codes to NOPAY,
     * PAYING and PAYED in that order.
     */
    public enum PayState {
        NOPAY {
            @Override
            public String getValue() {
                return "待支付";
            };
        },

        PAYING {
            @Override
            public String getValue() {
                return "支付中";
            };
        },

        PAYED {
            @Override
            public String getValue() {
                return "已支付";
            };
        };

        public abstract String getValue();
    }

    /**
     * ARGB ints passed straight to setTextColor.
     */
    private int hightColor = 0xFFFF5C15; // 高亮显示颜色
    private int darkColor = 0xFF999999; // 灰色显示颜色

    public VisitorOrdersListAdapter(Context context) {
        super(context);
    }

    /**
     * Stores the caller's JSONArray by reference, so getView reads that same array on every bind.
     */
    @Override
    public void setArrayList(JSONArray array) {
        mArray = null;
        mArray = array;
    }

    /**
     * 控件缓存
     */
    private class ViewHolder {
        /**
         * The order number and type are kept here so the button listener reads the values of
         * whatever order the row shows at click time.
         */
        public int order_type;
        public String order_sn;
        TextView order_id; // 订单编号
        TextView order_state; // 订单状态
        RelativeLayout order_content;
        ImageView order_cover; // 订单封面
        TextView order_intro; // 商品名或用户名
        TextView order_price; // 金额
        Button order_look; // 查看订单
        TextView pay_state;
        TextView order_time;
        TextView travel_price;

        /**
         * Clears texts so fields an order lacks, or a status branch does not set, show empty
         * rather than the previous order's values; order_type falls back to 1.
         */
        public void reset() {
            order_type = 1;
            order_sn = "";
            order_state.setText("");
            pay_state.setText("");
            order_price.setText("");
            order_intro.setText("");
            order_time.setText("");
            order_look.setText("");
            travel_price.setText("");
        };
    }

    /**
     * No item object and id 0 for every position; rows are identified only through the holder's
     * order_sn.
     */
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
            holder.order_state = (TextView) convertView.findViewById(R.id.order_state);
            holder.order_content = (RelativeLayout) convertView.findViewById(R.id.order_content);
            holder.order_cover = (ImageView) convertView.findViewById(R.id.order_cover);
            holder.order_intro = (TextView) convertView.findViewById(R.id.order_intro);
            holder.order_price = (TextView) convertView.findViewById(R.id.order_price);
            holder.travel_price = (TextView) convertView.findViewById(R.id.travel_price);
            holder.order_time = (TextView) convertView.findViewById(R.id.order_time);
            holder.order_look = (Button) convertView.findViewById(R.id.order_look);
            holder.pay_state = (TextView) convertView.findViewById(R.id.pay_state);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.reset();

        try {
            JSONObject obj = mArray.getJSONObject(position);

            // When both thumbnail keys exist, both loads target the same cover view and head_thumb
            // is requested last; likewise user_name below overwrites goods_name.
            if (obj.has("goods_thumb")) {
                NetComTools.getInstance(mContext).loadNetImage(holder.order_cover,
                        obj.getString("goods_thumb"), R.drawable.aaaaaaaaaaaaaaa, 0, 0);
            }
            if (obj.has("head_thumb")) {
                NetComTools.getInstance(mContext).loadNetImage(holder.order_cover,
                        obj.getString("head_thumb"), R.drawable.aaaaaaaaaaaaaaa, 0, 0);
            }
            // An empty type string keeps the default 1; type 2 changes the waiting text to mention
            // the guide.
            int type = 1;
            if (!obj.getString("type").equals("")) {
                type = Integer.parseInt(obj.getString("type"));
            }

            holder.order_type = type;
            holder.order_sn = obj.getString("order_sn");
            holder.order_id.setText("订单编号: " + obj.getString("order_sn"));

            if (obj.has("goods_name")) {
                holder.order_intro.setText(obj.getString("goods_name"));
            }
            if (obj.has("user_name")) {
                holder.order_intro.setText(obj.getString("user_name"));
            }

            int pay_state = obj.getInt("pay_status"); // 支付状态
            int order_state = obj.getInt("order_status"); // 订单状态

            String btn_str = "";
            String str_pay_status = "";
            String str_order_status = "";
            // Example: order_status 0, pay_status 2 and type 2 give pay text 已支付 in grey, order
            // text 等待导游确认 highlighted and button 查看订单. order_status 0 with pay_status 0 gives 待支付
            // highlighted and 立即处理. Status values outside 0 to 6 leave both texts and the button
            // empty.
            switch (order_state) {
            case 0: // 待处理
                // 支付状态显示
                str_pay_status = getPayState(pay_state);

                switch (pay_state) {
                case 0: // 未支付
                case 1: // 支付中
                    // 支付状态高亮显示
                    holder.pay_state.setTextColor(hightColor);
                    btn_str = "立即处理";
                    break;

                case 2: // 已支付
                    // 已支付灰色显示
                    holder.pay_state.setTextColor(darkColor);

                    // 已支付, 等待确认
                    if (type == 2) {
                        str_order_status = "等待导游确认";
                    } else {
                        str_order_status = "等待确认";
                    }

                    // 待确认高亮显示
                    holder.order_state.setTextColor(hightColor);
                    btn_str = "查看订单";
                    break;
                }

                break;

            case 1:
                btn_str = "查看订单";
                str_order_status = "已确认";
                break;

            case 2:
                str_order_status = "已取消";
                btn_str = "查看订单";
                break;

            case 3:
                str_order_status = "订单无效";
                btn_str = "查看订单";
                break;

            case 4:
                str_order_status = "退款订单";
                btn_str = "查看订单";
                break;

            // Only refused orders also fill order_price; travel_price gets the same order_amount
            // on every row further down.
            case 5:
                str_order_status = "被拒回";

                // 被拒绝的支付信息
                holder.order_price.setText(obj.getString("order_amount"));

                btn_str = "查看订单";
                break;

            case 6:
                str_order_status = "已完成";
                btn_str = "查看订单";
                break;
            }

            holder.order_state.setText(str_order_status);
            holder.pay_state.setText(str_pay_status);

            holder.order_look.setText(btn_str);
            // A fresh listener is made on each bind with action 0, which opens the detail screen.
            holder.order_look.setOnClickListener(new OrderListener(0, holder));

            holder.order_time.setText(obj.getString("add_time"));

            // 支付信息
            holder.travel_price.setText(obj.getString("order_amount"));

        } catch (JSONException e) {
            // A missing key or wrong type stops the fill midway, leaving the remaining views as
            // reset left them.
            e.printStackTrace();
        }

        return convertView;
    }

    /**
     * Codes other than 0, 1 and 2 return null.
     */
    private String getPayState(int pay_state) {
        String str_pay_state = null;
        switch (pay_state) {
        case 0:
            str_pay_state = PayState.NOPAY.getValue();
            break;

        case 1:
            str_pay_state = PayState.PAYING.getValue();
            break;

        case 2:
            str_pay_state = PayState.PAYED.getValue();
            break;
        }
        return str_pay_state;
    }

    private class OrderListener implements View.OnClickListener {

        private int action_type = 0;
        private ViewHolder mHolder;

        public OrderListener(int type, ViewHolder holder) {
            this.action_type = type;
            this.mHolder = holder;
        }

        @Override
        public void onClick(View v) {
            Intent intent;
            switch (action_type) {
            case 0:
            case 1:
                intent = new Intent(mContext, OrderDetailsDoneForVisitor.class);
                intent.putExtra("order_sn", mHolder.order_sn);
                intent.putExtra("order_type", mHolder.order_type);
                mContext.startActivity(intent);
                break;
            }
        }
    }

}
