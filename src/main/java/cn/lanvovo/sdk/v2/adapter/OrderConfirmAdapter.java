/*
 * Lists shipping groups on an order confirmation screen. Each row shows the group's name, its
 * freight, its total price and goods count, plus a remark field whose edits are written back into
 * the group. Each row also holds a nested ListViewForScrollView of the group's goods, driven by a
 * fresh OrderGoodsAdapter. setCheckGoodsIsSale has to run before rows are bound for those nested
 * adapters to receive the JSON.
 */
package cn.lanvovo.sdk.v2.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import cn.lanvovo.sdk.v2.LanvovoResources;
import cn.lanvovo.sdk.v2.bean.OrderData;
import cn.lanvovo.sdk.v2.bean.OrderGoods;
import cn.lanvovo.sdk.v2.bean.ShippingInfo;
import cn.lanvovo.sdk.v2.widget.ListViewForScrollView;

import com.google.gson.Gson;

import java.text.DecimalFormat;
import java.util.List;

import org.json.JSONObject;

public class OrderConfirmAdapter extends BaseAdapter {

	private Context context;

	private List<OrderGoods> goodsList = null;
	private OrderGoodsAdapter goodsAdapter;

	private Gson gson = new Gson();
	private DecimalFormat priceFormat = new DecimalFormat("0.00");

	/**
	 * Null until setCheckGoodsIsSale is called. Rows bound earlier pass null to their nested
	 * adapter.
	 */
	private JSONObject checkGoodsJson;

	private OrderData shippingInfo;

	private ShippingInfo orderData;

	public OrderConfirmAdapter(Context context, List<OrderGoods> shippingGroups, ShippingInfo orderData, OrderData orderPost) {
		this.context = context;
		this.goodsList = shippingGroups;
		this.checkGoodsJson = checkGoodsJson;

		this.shippingInfo = orderPost;

		this.orderData = orderData;
	}

	/**
	 * Affects only rows bound after this call. Rows already shown keep the JSON they were built
	 * with.
	 */
	public void setCheckGoodsIsSale(JSONObject json) {
		this.checkGoodsJson = json;
	}

	@Override
	public int getCount() {
		return goodsList.size();
	}

	@Override
	public Object getItem(int position) {
		return goodsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		OrderItemHolder holder = null;
		if (convertView == null) {
			holder = new OrderItemHolder();
			convertView = LayoutInflater.from(context).inflate(LanvovoResources.Layout2.lanvovo_item_order_confirm, null);

			holder.sendName = (TextView) convertView.findViewById(LanvovoResources.Id.tv_lanvovo_sendname);
			holder.freight = (TextView) convertView.findViewById(LanvovoResources.Id.tv_lanvovo_freight);
			holder.messageInput = (EditText) convertView.findViewById(LanvovoResources.Id.et_lanvovo_message);
			holder.itemPrice = (TextView) convertView.findViewById(LanvovoResources.Id.tv_lanvovo_itemprice);
			holder.itemPiece = (TextView) convertView.findViewById(LanvovoResources.Id.tv_lanvovo_itempiece);
			holder.goodsListView = (ListViewForScrollView) convertView.findViewById(LanvovoResources.Id.lv_lanvovo_order2);

			convertView.setTag(holder);
		} else {
			holder = (OrderItemHolder) convertView.getTag();
		}
		final OrderGoods shippingGroup = goodsList.get(position);

		holder.sendName.setText(shippingGroup.groupName);
		// fareMoney goes through a string and is divided by 100. For example, 1250 is formatted as
		// "¥12.50".
		holder.freight.setText("¥" + priceFormat.format(Double.parseDouble("" + shippingGroup.fareMoney) / 100));
		// totalPrice is also scaled down by 100 before formatting, so 9900 shows as "99.00".
		holder.itemPrice.setText(priceFormat.format(shippingGroup.totalPrice.doubleValue() / 100.0));
		holder.itemPiece.setText("共" + shippingGroup.goodsNum + "件商品");

		final EditText messageInput = holder.messageInput;
		// The old watcher must come off before setText. Otherwise, loading this group's remark
		// into a recycled field would fire the watcher and overwrite the remark of the position
		// the view showed before.
		if (holder.messageWatcher != null) {
			holder.messageInput.removeTextChangedListener(holder.messageWatcher);
		}
		holder.messageInput.setText(shippingGroup.remarkContent);
		// Captures position so typed text is stored in that group's remarkContent, which survives
		// scrolling and rebinding.
		holder.messageWatcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String message = messageInput.getText().toString();
				goodsList.get(position).remarkContent = message;
			}
		};
		holder.messageInput.addTextChangedListener(holder.messageWatcher);

		holder.messageInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {

			}
		});

		// A new nested adapter is created on every bind. The goodsAdapter field holds only the one
		// for the most recently bound row.
		goodsAdapter = new OrderGoodsAdapter(context, goodsList, shippingGroup.goods, checkGoodsJson, orderData, shippingInfo);
		holder.goodsListView.setAdapter(goodsAdapter);

		return convertView;
	}

	/**
	 * Besides cached views, it keeps the current TextWatcher so the next bind of this view can
	 * detach it.
	 */
	private final class OrderItemHolder {
		TextView sendName; // 单个快递公司名
		TextView freight; // 该快递公司的运费
		EditText messageInput; // 用户输入框
		TextWatcher messageWatcher;
		TextView itemPrice;
		TextView itemPiece;
		ListViewForScrollView goodsListView;
	}
}
