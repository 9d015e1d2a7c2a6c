/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), which no registry serves:
 * the members this app calls, written from its callers.
 */
package com.scwang.smartrefresh.layout.constant;

/** How a header or footer shows while pulled: moved in with the content, or stretched. */
public enum SpinnerStyle {
    Translate,
    Scale
}
