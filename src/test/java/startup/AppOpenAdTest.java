package startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.norvenor.live.wallpapers.MyApp;
import com.norvenor.live.wallpapers.fourdwallpaper.FourDActivity;
import com.norvenor.live.wallpapers.fourdwallpaper.StartActivity;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;

import testsupport.AppTestRunner;

/**
 * The app-open ad on a launch from the icon: AppOpenManager waits for the process-wide ON_START.
 */
@RunWith(AppTestRunner.class)
public class AppOpenAdTest {
    /**
     * Read once per test, since JUnit makes a new instance each time, so tearDown can restore the
     * switches.
     */
    private final boolean adOn = GrayStatus.ad_on;
    private final boolean openAds = GrayStatus.fourdwb_open_ads;
    private final List<String> events = FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication()).events;
    private ActivityController<StartActivity> splash;

    @Before
    public void setUp() {
        // Android creates the manifest's providers before the app; Robolectric creates none, so
        // the one that starts ProcessLifecycleOwner is created here, as the system would.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        // Cleared so that an earlier test's events cannot satisfy contains().
        events.clear();
    }

    @After
    public void tearDown() {
        // The system destroys the finished splash; the process then goes to the background, so
        // the next test's launch starts it again.
        splash.pause().stop().destroy();
        // ProcessLifecycleOwner reports ON_STOP only after a short delay (700 ms), so a full
        // second is run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        GrayStatus.ad_on = adOn;
        GrayStatus.fourdwb_open_ads = openAds;
    }

    @Test
    public void launchShowsTheOpenAdOnTheSplashAndTheMainScreenFollowsOnDismiss() {
        GrayStatus.ad_on = true;
        GrayStatus.fourdwb_open_ads = true;
        splash = Robolectric.buildActivity(StartActivity.class).create().start().postCreate(null).resume();
        Intent next = null;
        // Task by task: the stand-in answers at once, before the system could finish the splash.
        for (int i = 0; i < 50 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            next = shadowOf(splash.get()).getNextStartedActivity();
        }
        assertTrue(events.contains("open_ads_first_show"));
        assertTrue(events.contains("open_ads_skip_click"));
        assertEquals(FourDActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());
        // The flag must be reset once the ad is dismissed.
        assertFalse(MyApp.appState.isShowingAd);
    }

    @Test
    public void withAdsOffTheSplashHandsOverByItself() {
        GrayStatus.ad_on = false;
        splash = Robolectric.buildActivity(StartActivity.class).setup();
        // Nothing is started before the delay.
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
        // Exactly the delay, so the hand-over comes due with nothing to spare.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(StartActivity.SPLASH_DELAY_MS));
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(FourDActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());
        assertFalse(events.contains("open_ads_show"));
        // With ads off, no open ad is loaded at all.
        assertNull(MyApp.appState.appOpenAd);
    }
}
