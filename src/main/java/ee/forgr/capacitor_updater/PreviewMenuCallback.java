/*
 * Lets one object serve as a ShakeMenu.PreviewMenuAction and as a Callback, casting target
 * differently on each path.
 */
package ee.forgr.capacitor_updater;

import java.util.Map;

public final class PreviewMenuCallback implements ShakeMenu.PreviewMenuAction, Callback {

    public final Object target;
    public final int mode;

    public PreviewMenuCallback(Object target, int mode) {
        this.target = target;
        this.mode = mode;
    }

    @Override
    public boolean run() {
        // Mode 0 returns the result of f, and any other mode returns that of o. On this path
        // target must be a ShakeMenu.
        switch (mode) {
            case 0:
                return ShakeMenu.f((ShakeMenu) target);
            default:
                return ShakeMenu.o((ShakeMenu) target);
        }
    }

    @Override
    public void callback(Map payload) {
        // Ignores mode and needs target to be a CapacitorUpdaterPlugin$6, so an instance built
        // with a ShakeMenu target throws ClassCastException here.
        CapacitorUpdaterPlugin$6.a((CapacitorUpdaterPlugin$6) target, payload);
    }
}
