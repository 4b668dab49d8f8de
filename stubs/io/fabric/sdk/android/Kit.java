// Stand-in for the Fabric SDK's Kit type, which is not served: a kit is a service that
// Fabric.with starts. It does nothing by itself.
package io.fabric.sdk.android;

/**
 * A service handed to {@link Fabric#with}.
 */
public abstract class Kit {

    protected Kit() {
    }
}
