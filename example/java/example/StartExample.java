/*
 * Drives the app end to end under Robolectric. It starts Backend, creates LoginActivity, clicks
 * the accept button, then waits for the login to start its next activity. Robolectric only records
 * started activities, so the test builds MainClaroDrawer itself from that intent. Between steps it
 * runs the main looper and sleeps briefly, so work finishing on other threads can post back. Each
 * screen is logged as its visible texts and drawn at 480 by 800 pixels into a PNG under
 * target/screens.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.pelsarel.prepago.mini.R;
import com.pelsarel.prepago.mini.utils.ClaroCache;
import com.pelsarel.prepago.mini.view.login.LoginActivity;
import com.pelsarel.prepago.mini.view.menu.MainClaroDrawer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import stub.backend.Backend;

/**
 * The start: does the host's part. Starts the back-end stand-in, lets Robolectric create
 * LoginActivity as on a fresh install, accepts the terms, and follows the login through header
 * enrichment to MainClaroDrawer, printing what each screen shows and saving it under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void start() throws Exception {
        // Started first, so that it is up before any activity is created.
        Backend.start();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        show("terms", login);

        ((Button) login.findViewById(R.id.accept)).performClick();
        idle();
        show("splash", login);

        // Robolectric queues started intents instead of launching them; peek leaves the intent in
        // the queue, and getNextStartedActivity on the following line takes it off.
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        MainClaroDrawer main = Robolectric.buildActivity(MainClaroDrawer.class, next).setup().get();
        // The main screen counts as loaded once ClaroCache holds a consumption response. The fifty
        // extra idle rounds, about one second of 20 ms sleeps, let the work that follows it settle
        // before the capture.
        waitUntil(() -> ClaroCache.getInstance().getResponseConsumption() != null);
        for (int i = 0; i < 50; i++) idle();
        show("main", main);
    }

    /**
     * Texts are collected first. The root is then measured and laid out to exactly 480 by 800
     * pixels, so that it fills a bitmap of the same size when drawn.
     */
    private static void show(String name, Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + ")" + texts);
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        // mkdirs returns false when the directory already exists, so its result is ignored;
        // opening the file fails only if the directory could not be made.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Walks depth first and skips a hidden view together with its whole subtree, because isShown
     * is false when the view or any ancestor is not visible. Each non-empty TextView, Buttons
     * included, adds one indented line in tree order.
     */
    private static void collect(View view, StringBuilder texts) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    /**
     * One round runs every task queued on the main looper; the 20 ms sleep gives background
     * threads time to post their answers before the next round.
     */
    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(20);
    }

    /**
     * Polls once per idle round for up to 20 seconds. On timeout it simply returns, so the next
     * step runs against whatever state exists instead of failing.
     */
    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) idle();
    }
}
