// Stand-in for Play's in-app update InstallStateUpdatedListener, which the live-update plugin's
// listener class implements: none of its methods is called here, so it has none.
package com.google.android.play.core.install;

public interface InstallStateUpdatedListener {
}
