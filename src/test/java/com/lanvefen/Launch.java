/*
 * Replays the app's start inside Robolectric. The launcher activity is built and set up. Then, for
 * a set time, the looper runs in 200 ms slices and each activity the top screen starts takes its
 * place. At the end the top screen's visible text, plus that of a showing dialog, is printed, and
 * both are drawn into one PNG.
 */
package com.lanvefen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start (not a test; run by name: mvn -B test -Dtest=Launch -Dbackend.url=...): starts the
 * manifest's launcher, follows the screens it opens, then prints the screen on top with its
 * visible text and saves target/launch.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
public class Launch {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity top = start(intent);
        // The launch.seconds system property sets how long screens are followed, 8 s by default;
        // -Dlaunch.seconds=15 gives 15000 ms.
        long seconds = Long.getLong("launch.seconds", 8);
        long end = System.currentTimeMillis() + seconds * 1000;
        while (System.currentTimeMillis() < end) {
            // The condition is never true, so this simply runs the main looper for 200 ms between
            // checks.
            Screens.runUntil(() -> false, 200);
            // Only the current top screen is checked, so earlier screens are not checked for
            // starts again.
            Intent next = shadowOf(top).getNextStartedActivity();
            if (next != null) {
                System.out.println("LAUNCH: " + top.getClass().getSimpleName() + " -> " + next.getComponent().getClassName());
                top = start(next);
            }
        }
        // Only the most recent dialog counts, and only while it is still showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        boolean dialogUp = dialog != null && dialog.isShowing();
        System.out.println("SCREEN: " + top.getClass().getName() + (dialogUp ? " (with a dialog)" : ""));
        StringBuilder text = new StringBuilder();
        collect(top.getWindow().getDecorView(), text);
        if (dialogUp) {
            text.append("--- dialog ---\n");
            collect(dialog.getWindow().getDecorView(), text);
        }
        System.out.print(text);
        View root = top.getWindow().getDecorView();
        // Sized from the decor view's laid-out size: 960x540 dp at xhdpi from the Config
        // qualifiers, which is 1920x1080 px.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shot);
        root.draw(canvas);
        if (dialogUp) {
            View d = dialog.getWindow().getDecorView();
            // The dialog is drawn centred over the screen, where its window would appear.
            canvas.translate((root.getWidth() - d.getWidth()) / 2f, (root.getHeight() - d.getHeight()) / 2f);
            d.draw(canvas);
        }
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/launch.png")) {
            // PNG is lossless, so the quality value 100 has no effect.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("PNG: target/launch.png");
    }

    private static Activity start(Intent intent) throws Exception {
        // The class is loaded by the name in the intent's component, so the intent must be
        // explicit; asSubclass throws if the class is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs create, start and resume, so the screen is resumed before the next turn of
        // the loop.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void collect(View view, StringBuilder out) {
        // A view that is not VISIBLE hides its whole subtree, so its children are skipped too.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // TextView subclasses such as buttons count as well; empty texts are skipped.
        if (view instanceof TextView) {
            CharSequence t = ((TextView) view).getText();
            if (t != null && t.length() > 0) {
                out.append(t).append('\n');
            }
        }
        // Children are visited in index order, so text is printed depth-first in layout order.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
