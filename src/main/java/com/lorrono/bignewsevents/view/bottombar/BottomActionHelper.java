/*
 * Wires a bottom bar's select-all and delete buttons to a BottomActionListener. The select-all
 * button's text doubles as its state: each click flips it between the select-all and
 * cancel-select-all labels and calls selectAll or deSelectAll to match. The delete button calls
 * deleteSelected. updateSelectAll lets the owner put the label back to select-all without
 * notifying the listener.
 */
package com.lorrono.bignewsevents.view.bottombar;

import android.view.View;
import android.widget.TextView;

import com.lorrono.bignewsevents.R;

/**
 * Bottom删除操作helper
 */
public class BottomActionHelper implements View.OnClickListener {
    
    private View rootView;
    private TextView selectAllButton;
    private TextView deleteButton;
    /**
     * Stays null when the one-argument constructor is used, and every callback is then skipped.
     */
    private BottomActionListener listener;

    public BottomActionHelper(View rootView, BottomActionListener listener) {
        this(rootView);
        this.listener = listener;
        initViews();
    }
    
    public BottomActionHelper(View rootView) {
        this.rootView = rootView;
        initViews();
    }

    private void initViews() {
        selectAllButton = (TextView) rootView.findViewById(R.id.bottom_action_all);
        selectAllButton.setOnClickListener(this);
        deleteButton = (TextView) rootView.findViewById(R.id.bottom_action_delete);
        deleteButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bottom_action_all:
                // The label is the only record of state, so any text other than the two labels
                // makes this click do nothing.
                if ("全选".equals(selectAllButton.getText().toString())){
                    selectAllButton.setText("取消全选");
                    if (listener != null) {
                        listener.selectAll();
                    }
                }else if ("取消全选".equals(selectAllButton.getText().toString())){
                    selectAllButton.setText("全选");
                    if (listener != null) {
                        listener.deSelectAll();
                    }
                }
                break;
            case R.id.bottom_action_delete:
                if (listener != null) {
                    listener.deleteSelected();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 删除操作监听接口
     *
     * 删除 / 全选 / 反选
     */
    public interface BottomActionListener {
        public void selectAll();
        public void deSelectAll();
        public void deleteSelected();
    }

    /**
     * Only resets the label and does not call deSelectAll, so the listener is not told. It is a
     * no-op before the views are looked up.
     */
    public void updateSelectAll() {
        if (null == selectAllButton) {
            return;
        }
        if ("取消全选".equals(selectAllButton.getText().toString())) {
            selectAllButton.setText("全选");
        }
    }

}
