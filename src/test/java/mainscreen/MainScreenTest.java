/*
 * Drives the main tabbed screen through Robolectric against the local test server. Each test
 * builds FourDActivity with open(), reaches pages by index in its fragment list, waits with
 * Idle.until for asynchronous loads, then checks adapters, started intents, dialogs and saved
 * preferences. open() fills the controller and activity fields that page() and nextStarted() read,
 * so it must run first in every test. setUp clears static state (the ClockPrefs instance and
 * GrayStatus flags) that would otherwise carry over between tests in the same JVM. The page casts
 * show the adapter order: 0 3D, 1 Lighting, 2 4K, 3 Clock, 4 Category, 5 Settings.
 */
package mainscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.norvenor.live.wallpapers.MyApp;
import com.norvenor.live.wallpapers.fourdwallpaper.CameraPreviewActivity;
import com.norvenor.live.wallpapers.fourdwallpaper.FourDActivity;
import com.norvenor.live.wallpapers.fourdwallpaper.FourKPreViewActivity;
import com.norvenor.live.wallpapers.fourdwallpaper.StartActivity;
import com.norvenor.live.wallpapers.network.entity.FourKWallpaperItem;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;
import com.kiopond.fish.live.wallpaper3d.magic.wallpaper.free.pro.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.clock.wallpaper.CategoryFragment;
import app.clock.wallpaper.ClockFragment;
import app.clock.wallpaper.FourKFragment;
import app.clock.wallpaper.LightingFragment;
import app.clock.wallpaper.SettingsFragment;
import app.clock.wallpaper.ThreeDFragment;
import app.dialog.RatingDialog;
import app.wallpaper.cache.ClockPrefs;
import apptest.Idle;
import standin.StandInServer;
import testsupport.AppTestRunner;
import testsupport.TestServer;

/**
 * The main screen's jobs, run through the app against the stand-in server.
 */
@RunWith(AppTestRunner.class)
public class MainScreenTest {
    /**
     * Kept so a test can drive the lifecycle itself, as the reward test does with pause, stop and
     * destroy before opening the screen again.
     */
    private ActivityController<FourDActivity> controller;
    private FourDActivity activity;

    @Before
    public void setUp() {
        // Reports external storage as mounted before any activity is built.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Clears the static ClockPrefs instance so state from an earlier test is not reused.
        ClockPrefs.instance = null;
        // GrayStatus fields are static and outlive a test, so each one the screen reads is put
        // back to false here; only the interstitial test turns two of them on.
        GrayStatus.game_tab = false;
        GrayStatus.wallpaper_detail_back = false;
        GrayStatus.incentive_ad_watching_quit = false;
    }

    @After
    public void tearDown() {
        // Only these two flags are set by a test, so only they are reset after it; setUp covers
        // game_tab.
        GrayStatus.wallpaper_detail_back = false;
        GrayStatus.incentive_ad_watching_quit = false;
    }

    private FourDActivity open() {
        // setup() runs create, start and resume and makes the window visible, so the fragments
        // exist when the test reads them.
        controller = Robolectric.buildActivity(FourDActivity.class).setup();
        activity = controller.get();
        return activity;
    }

    /**
     * Unchecked cast to whatever type the caller assigns; a wrong index fails with
     * ClassCastException at that assignment, not here.
     */
    private <T> T page(int index) {
        return (T) activity.fragments.get(index);
    }

    private static void click(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition gives null for an item that is not laid out, so the
        // position must be on screen or this throws NullPointerException.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static Dialog latestDialog() {
        // Idles the main looper first so a dialog posted by the preceding click is already shown
        // when the latest one is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private Intent nextStarted() {
        // getNextStartedActivity removes the intent it returns, so a second call gives the next
        // one or null; the reward test relies on this.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void launcherSplashHandsOverToTheTabbedMainScreen() {
        // The manifest names the launcher, and its layout inflates from the app's resources.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launcher is resolved through the package manager, so this checks the manifest entry,
        // not just the class.
        assertEquals(StartActivity.class.getName(), launch.getComponent().getClassName());
        ActivityController<StartActivity> splashScreen = Robolectric.buildActivity(StartActivity.class, launch).setup();
        StartActivity splash = splashScreen.get();
        // Advances the main looper clock by exactly the splash delay so the delayed hand-off to
        // the main screen runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(StartActivity.SPLASH_DELAY_MS));
        assertEquals(FourDActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // Pausing the splash before the main screen opens, and stopping and destroying it only
        // afterwards, follows the order Android uses when one activity replaces another.
        splashScreen.pause();
        open();
        // The splash is destroyed after the main screen started, which stays the open ad's host.
        splashScreen.stop().destroy();
        // The splash's destroy must not clear or overwrite the current-activity reference already
        // set by the main screen.
        assertSame(activity, MyApp.appState.currentActivity);
        // 3D, Lighting, 4K, Clock, Category; Settings has no tab.
        assertEquals(5, activity.tabLayout.getTabCount());
        // Six pages against five tabs: the Settings page at index 5 sits in the adapter but is
        // reached only through the settings button.
        assertEquals(6, activity.viewPager.getAdapter().getCount());
    }

    @Test
    public void categoryTapSwitchesToThatTypeWithItsItemsOnly() {
        open();
        CategoryFragment categories = page(4);
        FourKFragment fourK = page(2);
        // Waits for both the category lists and the 4K first page of 21, so the click below
        // replaces a full list.
        Idle.until(() -> categories.fourKAdapter.items.size() == 3 && fourK.wallpaperAdapter.items.size() == 21);
        assertEquals(3, categories.threeDAdapter.items.size());
        assertEquals(2, categories.lightingAdapter.items.size());
        // The third 4K category, Animals (cate_id 33), holds 2003, 2006, ... 2030.
        click(categories.fourKRecycler, 2);
        assertEquals(2, activity.viewPager.getCurrentItem());
        // The list drops from 21 to the category's 10 items.
        Idle.until(() -> fourK.wallpaperAdapter.items.size() == 10);
        for (FourKWallpaperItem.DataBean bean : fourK.wallpaperAdapter.items) {
            // Ids run 2003, 2006 ... 2030 in steps of 3: 2030 - 2003 = 27 = 9 × 3, giving 10
            // items, each differing from 2003 by a multiple of 3.
            assertEquals(0, (bean.getId() - 2003) % 3);
        }
    }

    @Test
    public void listsPageRefreshAndFallBackWhileTheServerIsDown() {
        open();
        ThreeDFragment threeD = page(0);
        LightingFragment lighting = page(1);
        FourKFragment fourK = page(2);
        ClockFragment clock = page(3);
        // Every list first shows a page of 21 items.
        Idle.until(() -> threeD.adapter.items.size() == 21 && lighting.lightingAdapter.items.size() == 21
                && fourK.wallpaperAdapter.items.size() == 21 && clock.adapter.items.size() == 21);
        // Load-more when the end shows: the second page, then an empty third page ends the list.
        clock.recyclerView.scrollToPosition(clock.adapter.getItemCount() - 1);
        // The second clock page adds 4: 21 + 4 = 25. Scrolling to the new last item then fetches a
        // third page, which is empty and sets hasLoadAll.
        Idle.until(() -> clock.adapter.items.size() == 25);
        clock.recyclerView.scrollToPosition(clock.adapter.getItemCount() - 1);
        Idle.until(() -> clock.recyclerView.hasLoadAll);
        fourK.recyclerView.scrollToPosition(fourK.wallpaperAdapter.getItemCount() - 1);
        // The second 4K page adds 9: 21 + 9 = 30.
        Idle.until(() -> fourK.wallpaperAdapter.items.size() == 30);

        // While the block runs the server refuses requests; once it returns the server answers
        // again, which the reload after it relies on.
        TestServer.whileDown(() -> {
            // A refresh falls back to the cache: the seeded and the fetched items.
            fourK.onRefresh();
            Idle.until(() -> fourK.loadedFromCache);
            // The cached list keeps the same order as the shown list for at least the first 21
            // items.
            assertEquals(ClockPrefs.getInstance().getFourKWallpaperList().subList(0, 21), fourK.wallpaperAdapter.items.subList(0, 21));
            threeD.onRefresh();
            Idle.until(() -> threeD.usingCache);
            lighting.onRefresh();
            Idle.until(() -> lighting.usingCache);
            // The clock list has no cache: its reload shows the fail panel.
            clock.onClick(clock.findView(R.id.tv_reload));
            Idle.until(() -> clock.failView.getVisibility() == View.VISIBLE);
        });
        // With the server up again the same reload succeeds: the fail panel hides and at least a
        // first page shows.
        clock.findView(R.id.tv_reload).performClick();
        Idle.until(() -> clock.failView.getVisibility() == View.GONE && clock.adapter.items.size() >= 21);
        // Clearing the recorded requests leaves only those this refresh sends, so the loop below
        // finds its first list request.
        TestServer.server.requests.clear();
        fourK.onRefresh();
        // page turns positive once a load has finished.
        Idle.until(() -> fourK.page > 0);
        // An online refresh does not reuse the cache, even right after an offline fallback.
        assertFalse(fourK.loadedFromCache);
        StandInServer.RecordedRequest refresh = null;
        // Keeps the first 4K list request after the clear; the assertion shows a refresh restarts
        // at page 1 although paging earlier went further.
        for (StandInServer.RecordedRequest request : TestServer.server.requests) {
            if (refresh == null && request.path.endsWith("wallpaperlist_4k")) {
                refresh = request;
            }
        }
        assertEquals("1", refresh.query.get("page"));
    }

    @Test
    public void rewardUnlocksALockedItemForGoodAndOpensItsPreview() {
        open();
        FourKFragment fourK = page(2);
        Idle.until(() -> fourK.wallpaperAdapter.items.size() == 21);
        // 2001 is free and opens at once; 2002 (is_free 0) is locked.
        click(fourK.recyclerView, 0);
        assertEquals(FourKPreViewActivity.class.getName(), nextStarted().getComponent().getClassName());
        FourKWallpaperItem.DataBean locked = fourK.wallpaperAdapter.items.get(1);
        assertTrue(locked.hasLock());
        click(fourK.recyclerView, 1);
        // Tapping the locked item shows a reward dialog instead of a preview.
        Dialog dialog = latestDialog();
        assertTrue(dialog.isShowing());
        // Nothing was started: a locked item opens no preview before the reward.
        assertEquals(null, nextStarted());
        // The unlock and the preview start both arrive asynchronously after confirming, so the
        // wait covers both.
        dialog.findViewById(R.id.tv_confirm).performClick();
        Idle.until(() -> !locked.hasLock() && shadowOf(activity).peekNextStartedActivity() != null);
        Intent preview = nextStarted();
        // The preview carries the unlocked item as the "wallpaper" parcelable extra.
        assertEquals(2002, ((FourKWallpaperItem.DataBean) preview.getParcelableExtra("wallpaper")).getId());
        // The rebound row hides its lock icon.
        assertEquals(View.GONE, fourK.recyclerView.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_lock).getVisibility());

        // After a restart the item stays unlocked.
        controller.pause().stop().destroy();
        ClockPrefs.instance = null;
        open();
        FourKFragment again = page(2);
        Idle.until(() -> again.wallpaperAdapter.items.size() == 21);
        assertFalse(again.wallpaperAdapter.items.get(1).hasLock());
        // 2005 (is_free 0) was never unlocked.
        assertEquals(2005, again.wallpaperAdapter.items.get(4).getId());
        assertTrue(again.wallpaperAdapter.items.get(4).hasLock());
    }

    @Test
    public void interstitialsShowOnRewardQuitAndDialogClose() {
        // Both flags are on before the screen opens; tearDown turns them off again.
        GrayStatus.incentive_ad_watching_quit = true;
        GrayStatus.wallpaper_detail_back = true;
        open();
        FourKFragment fourK = page(2);
        ClockFragment clock = page(3);
        // Waits for both pages' lists and both interstitials, so each later assertFalse reads as
        // the ad having been shown.
        Idle.until(() -> fourK.wallpaperAdapter.items.size() == 21 && fourK.interstitialAd.isLoaded()
                && clock.adapter.items.size() == 21 && clock.interstitialAd.isLoaded());
        // Closing the reward dialog of a locked 4K item shows the 4K interstitial.
        click(fourK.recyclerView, 1);
        latestDialog().findViewById(R.id.iv_close).performClick();
        // Showing the interstitial leaves it not loaded until it reloads.
        assertFalse(fourK.interstitialAd.isLoaded());
        // Quitting the reward ad without the reward shows it again once it has reloaded.
        Idle.until(() -> fourK.interstitialAd.isLoaded());
        // Calling the reward listener's onAdDismissed directly acts as leaving the reward ad
        // without earning the reward.
        fourK.rewardListener.onAdDismissed();
        assertFalse(fourK.interstitialAd.isLoaded());
        // The clock page's dialog close shows the clock interstitial.
        int lockedClock = 0;
        // Scans for the first locked clock item; with none locked this runs past the list and
        // throws.
        while (!clock.adapter.items.get(lockedClock).isHasLock()) {
            lockedClock++;
        }
        click(clock.recyclerView, lockedClock);
        latestDialog().findViewById(R.id.iv_close).performClick();
        assertFalse(clock.interstitialAd.isLoaded());
        // The page's view goes before the ad closes; the page stays with the activity.
        activity.getSupportFragmentManager().beginTransaction().detach(clock).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        // This is the state an ad-close callback arriving later would meet: an activity but no
        // view.
        assertTrue(clock.getActivity() == activity && clock.getView() == null);
    }

    @Test
    public void settingsSlidersLinksRatingAndBack() {
        open();
        SettingsFragment settings = page(5);
        // Waits for the interstitial interval of 3 read from the server config, so it is loaded
        // before the settings actions below.
        Idle.until(() -> GrayStatus.times_interval_interstitial_ad_show == 3);
        // The settings button jumps to page 5 and shows the back button.
        activity.settingButton.performClick();
        assertEquals(5, activity.viewPager.getCurrentItem());
        assertEquals(View.VISIBLE, activity.backButton.getVisibility());

        // Calls the seek bar listener directly with progress 15 and fromUser true, as a drag
        // would.
        shadowOf(settings.moveRangeBar).getOnSeekBarChangeListener().onProgressChanged(settings.moveRangeBar, 15, true);
        assertEquals(15, ClockPrefs.getInstance().preferences.getInt("moving_range", 0));
        assertEquals("15", settings.rangeText.getText().toString());
        assertTrue(settings.versionText.getText().toString().endsWith("V1.0.0"));

        // Privacy opens an intent whose data is the URL from resources.
        settings.privacyText.performClick();
        assertEquals(activity.getString(R.string.privacy_url), nextStarted().getDataString());
        settings.getView().findViewById(R.id.camera_layout).performClick();
        assertEquals(CameraPreviewActivity.class.getName(), nextStarted().getComponent().getClassName());

        // Five stars go to the store and are remembered.
        settings.ratingLayout.performClick();
        // The latest dialog is cast to RatingDialog to reach its rating bar and inputs.
        RatingDialog rating = (RatingDialog) latestDialog();
        // Sends a five-star rating straight to the listener.
        rating.ratingBar.getOnRatingBarChangeListener().onRatingChanged(rating.ratingBar, 5, true);
        assertEquals(GrayStatus.link_url_five_stars, nextStarted().getDataString());
        assertTrue(ClockPrefs.getInstance().preferences.getBoolean("RATING_VALUE", false));

        // Fewer stars open the feedback form; it needs both fields, then posts and closes.
        settings.ratingLayout.performClick();
        RatingDialog feedback = (RatingDialog) latestDialog();
        feedback.ratingBar.getOnRatingBarChangeListener().onRatingChanged(feedback.ratingBar, 3, true);
        assertEquals(View.VISIBLE, feedback.emailInput.getVisibility());
        // Submitting with both fields empty only shows the toast and posts nothing.
        feedback.submitButton.performClick();
        assertEquals("Email and Suggestions are all need to fill in", ShadowToast.getTextOfLatestToast());
        feedback.emailInput.setText("me@example.com");
        feedback.suggestionInput.setText("More clocks");
        feedback.submitButton.performClick();
        Idle.until(() -> !feedback.isShowing());
        // The last recorded request is the feedback post.
        StandInServer.RecordedRequest posted = TestServer.server.requests.get(TestServer.server.requests.size() - 1);
        assertEquals("/base/feedback", posted.path);
        assertTrue(posted.body.contains("More clocks"));

        // Back leaves settings mode for the page whose tab is selected.
        activity.onBackPressed();
        assertEquals(0, activity.viewPager.getCurrentItem());
        assertEquals(View.GONE, activity.backButton.getVisibility());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void sensorTipsContactOpensTheFeedbackForm() {
        open();
        ThreeDFragment threeD = page(0);
        // The sensor-error text opens a tips dialog; its contact link opens the rating dialog in
        // feedback-only form, with the email field shown and the rating bar gone.
        threeD.findView(R.id.tv_sensor_error).performClick();
        latestDialog().findViewById(R.id.tv_contact_us).performClick();
        RatingDialog rating = (RatingDialog) latestDialog();
        assertTrue(rating.isShowing());
        assertEquals(View.VISIBLE, rating.emailInput.getVisibility());
        assertEquals(View.GONE, rating.ratingBar.getVisibility());
    }
}
