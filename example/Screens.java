/*
 * Static helpers that the Robolectric runs call in a fixed order per screen. useServer goes before
 * any app code, settle after an activity is set up, nextStarted to pick the following screen, and
 * show to dump it. settle and nextStarted act on Robolectric's main looper and on the
 * application's queue of started activities, so they only work inside a Robolectric test. Output
 * goes to standard out, and show also writes one PNG per activity class.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * What the README's runs share: the server address, letting the app's work finish, and printing and
 * saving a screen.
 */
final class Screens {

    /**
     * Not instantiable; every member is static.
     */
    private Screens() {
    }

    /** -Dserver=host:port points the app's HTTP at the server stand-in through the JVM proxy. */
    static void useServer() {
        // Splits at the last colon, so "myhost:8080" gives proxy host "myhost" and port "8080"; a
        // value without a colon changes nothing.
        String server = System.getProperty("server");
        if (server != null && server.contains(":")) {
            System.setProperty("http.proxyHost", server.substring(0, server.lastIndexOf(':')));
            System.setProperty("http.proxyPort", server.substring(server.lastIndexOf(':') + 1));
            System.out.println("server: " + server);
        }
    }

    /** Runs the main looper for the given time, so background work and its posts finish. */
    static void settle(long millis) throws InterruptedException {
        // At least one idle pass always runs, even for 0 ms, because the clock is checked only
        // after the first pass.
        long end = System.currentTimeMillis() + millis;
        do {
            // Idling runs the tasks already queued on the main looper, and sleeping between passes
            // gives background threads time to post more.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
    }

    /** The next screen the app started, past the system's permission requests. */
    static Intent nextStarted() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent intent;
        // Each call removes an intent from the queue, so the skipped implicit ones, with no
        // component, are gone; null means the queue is empty.
        do {
            intent = app.getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        return intent;
    }

    static void printIntent(Intent intent) {
        System.out.println("started: " + intent.getComponent().getClassName() + " " + bundle(intent.getExtras()));
    }

    /**
     * Nested bundles print recursively and every entry ends with a space, so a=1 plus a bundle b
     * holding c=2 prints as {a=1 b={c=2 } }, in keySet order.
     */
    private static String bundle(Bundle bundle) {
        if (bundle == null) {
            return "{}";
        }
        StringBuilder sb = new StringBuilder("{");
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            sb.append(key).append('=').append(value instanceof Bundle ? bundle((Bundle) value) : value).append(' ');
        }
        return sb.append('}').toString();
    }

    /** Prints the screen's class, visible texts, a shown dialog and the last toast, and saves a PNG under target/screens/. */
    static void show(Activity activity) throws Exception {
        System.out.println("== screen: " + activity.getClass().getName());
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // The latest dialog may already be dismissed, hence the isShowing check.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog:");
            printTexts(dialog.getWindow().getDecorView());
        }
        // The latest toast is printed even if an earlier screen showed it, because nothing here
        // resets it.
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        File dir = new File("target/screens");
        dir.mkdirs();
        // Named by simple class name, so a later screen of the same class overwrites the earlier
        // PNG.
        File png = new File(dir, activity.getClass().getSimpleName() + ".png");
        // Each side is at least 1 because createBitmap rejects a zero size, which a view that was
        // never laid out reports.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved: " + png.getPath());
    }

    /**
     * A view that is not shown, because it or an ancestor is hidden or it is detached, is skipped
     * together with its whole subtree; empty texts are not printed.
     */
    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
