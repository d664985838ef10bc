/*
 * Builds the grid cells of a custom menu, one cell per MenuItem2 in the list given to the
 * constructor. Each cell's views are found once and cached in a MenuItemHolder tag, so recycled
 * cells skip the lookups. Binding a cell loads its icon from the item's icon address and hides the
 * split line on the last position. Clicking a cell forwards that item's url to the owning
 * MallActivity's clickMenu.
 */
package cn.lanvovo.sdk.v2.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.lanvovo.sdk.v2.LanvovoResources;
import cn.lanvovo.sdk.v2.activity.MallActivity;
import cn.lanvovo.sdk.v2.bean.MenuItem2;
import cn.lanvovo.sdk.v2.util.ImageLoadHelper;

import java.util.ArrayList;
import java.util.List;

public class CustomMenuAdapter extends BaseAdapter {

	private MallActivity activity;
	private List<MenuItem2> items = new ArrayList<MenuItem2>();
	/**
	 * Refreshed from items.size() on every getView call and used only for the last-position check.
	 */
	private int itemCount = 0;

	/**
	 * Keeps the caller's list reference, replacing the initial empty ArrayList, so later changes
	 * to that list show up after the adapter is notified.
	 */
	public CustomMenuAdapter(MallActivity activity, List<MenuItem2> items) {
		this.activity = activity;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		MenuItemHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(LanvovoResources.Layout2.lanvovo_custommenu_gridview_item, null);

			holder = new MenuItemHolder();

			holder.container = (RelativeLayout) convertView.findViewById(LanvovoResources.Id.rl_lanvovo_custommenu_gridview_item_h1);
			holder.icon = (ImageView) convertView.findViewById(LanvovoResources.Id.iv_lanvovo_custommenu_gridview_item_icon);
			holder.splitLine = convertView.findViewById(LanvovoResources.Id.v_lanvovo_custommenu_gridview_item_splitline);

			convertView.setTag(holder);
		} else {
			holder = (MenuItemHolder) convertView.getTag();
		}

		// Reading the size here, not in the constructor, keeps the last-item test correct if the
		// list has grown or shrunk since construction.
		itemCount = items.size();
		final MenuItem2 menuItem = items.get(position);

		// A new helper is built per bind, tied to this cell's ImageView. The loader request is
		// keyed by menuItem.icon and reports to the helper's listener.
		ImageLoadHelper ilHehler = new ImageLoadHelper(activity, holder.icon);
		ilHehler.getmImageLoader().get(menuItem.icon, ilHehler.getOne_listener());

		// the last item has no split line
		if (position == itemCount - 1) {
			holder.splitLine.setVisibility(View.GONE);
		}

		// The listener is replaced on every bind so a recycled cell sends the url of the item it
		// now shows, not of the one it was inflated for.
		holder.container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.clickMenu(menuItem.url);
			}
		});

		return convertView;
	}

	class MenuItemHolder {
		RelativeLayout container;
		ImageView icon;
		View splitLine;
	}

}
