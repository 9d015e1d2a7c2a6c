package cn.alrinix.ql;

/**
 * Result of one one-tap login: the carrier's access token, or why it failed or was closed.
 */
public interface LoginCallback {
    void onSuccess(String msg);

    void onFailed(String msg);
}
