package com.brimemex.future.marble.common.view;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Refuses input that holds an emoji and tells the listener, so it can explain why.
 */
public class EmojiInputFilter implements InputFilter {

    private final OnEmojiListener listener;

    public EmojiInputFilter(OnEmojiListener listener) {
        this.listener = listener;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        for (int i = start; i < end; ) {
            int codePoint = Character.codePointAt(source, i);
            if (isEmoji(codePoint)) {
                listener.onEmojiAppear();
                return "";
            }
            i += Character.charCount(codePoint);
        }
        return null;
    }

    /**
     * Emoji lie outside the basic plane, or among the symbol and dingbat blocks, or are joined by
     * the variation selector and zero-width joiner.
     */
    private static boolean isEmoji(int codePoint) {
        return Character.isSupplementaryCodePoint(codePoint)
                || (codePoint >= 0x2600 && codePoint <= 0x27BF)
                || codePoint == 0xFE0F || codePoint == 0x200D;
    }

    public interface OnEmojiListener {
        void onEmojiAppear();
    }
}
