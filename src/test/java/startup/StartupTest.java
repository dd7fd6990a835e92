/*
 * Checks what the app's own start brings in: the remote switches and recommended games from the
 * test server, the push topic subscription, and the fragment host activity. The first two tests
 * reset shared static state to what a fresh process holds, then wait with Idle.until for the
 * start-up work to overwrite it. The third builds FragmentMainActivity directly with a fragment
 * class in its intent, then recreates it.
 */
package startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.view.ViewGroup;

import com.norvenor.live.wallpapers.fourdwallpaper.FragmentMainActivity;
import com.norvenor.live.wallpapers.network.entity.GameListBean;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.Set;

import app.clock.wallpaper.GameFragment;
import app.library.push.core.TopicRegistry;
import app.library.push.topic.TopicBean;
import app.push.topic.TopicType;
import app.wallpaper.cache.ConfigHolder;
import app.wallpaper.cache.PresetStore;
import app.wallpaper.cache.StatusHelper;
import apptest.Idle;
import common.util.AppInfoUtils;
import testsupport.AppTestRunner;
import testsupport.TestServer;

/**
 * What the app's start brings from the server and the push library, and the fragment host.
 */
@RunWith(AppTestRunner.class)
public class StartupTest {

    @Test
    public void startFetchesTheRemoteSwitchesAndTheRecommendedGames() {
        // Saved first so the finally block can restore what the process held for later tests.
        int interval = GrayStatus.times_interval_interstitial_ad_show;
        boolean more = GrayStatus.visible_more;
        // Back to what a fresh process holds; the start-up answers are still on their way.
        GrayStatus.times_interval_interstitial_ad_show = 4;
        GrayStatus.visible_more = false;
        ConfigHolder.instance.config = null;
        try {
            // The server's answer sets the interval to 3 and the config to a non-null value;
            // waiting for both means both start-up responses have landed.
            Idle.until(() -> GrayStatus.times_interval_interstitial_ad_show == 3 && ConfigHolder.instance.config != null);
            assertTrue(GrayStatus.visible_more);
            GameListBean first = StatusHelper.getInstance().getRecommendGame1();
            assertEquals("Space Runner", first.getName());
            assertEquals(TestServer.server.baseUrl() + "files/game_503.html", first.getLink());
            assertEquals(-102, StatusHelper.getInstance().getRecommendGame3().getId());
        } finally {
            GrayStatus.times_interval_interstitial_ad_show = interval;
            GrayStatus.visible_more = more;
        }
    }

    @Test
    public void startSubscribesActiveAndSettingAWallpaperSwapsItForSetWallpaper() {
        Set<TopicBean> topics = TopicRegistry.config.subscribedTopics;
        // What an earlier start left behind; this start's subscription is still on its way.
        topics.clear();
        // Waits for the start's ACTIVE subscription first, so the wallpaper swap is checked
        // against it.
        Idle.until(() -> topics.contains(TopicType.ACTIVE.topic));
        AppInfoUtils.onWallpaperSet();
        // Both conditions are needed: SET_WALLPAPER alone would not show that ACTIVE was dropped.
        Idle.until(() -> topics.contains(TopicType.SET_WALLPAPER.topic) && !topics.contains(TopicType.ACTIVE.topic));
    }

    @Test
    public void fragmentHostShowsTheFragmentItIsGiven() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Reset after mounting external storage, so no PresetStore built by an earlier test is
        // reused.
        PresetStore.instance = null;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentMainActivity.class)
                .putExtra("fragment_key", GameFragment.class);
        ActivityController<FragmentMainActivity> controller = Robolectric.buildActivity(FragmentMainActivity.class, intent).setup();
        FragmentMainActivity host = controller.get();
        GameFragment page = (GameFragment) host.currentFragment;
        assertSame(page, host.getSupportFragmentManager().findFragmentById(android.R.id.content));
        assertTrue(page.getView().isShown());
        // The page's items arrive after setup, so the test waits for them instead of checking at
        // once.
        Idle.until(() -> !page.adapter.items.isEmpty());
        assertFalse(host.isFinishing());

        // Turned, the host shows its restored fragment alone.
        host = controller.recreate().get();
        // A single child shows the restored fragment was not added a second time on recreate.
        assertEquals(1, ((ViewGroup) host.findViewById(android.R.id.content)).getChildCount());
        assertSame(host.currentFragment, host.getSupportFragmentManager().findFragmentById(android.R.id.content));
    }
}
