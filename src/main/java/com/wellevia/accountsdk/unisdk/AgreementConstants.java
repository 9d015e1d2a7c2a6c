/*
 * Keys, titles and page addresses for two agreement entries, numbered 1 and 2, plus the colors for
 * link text and plain text.
 */
package com.wellevia.accountsdk.unisdk;

/**
 * 具体协议文本显示
 *
 */

class AgreementConstants {
    public static final String PROTOCOL_KEY_1 = "custom_protocol_1";
    public static final String PROTOCOL_TITLE_1 = "《示例账号用户协议》";
    public static final String PROTOCOL_URL_1 = "https://safestatic-games.example/account/m/agreement-account.html";
    public static final String PROTOCOL_KEY_2 = "custom_protocol_2";
    public static final String PROTOCOL_TITLE_2 = "《示例账号个人信息保护声明》";
    public static final String PROTOCOL_URL_2 = "https://safestatic.example/account/m/agreement-privacy-policy.html";
    /**
     * Packed ARGB ints; the leading ff byte makes both colors fully opaque.
     */
    public static final int LINK_COLOR = 0xffb8b8b8;
    public static final int TEXT_COLOR = 0xff999999;
}
