/*
 * Shows the picture paths passed in as arguments in a swipeable pager that starts at a given
 * index, with the toolbar title showing the current page number over the total. currentPosition
 * follows the visible page through the page-change listener. The toolbar's right icon opens a
 * bottom sheet whose delete action reports that index to the registered PicDeleteListener, removes
 * the entry from the local list, and then either pops this fragment when nothing is left or
 * refreshes the title and adapter. The listener is set with a setter after newInstance, not
 * through the argument bundle.
 */
package com.lorrono.bignewsevents.module.community.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorrono.bignewsevents.R;
import com.lorrono.bignewsevents.base.BaseToolBarFragment;
import com.lorrono.bignewsevents.module.community.view.adapter.PosterOriginalPagerAdapter;
import com.lorrono.bignewsevents.utils.DisplayUtils;
import com.lorrono.bignewsevents.view.HackyViewPager;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.Holder;
import com.orhanobut.dialogplus.OnCancelListener;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.OnDismissListener;
import com.orhanobut.dialogplus.ViewHolder;

import java.util.ArrayList;

/**
 * description:预览选择的图片
 */

public class PreviewPickedPicFragment extends BaseToolBarFragment implements PosterOriginalPagerAdapter.OnPicClickListener {

    private HackyViewPager viewPager;
    private ArrayList<CharSequence> pics;
    private PosterOriginalPagerAdapter adapter;
    /**
     * Start index read from the arguments; it is only used to pick the first page and the first
     * title.
     */
    private int selectedPosition;
    private DialogPlus dialog;
    private Holder popupHolder;
    /**
     * Index of the page on screen, shared by the page listener and the delete action in the bottom
     * sheet.
     */
    private int currentPosition;
    /**
     * Stays null until setPreviesPickedPicDeleteListenr is called; deleting still edits the local
     * list when it is null.
     */
    private PicDeleteListener deleteListener;


    /**
     * The bundle keys written here are the ones initView reads back, so both places must use the
     * same strings.
     */
    public static PreviewPickedPicFragment newInstance(ArrayList<CharSequence> pics, int selectedPosition) {
        PreviewPickedPicFragment fragment = new PreviewPickedPicFragment();
        Bundle bundle = new Bundle();
        bundle.putCharSequenceArrayList("poster_imgs", pics);
        bundle.putInt("poster_img_selected_position", selectedPosition);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_publish_poster_img, container, false);
    }

    @Override
    public void initView(View itemView) {
        pics = getArguments().getCharSequenceArrayList("poster_imgs");
        selectedPosition = getArguments().getInt("poster_img_selected_position");
        // Seeded from the start index so that a delete before any swipe acts on the page first
        // shown.
        currentPosition = selectedPosition;
        selectedPosition = getArguments().getInt("poster_img_selected_position");
        adapter = new PosterOriginalPagerAdapter(activity);
        adapter.setPics(pics);
        adapter.setPicLongClickListener(this);
        viewPager = (HackyViewPager) itemView.findViewById(R.id.publish_poster_img_vp);
        // The title is 1-based: a start index of 2 with 5 pictures gives "图片3/5".
        toolbar.setTitleInCenter("图片" + (selectedPosition + 1) + "/" + pics.size());
        viewPager.setAdapter(adapter);
        // 为了不让某一页被destory
        viewPager.setOffscreenPageLimit(adapter.getCount());
        viewPager.setPageMargin(0);
        viewPager.setClipChildren(false);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                toolbar.setTitleInCenter("图片" + (position + 1) + "/" + pics.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Runs after setAdapter, because the pager has no pages to select until an adapter is
        // attached.
        viewPager.setCurrentItem(selectedPosition);
    }

    @Override
    public void initToolBar() {
        toolbar.setRightClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the delete confirmation sheet.
                showDeleteDialog();
            }
        });
        // The delete icon is drawn at 22dp square, converted to pixels for the device density.
        toolbar.setRightImage(activity.getResources().getDrawable(R.drawable.img_delete),
                DisplayUtils.dip2Px(activity, 22.0F), DisplayUtils.dip2Px(activity, 22.0F));
    }

    @Override
    public boolean needBaseTooBar() {
        return true;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void handleMessage(Message msg) {

    }

    @Override
    public void onNetworkConnected() {

    }

    @Override
    public void onNetworkDisconnected() {

    }

    @Override
    public void onAddAction(IntentFilter intentFilter) {

    }

    @Override
    public void onReceiveBroadcast(Context context, Intent intent) {

    }

    @Override
    public void onPicLongClick(String path) {

    }

    @Override
    public void onPicClick() {

    }


    /**
     * Builds the holder and the dialog on the first call and keeps both, so later calls only show
     * the same bottom sheet again.
     */
    private void showDeleteDialog() {
        if (popupHolder == null) {
            popupHolder = new ViewHolder(R.layout.popup_delete_pic);
        }
        if (dialog == null) {
            dialog = DialogPlus.newDialog(activity)
                    .setContentHolder(popupHolder).setGravity(Gravity.BOTTOM)
                    .setContentBackgroundResource(android.R.color.transparent)
                    .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(DialogPlus dialog, View view) {
                            // Branches on the id of the tapped view inside the popup layout; taps
                            // on other views do nothing.
                            switch (view.getId()) {
                                case R.id.cancel_tv:
                                    dialog.dismiss();
                                    break;
                                case R.id.delelte_pic_tv:
                                    // The listener gets the index before the local removal, so it
                                    // refers to the same slot in the caller's list, which was
                                    // built in the same order.
                                    if (deleteListener != null) {
                                        deleteListener.deletePic(currentPosition);
                                    }
                                    // Because currentPosition is an int, this is
                                    // ArrayList.remove(int), which removes by index rather than by
                                    // value.
                                    pics.remove(currentPosition);
                                    // Removing the last picture leaves nothing to preview, so the
                                    // fragment pops itself off the back stack.
                                    if (pics.size() == 0) {
                                        activity.getSupportFragmentManager().popBackStack();
                                        dialog.dismiss();

                                    } else {
                                        // The count in the title is recomputed after the removal:
                                        // deleting index 1 of 4 pictures shows "图片2/3".
                                        toolbar.setTitleInCenter("图片" + (currentPosition + 1) + "/" + pics.size());
                                        adapter.setPics(pics);
                                        dialog.dismiss();
                                    }
                            }
                        }
                    }).setOnDismissListener(new OnDismissListener() {
                        @Override
                        public void onDismiss(DialogPlus dialog) {

                        }
                    }).setOnCancelListener(new OnCancelListener() {
                        @Override
                        public void onCancel(DialogPlus dialog) {
                        }
                    })
                    .setExpanded(false)
                    .setCancelable(true).create();
        }
        dialog.show();
    }


    /**
     * Must be called before the fragment is shown for deletions to reach the caller.
     */
    public void setPreviesPickedPicDeleteListenr(PicDeleteListener listener) {
        this.deleteListener = listener;
    }

    /**
     * Lets the screen that opened the preview mirror deletions in its own picture list.
     */
    public interface PicDeleteListener {

        void deletePic(int currentPosition);
    }
}
