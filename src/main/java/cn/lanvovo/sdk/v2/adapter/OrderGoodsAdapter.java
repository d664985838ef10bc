/*
 * Shows one row per article in a list of goods, reusing rows the ListView hands back. Only the
 * context and the goods list are kept from the constructor; getView fills title, price and count
 * for each position.
 */
package cn.lanvovo.sdk.v2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.lanvovo.sdk.v2.LanvovoResources;
import cn.lanvovo.sdk.v2.bean.OrderData;
import cn.lanvovo.sdk.v2.bean.OrderGoods;
import cn.lanvovo.sdk.v2.bean.ShippingInfo;

import org.json.JSONObject;

import java.text.DecimalFormat;
import java.util.List;

/**
 * The goods of one shipping group on the order confirmation page: title, unit price ("¥x.xx") and
 * count of each.
 */
public class OrderGoodsAdapter extends BaseAdapter {

    private Context context;
    private List<OrderGoods.Goods> goods;
    /**
     * "0.00" keeps two decimals and at least one integer digit, so 5 becomes "0.05".
     */
    private DecimalFormat priceFormat = new DecimalFormat("0.00");

    public OrderGoodsAdapter(Context context, List<OrderGoods> groups, List<OrderGoods.Goods> goods,
                             JSONObject checkGoodsJson, ShippingInfo orderData, OrderData orderPost) {
        this.context = context;
        this.goods = goods;
    }

    @Override
    public int getCount() {
        // The list is held as passed, not copied, so later changes to the caller's list show after
        // notifyDataSetChanged.
        return goods.size();
    }

    @Override
    public Object getItem(int position) {
        return goods.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when there is none to reuse; a reused row has all three texts
        // overwritten below, so no values from another position survive.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(LanvovoResources.Layout2.lanvovo_subitem_order_confirm, null);
        }
        OrderGoods.Goods item = goods.get(position);
        ((TextView) convertView.findViewById(LanvovoResources.Id.tv_lanvovo_title)).setText(item.title);
        ((TextView) convertView.findViewById(LanvovoResources.Id.tv_lanvovo_price)).setText("¥" + priceFormat.format(item.price / 100.0));
        ((TextView) convertView.findViewById(LanvovoResources.Id.tv_lanvovo_number)).setText("x" + item.number);
        return convertView;
    }
}
