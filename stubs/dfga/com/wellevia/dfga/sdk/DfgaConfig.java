// Stand-in for the maker's Dfga analytics SDK (com.wellevia.dfga.sdk, not served): events are posted to the configured log host, or to the app.baseUrl override.
package com.wellevia.dfga.sdk;

/**
 * 一个项目（主应用或子 SDK）的上报配置
 */
public class DfgaConfig {

    final String clientLogDomain;
    final String projectName;
    final TrackEventMode trackEventMode;
    final String appDownloadChannel;

    private DfgaConfig(Builder builder) {
        clientLogDomain = builder.clientLogDomain;
        projectName = builder.projectName;
        trackEventMode = builder.trackEventMode;
        appDownloadChannel = builder.appDownloadChannel;
    }

    public static class Builder {
        private String clientLogDomain;
        private String projectName;
        private TrackEventMode trackEventMode = TrackEventMode.None;
        private String appDownloadChannel;

        public Builder setClientLogDomain(String clientLogDomain) {
            this.clientLogDomain = clientLogDomain;
            return this;
        }

        public Builder setProjectName(String projectName) {
            this.projectName = projectName;
            return this;
        }

        public Builder setTrackEventMode(TrackEventMode trackEventMode) {
            this.trackEventMode = trackEventMode;
            return this;
        }

        public Builder setAppDownloadChannel(String appDownloadChannel) {
            this.appDownloadChannel = appDownloadChannel;
            return this;
        }

        public DfgaConfig build() {
            return new DfgaConfig(this);
        }

        public DfgaConfig builder() {
            return build();
        }
    }
}
