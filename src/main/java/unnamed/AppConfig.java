package unnamed;

/**
 * The settings of assets/config.properties.
 */
public class AppConfig {

    /**
     * Each flag is false when its key is missing or not "true", ignoring case.
     */
    public boolean downloadEnabled;
    public boolean backButtonEnabled;
}
