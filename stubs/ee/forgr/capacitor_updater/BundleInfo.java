// Stand-in for the live-update plugin's BundleInfo (the plugin itself is outside this project):
// only used as a type, so an empty value class.
package ee.forgr.capacitor_updater;

public class BundleInfo {
}
