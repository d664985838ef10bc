// Placeholder for the first-commit com.lorrono.bignewsevents.module.self.view.activity.UserActivity (another user's page), which stays
// excluded until the me-tab issue (5) brings its module into the build. The community screens start it, so
// it must exist; it shows nothing. Delete this file when that issue lands.
package com.lorrono.bignewsevents.module.self.view.activity;

import android.app.Activity;

public class UserActivity extends Activity {
}
