package com.wellevia.accountsdk.core;

public class SpConstants {
    /**
     * Shared prefix; changing it changes every value derived from it.
     */
    public static final String PREFIX = "paccountsdk";

}
