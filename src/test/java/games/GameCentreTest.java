/*
 * Checks the game centre screens against the local test server: the game page inside the main
 * activity, the category grid, the game screen and the game-of-the-day dialog. setUp turns the
 * game tab on through the static GrayStatus flag. It also drops the cached PresetStore so each
 * test builds a fresh one, then waits for the start-up config. tearDown turns the tab off again.
 * Tests seed "my games" and pushed ids straight into PresetStore's preferences as Gson JSON. They
 * then read the same keys back to check what the screens stored.
 */
package games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.kiopond.fish.live.wallpaper3d.magic.wallpaper.free.pro.R;
import com.norvenor.live.wallpapers.fourdwallpaper.FourDActivity;
import com.norvenor.live.wallpapers.fourdwallpaper.GameActivity;
import com.norvenor.live.wallpapers.fourdwallpaper.GameListActivity;
import com.norvenor.live.wallpapers.network.entity.GameBean;
import com.norvenor.live.wallpapers.network.entity.GameListBean;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.clock.wallpaper.GameFragment;
import app.wallpaper.list.GameCategoryAdapter;
import app.wallpaper.list.GameListAdapter;
import app.wallpaper.cache.ConfigHolder;
import app.wallpaper.cache.PresetStore;
import apptest.Idle;
import testsupport.AppTestRunner;
import testsupport.TestServer;

/**
 * The game centre against the stand-in server: the game page, the category grid, the game screen
 * and the game of the day.
 */
@RunWith(AppTestRunner.class)
public class GameCentreTest {
    private FourDActivity main;

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Clears the singleton, so getInstance builds a new store for this test.
        PresetStore.instance = null;
        // The static flag outlives the test, which is why tearDown sets it back to false.
        GrayStatus.game_tab = true;
        // The resource config the start-up request brings names the three recommended games.
        Idle.until(() -> ConfigHolder.instance.config != null);
    }

    @After
    public void tearDown() {
        GrayStatus.game_tab = false;
    }

    private GameFragment gamePage() {
        main = Robolectric.buildActivity(FourDActivity.class).setup().get();
        // The game page is the second-to-last fragment of the main activity.
        GameFragment page = (GameFragment) main.fragments.get(main.fragments.size() - 2);
        // Waits until the page's adapter has rows, which come from the server or, offline, from
        // the presets.
        Idle.until(() -> page.adapter != null && !page.adapter.items.isEmpty());
        return page;
    }

    private static List<Integer> ids(List<GameListBean> games) {
        List<Integer> ids = new ArrayList<>();
        for (GameListBean game : games) {
            ids.add(game.getId());
        }
        return ids;
    }

    private static List<String> names(List<GameBean> rows) {
        List<String> names = new ArrayList<>();
        for (GameBean row : rows) {
            names.add(row.getCate_name());
        }
        return names;
    }

    private static void storeMyGames(GameListBean... games) {
        // commit() writes at once, so the page built afterwards reads this JSON list.
        PresetStore.getInstance().preferences.edit()
                .putString("my_game_live_preset_data", new Gson().toJson(Arrays.asList(games))).commit();
    }

    private static GameListBean game(int id) {
        // A test game whose link is files/game_<id>.html on the server and whose name is "Game
        // <id>".
        return new GameListBean(TestServer.server.baseUrl() + "files/game_" + id + ".html", null, "Game " + id, id);
    }

    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        // Lays the list out at 1080 by 4000 so RecyclerView binds its holders; before any layout,
        // findViewHolderForAdapterPosition would find none.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void gamePageListsCategoriesAfterMyGamesAndFallsBackToThePresets() {
        storeMyGames(game(510));
        GameFragment page = gamePage();
        // The My Game row comes first, then the three categories from the server.
        assertEquals(Arrays.asList("My Game", "Puzzle", "Action", "Casual"), names(page.adapter.items));
        // The three recommended games, ids -100 to -102, come before the stored game 510.
        assertEquals(Arrays.asList(-100, -101, -102, 510), ids(page.adapter.items.get(0).getItems()));
        for (GameBean row : page.adapter.items.subList(1, 4)) {
            // Each category row comes with six games.
            assertEquals(6, row.getItems().size());
        }

        TestServer.whileDown(() -> {
            GameFragment offline = gamePage();
            // Offline, the page falls back to the presets: only Puzzle and Action, and no My Game
            // row even though 510 is stored.
            assertEquals(Arrays.asList("Puzzle", "Action"), names(offline.adapter.items));
            assertEquals("Bubble Pop", offline.adapter.items.get(0).getItems().get(0).getName());
        });
    }

    @Test
    public void moreOpensTheCategoryGridAndATileOpensTheGame() {
        GameFragment page = gamePage();
        // Row 2 is "Puzzle": six of its eight games came with the page.
        ((GameCategoryAdapter.GameCategoryViewHolder) row(page.gameList, 1)).moreView.performClick();
        Intent more = shadowOf(main).getNextStartedActivity();
        assertEquals(GameListActivity.class.getName(), more.getComponent().getClassName());

        GameListActivity grid = Robolectric.buildActivity(GameListActivity.class, more).setup().get();
        // The grid loads all eight Puzzle games from the server.
        Idle.until(() -> grid.adapter.items.size() == 8);
        ((GameListAdapter.GameViewHolder) row(grid.recyclerView, 7)).thumbContainer.performClick();
        Intent play = shadowOf(grid).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(522, ((GameListBean) play.getParcelableExtra("GAME_KEY")).getId());
        // Opened from the grid, MY_GAME must be false; the default of true here would make a
        // missing extra fail the check.
        assertFalse(play.getBooleanExtra("MY_GAME", true));

        TestServer.whileDown(() -> {
            GameListActivity offline = Robolectric.buildActivity(GameListActivity.class, more).setup().get();
            // Offline, the grid keeps the six games it came with and shows the failure layout.
            Idle.until(() -> offline.adapter.items.size() == 6);
            assertEquals(View.VISIBLE, offline.failLayout.getVisibility());
        });
    }

    private static GameActivity play(GameListBean game, boolean myGame) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class)
                .putExtra("GAME_KEY", game).putExtra("MY_GAME", myGame);
        return Robolectric.buildActivity(GameActivity.class, intent).setup().get();
    }

    @Test
    public void gameScreenLoadsThePageRecordsTheGameAndReloadsAfterAFailure() {
        GameActivity screen = play(game(504), false);
        String link = TestServer.server.baseUrl() + "files/game_504.html";
        assertEquals(link, shadowOf(screen.webView).getLastLoadedUrl());
        // Opening a game that is not marked MY_GAME both loads its link and records it in my
        // games.
        assertEquals(Arrays.asList(504), ids(PresetStore.getInstance().getMyGameList()));

        // The page can't be had: the WebView reports the error to the app's client.
        shadowOf(screen.webView).getWebViewClient().onReceivedError(screen.webView, -2, "net::ERR", link);
        assertEquals(View.VISIBLE, screen.failLayout.getVisibility());
        assertEquals(View.GONE, screen.loadingText.getVisibility());
        // Reload hides the failure view, shows the loading text again and loads the same link.
        screen.findViewById(R.id.tv_reload).performClick();
        assertEquals(View.GONE, screen.failLayout.getVisibility());
        assertEquals(View.VISIBLE, screen.loadingText.getVisibility());
        assertEquals(link, shadowOf(screen.webView).getLastLoadedUrl());
        // The loading text goes away once the page becomes visible.
        shadowOf(screen.webView).getWebViewClient().onPageCommitVisible(screen.webView, link);
        assertEquals(View.GONE, screen.loadingText.getVisibility());
    }

    @Test
    public void myGamesKeepEachPlayedGameOnceNewestFirstAfterTheRecommendedOnes() {
        play(game(501), false);
        play(game(502), false);
        play(game(503), false);
        // Replaying 501 moves it to the front instead of adding a second entry.
        play(game(501), false);
        // A game opened as one of "my games" is not recorded again.
        play(game(504), true);
        // Newest first: 501, played again last, then 503 and 502; 504 is absent because it was
        // opened as one of my games.
        assertEquals(Arrays.asList(501, 503, 502), ids(PresetStore.getInstance().getMyGameList()));

        // A recommended game opened from the list is stored, but the row shows it once, in front.
        play(new GameListBean("x", "y", "Space Runner", -100), false);
        List<GameBean> rows = new ArrayList<>();
        // On an empty list, addMyGameEntry adds the My Game row as rows.get(0).
        new GameFragment().addMyGameEntry(rows);
        assertEquals(Arrays.asList(-100, -101, -102, 501, 503, 502), ids(rows.get(0).getItems()));
    }

    private Dialog gameOfTheDay(GameFragment page) {
        // Sets game_first_push before the page is selected; the helper then waits for a dialog to
        // be showing.
        PresetStore.getInstance().preferences.edit().putBoolean("game_first_push", true).commit();
        main.viewPager.setCurrentItem(main.fragments.indexOf(page));
        Idle.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static void pushed(Integer... ids) {
        // Pushed ids are stored as a JSON array of ints under game_push_key.
        PresetStore.getInstance().preferences.edit().putString("game_push_key", new Gson().toJson(Arrays.asList(ids))).commit();
    }

    private static String pushedKey() {
        return PresetStore.getInstance().preferences.getString("game_push_key", null);
    }

    @Test
    public void gameOfTheDayShowsTheFirstGameNotYetPushedOnceAndPlaysIt() {
        pushed(501);
        GameFragment page = gamePage();
        Dialog dialog = gameOfTheDay(page);
        // 501 was already pushed, so 502, the first game not yet pushed, is picked and appended to
        // the key.
        assertEquals(502, page.selectedGame.getId());
        assertEquals("[501,502]", pushedKey());

        // Request count before the page is selected again, so only later requests are checked.
        int asked = TestServer.server.requests.size();
        main.viewPager.setCurrentItem(0);
        main.viewPager.setCurrentItem(main.fragments.indexOf(page));
        // A second game-of-the-day request would go out before this list request comes in.
        page.fetchData();
        // Waits for the category_summary list request, then checks that no games_today request
        // went out since, so selecting the page again does not ask a second time.
        Idle.until(() -> TestServer.server.requests.subList(asked, TestServer.server.requests.size()).toString().contains("category_summary"));
        for (Object request : TestServer.server.requests.subList(asked, TestServer.server.requests.size())) {
            assertFalse(request.toString().contains("games_today"));
        }

        // tv_setting closes the dialog and starts the game screen with 502.
        dialog.findViewById(R.id.tv_setting).performClick();
        assertFalse(dialog.isShowing());
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(502, ((GameListBean) play.getParcelableExtra("GAME_KEY")).getId());
    }

    @Test
    public void pushedKeysStartAtTheFirstGameWhenNoneOrAllArePushed() {
        GameFragment page = gamePage();
        // With all ten ids pushed, the pick starts again at 501 and the key is reset to just
        // [501].
        pushed(501, 502, 503, 504, 505, 506, 507, 508, 509, 510);
        gameOfTheDay(page).dismiss();
        assertEquals(501, page.selectedGame.getId());
        assertEquals("[501]", pushedKey());

        // With no key stored at all, the first game, 501, is picked and becomes the only pushed
        // id.
        PresetStore.getInstance().preferences.edit().remove("game_push_key").commit();
        main.viewPager.setCurrentItem(0);
        gameOfTheDay(page);
        assertEquals(501, page.selectedGame.getId());
        assertEquals("[501]", pushedKey());
    }
}
