/*
 * Opens UserActivity for one fixed user, passing the user id and the span's text as the user name
 * extras.
 */
package com.lorrono.bignewsevents.module.video.view.span;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;

import com.lorrono.bignewsevents.module.self.view.activity.UserActivity;

public class UserSpanClickListener implements OnSpanClickListener{
    private Context context;
    private int userId;
    private SpannableString spanText;

    public UserSpanClickListener(Context context, SpannableString spanText, int userId) {
        this.context = context;
        this.spanText = spanText;
        this.userId = userId;
    }


    @Override
    public void onClick(int userId) {
        // The id given to the constructor is used; the userId argument is ignored.
        startUserActivity(this.userId, spanText.toString());
    }

    private void startUserActivity(int userId, String userName){
        Intent intent = new Intent(context, UserActivity.class);
        intent.putExtra("user_id", userId);
        // The user name is the full text of the stored SpannableString.
        intent.putExtra("user_name", userName);
        context.startActivity(intent);
    }
}
