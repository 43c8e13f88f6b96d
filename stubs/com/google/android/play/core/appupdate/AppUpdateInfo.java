// Stand-in for Play's in-app update AppUpdateInfo: the result of the update-info task the live-update
// plugin listens to; only used as a value. (Play's app-update AAR is not used: its
// InstallStateUpdatedListener carries a method that the plugin's listener class here does not have.)
package com.google.android.play.core.appupdate;

public class AppUpdateInfo {
}
