/*
 * Helpers for Robolectric tests that inspect a built activity. shows walks its view tree for
 * visible text, screenshot lays the decor view out at a fixed size and writes it as a PNG, and
 * report prints both. next polls the main looper until the activity starts another screen, then
 * builds that one from the started intent with setup so it is ready to use.
 */
package net.taldatec.wet.liverdoctor_d.Activity;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

/** What a screen shows, its picture, and the screen it goes on to. */
public final class Screens {

    /**
     * Private, so the class is used only through its static methods.
     */
    private Screens() {
    }

    /** The texts a person sees on the screen, top to bottom (an empty field by its hint). */
    public static List<String> shows(Activity activity) {
        List<String> texts = new ArrayList<String>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // An invisible or gone view is skipped together with every child under it.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty EditText contributes its hint; an empty plain TextView contributes nothing.
            CharSequence shown = text.getText().length() == 0 && text instanceof EditText ? text.getHint() : text.getText();
            // Text that is blank once trimmed is left out.
            if (shown != null && shown.toString().trim().length() > 0) {
                texts.add(shown.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are visited in index order, depth first.
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** Draws the screen (its window's decor view, at 480 x 800) into target/screens/name.png. */
    public static File screenshot(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // Exact specs give the same 480 by 800 layout whatever size the test window has.
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target/screens", name + ".png");
        // The folder is created relative to the working directory if it is missing.
        file.getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        return file;
    }

    /** Prints what the screen shows and writes its picture. */
    public static void report(Activity activity, String name) throws Exception {
        File shot = screenshot(activity, name);
        System.out.println("[" + activity.getClass().getSimpleName() + "] shows: " + shows(activity));
        System.out.println("[" + activity.getClass().getSimpleName() + "] screenshot: " + shot.getPath());
    }

    /** Waits (running the main thread's work) until the screen starts another, and starts that one. */
    public static Activity next(Activity from) throws Exception {
        // Up to 500 rounds with a 10 ms pause each wait at least five seconds before failing.
        for (int i = 0; i < 500; i++) {
            // Idling runs posted main-thread work, such as reply handlers, which may be what
            // starts the screen.
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(from).getNextStartedActivity();
            if (started != null) {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(started.getComponent().getClassName());
                return Robolectric.buildActivity(screen, started).setup().get();
            }
            Thread.sleep(10);
        }
        // fail throws, so the return only satisfies the compiler.
        fail(from.getClass().getSimpleName() + " started no screen");
        return null;
    }
}
