/*
 * A lazy singleton that parses config.properties on the first getConfig call and returns the same
 * result afterwards. getConfig is synchronized, so concurrent first calls read the file only once.
 */
package unnamed;

import com.prilarex.app.BaseApplication;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads assets/config.properties once; without that file there is no config.
 */
public class ConfigManager {

    private static final ConfigManager INSTANCE = new ConfigManager();

    private AppConfig config;
    private boolean loaded = false;

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public synchronized AppConfig getConfig() {
        if (!loaded) {
            // Set before reading, so a failed read is not retried and every later call returns the
            // same null.
            loaded = true;
            Properties properties = new Properties();
            try (InputStream in = BaseApplication.getContext().getAssets().open("config.properties")) {
                properties.load(in);
                config = new AppConfig();
                // parseBoolean gives true only for "true" in any case; a missing key (null) or any
                // other text gives false.
                config.downloadEnabled = Boolean.parseBoolean(properties.getProperty("download_enabled"));
                config.backButtonEnabled = Boolean.parseBoolean(properties.getProperty("back_button_enabled"));
            } catch (IOException e) {
                // With no config, AppSettings treats the back button as disabled.
                config = null;
            }
        }
        return config;
    }
}
