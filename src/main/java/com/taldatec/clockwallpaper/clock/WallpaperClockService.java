/*
 * Runs the clock as a live wallpaper. Each engine owns one ClockWallpaperController, created in
 * onCreate with the preview flag and the surface holder, and shows the shared static currentItem
 * when one is set. Becoming visible starts the controller, size changes are copied to it, and
 * surface destruction releases it.
 */
package com.taldatec.clockwallpaper.clock;

import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import feature.modules.clock.render.ClockWallpaperController;

public class WallpaperClockService extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new ClockEngine();
    }

    public class ClockEngine extends Engine {

        public ClockWallpaperController controller;

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            // The other callbacks use controller without a null check, relying on onCreate running
            // first.
            controller=new ClockWallpaperController(getApplicationContext(),isPreview());
            controller.surfaceHolder=surfaceHolder;
            if (ClockWallpaperController.currentItem!=null){
                //已有时钟壁纸时直接应用
                controller.setItem(ClockWallpaperController.currentItem);
            }
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            // Only becoming visible acts; hiding calls nothing on the controller.
            if (visible){
                controller.start();
            }
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            // Size is stored before the listener fires, so the listener can read the new width and
            // height from the controller.
            controller.width=width;
            controller.height=height;
            if (controller.surfaceListener!=null){//通知尺寸变化
                controller.surfaceListener.onSizeChanged(width,height);
            }
            super.onSurfaceChanged(holder, format, width, height);
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            controller.release();
        }
    }

}
