package butterknife.internal;

/**
 * ButterKnife ignores a click while its static debounce flag is off; the flag comes back on through a message
 * on the main looper, which a test that ends right after a click leaves unrun. A test whose screen binds its
 * clicks with ButterKnife turns it back on first.
 */
public final class DebounceReset {

    private DebounceReset() {
    }

    public static void enableClicks() {
        DebouncingOnClickListener.enabled = true;
    }
}
