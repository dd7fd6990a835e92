package feature.modules.clock.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.taldatec.clockwallpaper.clock.ClockWallpaperItem;
import com.taldatec.clockwallpaper.clock.NativeClockPath;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Draws a clock wallpaper from its downloaded parts (see NativeClockPath) on a surface, once a
 * second: the background over the whole surface, the dial in the item's dial box, the hour,
 * minute and second hands turned to the time around the dial's centre, and the digital time below
 * the dial when the item has one. The item's boxes and sizes are for a screen 360 units wide.
 */
public class ClockWallpaperController {
    /** The clock the user chose as wallpaper; the clock service's engines draw it. */
    public static ClockWallpaperItem currentItem;

    public interface SurfaceListener {
        void onSizeChanged(int width, int height);
    }

    public final Context context;
    public final boolean isPreview;
    public SurfaceHolder surfaceHolder;
    public int width;
    public int height;
    public SurfaceListener surfaceListener;

    public ClockWallpaperItem item;
    public Bitmap background, dial, hourHand, minuteHand, secondHand;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Runnable tick = new Runnable() {
        @Override
        public void run() {
            drawFrame();
            // The next frame lands on the next full second.
            handler.postDelayed(this, 1000 - System.currentTimeMillis() % 1000);
        }
    };

    public ClockWallpaperController(Context context, boolean isPreview) {
        this.context = context;
        this.isPreview = isPreview;
    }

    /**
     * Loads the parts the item's clock path points at.
     */
    public void setItem(ClockWallpaperItem item) {
        this.item = item;
        NativeClockPath path = item.getNativeClockPath();
        background = BitmapFactory.decodeFile(path.bgPath);
        dial = BitmapFactory.decodeFile(path.clockdialPath);
        hourHand = BitmapFactory.decodeFile(path.hourPath);
        minuteHand = BitmapFactory.decodeFile(path.minPath);
        secondHand = BitmapFactory.decodeFile(path.secPath);
    }

    /** Draws now and then every second until release. */
    public void start() {
        // Removing first means calling start twice leaves one chain of ticks, not two each posting
        // itself.
        handler.removeCallbacks(tick);
        tick.run();
    }

    public void release() {
        handler.removeCallbacks(tick);
    }

    public void drawFrame() {
        Canvas canvas = surfaceHolder.lockCanvas();
        if (canvas == null) {
            return;
        }
        try {
            draw(canvas, Calendar.getInstance());
        } finally {
            // The canvas is posted in finally, so an exception in draw never leaves the surface
            // locked.
            surfaceHolder.unlockCanvasAndPost(canvas);
        }
    }

    public void draw(Canvas canvas, Calendar time) {
        // The frame is cleared first, so with no item the screen is black rather than showing the
        // last frame.
        canvas.drawColor(Color.BLACK);
        if (item == null) {
            return;
        }
        canvas.drawBitmap(background, null, new Rect(0, 0, width, height), paint);
        // The item's boxes are in 360-wide units. On a 1080-pixel-wide surface the scale is 3, so
        // a dial left of 40 lands at 120.
        float scale = width / 360f;
        RectF box = new RectF(item.getClock_dial_left() * scale, item.getClock_dial_top() * scale,
                item.getClock_dial_right() * scale, item.getClock_dial_bottom() * scale);
        canvas.drawBitmap(dial, null, box, paint);
        float[] angles = handAngles(time);
        Bitmap[] hands = {hourHand, minuteHand, secondHand};
        for (int i = 0; i < hands.length; i++) {
            canvas.save();
            // Each hand bitmap fills the whole dial box and turns about its centre. save/restore
            // keeps one hand's rotation off the next.
            canvas.rotate(angles[i], box.centerX(), box.centerY());
            canvas.drawBitmap(hands[i], null, box, paint);
            canvas.restore();
        }
        if (item.isHasNumTime()) {
            Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
            text.setColor(Color.WHITE);
            text.setTextSize(item.getFont_size() * scale);
            text.setTextAlign(Paint.Align.CENTER);
            // "h" is 1–12 with the AM/PM marker; "HH" is 0–23.
            String pattern = item.isWithAMPM() ? "h:mm a" : "HH:mm";
            canvas.drawText(new SimpleDateFormat(pattern, Locale.getDefault()).format(time.getTime()),
                    box.centerX(), box.bottom + item.getNumber_distance() * scale, text);
        }
    }

    /**
     * Clockwise angles in degrees from twelve o'clock of the hour, minute and second hands; the
     * hour hand moves on with the minutes and the minute hand with the seconds.
     */
    public static float[] handAngles(Calendar time) {
        // HOUR runs 0–11, so noon and midnight both give 0°.
        int hour = time.get(Calendar.HOUR);
        int minute = time.get(Calendar.MINUTE);
        int second = time.get(Calendar.SECOND);
        // At 3:30:15 this gives hour 3·30+30·0.5 = 105°, minute 30·6+15·0.1 = 181.5° and second
        // 90°.
        return new float[]{hour * 30 + minute * 0.5f, minute * 6 + second * 0.1f, second * 6};
    }
}
