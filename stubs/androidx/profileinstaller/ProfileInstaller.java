// Stand-in for ProfileInstaller: writeProfile(context, executor, diagnostics, force) runs on the
// executor and writes the marker file "profile-written" in the app's files dir, holding the app's
// lastUpdateTime; it skips the write when the marker already holds that value and force is false.
// diagnostics gets 1 when written, 0 when skipped, -1 when the write failed; EMPTY_DIAGNOSTICS reports
// nothing.
package androidx.profileinstaller;

import android.content.Context;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Executor;
import java.util.function.IntConsumer;

public final class ProfileInstaller {
    public static final IntConsumer EMPTY_DIAGNOSTICS = result -> { };

    public static void writeProfile(Context context, Executor executor, IntConsumer diagnostics, boolean force) {
        executor.execute(() -> {
            try {
                String version = String.valueOf(context.getPackageManager()
                        .getPackageInfo(context.getPackageName(), 0).lastUpdateTime);
                File marker = new File(context.getFilesDir(), "profile-written");
                if (!force && marker.exists()
                        && version.equals(new String(Files.readAllBytes(marker.toPath()), StandardCharsets.UTF_8))) {
                    diagnostics.accept(0);
                    return;
                }
                Files.write(marker.toPath(), version.getBytes(StandardCharsets.UTF_8));
                diagnostics.accept(1);
            } catch (Exception e) {
                diagnostics.accept(-1);
            }
        });
    }
}
