// Stand-in for Crashlytics: a plain stand-in written for this app (Crashlytics is not served). A
// Fabric kit that reports nothing.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
