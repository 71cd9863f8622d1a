// Stand-in for the Hyphenate (Easemob) chat SDK 3.x interface com.hyphenate.EMContactListener.
// The in-process service keeps no contact roster, and the app's listener handles no contact event.
package com.hyphenate;

public interface EMContactListener {
}
