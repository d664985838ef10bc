// Placeholder for the first-commit com.lorrono.bignewsevents.module.groupchat.view.activity.GroupChatActivity (the group chat screen), which stays
// excluded until the group chat issue (7) brings its module into the build. The community screens start it, so
// it must exist; it shows nothing. Delete this file when that issue lands.
package com.lorrono.bignewsevents.module.groupchat.view.activity;

import android.app.Activity;

public class GroupChatActivity extends Activity {
}
