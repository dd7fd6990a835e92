package com.taldatec.wallpaper.video;

import android.media.MediaPlayer;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * The lighting (video) live wallpaper: loops the chosen video, muted, while the wallpaper is
 * visible.
 */
public class VideoWallpaperService extends WallpaperService {
    /** The local file of the video the user chose; the lighting preview downloaded it. */
    public static String videoPath;

    @Override
    public Engine onCreateEngine() {
        return new VideoEngine();
    }

    public class VideoEngine extends Engine {
        public MediaPlayer mediaPlayer;
        public boolean prepared;

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            if (videoPath == null) {
                return;
            }
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setSurface(holder.getSurface());
            mediaPlayer.setLooping(true);
            mediaPlayer.setVolume(0f, 0f);
            mediaPlayer.setOnPreparedListener(mp -> {
                prepared = true;
                if (isVisible()) {
                    mp.start();
                }
            });
            try {
                mediaPlayer.setDataSource(videoPath);
                mediaPlayer.prepareAsync();
            } catch (IOException e) {
                Log.d("VideoWallpaperService", "cannot play " + videoPath + ": " + e.getMessage());
            }
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            if (prepared) {
                if (visible) {
                    mediaPlayer.start();
                } else {
                    mediaPlayer.pause();
                }
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
                prepared = false;
            }
        }
    }
}
