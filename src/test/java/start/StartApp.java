package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.FileOutputStream;
import java.time.Duration;

import testsupport.AppTestRunner;

/**
 * Starts the app the way a tap on its icon does, against the stand-in server: the launcher
 * activity from the manifest, the splash handing over to the main screen. Prints the screen's
 * visible text and writes target/screen.png. Not a test (mvn test skips it); run it with the
 * README's start command.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    /**
     * Run through the runner so the server is up and its URL set before the application is
     * created.
     */
    @Test
    public void start() throws Exception {
        // The host has its external storage mounted, as a phone does.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The launcher activity from the manifest; with none, this is null and the next line
        // throws.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // Android creates the manifest's providers before the app's activities (Robolectric
        // doesn't): the one that reports the app's start to the app-open ad.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        // No visible() here, so the splash window has no token and printText judges its views by
        // visibility alone.
        ActivityController<? extends Activity> splashController = Robolectric.buildActivity(launcher, launch)
                .create().start().postCreate(null).resume();
        Activity splash = splashController.get();
        System.out.println("== " + splash.getClass().getSimpleName());
        printText(splash.getWindow().getDecorView());
        // The splash shows the app-open ad, whose dismissal opens the main screen, or hands over
        // by itself after its delay; the system then destroys it.
        Intent next = null;
        // At most 500 steps, about 50 s of looper time if every step is idle; if nothing is
        // started by then, next stays null and the build below throws.
        for (int i = 0; i < 500 && next == null; i++) {
            // Idle: move the clock 100 ms so delayed tasks, such as the splash delay, come due.
            // Otherwise run one task, so the started activity is caught as soon as it appears.
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
            next = shadowOf(splash).getNextStartedActivity();
        }
        System.out.println("app-open ad shown: " + FirebaseAnalytics.getInstance(splash).events.contains("open_ads_show"));
        // Destroyed before the main screen is built, as the system would.
        splashController.pause().stop().destroy();
        // setup() includes visible(), so the main screen's views are checked against the window.
        Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        // About 3 s of real time, so work on other threads can post back to the main looper before
        // it is drained again.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
        View root = main.getWindow().getDecorView();
        System.out.println("== " + main.getClass().getSimpleName());
        printText(root);
        // Needs the laid-out size; a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Relative to the working directory; target must already exist.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/screen.png");
    }

    private static void printText(View view) {
        // Text on the screen: shown, and inside the window once the window is up.
        if (!view.isShown() && view.getVisibility() != View.VISIBLE
                || view.getWindowToken() != null && !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        // Empty text views are not printed; the walk still goes depth-first in child order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printText(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
