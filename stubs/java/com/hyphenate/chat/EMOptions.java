// Stand-in for the Hyphenate (Easemob) chat SDK 3.x class com.hyphenate.chat.EMOptions: the settings
// handed to EMClient.init. The app sets none, and the in-process chat service reads none.
package com.hyphenate.chat;

public class EMOptions {
}
