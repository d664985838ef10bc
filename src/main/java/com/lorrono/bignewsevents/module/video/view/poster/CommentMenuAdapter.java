/*
 * Shows a list of strings as a menu, one tappable row per string, and reports taps by position to
 * a listener that can be replaced at any time.
 */
package com.lorrono.bignewsevents.module.video.view.poster;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrono.bignewsevents.R;

import java.util.List;

public class CommentMenuAdapter extends RecyclerView.Adapter<CommentMenuAdapter.MenuHolder> {
    private List<String> items;
    private MenuItemClickListener listener;

    public CommentMenuAdapter(List<String> items, MenuItemClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    public void setListener(MenuItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public MenuHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MenuHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment_dialog_menu, parent, false));
    }

    @Override
    public void onBindViewHolder(final MenuHolder holder, int position) {
        // The divider shows only between rows, so it is hidden on the first and last rows. With
        // three items only position 1 shows it; with one item, position 0 is both first and last,
        // so it stays hidden.
        if (position != 0 && position != items.size() - 1) {
            holder.line_view.setVisibility(View.VISIBLE);
        } else {
            holder.line_view.setVisibility(View.GONE);
        }

        // Only the last row shows the space view. Every other row hides it explicitly, because
        // recycled holders keep their earlier visibility.
        if (position == items.size() - 1) {
            holder.space_view.setVisibility(View.VISIBLE);
        } else {
            holder.space_view.setVisibility(View.GONE);
        }
        holder.textView.setText(items.get(position));
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read on each click, so a listener set later through
                // setListener reaches rows that are already bound.
                if (listener != null) {
                    // The position is read at click time rather than captured at bind, so it
                    // follows later moves. RecyclerView returns NO_POSITION (-1) for a row that is
                    // being removed or has not been laid out yet.
                    listener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class MenuHolder extends RecyclerView.ViewHolder {
        public View layout;
        public TextView textView;
        public View line_view;
        public View space_view;

        public MenuHolder(View view) {
            super(view);
            layout = view;
            textView = (TextView) view.findViewById(R.id.text_view);
            line_view = view.findViewById(R.id.line_view);
            space_view = view.findViewById(R.id.space_view);
        }
    }

    public interface MenuItemClickListener {
        void onItemClick(int pos);
    }
}
