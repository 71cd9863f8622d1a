// Stand-in for the Hyphenate (Easemob) chat SDK 3.x interface com.hyphenate.EMGroupChangeListener.
// The in-process service has no groups, and the app's listener handles no group event.
package com.hyphenate;

public interface EMGroupChangeListener {
}
