/*
 * Exercises the five preview activities (4K, clock, 3D, lighting video and camera) by reading a
 * real item from the test server's list JSON, opening the activity with it, waiting for its
 * download, then checking what it draws, plays or starts. Setting a wallpaper either writes it
 * through WallpaperManager (4K) or opens the system live-wallpaper chooser, after which
 * attachEngine binds the matching WallpaperService the way the system does and checks that its
 * engine renders the same item. holder() points a SurfaceHolder at a bitmap so frames can be
 * compared pixel by pixel, with NATIVE graphics giving real drawing. Pure rules, hand angles and
 * parallax offset, are checked with worked values.
 */
package previews;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Looper;
import android.os.Parcelable;
import android.service.wallpaper.IWallpaperConnection;
import android.service.wallpaper.IWallpaperService;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.kiopond.fish.live.wallpaper3d.magic.wallpaper.free.pro.R;
import com.norvenor.live.wallpapers.fourdwallpaper.CameraPreviewActivity;
import com.norvenor.live.wallpapers.fourdwallpaper.ClockPreviewActivity;
import com.norvenor.live.wallpapers.fourdwallpaper.FourKPreViewActivity;
import com.norvenor.live.wallpapers.fourdwallpaper.LightingPreViewActivity;
import com.norvenor.live.wallpapers.fourdwallpaper.ThreeDPreViewActivity;
import com.norvenor.live.wallpapers.network.entity.FourKWallpaperItem;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;
import com.norvenor.live.wallpapers.network.entity.LightingWallpaperItem;
import com.norvenor.live.wallpapers.network.entity.ThreeDWallpaperItem;
import com.taldatec.clockwallpaper.clock.ClockWallpaperItem;
import com.taldatec.clockwallpaper.clock.WallpaperClockService;
import com.taldatec.wallpaper.camera.WallpaperCameraManager;
import com.taldatec.wallpaper.camera.WallpaperCameraService;
import com.taldatec.wallpaper.texture3d.Wallpaper3DManager;
import com.taldatec.wallpaper.texture3d.Wallpaper3DService;
import com.taldatec.wallpaper.video.VideoWallpaperService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Calendar;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import app.wallpaper.cache.ClockPrefs;
import feature.modules.clock.render.ClockWallpaperController;
import apptest.Idle;
import testsupport.AppTestRunner;
import testsupport.TestServer;
import wallpaper.prefs.WallpaperPrefs;

/**
 * The five previews and the live wallpapers they hand over to, against the stand-in
 * server, and the rules they rest on. Frames are drawn into bitmaps through {@link #holder}.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PreviewsTest {

    @Before
    public void setUp() {
        // Clears both static preference instances so values written by an earlier test are not
        // reused.
        ClockPrefs.instance = null;
        WallpaperPrefs.instance = null;
    }

    @After
    public void tearDown() {
        // The camera tests change ad_on; it is put back to true for the next test.
        GrayStatus.ad_on = true;
    }

    /** Item {@code index} of a list the stand-in serves, e.g. "image/wallpaperlist_4k". */
    private static <T> T item(String list, int index, Class<T> type) throws Exception {
        // Fetches over real HTTP from the server's base URL plus the list path, so the item is the
        // same JSON the app downloads.
        try (InputStream in = new URL(TestServer.server.baseUrl() + list).openStream()) {
            String json = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // Takes element index of the top-level "data" array and maps it to type with Gson; an
            // index past the end throws.
            return new Gson().fromJson(JsonParser.parseString(json).getAsJsonObject()
                    .getAsJsonArray("data").get(index), type);
        }
    }

    private static <A extends Activity> A open(Class<A> type, Parcelable item) {
        // The item travels under the "wallpaper" extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("wallpaper", item);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** A surface holder drawing into the bitmap (Robolectric's surfaces give no canvas). */
    private static SurfaceHolder holder(Bitmap bitmap) {
        // Only lockCanvas is overridden; each call wraps the same bitmap, so a new frame draws
        // over the previous one.
        return new ShadowSurfaceView.FakeSurfaceHolder() {
            @Override
            public Canvas lockCanvas() {
                return new Canvas(bitmap);
            }
        };
    }

    /** Binds the wallpaper service as the system does and returns the engine it attached. */
    private static <E extends WallpaperService.Engine> E attachEngine(Class<? extends WallpaperService> type) throws Exception {
        // setupService creates the service; onBind with SERVICE_INTERFACE then returns the binder
        // the system would talk to.
        WallpaperService service = Robolectric.setupService(type);
        // The arguments ask for a non-preview wallpaper window of 360 by 640 on the system
        // wallpaper.
        IWallpaperService.Stub.asInterface(service.onBind(new Intent(WallpaperService.SERVICE_INTERFACE)))
                .attach(new IWallpaperConnection.Default(), new Binder(), WindowManager.LayoutParams.TYPE_WALLPAPER,
                        false, 360, 640, new Rect(), 0, WallpaperManager.FLAG_SYSTEM, null);
        // Engine creation is posted to the main looper, so it is idled before the engine is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Reads the service's private map of active engine wrappers by reflection and takes the
        // app's Engine from the first one; one attach gives one entry.
        Map<?, ?> engines = ReflectionHelpers.getField(service, "mActiveEngines");
        return ReflectionHelpers.getField(engines.values().iterator().next(), "mEngine");
    }

    /** The activity opened the system's live-wallpaper chooser on the service, and closed. */
    private static void assertChoosesLiveWallpaper(Activity activity, Class<?> service) {
        // Consumes the next started intent.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, intent.getAction());
        // The chooser must name the given service class in this app's package.
        assertEquals(new ComponentName(activity, service),
                intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        assertTrue(activity.isFinishing());
    }

    // ---- 4K ----

    @Test
    public void fourKDownloadsThePictureAndSetsItAsSystemWallpaper() throws Exception {
        FourKPreViewActivity activity = open(FourKPreViewActivity.class, item("image/wallpaperlist_4k", 0, FourKWallpaperItem.DataBean.class));
        // The set button shows only after the download completes.
        Idle.until(() -> activity.setWallpaperLayout.getVisibility() == View.VISIBLE);
        assertEquals(100, activity.progressBar.getProgress());
        assertEquals(View.GONE, activity.loadingLayout.getVisibility());
        assertTrue(activity.previewImage.getDrawable() != null);

        // Setting is checked right after the click: the shadow's system bitmap must equal the
        // downloaded file decoded again.
        activity.setWallpaperLayout.performClick();
        Bitmap system = shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertTrue(BitmapFactory.decodeFile(activity.localPaths.get(0)).sameAs(system));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fourKFailedDownloadReloadsAndFailedSetPostsFeedbackOnce() throws Exception {
        FourKWallpaperItem.DataBean item = item("image/wallpaperlist_4k", 1, FourKWallpaperItem.DataBean.class);
        // An AtomicReference carries the activity out of the lambda, which cannot assign a local.
        AtomicReference<FourKPreViewActivity> opened = new AtomicReference<>();
        // Opened while the server is down, so the download fails and the fail layout shows.
        TestServer.whileDown(() -> {
            opened.set(open(FourKPreViewActivity.class, item));
            Idle.until(() -> opened.get().failLayout.getVisibility() == View.VISIBLE);
        });
        FourKPreViewActivity activity = opened.get();
        assertEquals(View.GONE, activity.loadingLayout.getVisibility());
        // Reload runs with the server up again, so the download now completes.
        activity.findViewById(R.id.tv_reload).performClick();
        Idle.until(() -> activity.setWallpaperLayout.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.failLayout.getVisibility());

        // Overwrites the downloaded file with three bytes that are not an image, so setting the
        // wallpaper fails.
        Files.write(Paths.get(activity.localPaths.get(0)), new byte[]{1, 2, 3});
        // Counting requests from here keeps earlier requests out of the feedback count below.
        int posts = TestServer.server.requests.size();
        activity.setWallpaperLayout.performClick();
        // The failure is recorded under "has_push_wallpaper_error".
        Idle.until(() -> ClockPrefs.getInstance().preferences.getBoolean("has_push_wallpaper_error", false));
        activity.setWallpaperLayout.performClick();
        // Gives any second feedback post time to reach the server; a second failed set must not
        // post again, so only one feedback request is counted.
        Thread.sleep(300);
        assertEquals(1, TestServer.server.requests.subList(posts, TestServer.server.requests.size()).stream()
                .filter(r -> r.path.equals("/base/feedback")).count());
        // A failed set keeps the preview open.
        assertFalse(activity.isFinishing());
    }

    // ---- clock ----

    private static Calendar at(int hour, int minute, int second) {
        // Only the hour, minute and second matter to the tests; the millisecond field keeps its
        // current value because set() does not clear it.
        Calendar time = Calendar.getInstance();
        time.set(2024, Calendar.MAY, 1, hour, minute, second);
        return time;
    }

    private static Bitmap screen() {
        // 360 by 640 matches the size passed to surfaceChanged and to attachEngine.
        return Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888);
    }

    /** After the trigger the surface shows what draw() gives for the current time. */
    private static void assertDrawsNow(ClockWallpaperController controller, Runnable trigger) {
        Bitmap frame = screen();
        Bitmap expected = screen();
        controller.surfaceHolder = holder(frame);
        Calendar now;
        // Repeats the trigger until the second has not changed between reading now and the
        // trigger's end, so the trigger drew with the same second as the expected frame below.
        do {
            now = Calendar.getInstance();
            trigger.run();
        } while (Calendar.getInstance().get(Calendar.SECOND) != now.get(Calendar.SECOND));
        controller.draw(new Canvas(expected), now);
        assertTrue(frame.sameAs(expected));
    }

    @Test
    public void clockHandAnglesFollowTheTime() {
        // The asserts show the rule: hour = (h % 12) × 30 + m × 0.5, minute = m × 6 + s × 0.1,
        // second = s × 6. At 15:30:15 that is 90 + 15 = 105, 180 + 1.5 = 181.5 and 90.
        assertArrayEquals(new float[]{0, 0, 0}, ClockWallpaperController.handAngles(at(0, 0, 0)), 0);
        assertArrayEquals(new float[]{105, 181.5f, 90}, ClockWallpaperController.handAngles(at(15, 30, 15)), 0.001f);
        // At 23:59:59: 330 + 29.5 = 359.5, 354 + 5.9 = 359.9 and 354.
        assertArrayEquals(new float[]{359.5f, 359.9f, 354}, ClockWallpaperController.handAngles(at(23, 59, 59)), 0.001f);
    }

    @Test
    public void clockPreviewDrawsTheDownloadedClockAndTheClockServiceDrawsTheChosenOne() throws Exception {
        ClockWallpaperItem item = item("image/wallpaperlist_clock", 1, ClockWallpaperItem.class);
        ClockPreviewActivity activity = Robolectric.buildActivity(ClockPreviewActivity.class,
                ClockPreviewActivity.buildIntent(RuntimeEnvironment.getApplication(), item)).setup().get();
        // The content shows once the clock's images are downloaded.
        Idle.until(() -> activity.contentView.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.loadingView.getVisibility());
        assertEquals(View.GONE, activity.previewView.getVisibility());
        ClockWallpaperController controller = activity.controller;
        // surfaceChanged with the screen size makes the preview draw the current time.
        assertDrawsNow(controller, () -> activity.surfaceChanged(activity.surfaceView.getHolder(), 0, 360, 640));

        // This item's dial box is 300 wide at x 30, y 170: its centre is (180, 320).
        int hourColor = BitmapFactory.decodeFile(activity.wallpaperItem.getNativeClockPath().hourPath).getPixel(150, 120);
        Bitmap three = screen();
        controller.draw(new Canvas(three), at(3, 0, 0));
        Bitmap nine = screen();
        controller.draw(new Canvas(nine), at(21, 0, 0));
        // At 3:00 the hour hand points right, covering (220, 320), 40 right of the centre; at
        // 21:00, nine o'clock, it covers (140, 320) and not the right side.
        assertEquals(hourColor, three.getPixel(220, 320));
        assertEquals(hourColor, nine.getPixel(140, 320));
        assertNotEquals(hourColor, nine.getPixel(220, 320));
        // Counts white pixels across rows 470 to 529.
        int white = 0; // the digital time, white, below the dial (bottom 470)
        for (int x = 0; x < 360; x++) {
            for (int y = 470; y < 530; y++) {
                white += three.getPixel(x, y) == Color.WHITE ? 1 : 0;
            }
        }
        assertTrue(white > 20);

        activity.findViewById(R.id.tv_set_wallpaper).performClick();
        // The chosen item is stored statically before the chooser opens; the engine attached next
        // must draw an item with the same id.
        assertSame(activity.wallpaperItem, ClockWallpaperController.currentItem);
        assertChoosesLiveWallpaper(activity, WallpaperClockService.class);
        WallpaperClockService.ClockEngine engine = attachEngine(WallpaperClockService.class);
        assertEquals(item.getId(), engine.controller.item.getId());
        // Both calls run inside the retried trigger so the engine's frame and the expected one
        // share a second.
        assertDrawsNow(engine.controller, () -> {
            engine.onSurfaceChanged(engine.getSurfaceHolder(), 0, 360, 640);
            engine.onVisibilityChanged(true);
        });
    }

    // ---- 3D ----

    @Test
    public void parallaxOffsetStaysWithinTheSavedRange() {
        float full = Wallpaper3DManager.FULL_TILT;
        // With width 270 and range 20 a full tilt gives 27, a tenth of the width; three times the
        // tilt the other way stops at -27, so the offset is clamped.
        assertEquals(27f, Wallpaper3DManager.parallaxOffset(full, 20, 10, 270), 0.001f);
        assertEquals(-27f, Wallpaper3DManager.parallaxOffset(-3 * full, 20, 10, 270), 0.001f);
        // Half tilt at range 10 gives 6.75; raising the speed to 20 doubles it to 13.5. Range or
        // speed 0 gives no movement.
        assertEquals(6.75f, Wallpaper3DManager.parallaxOffset(full / 2, 10, 10, 270), 0.001f);
        assertEquals(13.5f, Wallpaper3DManager.parallaxOffset(full / 2, 10, 20, 270), 0.001f);
        assertEquals(0f, Wallpaper3DManager.parallaxOffset(full, 0, 10, 270), 0f); // range 0
        assertEquals(0f, Wallpaper3DManager.parallaxOffset(full, 10, 0, 270), 0f); // speed 0
    }

    /** The phone rolled by the angle (radians) about its long axis. */
    private static void roll(ShadowSensorManager sensors, Sensor rotation, double radians) {
        // The quaternion (0, sin(a/2), 0, cos(a/2)) is a rotation by a about the device's y axis,
        // its long axis when upright.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(rotation)
                .setValues(new float[]{0, (float) Math.sin(radians / 2), 0, (float) Math.cos(radians / 2)}).build());
    }

    private static int firstX(Bitmap bitmap, int y, int color) {
        // Scans the row from the left; if the colour is absent, x runs past the width and getPixel
        // throws.
        int x = 0;
        while (bitmap.getPixel(x, y) != color) {
            x++;
        }
        return x;
    }

    @Test
    public void threeDPreviewMovesTheLayersWithTheSensorAndTheServiceDrawsThem() throws Exception {
        // Registers a rotation-vector sensor so the manager has one to listen to.
        ShadowSensorManager sensors = shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE));
        Sensor rotation = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR);
        sensors.addSensor(rotation);
        // Range 20 and speed 10 match the parallax case that gives 27 at full tilt on a width of
        // 270.
        ClockPrefs.getInstance().preferences.edit().putInt("moving_range", 20).putInt("moving_speed", 10).apply();
        ThreeDPreViewActivity activity = open(ThreeDPreViewActivity.class, item("image/wallpaperlist_4d", 0, ThreeDWallpaperItem.DataBean.class));
        assertEquals(1, ThreeDPreViewActivity.state);
        Idle.until(() -> activity.contentView.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.progressView.getVisibility());

        // 270 by 480 matches the size passed to surfaceChanged.
        Bitmap rest = Bitmap.createBitmap(270, 480, Bitmap.Config.ARGB_8888);
        activity.manager.surfaceHolder = holder(rest);
        activity.surfaceChanged(activity.surfaceView.getHolder(), 0, 270, 480);
        // Roll 0 draws the untilted frame that later frames are measured against.
        roll(sensors, rotation, 0);
        // At range 20 the front disc (centre 135, 360) is drawn 1.2 times as large from -48: row 384.
        int front = BitmapFactory.decodeFile(activity.layerPaths.get(2)).getPixel(135, 360);
        int restX = firstX(rest, 384, front);
        Bitmap tilted = Bitmap.createBitmap(270, 480, Bitmap.Config.ARGB_8888);
        activity.manager.surfaceHolder = holder(tilted);
        // Half of a full tilt gives offset 13.5, half of 27, and the disc edge moves by that much
        // within a pixel.
        roll(sensors, rotation, Wallpaper3DManager.FULL_TILT / 2);
        assertEquals(13.5f, activity.manager.offsetX, 0.01f);
        assertEquals(restX + 13.5f, firstX(tilted, 384, front), 1f);
        // A quarter turn gives the full 27, the clamped value; it draws into the same tilted
        // bitmap.
        roll(sensors, rotation, Math.PI / 2);
        assertEquals(restX + 27f, firstX(tilted, 384, front), 1f);

        activity.findViewById(R.id.tv_set_wallpaper).performClick();
        assertSame(activity.wallpaper, Wallpaper3DService.currentItem);
        assertChoosesLiveWallpaper(activity, Wallpaper3DService.class);
        Wallpaper3DService.ThreeDEngine engine = attachEngine(Wallpaper3DService.class);
        Bitmap frame = Bitmap.createBitmap(270, 480, Bitmap.Config.ARGB_8888);
        engine.manager.surfaceHolder = holder(frame);
        engine.onSurfaceChanged(engine.getSurfaceHolder(), 0, 270, 480);
        engine.onVisibilityChanged(true);
        // Once visible the engine registers its manager for the rotation sensor, and its first
        // frame equals the preview's untilted frame.
        assertTrue(sensors.hasListener(engine.manager, rotation));
        assertTrue(frame.sameAs(rest));
        // Hidden, it unregisters the manager from every sensor.
        engine.onVisibilityChanged(false);
        assertFalse(sensors.hasListener(engine.manager));
    }

    // ---- lighting ----

    private static void assertLoops(MediaPlayer player, String path) {
        // Playback starts asynchronously, so the wait comes before checking the source and
        // looping.
        Idle.until(() -> shadowOf(player).isReallyPlaying());
        assertEquals(DataSource.toDataSource(path), shadowOf(player).getDataSource());
        assertTrue(player.isLooping());
    }

    @Test
    public void lightingPreviewPlaysTheDownloadedVideoAndTheServiceLoopsIt() throws Exception {
        // Robolectric's player decodes nothing: every source is taken for a 10 s video.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10_000, 0));
        LightingPreViewActivity activity = open(LightingPreViewActivity.class, item("image/wallpaperlist_video", 0, LightingWallpaperItem.DataBean.class));
        Idle.until(() -> activity.contentView.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.loadingView.getVisibility());
        // The video was written to a non-empty file at videoPath.
        assertTrue(new File(activity.videoPath).length() > 0);
        activity.surfaceCreated(activity.surfaceView.getHolder()); // the shown surface is created
        assertLoops(activity.mediaPlayer, activity.videoPath);

        activity.findViewById(R.id.tv_set_wallpaper).performClick();
        // The path is handed to the service through a static field before the chooser opens.
        assertEquals(activity.videoPath, VideoWallpaperService.videoPath);
        assertChoosesLiveWallpaper(activity, VideoWallpaperService.class);
        VideoWallpaperService.VideoEngine engine = attachEngine(VideoWallpaperService.class);
        // The engine prepares its player once its surface exists, and plays only when visible.
        engine.onSurfaceCreated(engine.getSurfaceHolder());
        Idle.until(() -> engine.prepared);
        engine.onVisibilityChanged(true);
        assertLoops(engine.mediaPlayer, activity.videoPath);
        engine.onVisibilityChanged(false);
        // Hidden, the engine stops playing.
        assertFalse(shadowOf(engine.mediaPlayer).isReallyPlaying());
    }

    // ---- camera ----

    private static CameraPreviewActivity openCamera(int facing) {
        for (int id = 0; id < 2; id++) { // camera 0 faces back, camera 1 front
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id;
            // Sensor orientation 90 for the back camera and 270 for the front.
            info.orientation = 90 + 180 * id;
            ShadowCamera.addCameraInfo(id, info);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameraPreviewActivity.class)
                .putExtra("wallpaper_activity_camera_facing", facing);
        return Robolectric.buildActivity(CameraPreviewActivity.class, intent).setup().get();
    }

    private static void assertPreviewing(WallpaperCameraManager manager, int cameraId) {
        // Checks the camera opened, that it is previewing, and that it previews into the manager's
        // own holder.
        assertEquals(cameraId, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(manager.camera).isPreviewing());
        assertSame(manager.surfaceHolder, shadowOf(manager.camera).getPreviewDisplay());
    }

    @Test
    public void cameraPreviewsOpenTheCameraAndARewardUnlocksTheCameraWallpaper() throws Exception {
        // With the permission granted the camera opens without a request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CameraPreviewActivity transparent = openCamera(0);
        // surfaceCreated is called directly to open the camera.
        transparent.cameraManager.surfaceCreated(transparent.cameraManager.surfaceHolder);
        assertPreviewing(transparent.cameraManager, 0);
        transparent.cameraManager.surfaceDestroyed(transparent.cameraManager.surfaceHolder);
        // Destroying the surface releases the camera and clears the field.
        assertNull(transparent.cameraManager.camera);

        // With ads on, setting this wallpaper goes through the reward dialog first.
        GrayStatus.ad_on = true;
        CameraPreviewActivity mirror = openCamera(1);
        mirror.cameraManager.surfaceCreated(mirror.cameraManager.surfaceHolder);
        assertPreviewing(mirror.cameraManager, 1);
        assertEquals(90, shadowOf(mirror.cameraManager.camera).getDisplayOrientation()); // upright
        mirror.setWallpaperButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Nothing starts before the reward is confirmed.
        assertNull(shadowOf(mirror).getNextStartedActivity());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming records the unlock and saves facing 1, the front camera, in WallpaperPrefs
        // for the service.
        assertTrue(ClockPrefs.getInstance().preferences.getBoolean("wallpaper_unlock_mirror", false));
        assertEquals(1, WallpaperPrefs.getInstance(mirror).prefs.getInt("wallpaper_camera_facing", -1));
        assertChoosesLiveWallpaper(mirror, WallpaperCameraService.class);

        WallpaperCameraService.CameraEngine engine = attachEngine(WallpaperCameraService.class);
        engine.onVisibilityChanged(true);
        // Visible, the engine previews camera 1, the facing the preview saved.
        assertPreviewing(engine.manager, 1);
        Camera camera = engine.manager.camera;
        engine.onVisibilityChanged(false);
        // Hidden, the engine releases that camera.
        assertTrue(shadowOf(camera).isReleased());
    }

    @Test
    public void cameraDeniedPermissionLeavesThePreviewBlank() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        // Ads off, so the set button acts without a reward dialog.
        GrayStatus.ad_on = false;
        CameraPreviewActivity activity = openCamera(0);
        // The activity asks for the camera with request code 454.
        assertEquals(454, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Delivers a denial for that request as the system would.
        activity.onRequestPermissionsResult(454, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Please open permissions", ShadowToast.getTextOfLatestToast());
        assertNull(activity.cameraManager);
        // Clears intents started so far, so the check below sees only what the button starts.
        shadowOf(activity).clearNextStartedActivities();
        activity.setWallpaperButton.performClick();
        // Without a camera the button starts nothing and the activity stays open.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }
}
