// Stand-in for the Hyphenate (Easemob) chat SDK 3.x interface com.hyphenate.EMContactListener.
// The in-process service keeps no contact roster, so nothing calls these; they default to no-op.
package com.hyphenate;

public interface EMContactListener {
    default void onContactAdded(String username) {
    }

    default void onContactDeleted(String username) {
    }

    default void onContactInvited(String username, String reason) {
    }

    default void onFriendRequestAccepted(String username) {
    }

    default void onFriendRequestDeclined(String username) {
    }
}
