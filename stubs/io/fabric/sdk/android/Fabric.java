// Stand-in for the Fabric crash-reporting SDK, which is not served: records the kits it was
// started with, and sends nothing anywhere.
package io.fabric.sdk.android;

import android.content.Context;

/**
 * Started once per process with the kits to run. Nothing leaves the device.
 */
public class Fabric {

    private final Kit[] kits;

    private Fabric(Kit[] kits) {
        this.kits = kits;
    }

    /**
     * Records the kits that were started.
     */
    public static Fabric with(Context context, Kit... kits) {
        return new Fabric(kits);
    }
}
