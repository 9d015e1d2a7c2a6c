/*
 * Stand-in for the Easemob UI kit (com.hyphenate.easeui): which switches the input row shows.
 * Written from the app's callers only.
 */
package com.hyphenate.easeui.modules.chat;

public enum EaseInputMenuStyle { All, DISABLE_VOICE, DISABLE_EMOJICON, DISABLE_VOICE_EMOJICON, ONLY_TEXT }
