// Stand-in for Fabric: a plain stand-in written for this app (Fabric is not served). Nothing is
// started and nothing is reported anywhere.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    private Fabric() {
    }

    public static Fabric with(Context context, Kit... kits) {
        return new Fabric();
    }
}
