// Stand-in for com.github.aakira.expandablelayout.ExpandableLayout (AAkira expandable-layout 1.6,
// not served by Maven Central): a layout that expands and collapses.
package com.github.aakira.expandablelayout;

public interface ExpandableLayout {

    /**
     * Starts animating the layout to the inverse of its current state.
     */
    void toggle();
}
