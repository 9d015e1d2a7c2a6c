/*
 * Fixed web addresses for log upload and for the account agreement and privacy policy pages.
 */
package com.wellevia.accountsdk.constants;

public class UrlConstants {
    public static final String LOG_URL = "https://clog.example"; //上报日志地址

    public static final String USER_AGREEMENT_URL = "https://agreements.example/account/m/agreement-account.html";//用户服务协议地址
    public static final String PRIVACY_POLICY_URL = "https://policies.example/account/m/agreement-privacy-policy.html";//用户隐私政策地址



}
