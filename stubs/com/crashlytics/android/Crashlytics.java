// Stand-in for the Crashlytics crash-reporting kit, which is not served: a Kit handed to
// Fabric.with that collects and sends nothing.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

/**
 * The crash-reporting kit. It reports nothing.
 */
public class Crashlytics extends Kit {

    public Crashlytics() {
    }
}
