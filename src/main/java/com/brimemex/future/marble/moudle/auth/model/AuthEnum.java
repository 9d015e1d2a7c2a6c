/*
 * Deprecated enum that maps integer auth codes to kinds, each with a display name read from string
 * resources. int2status looks a code up and falls back to NONE; status2int returns a constant's
 * code.
 */
package com.brimemex.future.marble.moudle.auth.model;

import com.bratelor.dls.marble.basesdk.utils.ResUtils;
import com.brimemex.future.marble.R;

@Deprecated
public enum AuthEnum {
    /**
     * The names are resolved once, when the enum class is initialised, so a later change of locale
     * or resources does not update them.
     */
    NONE(0, ResUtils.getString(R.string.none)),
    WECHAT(1, ResUtils.getString(R.string.wechat)),
    PHONE(2, ResUtils.getString(R.string.phoneNumber)),
    OTHER(3, ResUtils.getString(R.string.phoneNumber)); //默认为手机号

    private int intStat;
    private String name;

    AuthEnum(int intStat, String name) {
        this.intStat = intStat;
        this.name = name;
    }

    private int getInt() {
        return intStat;
    }

    public String getName() {
        return name;
    }

    /**
     * Scans every constant in order. A code that no constant has, such as 9, returns NONE rather
     * than null.
     */
    public static AuthEnum int2status(int intStat) {
        for (AuthEnum enumStatus : AuthEnum.values()) {
            if (enumStatus.getInt() == intStat) {
                return enumStatus;
            }
        }
        return NONE;
    }

    /**
     * Throws NullPointerException when authEnum is null.
     */
    public static int status2int(AuthEnum authEnum) {
        return authEnum.getInt();
    }
}
