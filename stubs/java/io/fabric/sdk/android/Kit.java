// Stand-in for io.fabric.sdk.android.Kit (Fabric 1.4, not served by Maven Central): a component
// that Fabric.with starts once.
package io.fabric.sdk.android;

public abstract class Kit<Result> {

    void initialize() {
        doInBackground();
    }

    protected abstract Result doInBackground();
}
