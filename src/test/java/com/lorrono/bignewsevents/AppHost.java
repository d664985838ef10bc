package com.lorrono.bignewsevents;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrono.bignewsevents.module.home.view.activity.HomeActivity;
import com.lorrono.bignewsevents.stub.StubServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs the app for a person: starts the stub server, then HomeActivity under Robolectric. It prints
 * the visible screen as text and takes commands on standard input: click &lt;id-name or text&gt;,
 * type &lt;id-name&gt; &lt;text&gt;, scroll &lt;id-name&gt; (to the end of a list), back,
 * shot &lt;file.png&gt;, quit.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {
    private final List<Activity> stack = new ArrayList<>();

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
        stack.add(Robolectric.buildActivity(HomeActivity.class).setup().get());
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
                top.onBackPressed();
            } else if (parts[0].equals("click") && parts.length > 1) {
                View view = find(top.getWindow().getDecorView(), line.substring(6).trim());
                if (view == null) {
                    System.out.println("no such view");
                } else {
                    clickable(view).performClick();
                }
            } else if (parts[0].equals("scroll") && parts.length > 1) {
                View view = find(top.getWindow().getDecorView(), parts[1]);
                if (view instanceof RecyclerView) {
                    RecyclerView list = (RecyclerView) view;
                    list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
                } else {
                    System.out.println("no such list");
                }
            } else if (parts[0].equals("type") && parts.length == 3) {
                View view = find(top.getWindow().getDecorView(), parts[1]);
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
            if (stack.isEmpty()) {
                return;
            }
            String now = screen(top().getWindow().getDecorView());
            stable = now.equals(last) ? stable + 1 : 0;
            last = now;
            Thread.sleep(100);
        }
    }

    private void followActivities() {
        Activity top = top();
        Intent next = Shadows.shadowOf(top).getNextStartedActivity();
        if (next != null && next.getComponent() != null) {
            try {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                stack.add(Robolectric.buildActivity(type, next).setup().get());
            } catch (ClassNotFoundException e) {
                System.out.println("not in the app: " + next.getComponent().getClassName());
            }
        } else if (top.isFinishing()) {
            ShadowActivity shadow = Shadows.shadowOf(top);
            stack.remove(stack.size() - 1);
            if (!stack.isEmpty()) {
                Shadows.shadowOf(top()).receiveResult(top.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
            }
        }
    }

    private void print() {
        System.out.println("---- " + top().getClass().getSimpleName());
        System.out.print(screen(top().getWindow().getDecorView()));
        System.out.println("----");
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
