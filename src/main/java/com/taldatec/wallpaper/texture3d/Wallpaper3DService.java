package com.taldatec.wallpaper.texture3d;

import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.norvenor.live.wallpapers.network.entity.ThreeDWallpaperItem;

/**
 * The 3D live wallpaper: draws the chosen item's layers through Wallpaper3DManager, following the
 * rotation sensor while visible.
 */
public class Wallpaper3DService extends WallpaperService {
    /** The 3D wallpaper the user chose; its layers were downloaded by the preview. */
    public static ThreeDWallpaperItem.DataBean currentItem;

    @Override
    public Engine onCreateEngine() {
        return new ThreeDEngine();
    }

    public class ThreeDEngine extends Engine {
        public Wallpaper3DManager manager;

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            manager = new Wallpaper3DManager(getApplicationContext(), new Wallpaper3DManager.Callback() {
            });
            manager.surfaceHolder = surfaceHolder;
            if (currentItem != null) {
                manager.setLayers(Wallpaper3DManager.layerPaths(getApplicationContext(), currentItem));
            }
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            if (visible) {
                manager.start();
            } else {
                manager.stop();
            }
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            manager.width = width;
            manager.height = height;
            manager.drawFrame();
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            manager.stop();
        }
    }
}
