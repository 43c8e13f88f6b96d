/*
 * Sets the app's capture policy on the given AudioManager so that any other app may record its
 * audio playback.
 */
package app.audio;

import android.media.AudioAttributes;
import android.media.AudioManager;

public abstract class AudioCapturePolicy {
    public static void applyCapturePolicy(AudioManager manager) {
        manager.setAllowedCapturePolicy(AudioAttributes.ALLOW_CAPTURE_BY_ALL);
    }
}
