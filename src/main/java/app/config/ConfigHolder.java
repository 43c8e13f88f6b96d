/*
 * Keeps one shared, reassignable Config alongside a fixed default Config instance.
 */
package app.config;

import model.Config;

public abstract class ConfigHolder {
    /**
     * Starts as null until some code assigns it.
     */
    public static Config config;
    public static final Config DEFAULT_CONFIG = new Config(null, null, null, 22, false);
}
