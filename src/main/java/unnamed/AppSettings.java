/*
 * Reads the back-button setting from ConfigManager; a missing config counts as disabled.
 */
package unnamed;

public class AppSettings {

    private static final AppSettings INSTANCE = new AppSettings();

    public static AppSettings getInstance() {
        return INSTANCE;
    }

    public boolean isBackButtonEnabled() {
        AppConfig config = ConfigManager.getInstance().getConfig();
        return config != null && config.backButtonEnabled;
    }
}
