// Stand-in for io.fabric.sdk.android.Kit (Fabric 1.4, not served by Maven Central): a component
// that Fabric.with starts once with the application context.
package io.fabric.sdk.android;

import android.content.Context;

public abstract class Kit<Result> {
    private Context context;

    public Context getContext() {
        return context;
    }

    void initialize(Context context) {
        this.context = context;
        doInBackground();
    }

    protected abstract Result doInBackground();
}
