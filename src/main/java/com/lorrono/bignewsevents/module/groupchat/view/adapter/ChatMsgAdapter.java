/*
 * Backs the chat list by holding a filtered copy of the messages and rendering each one as one of
 * three rows: received, sent by the logged-in user, or a reminder. Messages enter only through
 * setChatMsgs, which drops hidden users and, when showAllMessages is off, anything not from an
 * admin id or a super or star role, then notifies the list. getView looks up the fragment's colour
 * palette by each message's colour index and applies admin and verification badges. It turns
 * bracketed emoticon codes into inline images through getExpressionString and the recursive
 * dealExpression.
 */
package com.lorrono.bignewsevents.module.groupchat.view.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrono.bignewsevents.MyApplication;
import com.lorrono.bignewsevents.R;
import com.lorrono.bignewsevents.entity.ChatMsg;
import com.lorrono.bignewsevents.module.groupchat.view.fragment.GroupChatFragment;
import com.lorrono.bignewsevents.module.weibo.view.imagedetaillist.ImageDetailsActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 聊天记录 adapter
 */
public class ChatMsgAdapter extends BaseAdapter {

    private PopupWindow popupWindow;
    private Activity activity;
    private LayoutInflater inflater;
    private ArrayList<ChatMsg> chatMsgs;
    private Dialog sendDialog;
    private GroupChatFragment fragment;
    /**
     * Zero means unset; the first own-message row rendered stores its message's colour index here.
     */
    private int localUserBgColor;
    /**
     * Messages from these user ids are removed by setChatMsgs.
     */
    private ArrayList<String> hiddenUserIds = new ArrayList<>();
    /**
     * These ids get red text and, depending on role, a badge in getView; they also pass the filter
     * when showAllMessages is false.
     */
    private ArrayList<String> adminUserIds = new ArrayList<String>();
    /**
     * When false, setChatMsgs keeps only messages from admin ids or with the role super or star.
     */
    private boolean showAllMessages = true;
    /**
     * Chat images are cached on disk but not in memory, and show a default drawable while loading.
     */
    private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(false)
            .cacheOnDisk(true)
            .showImageOnLoading(R.drawable.weibo_message_image_default)
            .displayer(new SimpleBitmapDisplayer()).build();


    /**
     * The activity comes from the fragment at construction, so the fragment must already be
     * attached. The message list stays empty until setChatMsgs runs.
     */
    public ChatMsgAdapter(GroupChatFragment groupChatFragment) {
        activity = groupChatFragment.getActivity();
        this.fragment = groupChatFragment;
        inflater = LayoutInflater.from(activity);
        chatMsgs = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return chatMsgs.size();
    }

    @Override
    public ChatMsg getItem(int position) {
        return chatMsgs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // Matches the three values getItemViewType returns for a non-empty list: 0 for received, 1
        // for own, 2 for reminder.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // A non-null isJoin marks a reminder row whoever sent it. Otherwise a message counts as
        // the user's own only when someone is logged in and its userId equals the profile id as a
        // string; for example, profile id 42 matches userId "42".
        if (chatMsgs.size() != 0) {
            if (chatMsgs.get(position).getIsJoin() != null) {
                return 2;
            }
            String userId = chatMsgs.get(position).getUserId();
            if (MyApplication.g_user != null && userId.equals(MyApplication.g_user.getProfile().getId() + "")) {
                return 1; // 登录了  && 本地用户发的聊天内容
            }
        } else {
            return -1;

        }
        return 0;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // ListView hands back recycled views only for the same view type, so the tag read below is
        // a holder built for this layout.
        final int type = getItemViewType(position);
        ChatMsgViewHolder holder = null;

        if (convertView == null) {
            switch (type) {
                case 0:
                    convertView = inflater.inflate(R.layout.chat_msg_left_item, parent, false);
                    break;
                case 1:
                    convertView = inflater.inflate(R.layout.chat_msg_right_item, parent,
                            false);
                    break;
                case 2:
                    convertView = inflater.inflate(R.layout.chat_msg_remind_item, parent,
                            false);
                    break;
                default:
                    break;
            }
            if (convertView != null) {
                holder = new ChatMsgViewHolder(convertView);

                convertView.setTag(holder);
            }
        } else {
            holder = (ChatMsgViewHolder) convertView.getTag();
        }

        // Corner radii come as four x/y pairs, clockwise from top-left. Received bubbles round the
        // top-left and bottom-left corners and keep the right side square.
        if (type == 0) {    //  收到的聊天消息
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(fragment.getchatLikeColors()[chatMsgs.get(position).getColor()]);
            drawable.setCornerRadii(new float[]{
                    MyApplication.g_context.getResources().getDimensionPixelSize(R.dimen.chat_msg_corner),
                    MyApplication.g_context.getResources().getDimensionPixelSize(R.dimen.chat_msg_corner), 0, 0,
                    0, 0, MyApplication.g_context.getResources().getDimensionPixelSize(R.dimen.chat_msg_corner),
                    MyApplication.g_context.getResources().getDimensionPixelSize(R.dimen.chat_msg_corner)});

        }

        // Own bubbles mirror the received shape: the top-right and bottom-right corners are
        // rounded and the left side is square.
        if (type == 1) {                    // 本地用户发的聊天消息

            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(fragment.getchatLikeColors()[chatMsgs.get(position).getColor()]);
            drawable.setCornerRadii(new float[]{
                    0, 0,
                    MyApplication.g_context.getResources().getDimensionPixelSize(R.dimen.chat_msg_corner),
                    MyApplication.g_context.getResources().getDimensionPixelSize(R.dimen.chat_msg_corner),
                    MyApplication.g_context.getResources().getDimensionPixelSize(R.dimen.chat_msg_corner),
                    MyApplication.g_context.getResources().getDimensionPixelSize(R.dimen.chat_msg_corner), 0, 0});
            // The first own message rendered records its colour index in localUserBgColor; later
            // own rows set the palette colour again.
            if (getLocalUserBgColor() == 0) {
                setLocalUserBgColor(chatMsgs.get(position).getColor());
            } else {
                drawable.setColor(fragment.getchatLikeColors()[chatMsgs.get(position).getColor()]);
            }
        }
        // Reminder rows get a fully rounded background in the message's palette colour and show
        // the user name directly followed by the content.
        if (type == 2) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(fragment.getchatLikeColors()[chatMsgs.get(position).getColor()]);
            drawable.setCornerRadius(MyApplication.g_context.getResources().getDimensionPixelSize(R.dimen.chat_msg_corner));
            holder.remindView.setBackgroundDrawable(drawable);
            if (chatMsgs.get(position).getIsJoin().endsWith("join")) {

                holder.remindView.setText(chatMsgs.get(position).getUserName() + chatMsgs.get(position).getChatContent());
            } else {
                holder.remindView.setText(chatMsgs.get(position).getUserName() + chatMsgs.get(position).getChatContent());
            }

        } else {
            final ChatMsg msg = chatMsgs.get(position);
            String chatContent = msg.getChatContent();
            // Rows are recycled, so an avatar tag holding a different URL means the view still
            // shows another user's picture. It is reset to the default before the new URL is
            // stored as the tag.
            if (holder.avatarView.getTag() != null && !holder.avatarView.getTag().equals(msg.getUserAvatar())) {
                holder.avatarView.setImageResource(R.drawable.user_default_avatar_content);
            }
            holder.avatarView.setTag(msg.getUserAvatar());
            // Content exactly equal to the bracketed literal hides the text view, leaving the
            // image to stand alone.
            if (!chatContent.equals("[图片]")) {
                holder.contentView.setVisibility(View.VISIBLE);
            } else {
                holder.contentView.setVisibility(View.GONE);
            }
            SpannableString expressionString = getExpressionString(activity, chatContent);
            holder.contentView.setText(expressionString);

            // A null, empty or literal "null" URL hides the image view. Otherwise, tapping it
            // opens ImageDetailsActivity with a one-item URL list and this row's position as
            // image_position.
            if (msg.getChatImageUrl() == null || msg.getChatImageUrl().equals("") || msg.getChatImageUrl().equals("null")) {
                holder.chatImageView.setVisibility(View.GONE);
            } else {
                holder.chatImageView.setVisibility(View.VISIBLE);
                holder.chatImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ArrayList<String> imageUrls = new ArrayList<String>();
                        imageUrls.add(msg.getChatImageUrl());
                        Intent intent = new Intent(activity, ImageDetailsActivity.class);
                        intent.putExtra("imagelist_url", imageUrls);
                        intent.putExtra("image_position", position);
                        activity.startActivity(intent);
                    }
                });
            }
            // The load is requested for every non-reminder row, including rows whose image view
            // was just hidden.
            ImageLoader.getInstance().displayImage(msg.getChatImageUrl(), holder.chatImageView, imageOptions);
            holder.userNameView.setText(msg.getUserName());

            // Admin ids get a red name and red content, and the super or star role adds its badge.
            // The else branch restores the normal colours and hides the badge, because a recycled
            // row may still carry admin styling.
            if (adminUserIds != null && adminUserIds.contains(chatMsgs.get(position).getUserId())) {
                holder.contentView.setTextColor(Color.RED);
                holder.userNameView.setTextColor(Color.RED);
                if ("super".equals(msg.getUserRole())) {
                    holder.tipIconView.setVisibility(View.VISIBLE);
                    holder.tipIconView.setImageResource(R.drawable.chat_room_admin_icon);
                } else if ("star".equals(msg.getUserRole())) {
                    holder.tipIconView.setVisibility(View.VISIBLE);
                    holder.tipIconView.setImageResource(R.drawable.chat_room_star_icon);
                }
            } else {
                holder.contentView.setTextColor(Color.rgb(28, 28, 28));
                holder.userNameView.setTextColor(Color.rgb(180, 180, 180));
                holder.tipIconView.setVisibility(View.GONE);
            }


            // The verification badge needs both the Sina-user flag and the verified flag.
            if (msg.isSinaUser() && msg.isUserVerified()) {

                holder.sinaIconView.setVisibility(View.VISIBLE);

            } else {
                holder.sinaIconView.setVisibility(View.GONE);
            }
            if (holder.avatarView.getTag() != null && holder.avatarView.getTag().equals(msg.getUserAvatar())) {
            }
        }

        return convertView;
    }

    /**
     * A null argument re-filters the messages already held, which applies changed hidden or admin
     * rules; any other list is filtered in place of the current one. Both branches apply the same
     * rule: skip hidden user ids, then keep everything when showAllMessages is true, or only
     * admin-id, super or star messages otherwise. Dropped messages are no longer held, so a later
     * null call cannot bring them back.
     */
    public void setChatMsgs(ArrayList<ChatMsg> chatMsgs) {
        ArrayList<ChatMsg> msgs = new ArrayList<ChatMsg>();
        if (chatMsgs == null) {
            for (int i = 0; i < this.chatMsgs.size(); i++) {
                if (!hiddenUserIds.contains(this.chatMsgs.get(i).getUserId())) {
                    if (showAllMessages) {
                        msgs.add(this.chatMsgs.get(i));
                    } else {
                        if ((adminUserIds != null && adminUserIds.contains(this.chatMsgs.get(i).getUserId())) ||
                                ("super".equals(this.chatMsgs.get(i).getUserRole()) || ("star".equals(this.chatMsgs.get(i).getUserRole())))) {
                            msgs.add(this.chatMsgs.get(i));
                        }
                    }
                }
            }
        } else {
            for (int i = 0; i < chatMsgs.size(); i++) {
                if (!hiddenUserIds.contains(chatMsgs.get(i).getUserId())) {
                    if (showAllMessages) {
                        msgs.add(chatMsgs.get(i));
                    } else {
                        if ((adminUserIds != null && adminUserIds.contains(chatMsgs.get(i).getUserId())) ||
                                ("super".equals(chatMsgs.get(i).getUserRole()) || ("star".equals(chatMsgs.get(i).getUserRole())))) {
                            msgs.add(chatMsgs.get(i));
                        }
                    }

                }
            }
        }
        // The filtered copy replaces the list before the notify, so getCount and getView see the
        // new data.
        this.chatMsgs = msgs;
        notifyDataSetChanged();
    }


    /**
     * Caches the child views of one inflated row. Any id not present in that row's layout leaves
     * its field null, since findViewById returns null for it.
     */
    class ChatMsgViewHolder {
        CircleImageView avatarView;
        ImageView sinaIconView;
        ImageView sendProgressView;
        TextView userNameView;
        TextView contentView;
        TextView remindView;
        ImageView chatImageView;
        RelativeLayout msgLayout;
        ImageView tipIconView;

        public ChatMsgViewHolder(View parentView) {
            avatarView = (CircleImageView) parentView.findViewById(R.id.user_avatar);
            sinaIconView = (ImageView) parentView.findViewById(R.id.user_sina_v);
            sendProgressView = (ImageView) parentView.findViewById(R.id.chat_content_send_progress_iv);
            userNameView = (TextView) parentView.findViewById(R.id.user_name);
            contentView = (TextView) parentView.findViewById(R.id.chat_content);
            remindView = (TextView) parentView.findViewById(R.id.chat_content_remind);
            msgLayout = (RelativeLayout) parentView.findViewById(R.id.chat_msg_layout);
            chatImageView = (ImageView) parentView.findViewById(R.id.chat_image);
            tipIconView = (ImageView) parentView.findViewById(R.id.user_tip_icon);
        }
    }


    /**
     * Both dismiss helpers do nothing when the popup or dialog was never created.
     */
    public void dismissPopupWindow() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    public void dismissSendDialog() {
        if (sendDialog != null)
            sendDialog.dismiss();
    }


    public int getLocalUserBgColor() {
        return localUserBgColor;
    }

    public void setLocalUserBgColor(int localUserBgColor) {
        this.localUserBgColor = localUserBgColor;
    }

    /**
     * 隐藏发送提示
     */
    public void hintChatContentSendRemind(ImageView progressIv) {
        if (progressIv != null) {
            progressIv.clearAnimation();
            progressIv.setVisibility(View.GONE);
        }
    }


    /**
     * 显示发送失败提示
     */
    public void showChatContentSendFailureRemind(final View view, final ImageView loser, int i) {
        // Stops any progress animation and turns the same indicator into a visible failure icon; a
        // null view is ignored.
        if (loser != null) {
            loser.clearAnimation();
            loser.setBackgroundResource(R.drawable.chat_content_send_loser);
            loser.setVisibility(View.VISIBLE);
            loser.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {


                }
            });


        }

    }


    /**
     * 解析表情
     */
    public SpannableString getExpressionString(Context context, String faceString) {
        // The pattern matches a '[' followed by one or more characters other than ']' and then a
        // ']'. Any exception while replacing is printed, and the string is returned with whatever
        // spans were already set.
        SpannableString spannableString = new SpannableString(faceString);
        Pattern sinaPatten = Pattern.compile("\\[[^\\]]+\\]", Pattern.CASE_INSENSITIVE);
        try {
            dealExpression(context, spannableString, sinaPatten, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return spannableString;
    }

    /**
     * 从 start 起把匹配到的表情文字替换为表情图片
     */
    private void dealExpression(Context context, SpannableString spannableString, Pattern patten, int start) throws Exception {
        // Each call scans from the beginning and skips matches that start before start. Codes
        // missing from faceMap, or naming no drawable, are skipped. The first replaced code ends
        // the loop and hands the rest of the text to a recursive call that starts from that code's
        // end. For "hi [a] and [b]" with both codes known, [a] is spanned over 3..6; the recursive
        // call skips it and spans [b] over 11..14. Since 14 equals the length, no further call is
        // made.
        Matcher matcher = patten.matcher(spannableString);
        while (matcher.find()) {
            String faceString = matcher.group();
            if (matcher.start() < start) {
                continue;
            }
            String key = MyApplication.faceMap.get(faceString);
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            // getIdentifier returns 0 when no drawable has that name in the app package.
            int resId = context.getResources().getIdentifier(key, "drawable", context.getPackageName());
            if (resId == 0) {
                continue;
            }
            // Each image is scaled to the cxFace by cyFace dimensions and aligned to the text
            // baseline.
            int cxFace = (int) context.getResources().getDimension(R.dimen.cxFace);
            int cyFace = (int) context.getResources().getDimension(R.dimen.cyFace);
            Drawable drawable = context.getResources().getDrawable(resId);
            drawable.setBounds(0, 0, cxFace, cyFace);
            ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
            int end = matcher.start() + faceString.length();
            spannableString.setSpan(span, matcher.start(), end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            if (end < spannableString.length()) {
                dealExpression(context, spannableString, patten, end);
            }
            break;
        }
    }
}
