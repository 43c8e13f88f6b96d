// Stand-in for the live-update plugin's Callback (the plugin itself is outside this project): the
// one method its callers implement.
package ee.forgr.capacitor_updater;

import java.util.Map;

public interface Callback {
    void callback(Map datos);
}
