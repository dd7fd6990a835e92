package com.taldatec.wallpaper.camera;

import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import wallpaper.prefs.WallpaperPrefs;

/**
 * The camera live wallpaper: shows the camera stored under "wallpaper_camera_facing" while the
 * wallpaper is visible.
 */
public class WallpaperCameraService extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new CameraEngine();
    }

    public class CameraEngine extends Engine {
        public WallpaperCameraManager manager;

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            int facing = WallpaperPrefs.getInstance(WallpaperCameraService.this).prefs.getInt("wallpaper_camera_facing", 0);
            manager = new WallpaperCameraManager(getApplicationContext(), surfaceHolder, facing, isPreview());
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            surfaceHolder.addCallback(manager);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            // The camera is shared with other apps, so it is held only while the wallpaper shows.
            if (visible) {
                manager.startPreview();
            } else {
                manager.stopPreview();
            }
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            manager.stopPreview();
        }
    }
}
