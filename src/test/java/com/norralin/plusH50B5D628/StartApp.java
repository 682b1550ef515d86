/*
 * Launches the app as its manifest's launcher entry would, then advances the looper two seconds at
 * a time and builds each screen the current one starts. It makes at most ten hops and stops at the
 * first step that starts nothing with a component. The final screen's visible texts, the open
 * dialog and the last toast are then printed, and png draws the screen, with any dialog over a
 * dimmed layer, into a file. Native graphics mode and a fixed 360x640 dp xhdpi screen make the
 * drawing real and its size repeatable.
 */
package com.norralin.plusH50B5D628;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The README's start command (not part of the test run): starts the app from its manifest's
 * launcher under Robolectric, lets the 2 s launch timer run, follows the screens it opens and
 * prints the screen in front (activity, visible texts, open dialog, last toast); it also writes
 * target/start-screen.png. With -Dagree=true it presses Agree on the first-run dialog first.
 * The application is the manifest's MyApplication, not the tests' TestMyApplication.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", application = MyApplication.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // getLaunchIntentForPackage resolves the manifest's launcher activity, and its class is
        // then loaded by name from the intent's component.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity front = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Boolean.getBoolean reads the system property "agree", so the dialog is pressed only with
        // -Dagree=true and only while it is showing.
        if (Boolean.getBoolean("agree") && dialog != null && dialog.isShowing()) {
            clickText(dialog.getWindow().getDecorView(), front.getString(R.string.agree));
        }
        // The ten-hop limit ends the walk even when screens keep starting each other; each pass
        // idles two seconds of looper time, which covers the 2 s launch timer.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            Intent next = shadowOf(front).getNextStartedActivity();
            // No started intent, or one without a component, ends the walk at the current screen.
            if (next == null || next.getComponent() == null) {
                break;
            }
            front = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
        }
        StringBuilder out = new StringBuilder("Screen in front: " + front.getClass().getName() + "\n");
        texts(front.getWindow().getDecorView(), out);
        // Read again after the walk, because the screens opened on the way may have shown a newer
        // dialog than the first-run one.
        dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            out.append("Open dialog:\n");
            texts(dialog.getWindow().getDecorView(), out);
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            out.append("Last toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        System.out.println(out);
        png(front, dialog);
    }

    /**
     * Searches depth first for a Button whose text equals the given one and returns performClick's
     * result. If that result is false, the search goes on to later children.
     */
    private static boolean clickText(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Walks only visible views, depth first; an invisible or gone parent hides its whole subtree.
     */
    private static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof WebView) {
            out.append("  [web page ").append(((WebView) view).getUrl()).append("]\n");
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // An empty TextView falls back to its hint, so empty input fields still show what they
            // ask for.
            if (text.length() == 0) {
                text = ((TextView) view).getHint();
            }
            if (text != null && text.length() > 0) {
                String line = text.toString().replace('\n', ' ');
                // Newlines become spaces, and text over 120 characters is cut to its first 120
                // plus "...", so each view prints on one line.
                out.append("  ").append(line.length() > 120 ? line.substring(0, 120) + "..." : line).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static void png(Activity front, Dialog dialog) {
        try {
            View root = front.getWindow().getDecorView();
            // The bitmap takes the decor view's laid-out size. A zero size makes createBitmap
            // throw, and the catch below turns that into a printed line.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.WHITE);
            root.draw(canvas);
            if (dialog != null && dialog.isShowing()) {
                View top = dialog.getWindow().getDecorView();
                // Dims the whole screen with translucent black, then centres the dialog's decor
                // view over it; for example, a 300 px wide dialog on a 720 px screen is shifted
                // 210 px right.
                canvas.drawColor(0x99000000);
                canvas.translate((root.getWidth() - top.getWidth()) / 2f, (root.getHeight() - top.getHeight()) / 2f);
                top.draw(canvas);
            }
            File file = new File("target/start-screen.png");
            try (FileOutputStream stream = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
            System.out.println("Picture: " + file.getAbsolutePath());
        } catch (Throwable e) {
            System.out.println("No picture: " + e);
        }
    }
}
