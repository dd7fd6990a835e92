package com.taldatec.wallpaper.camera;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;

import com.taldatec.wallpaper.BaseWallpaperManager;

import java.io.IOException;

/**
 * Shows the camera on a surface: the back camera for the transparent wallpaper (facing 0), the
 * front one for the mirror wallpaper (facing 1). The camera opens when the surface is created and
 * is released when it is destroyed.
 */
public class WallpaperCameraManager extends BaseWallpaperManager implements SurfaceHolder.Callback {
    public SurfaceHolder surfaceHolder;
    public int facing;
    public boolean preview;
    public Camera camera;

    public WallpaperCameraManager(Context context, SurfaceHolder surfaceHolder, int facing, boolean preview) {
        super(context);
        this.surfaceHolder = surfaceHolder;
        this.facing = facing;
        this.preview = preview;
    }

    /**
     * Opens the camera of this facing and previews it on the holder; does nothing while open.
     */
    public void startPreview() {
        if (camera != null) {
            return;
        }
        int wanted = facing == 0 ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
        Camera.CameraInfo info = new Camera.CameraInfo();
        int cameraId = 0;
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == wanted) {
                cameraId = i;
                break;
            }
        }
        Camera.getCameraInfo(cameraId, info);
        camera = Camera.open(cameraId);
        // Upright on a portrait screen; the system mirrors the front camera's picture itself.
        camera.setDisplayOrientation(info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                ? (360 - info.orientation) % 360 : info.orientation);
        try {
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
        } catch (IOException e) {
            Log.d("WallpaperCameraManager", "camera preview failed: " + e.getMessage());
            stopPreview();
        }
    }

    public void stopPreview() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        stopPreview();
    }
}
