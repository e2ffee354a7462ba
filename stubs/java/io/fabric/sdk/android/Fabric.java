// Stand-in for io.fabric.sdk.android.Fabric (Fabric 1.4, not served by Maven Central): starts the
// kits it is given, once per process, as the real Fabric.with does.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    private static Fabric singleton;

    private Fabric() {
    }

    public static Fabric with(Context context, Kit... kits) {
        synchronized (Fabric.class) {
            if (singleton == null) {
                singleton = new Fabric();
                for (Kit kit : kits) {
                    // Each kit's doInBackground runs on the calling thread before with returns,
                    // whereas the library starts kits on its own background executor.
                    kit.initialize();
                }
            }
        }
        return singleton;
    }
}
