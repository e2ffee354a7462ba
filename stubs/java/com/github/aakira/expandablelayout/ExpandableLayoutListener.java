// Stand-in for com.github.aakira.expandablelayout.ExpandableLayoutListener (AAkira
// expandable-layout 1.6, not served by Maven Central): told when a layout starts to open or close.
package com.github.aakira.expandablelayout;

/**
 * The library's listener also has onAnimationStart, onAnimationEnd, onOpened and onClosed.
 */
public interface ExpandableLayoutListener {

    void onPreOpen();

    void onPreClose();
}
