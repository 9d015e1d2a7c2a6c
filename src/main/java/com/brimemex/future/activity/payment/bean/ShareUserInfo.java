/*
 * Serializable data holder for one share entry: a name, a profile string and two time strings,
 * each with a getter and setter. Only the profile getter alters its value on the way out.
 */
package com.brimemex.future.activity.payment.bean;

import java.io.Serializable;

public class ShareUserInfo implements Serializable {

        /**
         * "clickWeixinName": "xxxxx",
         * "clickWeixinProfile": "xxxxxx",
         * "createTime": "xxxxx",
         * "showCreateTime": "xxxxx"
         */

        private String clickWeixinName;
        private String clickWeixinProfile;
        private String createTime;
        private String showCreateTime;

        public String getClickWeixinName() {
            return clickWeixinName;
        }

        public void setClickWeixinName(String clickWeixinName) {
            this.clickWeixinName = clickWeixinName;
        }

        public String getClickWeixinProfile() {
            // A value starting with two slashes has no scheme, so https: is put in front; null and
            // every other value come back unchanged.
            if (clickWeixinProfile != null && clickWeixinProfile.startsWith("//")) {
                return "https:"+clickWeixinProfile;
            } else {
                return clickWeixinProfile;
            }
        }

        /**
         * Stores the raw value; the https: prefix is added only on read, so the field itself may
         * still start with two slashes.
         */
        public void setClickWeixinProfile(String clickWeixinProfile) {
            this.clickWeixinProfile = clickWeixinProfile;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getShowCreateTime() {
            return showCreateTime;
        }

        public void setShowCreateTime(String showCreateTime) {
            this.showCreateTime = showCreateTime;
        }


}
