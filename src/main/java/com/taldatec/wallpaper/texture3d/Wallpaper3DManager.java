package com.taldatec.wallpaper.texture3d;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.SurfaceHolder;

import com.norvenor.live.wallpapers.network.entity.ThreeDWallpaperItem;
import com.taldatec.wallpaper.BaseWallpaperManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.wallpaper.cache.ClockPrefs;

/**
 * Draws a 3D wallpaper, a stack of layer pictures from back to front, on a surface. While started
 * it follows the rotation sensor: tilting the phone away from where it was at start shifts the
 * layers, the front ones most, by at most the saved "moving_range" and with the sensitivity of the
 * saved "moving_speed" (both 0..20, 10 when unset).
 */
public class Wallpaper3DManager extends BaseWallpaperManager implements SensorEventListener {
    /** A tilt of this many radians, at speed 10, moves the layers to the edge of their range. */
    public static final float FULL_TILT = (float) (Math.PI / 6);

    public interface Callback {
        /** The layers were read from their files. */
        default void onLayersLoaded() {
        }
    }

    public final Callback callback;
    public SurfaceHolder surfaceHolder;
    public int width;
    public int height;
    public final List<Bitmap> layers = new ArrayList<>();
    public final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    public final SensorManager sensorManager;
    public int range = 10;
    public int speed = 10;
    /** The orientation (azimuth, pitch, roll) of the first reading after start. */
    public float[] restOrientation;
    public float offsetX;
    public float offsetY;

    public Wallpaper3DManager(Context context, Callback callback) {
        super(context);
        this.callback = callback;
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    /** Where the preview keeps the item's layer files, back layer first. */
    public static List<String> layerPaths(Context context, ThreeDWallpaperItem.DataBean item) {
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < item.getPictures().size(); i++) {
            paths.add(context.getExternalFilesDir("wallpaper_3d") + File.separator + item.getId()
                    + File.separator + "layer_" + i);
        }
        return paths;
    }

    public void setLayers(List<String> paths) {
        layers.clear();
        for (String path : paths) {
            layers.add(BitmapFactory.decodeFile(path));
        }
        callback.onLayersLoaded();
    }

    /** Reads the saved range and speed, follows the sensor from the current position and draws. */
    public void start() {
        range = ClockPrefs.getInstance().preferences.getInt("moving_range", 10);
        speed = ClockPrefs.getInstance().preferences.getInt("moving_speed", 10);
        restOrientation = null;
        offsetX = 0;
        offsetY = 0;
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR),
                SensorManager.SENSOR_DELAY_GAME);
        drawFrame();
    }

    public void stop() {
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float[] rotation = new float[9];
        float[] orientation = new float[3];
        SensorManager.getRotationMatrixFromVector(rotation, event.values);
        SensorManager.getOrientation(rotation, orientation);
        if (restOrientation == null) {
            restOrientation = orientation;
        }
        // Roll (about the long axis) moves the layers sideways, pitch moves them up and down.
        offsetX = parallaxOffset(orientation[2] - restOrientation[2], range, speed, width);
        offsetY = parallaxOffset(orientation[1] - restOrientation[1], range, speed, height);
        drawFrame();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * The shift in pixels of the front layer for a tilt in radians: proportional to the tilt times
     * speed / 10, and never beyond range / 200 of the size (a tenth of it at range 20).
     */
    public static float parallaxOffset(float tilt, int range, int speed, int size) {
        float max = size * range / 200f;
        float offset = tilt / FULL_TILT * speed / 10f * max;
        return Math.max(-max, Math.min(max, offset));
    }

    public void drawFrame() {
        Canvas canvas = surfaceHolder.lockCanvas();
        if (canvas == null) {
            return;
        }
        try {
            draw(canvas);
        } finally {
            surfaceHolder.unlockCanvasAndPost(canvas);
        }
    }

    /**
     * Each layer covers the surface plus the largest shift on every side, so no edge shows; layer i
     * of n shifts by (i + 1) / n of the offset.
     */
    public void draw(Canvas canvas) {
        canvas.drawColor(Color.BLACK);
        float marginX = width * range / 200f;
        float marginY = height * range / 200f;
        for (int i = 0; i < layers.size(); i++) {
            float share = (i + 1f) / layers.size();
            float dx = offsetX * share;
            float dy = offsetY * share;
            canvas.drawBitmap(layers.get(i), null,
                    new RectF(-marginX + dx, -marginY + dy, width + marginX + dx, height + marginY + dy), paint);
        }
    }
}
