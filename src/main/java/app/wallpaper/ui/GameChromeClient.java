/*
 * A WebChromeClient for the game screen that leaves JavaScript alerts to the default handling. The
 * activity passed to its constructor is not stored.
 */
package app.wallpaper.ui;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.norvenor.live.wallpapers.fourdwallpaper.GameActivity;

public class GameChromeClient extends WebChromeClient {
    public GameChromeClient(GameActivity activity) {
    }
    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return super.onJsAlert(view, url, message, result);
    }
}
