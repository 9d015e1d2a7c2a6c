/*
 * Stand-in for the Easemob UI kit (com.hyphenate.easeui): a group of emoji for the input menu.
 * Written from the app's callers only.
 */
package com.hyphenate.easeui.domain;

import java.util.List;

public class EaseEmojiconGroupEntity {

    private final List<String> emojicons;

    public EaseEmojiconGroupEntity(List<String> emojicons) {
        this.emojicons = emojicons;
    }

    public List<String> getEmojicons() {
        return emojicons;
    }
}
