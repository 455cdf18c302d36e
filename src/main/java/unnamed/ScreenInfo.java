/*
 * Gives the screen width in pixels, read from the current display metrics on each call.
 */
package unnamed;

import com.prilarex.app.BaseApplication;

public class ScreenInfo {

    private static final ScreenInfo INSTANCE = new ScreenInfo();

    public static ScreenInfo getInstance() {
        return INSTANCE;
    }

    public int getScreenWidth() {
        return BaseApplication.getContext().getResources().getDisplayMetrics().widthPixels;
    }
}
