// Stand-in for Fabric's Kit: a plain stand-in written for this app (Fabric is not served). A
// component handed to Fabric.with; it does nothing here.
package io.fabric.sdk.android;

public abstract class Kit {
}
