/*
 * Each row inflates a dialog list item layout and sets its label to the string at that position,
 * reusing recycled rows through a holder tag.
 */
package cn.lanvovo.sdk.v2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.lanvovo.sdk.v2.LanvovoResources;

import java.util.ArrayList;

/**
 * Adapter showing a list of text items in a dialog.
 */
public class DialogListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<String> items;

	public DialogListAdapter(Context context, ArrayList<String> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	/**
	 * Returns the position boxed as an Integer, not the string; callers needing the text must
	 * index the list themselves.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DialogItemHolder holder;
		// A null convertView means no row can be recycled, so the layout is inflated and its
		// TextView is cached in the tag. Otherwise the cached holder is reused.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(LanvovoResources.Layout2.lanvovo_blend_dialog_list_item, null);
			holder = new DialogItemHolder();
			holder.label = (TextView) convertView.findViewById(LanvovoResources.Id.lanvovo_blend_dialog_list_item_textview);
			convertView.setTag(holder);
		} else {
			holder = (DialogItemHolder) convertView.getTag();
		}
		holder.label.setText(items.get(position));
		return convertView;
	}

	class DialogItemHolder {
		TextView label;
	}
}
