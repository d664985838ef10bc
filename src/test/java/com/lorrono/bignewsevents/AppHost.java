package com.lorrono.bignewsevents;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrono.bignewsevents.module.home.view.activity.HomeActivity;
import com.lorrono.bignewsevents.stub.StubServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs the app for a person: starts the stub server, then HomeActivity under Robolectric. It prints
 * the visible screen as text, then any dialog or popup window over it and the latest new toast,
 * and takes commands on standard input (on the windows first; back closes the top window):
 * click &lt;id-name or text&gt;, type &lt;id-name&gt; &lt;text&gt;, scroll &lt;id-name&gt; (to the
 * end of a list), push &lt;custom-content&gt; (a tap on a push notification with that payload),
 * pick &lt;n&gt; (the gallery's choice of media store picture n), camera &lt;n&gt; (the camera's
 * shot of media store picture n), key &lt;id-name&gt; (the keyboard's action key in that field),
 * back, shot &lt;file.png&gt;, quit. A crop is answered as a crop app does. The screen turns when
 * an activity asks for another orientation.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {
    /**
     * Open activities from bottom to top. The last one is the screen shown, and each has its
     * controller in the map below.
     */
    private final List<Activity> stack = new ArrayList<>();
    private final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<>();
    private Toast lastToast;
    /** The open gallery's request (ACTION_PICK), until a picture is picked. */
    private Intent picker;
    /** The open camera's request (ACTION_IMAGE_CAPTURE), until a shot is taken. */
    private Intent camera;

    public static void main(String[] args) throws Exception {
        // Set before the test run starts, because the runner reads it then.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        // Port 0 takes any free port, so the base URL is printed.
        StubServer server = StubServer.start(0);
        server.pointAppAt();
        System.out.println("stub server on " + server.getBaseUrl());
        Result result = JUnitCore.runClasses(AppHost.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        boolean ok = result.wasSuccessful();
        // The server is stopped before exit. The exit code is 0 only when the run passed.
        server.stop();
        System.exit(ok ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // Registered under the media store's authority, so MediaStore image URIs used by pick and
        // camera resolve to this provider.
        Robolectric.setupContentProvider(DeviceMediaStore.class, "media");
        // the device's storage card is in
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        start(Robolectric.buildActivity(HomeActivity.class).setup());
        settle();
        print();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            // At most three parts, so the text of "type" keeps its spaces.
            String[] parts = line.split(" ", 3);
            Activity top = top();
            if (line.equals("quit")) {
                return;
            } else if (line.equals("back")) {
                if (!windows().isEmpty()) {
                    dismissTopWindow();
                } else {
                    top.onBackPressed();
                }
            } else if (parts[0].equals("click") && parts.length > 1) {
                // Everything after "click " is the key, so texts with spaces can be clicked.
                View view = findInWindows(top, line.substring(6).trim());
                if (view == null) {
                    System.out.println("no such view");
                } else if (!clickItem(view)) {
                    // With no list item click, the nearest view up the tree that has a click
                    // listener gets the click.
                    clickable(view).performClick();
                }
            } else if (parts[0].equals("scroll") && parts.length > 1) {
                View view = findInWindows(top, parts[1]);
                if (view instanceof RecyclerView) {
                    RecyclerView list = (RecyclerView) view;
                    list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
                } else if (view instanceof AbsListView) {
                    AbsListView list = (AbsListView) view;
                    list.smoothScrollToPosition(list.getCount() - 1);
                } else {
                    System.out.println("no such list");
                }
            } else if (parts[0].equals("type") && parts.length == 3) {
                View view = findInWindows(top, parts[1]);
                if (view instanceof EditText) {
                    ((EditText) view).setText(parts[2]);
                } else {
                    System.out.println("no such text field");
                }
            } else if (parts[0].equals("pick") && parts.length > 1 && picker != null) {
                // the gallery answers the screen that asked with the chosen media store picture
                Shadows.shadowOf(top).receiveResult(picker, Activity.RESULT_OK,
                        new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, parts[1])));
                // Cleared so that a second pick is refused until the gallery is opened again.
                // Without an open gallery, pick falls through to the command list.
                picker = null;
            } else if (parts[0].equals("camera") && parts.length > 1 && camera != null) {
                // the camera writes its shot to the output the screen gave, as a camera app does
                Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
                // The screen's request must carry EXTRA_OUTPUT. The picture file's bytes are
                // copied into it unchanged.
                try (OutputStream out = top.getContentResolver().openOutputStream(output)) {
                    Files.copy(Paths.get(picturePath(top, Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, parts[1]))), out);
                }
                Shadows.shadowOf(top).receiveResult(camera, Activity.RESULT_OK, new Intent());
                camera = null;
            } else if (parts[0].equals("key") && parts.length > 1) {
                View view = findInWindows(top, parts[1]);
                if (view instanceof EditText) {
                    // the keyboard types in the focused field (Robolectric's activity keeps its
                    // own record of it)
                    Shadows.shadowOf(top).setCurrentFocus(view);
                    ((EditText) view).onEditorAction(((EditText) view).getImeOptions() & EditorInfo.IME_MASK_ACTION);
                } else {
                    System.out.println("no such text field");
                }
            } else if (parts[0].equals("push") && parts.length > 1) {
                // Everything after "push " is the payload, spaces included.
                notificationTap(top, line.substring(5).trim());
            } else if (parts[0].equals("shot") && parts.length > 1) {
                shot(top, parts[1]);
                System.out.println("saved " + parts[1]);
                // Shot and unknown commands change nothing, so the screen is neither settled nor
                // printed again.
                continue;
            } else {
                System.out.println("commands: click <id-name or text> | type <id-name> <text> | key <id-name> | scroll <id-name> | pick <n> | camera <n> | push <custom-content> | back | shot <file.png> | quit");
                continue;
            }
            settle();
            // The last activity closing, by back or finish, ends the run.
            if (stack.isEmpty()) {
                return;
            }
            print();
        }
    }

    private Activity top() {
        return stack.get(stack.size() - 1);
    }

    /**
     * Lets the main looper and the network calls finish: runs the looper until the screen has
     * not changed for half a second (at most ten seconds). Activities that were started are
     * created, and finished ones are paused, stopped and destroyed, handing their result back.
     */
    private void settle() throws InterruptedException {
        String last = null;
        int stable = 0;
        // 100 rounds of 100 ms of looper time give ten seconds at most. Five unchanged rounds in a
        // row count as settled.
        for (int i = 0; i < 100 && stable < 5; i++) {
            // Advances the looper clock, running everything due, including posted runnables.
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            followActivities();
            rotate();
            if (stack.isEmpty()) {
                return;
            }
            StringBuilder now = new StringBuilder(screen(top().getWindow().getDecorView()));
            for (View window : windows()) {
                now.append(screen(window));
            }
            // The screen and every window over it are compared as printed text.
            stable = now.toString().equals(last) ? stable + 1 : 0;
            last = now.toString();
            // A real pause, since background network threads do not advance with the looper clock.
            Thread.sleep(100);
        }
    }

    private void start(ActivityController<? extends Activity> controller) {
        stack.add(controller.get());
        controllers.put(controller.get(), controller);
    }

    /**
     * Turns the screen as the top activity asks with setRequestedOrientation.
     */
    private void rotate() {
        if (stack.isEmpty()) {
            return;
        }
        Activity top = top();
        int requested = top.getRequestedOrientation();
        // Only fixed or sensor landscape and portrait requests turn the screen. Any other request
        // gives 0 and leaves it as it is.
        int wanted = requested == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                || requested == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE ? Configuration.ORIENTATION_LANDSCAPE
                : requested == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                || requested == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT ? Configuration.ORIENTATION_PORTRAIT : 0;
        // A copy, so the resources' own configuration is not changed in place.
        Configuration config = new Configuration(top.getResources().getConfiguration());
        if (wanted != 0 && config.orientation != wanted) {
            config.orientation = wanted;
            controllers.get(top).configurationChange(config);
        }
    }

    private void followActivities() {
        Activity top = top();
        // Each call takes one started intent off the record, so one start is handled per settle
        // round.
        Intent next = Shadows.shadowOf(top).getNextStartedActivity();
        // Only intents with a component are screens of the app. The others are told apart by their
        // action.
        if (next != null && next.getComponent() != null) {
            try {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                Activity running = singleTask(type);
                if (running != null) {
                    // a singleTask screen comes back to the top and gets the intent
                    boolean below = top() != running;
                    // Only the first one closed is on top and is paused. Those under it were
                    // stopped when they went to the background.
                    for (boolean onTop = true; top() != running; onTop = false) {
                        close(onTop);
                    }
                    controllers.get(running).newIntent(next);
                    // A singleTask screen that was already on top only gets the new intent.
                    if (below) {
                        controllers.get(running).restart().resume();
                    }
                } else {
                    // the screen under goes to the background, as on a device
                    controllers.get(top).pause().stop();
                    start(Robolectric.buildActivity(type, next).setup());
                }
            } catch (ClassNotFoundException | PackageManager.NameNotFoundException e) {
                // The intent is dropped and the current screen stays.
                System.out.println("not in the app: " + next.getComponent().getClassName());
            }
        } else if (next != null && Intent.ACTION_PICK.equals(next.getAction())) {
            picker = next;
            System.out.println("gallery open: pick <1-3> chooses a picture of the media store");
        } else if (next != null && MediaStore.ACTION_IMAGE_CAPTURE.equals(next.getAction())) {
            camera = next;
            System.out.println("camera open: camera <1-3> shoots a picture of the media store");
        } else if (next != null && "com.android.camera.action.CROP".equals(next.getAction())) {
            crop(top, next);
        } else if (top.isFinishing()) {
            // Taken before close, so the result code and intent are read from the closed screen.
            ShadowActivity shadow = Shadows.shadowOf(top);
            close(true);
            if (!stack.isEmpty()) {
                // The closed screen's intent is the one the screen under started it with.
                // receiveResult finds the request code by it.
                Shadows.shadowOf(top()).receiveResult(top.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
                // The result arrives before the screen under restarts and resumes.
                controllers.get(top()).restart().resume();
            }
        }
    }

    /**
     * Closes the top screen as a device does: finished, paused, stopped and destroyed. The ones
     * under it closed with it (a singleTask screen coming back) are stopped already.
     */
    private void close(boolean onTop) {
        // Removed from both the stack and the controller map.
        ActivityController<? extends Activity> controller = controllers.remove(stack.remove(stack.size() - 1));
        // Finished first, so isFinishing is true during teardown.
        controller.get().finish();
        if (onTop) {
            controller.pause().stop();
        }
        controller.destroy();
    }

    /**
     * Answers a crop request as a crop app does: the given picture scaled to outputX x outputY,
     * handed back in the "data" extra.
     */
    private static void crop(Activity top, Intent request) {
        Bitmap picture = BitmapFactory.decodeFile(picturePath(top, request.getData()));
        // A missing outputX or outputY keeps the picture's own width or height.
        Bitmap cropped = Bitmap.createScaledBitmap(picture, request.getIntExtra("outputX", picture.getWidth()),
                request.getIntExtra("outputY", picture.getHeight()), true);
        Shadows.shadowOf(top).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
    }

    /**
     * The file of a picture: a file URI's path, or the media store's path for its content URI.
     */
    private static String picturePath(Context context, Uri uri) {
        // A file URI is read directly. Anything else is looked up in the DATA column of the media
        // store.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            cursor.moveToFirst();
            return cursor.getString(0);
        }
    }

    /**
     * A tap on a push notification with the given payload: the push service's broadcast, handed
     * to the app's manifest receivers for it as the system does (Robolectric delivers broadcasts
     * only to receivers registered in code).
     */
    public static void notificationTap(Context context, String customContent) throws Exception {
        // The package is set, so only this app's receivers match.
        Intent intent = new Intent("com.baidu.android.pushservice.action.notification.CLICK")
                .setPackage(context.getPackageName()).putExtra("custom_content", customContent);
        for (ResolveInfo info : context.getPackageManager().queryBroadcastReceivers(intent, 0)) {
            // A new receiver instance for each tap. The class needs a public constructor with no
            // arguments.
            BroadcastReceiver receiver = (BroadcastReceiver) Class.forName(info.activityInfo.name).newInstance();
            receiver.onReceive(context.getApplicationContext(), intent);
        }
    }

    /**
     * The open screen of the type when its launch mode is singleTask, else null.
     */
    private Activity singleTask(Class<? extends Activity> type) throws PackageManager.NameNotFoundException {
        Activity top = top();
        // The launch mode comes from the manifest. Any other mode always starts a new screen, even
        // if one of the type is open.
        if (top.getPackageManager().getActivityInfo(new ComponentName(top, type), 0).launchMode != ActivityInfo.LAUNCH_SINGLE_TASK) {
            return null;
        }
        for (Activity activity : stack) {
            // Only the exact class matches, and the lowest one in the stack is taken.
            if (activity.getClass() == type) {
                return activity;
            }
        }
        return null;
    }

    private void print() {
        System.out.println("---- " + top().getClass().getSimpleName());
        System.out.print(screen(top().getWindow().getDecorView()));
        for (View window : windows()) {
            System.out.println("---- window over it");
            System.out.print(screen(window));
        }
        Toast toast = ShadowToast.getLatestToast();
        // A toast is printed once. The same latest toast is not repeated.
        if (toast != null && toast != lastToast) {
            System.out.println("---- toast \"" + ShadowToast.getTextOfLatestToast() + "\"");
            lastToast = toast;
        }
        System.out.println("----");
    }

    /**
     * The shown dialogs and popup window over the screen, topmost first.
     */
    private static List<View> windows() {
        List<View> windows = new ArrayList<>();
        // Only the latest popup window is considered. Earlier ones are never listed.
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) {
            windows.add(popup.getContentView().getRootView());
        }
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Walked backwards, so the last dialog shown comes first.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                windows.add(dialogs.get(i).getWindow().getDecorView());
            }
        }
        return windows;
    }

    private static void dismissTopWindow() {
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Popup before dialogs, the same order as windows(), so back closes what is listed first.
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
            return;
        }
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                dialogs.get(i).dismiss();
                return;
            }
        }
    }

    /**
     * The first shown view with the id name or text: in the windows over the screen, then on it.
     * "key[n]" is the n-th such view, in the order the screen is printed.
     */
    private static View findInWindows(Activity top, String key) {
        int index = 1;
        // For example, "title[2]" is the second view whose id name or text is "title". An index of
        // 0 or above the number found gives null.
        Matcher numbered = Pattern.compile("(.+)\\[(\\d+)\\]").matcher(key);
        if (numbered.matches()) {
            key = numbered.group(1);
            index = Integer.parseInt(numbered.group(2));
        }
        List<View> found = new ArrayList<>();
        for (View window : windows()) {
            find(window, key, found);
        }
        find(top.getWindow().getDecorView(), key, found);
        return index >= 1 && index <= found.size() ? found.get(index - 1) : null;
    }

    private static String screen(View view) {
        StringBuilder out = new StringBuilder();
        dump(view, 0, out);
        return out.toString();
    }

    private static void dump(View view, int depth, StringBuilder out) {
        // Hidden views and everything inside them are neither printed nor found.
        if (!view.isShown()) {
            return;
        }
        String name = idName(view);
        CharSequence text = view instanceof TextView ? ((TextView) view).getText() : null;
        // A view without an id name or text is not printed, but its children are, at the same
        // depth.
        if (name != null || (text != null && text.length() > 0)) {
            for (int i = 0; i < depth; i++) {
                out.append("  ");
            }
            out.append(name == null ? "-" : name).append(' ').append(view.getClass().getSimpleName());
            if (text != null && text.length() > 0) {
                out.append(" \"").append(text).append('"');
            }
            out.append('\n');
            depth++;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), depth, out);
            }
        }
    }

    private static String idName(View view) {
        // Views with no id have no name.
        if (view.getId() <= 0) {
            return null;
        }
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Adds the shown views whose id name or text is the given one, in printed order (not looking
     * inside a view that matches).
     */
    private static void find(View view, String key, List<View> found) {
        if (!view.isShown()) {
            return;
        }
        // The children of a matching view are not searched.
        if (key.equals(idName(view)) || (view instanceof TextView && key.contentEquals(((TextView) view).getText()))) {
            found.add(view);
            return;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                find(group.getChildAt(i), key, found);
            }
        }
    }

    /**
     * A tap on a row or cell of a list or grid whose row has no click listener of its own: the
     * list's item click. False when that does not apply or nothing listens.
     */
    private static boolean clickItem(View view) {
        View row = view;
        // Climbs to the row directly inside an AdapterView. A click listener on the way means the
        // view takes its own click.
        while (row.getParent() instanceof View && !(row.getParent() instanceof AdapterView)) {
            if (row.hasOnClickListeners()) {
                return false;
            }
            row = (View) row.getParent();
        }
        // Outside an AdapterView this gives false. A RecyclerView is not an AdapterView, so its
        // rows go through clickable.
        if (row.hasOnClickListeners() || !(row.getParent() instanceof AdapterView)) {
            return false;
        }
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        int position = list.getPositionForView(row);
        // False when the list has no item click listener.
        return list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    private static View clickable(View view) {
        View target = view;
        // With no listener anywhere up the tree, the view itself is clicked.
        while (!target.hasOnClickListeners() && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        return target.hasOnClickListeners() ? target : view;
    }

    private static void shot(Activity activity, String file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Always a 480 × 800 screen, whatever the device configuration.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        FileOutputStream out = new FileOutputStream(file);
        // PNG is lossless, so the quality value does not change the picture.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }
}
