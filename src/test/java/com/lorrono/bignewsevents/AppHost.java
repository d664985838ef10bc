package com.lorrono.bignewsevents;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrono.bignewsevents.module.home.view.activity.HomeActivity;
import com.lorrono.bignewsevents.stub.StubServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs the app for a person: starts the stub server, then HomeActivity under Robolectric. It prints
 * the visible screen as text, then any dialog or popup window over it and the latest new toast,
 * and takes commands on standard input (on the windows first; back closes the top window):
 * click &lt;id-name or text&gt;, type &lt;id-name&gt; &lt;text&gt;, scroll &lt;id-name&gt; (to the
 * end of a list), back, shot &lt;file.png&gt;, quit. The screen turns when an activity asks for
 * another orientation.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {
    private final List<Activity> stack = new ArrayList<>();
    private final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<>();
    private Toast lastToast;

    public static void main(String[] args) throws Exception {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        StubServer server = StubServer.start(0);
        server.pointAppAt();
        System.out.println("stub server on " + server.getBaseUrl());
        boolean ok = JUnitCore.runClasses(AppHost.class).wasSuccessful();
        server.stop();
        System.exit(ok ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        Robolectric.setupContentProvider(DeviceMediaStore.class, "media");
        start(Robolectric.buildActivity(HomeActivity.class).setup());
        settle();
        print();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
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
                View view = findInWindows(top, line.substring(6).trim());
                if (view == null) {
                    System.out.println("no such view");
                } else {
                    clickable(view).performClick();
                }
            } else if (parts[0].equals("scroll") && parts.length > 1) {
                View view = findInWindows(top, parts[1]);
                if (view instanceof RecyclerView) {
                    RecyclerView list = (RecyclerView) view;
                    list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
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
            } else if (parts[0].equals("shot") && parts.length > 1) {
                shot(top, parts[1]);
                System.out.println("saved " + parts[1]);
                continue;
            } else {
                System.out.println("commands: click <id-name or text> | type <id-name> <text> | scroll <id-name> | back | shot <file.png> | quit");
                continue;
            }
            settle();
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
     * created, and finished ones are closed, handing their result back.
     */
    private void settle() throws InterruptedException {
        String last = null;
        int stable = 0;
        for (int i = 0; i < 100 && stable < 5; i++) {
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
            stable = now.toString().equals(last) ? stable + 1 : 0;
            last = now.toString();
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
        int wanted = requested == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                || requested == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE ? Configuration.ORIENTATION_LANDSCAPE
                : requested == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                || requested == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT ? Configuration.ORIENTATION_PORTRAIT : 0;
        Configuration config = new Configuration(top.getResources().getConfiguration());
        if (wanted != 0 && config.orientation != wanted) {
            config.orientation = wanted;
            controllers.get(top).configurationChange(config);
        }
    }

    private void followActivities() {
        Activity top = top();
        Intent next = Shadows.shadowOf(top).getNextStartedActivity();
        if (next != null && next.getComponent() != null) {
            try {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                // the screen under goes to the background, as on a device
                controllers.get(top).pause().stop();
                start(Robolectric.buildActivity(type, next).setup());
            } catch (ClassNotFoundException e) {
                System.out.println("not in the app: " + next.getComponent().getClassName());
            }
        } else if (top.isFinishing()) {
            ShadowActivity shadow = Shadows.shadowOf(top);
            controllers.remove(stack.remove(stack.size() - 1));
            if (!stack.isEmpty()) {
                Shadows.shadowOf(top()).receiveResult(top.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
                controllers.get(top()).restart().resume();
            }
        }
    }

    private void print() {
        System.out.println("---- " + top().getClass().getSimpleName());
        System.out.print(screen(top().getWindow().getDecorView()));
        for (View window : windows()) {
            System.out.println("---- window over it");
            System.out.print(screen(window));
        }
        Toast toast = ShadowToast.getLatestToast();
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
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) {
            windows.add(popup.getContentView().getRootView());
        }
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                windows.add(dialogs.get(i).getWindow().getDecorView());
            }
        }
        return windows;
    }

    private static void dismissTopWindow() {
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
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
     */
    private static View findInWindows(Activity top, String key) {
        for (View window : windows()) {
            View found = find(window, key);
            if (found != null) {
                return found;
            }
        }
        return find(top.getWindow().getDecorView(), key);
    }

    private static String screen(View view) {
        StringBuilder out = new StringBuilder();
        dump(view, 0, out);
        return out.toString();
    }

    private static void dump(View view, int depth, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        String name = idName(view);
        CharSequence text = view instanceof TextView ? ((TextView) view).getText() : null;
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
     * The first shown view whose id name or text is the given one.
     */
    private static View find(View view, String key) {
        if (!view.isShown()) {
            return null;
        }
        if (key.equals(idName(view)) || (view instanceof TextView && key.contentEquals(((TextView) view).getText()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), key);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View clickable(View view) {
        View target = view;
        while (!target.hasOnClickListeners() && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        return target.hasOnClickListeners() ? target : view;
    }

    private static void shot(Activity activity, String file) throws Exception {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }
}
