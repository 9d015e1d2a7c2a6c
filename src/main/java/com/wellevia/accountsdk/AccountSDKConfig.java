/*
 * Holds the settings passed to init. They are built with a Builder whose setters each return the
 * builder for chaining, and build copies every builder field into a new config. init stores the
 * config and derives the available login paths from it: a non-empty wxAppId registers WeChat, and
 * fast login is used only when fastLoginAppId and fastLoginKey are both non-empty.
 */
package com.wellevia.accountsdk;

public class AccountSDKConfig {
    public String wxAppId;
    public int fastLogoWidth;
    public int fastLogoHeight;
    /**
     * Fields marked NeedCheck are examined by ASNeedCheckUtil during init, and init throws if that
     * check returns any message.
     */
    @NeedCheck
    public String appName;
    @NeedCheck
    public String appVersion;
    public String fastLoginAppId;
    public String fastLoginKey;
    
    /**
     * Private, so a config can only be obtained through Builder.build.
     */
    private AccountSDKConfig(Builder builder) {
        this.wxAppId = builder.wxAppId;
        this.fastLogoWidth = builder.fastLogoWidth;
        this.fastLogoHeight = builder.fastLogoHeight;
        this.appName = builder.appName;
        this.appVersion = builder.appVersion;
        this.fastLoginAppId = builder.fastLoginAppId;
        this.fastLoginKey = builder.fastLoginKey;
    }
    
    public static class Builder {
        private String wxAppId;
        private int fastLogoWidth;
        private int fastLogoHeight;
        private String appName;
        private String appVersion;
        private String fastLoginAppId;
        private String fastLoginKey;
        
        /**
         * Builder fields that are never set keep Java defaults: null for strings and zero for the
         * logo sizes.
         */
        public Builder() {
        }
        
        public AccountSDKConfig build() {
            return new AccountSDKConfig(this);
        }
        
        public Builder setAppName(String appName) {
            this.appName = appName;
            return this;
        }
        
        public Builder setAppVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }
        
        public Builder setFastLoginAppId(String fastLoginAppId) {
            this.fastLoginAppId = fastLoginAppId;
            return this;
        }
        
        public Builder setFastLoginKey(String fastLoginKey) {
            this.fastLoginKey = fastLoginKey;
            return this;
        }
        
        public Builder setFastLogoHeight(int fastLogoHeight) {
            this.fastLogoHeight = fastLogoHeight;
            return this;
        }
        
        public Builder setFastLogoWidth(int fastLogoWidth) {
            this.fastLogoWidth = fastLogoWidth;
            return this;
        }
        
        public Builder setWxAppId(String wxAppId) {
            this.wxAppId = wxAppId;
            return this;
        }
    }
}
