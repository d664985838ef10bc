/*
 * Shows a themed dialog with a title and a cancel button, and can swap its preview area for a list
 * of strings from the caller. onCreate builds the views and keeps the preview and list views in
 * fields. initListViewData then fills the list and wires item taps to the callback. A tap
 * dismisses the dialog, reports the index and text, and empties the list.
 */
package cn.lanvovo.sdk.v2.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.lanvovo.sdk.v2.LanvovoResources;
import cn.lanvovo.sdk.v2.adapter.DialogListAdapter;

import java.util.ArrayList;

public class ListDialog extends Dialog {

    /**
     * This class calls only onListItemClick on this callback. It may be null, in which case a tap
     * just closes the dialog.
     */
    private DialogCallback listener;
    private ListView listView;
    private DialogListAdapter adapter;
    private String title;
    private Context context;
    /**
     * Starts empty and is replaced by the caller's list in initListViewData, so the two share one
     * list object.
     */
    private ArrayList<String> items = new ArrayList<String>();
    private LinearLayout previewLayout;

    public ListDialog(Context context, String title, DialogCallback listener) {
        super(context, LanvovoResources.Style.lanvovo_blend_theme_dialog);
        this.context = context;
        this.title = title;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = (LinearLayout) LayoutInflater.from(
                this.context).inflate(LanvovoResources.Layout2.lanvovo_blend_dialog_preview_layout, null);
        TextView titleView = (TextView) layout
                .findViewById(LanvovoResources.Id.lanvovo_blend_dialog_title);
        titleView.setText(title);


        TextView cancelBtn = (TextView) layout
                .findViewById(LanvovoResources.Id.lanvovo_blend_dialog_cancle_btn);

        cancelBtn.setText("取消");

        previewLayout = (LinearLayout) layout.findViewById(LanvovoResources.Id.lanvovo_blend_dialog_preview);
        listView = (ListView) layout.findViewById(LanvovoResources.Id.lanvovo_blend_dialog_nextview);

        // Touching outside or pressing back cancels the dialog, and the cancel listener turns that
        // into a plain dismiss.
        this.setCanceledOnTouchOutside(true);
        this.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dismiss();
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setContentView(layout);
    }

    /**
     * Must be called after onCreate has run, since previewLayout and listView are only set there
     * and are null before that.
     */
    public void initListViewData(ArrayList<String> data) {
        this.items = data;
        previewLayout.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        adapter = new DialogListAdapter(context, items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                dismiss();
                if (null != listener) {
                    listener.onListItemClick(position, items.get(position));
                    // Empties the shared list, so the caller's own list is also empty after a tap.
                    // The adapter is then refreshed and reattached so the list shows no rows.
                    items.removeAll(items);
                    adapter.notifyDataSetChanged();
                    listView.setAdapter(adapter);
                }
            }
        });
    }


}
