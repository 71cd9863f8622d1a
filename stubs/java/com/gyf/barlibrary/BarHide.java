// Stand-in for ImmersionBar 2.x (com.gyf.barlibrary:barlibrary), which no reachable registry
// serves: which system bars ImmersionBar.hideBar hides.
package com.gyf.barlibrary;

public enum BarHide {
    /** Hides the status bar and the navigation bar. */
    FLAG_HIDE_BAR,
    /** Shows both bars (the default). */
    FLAG_SHOW_BAR
}
