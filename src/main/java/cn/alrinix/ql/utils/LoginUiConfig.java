/*
 * Mutable holder for the one-tap login page settings: one nested config per carrier, plus two
 * agreement entries that each have an ID, name, link and text color. Values arrive only through
 * setters, which store them as given without checks or copies, so anything never set keeps the
 * Java default of null, 0 or false. The three nested types are inner rather than static classes,
 * so each one must be created from an existing LoginUiConfig, as in outer.new YiDongLoginConfig(),
 * and it keeps a reference to that outer object. It still has to be passed to the matching setter
 * to be stored here.
 */
package cn.alrinix.ql.utils;

import android.view.View;

/**
 * How the one-tap auth page looks for each carrier (China Mobile, Unicom, Telecom), and the two
 * agreements it links.
 */
public class LoginUiConfig {

    /**
     * Each carrier slot is independent and may stay null. The stored object is the caller's own
     * instance, so setter calls made on it after it is set here are also seen through this field.
     */
    private YiDongLoginConfig yiDongLoginConfig;
    private LianTongLoginConfig lianTongLoginConfig;
    private DianXinLoginConfig dianXinLoginConfig;
    /**
     * The fields ending in 1 describe the first agreement and those ending in 2 describe the
     * second. The two sets are stored separately, and nothing requires both to be filled.
     */
    private String protocolID1;
    private String protocolName1;
    private String protocolUrl1;
    private int protocolTextColor1;
    private String protocolID2;
    private String protocolName2;
    private String protocolUrl2;
    private int protocolTextColor2;

    public void setYiDongLoginConfig(YiDongLoginConfig yiDongLoginConfig) {
        this.yiDongLoginConfig = yiDongLoginConfig;
    }

    public void setLianTongLoginConfig(LianTongLoginConfig lianTongLoginConfig) {
        this.lianTongLoginConfig = lianTongLoginConfig;
    }

    public void setDianXinLoginConfig(DianXinLoginConfig dianXinLoginConfig) {
        this.dianXinLoginConfig = dianXinLoginConfig;
    }

    /**
     * IDs, names and links are kept exactly as passed, so null or empty strings are stored without
     * complaint.
     */
    public void setProtocolID1(String protocolID1) {
        this.protocolID1 = protocolID1;
    }

    public void setProtocolName1(String protocolName1) {
        this.protocolName1 = protocolName1;
    }

    public void setProtocolUrl1(String protocolUrl1) {
        this.protocolUrl1 = protocolUrl1;
    }

    /**
     * Colors are plain ints, and an unset color stays 0.
     */
    public void setProtocolTextColor1(int protocolTextColor1) {
        this.protocolTextColor1 = protocolTextColor1;
    }

    public void setProtocolID2(String protocolID2) {
        this.protocolID2 = protocolID2;
    }

    public void setProtocolName2(String protocolName2) {
        this.protocolName2 = protocolName2;
    }

    public void setProtocolUrl2(String protocolUrl2) {
        this.protocolUrl2 = protocolUrl2;
    }

    public void setProtocolTextColor2(int protocolTextColor2) {
        this.protocolTextColor2 = protocolTextColor2;
    }

    /**
     * China Mobile's page: a custom view above the number, the login button and the agreement line.
     */
    public class YiDongLoginConfig {
        /**
         * This is a direct reference to the caller's View, so the config keeps that view reachable
         * for as long as the config itself is kept.
         */
        private View authView;
        private float statusBarColor;
        private boolean statusBarLightColor;
        private int navTextColor;
        private int navTextSize;
        private int numberColor;
        private int numberSize;
        /**
         * Offsets, sizes, widths and heights in this class are raw ints with no unit conversion or
         * range check here, and negative values are stored as they are.
         */
        private int numFieldOffsetY;
        private String logBtnText;
        private int logBtnTextColor;
        /**
         * Button and checkbox images are given here as path strings, while the Unicom config below
         * takes ints for its checked and unchecked images.
         */
        private String logBtnImgPath;
        private int logBtnSize;
        private int logBtnWidth;
        private int logBtnHeight;
        private int logBtnOffsetY;
        private String uncheckedImgPath;
        private String checkedImgPath;
        private int checkBoxImgPathSize;
        /**
         * privacyState stays false unless set.
         */
        private boolean privacyState;
        private int privacyTextSize;
        private int privacyOffsetY_B;
        private int privacyMargin;

        public void setAuthView(View authView) {
            this.authView = authView;
        }

        public void setStatusBarColor(float statusBarColor) {
            this.statusBarColor = statusBarColor;
        }

        public void setStatusBarLightColor(boolean statusBarLightColor) {
            this.statusBarLightColor = statusBarLightColor;
        }

        public void setNavTextColor(int navTextColor) {
            this.navTextColor = navTextColor;
        }

        public void setNavTextSize(int navTextSize) {
            this.navTextSize = navTextSize;
        }

        public void setNumberColor(int numberColor) {
            this.numberColor = numberColor;
        }

        public void setNumberSize(int numberSize) {
            this.numberSize = numberSize;
        }

        public void setNumFieldOffsetY(int numFieldOffsetY) {
            this.numFieldOffsetY = numFieldOffsetY;
        }

        public void setLogBtnText(String logBtnText) {
            this.logBtnText = logBtnText;
        }

        public void setLogBtnTextColor(int logBtnTextColor) {
            this.logBtnTextColor = logBtnTextColor;
        }

        public void setLogBtnImgPath(String logBtnImgPath) {
            this.logBtnImgPath = logBtnImgPath;
        }

        public void setLogBtnSize(int logBtnSize) {
            this.logBtnSize = logBtnSize;
        }

        public void setLogBtnWidth(int logBtnWidth) {
            this.logBtnWidth = logBtnWidth;
        }

        public void setLogBtnHeight(int logBtnHeight) {
            this.logBtnHeight = logBtnHeight;
        }

        public void setLogBtnOffsetY(int logBtnOffsetY) {
            this.logBtnOffsetY = logBtnOffsetY;
        }

        public void setUncheckedImgPath(String uncheckedImgPath) {
            this.uncheckedImgPath = uncheckedImgPath;
        }

        public void setCheckedImgPath(String checkedImgPath) {
            this.checkedImgPath = checkedImgPath;
        }

        public void setCheckBoxImgPathSize(int checkBoxImgPathSize) {
            this.checkBoxImgPathSize = checkBoxImgPathSize;
        }

        public void setPrivacyState(boolean privacyState) {
            this.privacyState = privacyState;
        }

        public void setPrivacyTextSize(int privacyTextSize) {
            this.privacyTextSize = privacyTextSize;
        }

        public void setPrivacyOffsetY_B(int privacyOffsetY_B) {
            this.privacyOffsetY_B = privacyOffsetY_B;
        }

        public void setPrivacyMargin(int privacyMargin) {
            this.privacyMargin = privacyMargin;
        }
    }

    /**
     * China Unicom's page: the login button and the agreement box.
     */
    public class LianTongLoginConfig {
        /**
         * showProtocolBox stays false unless set, and the button text stays null.
         */
        private boolean showProtocolBox;
        private String loginButtonText;
        private int loginButtonWidth;
        private int loginButtonHeight;
        private int protocolCheckRes;
        private int protocolUnCheckRes;
        /**
         * offsetY is the only position setting in this class.
         */
        private int offsetY;

        public void setShowProtocolBox(boolean showProtocolBox) {
            this.showProtocolBox = showProtocolBox;
        }

        public void setLoginButtonText(String loginButtonText) {
            this.loginButtonText = loginButtonText;
        }

        public void setLoginButtonWidth(int loginButtonWidth) {
            this.loginButtonWidth = loginButtonWidth;
        }

        public void setLoginButtonHeight(int loginButtonHeight) {
            this.loginButtonHeight = loginButtonHeight;
        }

        public void setProtocolCheckRes(int protocolCheckRes) {
            this.protocolCheckRes = protocolCheckRes;
        }

        public void setProtocolUnCheckRes(int protocolUnCheckRes) {
            this.protocolUnCheckRes = protocolUnCheckRes;
        }

        public void setOffsetY(int offsetY) {
            this.offsetY = offsetY;
        }
    }

    /**
     * China Telecom's page: a dialog of the given size and gravity.
     */
    public class DianXinLoginConfig {
        /**
         * Width, height and location are raw ints. location is stored as given, with no check that
         * it is a valid gravity value.
         */
        private int dialogWidth;
        private int dialogHeight;
        private int location;

        public void setDialogWidth(int dialogWidth) {
            this.dialogWidth = dialogWidth;
        }

        public void setDialogHeight(int dialogHeight) {
            this.dialogHeight = dialogHeight;
        }

        public void setLocation(int location) {
            this.location = location;
        }
    }
}
