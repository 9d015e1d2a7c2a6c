/*
 * Carries two independent boolean switches and a scheme string for the red packet home page, with
 * plain getters and setters and no logic.
 */
package com.brimemex.future.marble.moudle.allFuture.mine.model.bean;

public class RedPacketInfo {
    private boolean showSwitch;
    /**
     * Returned exactly as set; nothing here checks its format or whether it is null.
     */
    private String redPacketHomePageScheme;
    private boolean homePageShowSwitch;

    public boolean isShowSwitch() {
        return showSwitch;
    }

    public void setShowSwitch(boolean showSwitch) {
        this.showSwitch = showSwitch;
    }

    public String getRedPacketHomePageScheme() {
        return redPacketHomePageScheme;
    }

    public void setRedPacketHomePageScheme(String redPacketHomePageScheme) {
        this.redPacketHomePageScheme = redPacketHomePageScheme;
    }

    public boolean isHomePageShowSwitch() {
        return homePageShowSwitch;
    }

    public void setHomePageShowSwitch(boolean homePageShowSwitch) {
        this.homePageShowSwitch = homePageShowSwitch;
    }
}
