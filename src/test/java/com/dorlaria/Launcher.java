/*
 * A JUnit entry point run from main. main fixes the default time zone, runs the single launch test
 * through JUnitCore, prints failure traces and exits with 0 or 1. launch keeps the server up only
 * while run executes. run resolves the launcher intent, builds and sets up that activity and
 * drains the main looper. It then advances the looper clock three seconds so a timed start of the
 * next screen can fire before it is looked for. print and writePng are static helpers that work on
 * any view tree.
 */
package com.dorlaria;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import com.dorlaria.stub.server.MpServer;

import java.io.File;
import java.time.Duration;
import java.io.FileOutputStream;
import java.util.TimeZone;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: starts the MP server stand-in on the port that assets/ProjectConfig.json names (8099), boots the app
 * (the manifest's Application) in Robolectric, starts the manifest's launcher activity and prints its view tree,
 * then follows it to the screen it opens and prints that one, and writes the last screen as target/screen.png.
 * Run: mvn -q test-compile exec:java
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    public static void main(String[] args) {
        // The zone is set before JUnitCore runs the test, so every time the app formats during the
        // run uses it.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai")); // a phone in China, as the tests run it
        Result result = new JUnitCore().run(Launcher.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        MpServer server = new MpServer();
        // Unlike AppTestBase, nothing here rewrites the app's host settings, so the server must
        // listen on the port the bundled config names rather than on a free one.
        server.start(8099);
        try {
            run();
        } finally {
            server.stop();
        }
    }

    private void run() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.CAMERA,
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("application: " + app.getClass().getName() + ", launcher: "
                + (intent == null ? "none" : intent.getComponent()));
        // A package without a launcher activity only prints "none" and stops; no screenshot is
        // written.
        if (intent == null) {
            return;
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        // idle runs the tasks that setup posted, so the printed tree includes what they add.
        shadowOf(Looper.getMainLooper()).idle();
        print(activity.getWindow().getDecorView(), 0);
        // Advancing three seconds of looper time runs delayed tasks that are due by then. Only the
        // first recorded start is taken afterwards, and only when it names a component explicitly.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(app).getNextStartedActivity();
        if (next != null && next.getComponent() != null) {
            System.out.println("opens: " + next.getComponent());
            @SuppressWarnings("unchecked")
            Class<? extends Activity> nextCls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            activity = Robolectric.buildActivity(nextCls, next).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            print(activity.getWindow().getDecorView(), 0);
        }
        // The screenshot shows the second screen when one was opened; otherwise it shows the
        // launcher activity.
        writePng(activity.getWindow().getDecorView(), new File("target/screen.png"));
    }

    static void print(View v, int depth) {
        StringBuilder sb = new StringBuilder();
        // Indentation is two spaces per level: depth 2 prints four spaces before the class name.
        for (int i = 0; i < depth; i++) sb.append("  ");
        sb.append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            // getResourceEntryName throws for ids that have no resource entry, such as ids
            // generated at runtime, and those ids are then left out of the line.
            try {
                sb.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (Exception ignored) {
            }
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(" \"").append(((TextView) v).getText()).append('"');
        }
        // Both INVISIBLE and GONE are printed as hidden.
        if (v.getVisibility() != View.VISIBLE) sb.append(" (hidden)");
        System.out.println(sb);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) print(g.getChildAt(i), depth + 1);
        }
    }

    static void writePng(View root, File file) throws Exception {
        // EXACTLY specs force the root to 720x1280 whatever size it would ask for, so the layout
        // matches the bitmap.
        int w = 720, h = 1280;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // mkdirs creates the missing parent folder; the relative path resolves against the working
        // directory.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen written to " + file.getAbsolutePath());
    }
}
