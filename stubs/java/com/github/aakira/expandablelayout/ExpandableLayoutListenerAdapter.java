// Stand-in for com.github.aakira.expandablelayout.ExpandableLayoutListenerAdapter (AAkira
// expandable-layout 1.6, not served by Maven Central): a listener that ignores every callback
// its subclass does not override.
package com.github.aakira.expandablelayout;

public abstract class ExpandableLayoutListenerAdapter implements ExpandableLayoutListener {

    @Override
    public void onPreOpen() {
    }

    @Override
    public void onPreClose() {
    }
}
