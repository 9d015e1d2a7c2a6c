/*
 * Holds the SDK's short name as a shared constant.
 */
package com.wellevia.accountsdk.constants;

public class AccountConstants {
    public static final String NAME = "accountsdk";
}
