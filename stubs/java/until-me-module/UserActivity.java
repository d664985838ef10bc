// Temporary stand-in for the Me module's UserActivity (src/main/java/.../module/self/view/activity/UserActivity.java,
// not built yet), which the video comments open. It sits outside its package folder so the pom's exclude of that
// path does not drop it. Delete this file when the Me module brings the real UserActivity into the build.
package com.lorrono.bignewsevents.module.self.view.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Shows the name of the user opened ("user_id", "user_name").
 */
public class UserActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView name = new TextView(this);
        name.setText(getIntent().getStringExtra("user_name"));
        setContentView(name);
    }
}
