/*
 * Defines fourteen reminder choices, nine Start then five End, whose index always equals their
 * declaration position plus one. Labels come from a string array by position, so its entries must
 * follow this order.
 */
package com.brimemex.future.marble.moudle.allFuture.remind;

import com.bratelor.dls.marble.basesdk.utils.ResUtils;
import com.brimemex.future.marble.R;

public enum RemindAlert {
    Start7D(1),
    Start3D(2),
    Start1D(3),
    Start3H(4),
    Start30M(5),
    Start10M(6),
    Start3M(7),
    Start08(8),
    Start0(9),
    End3D(10),
    End1D(11),
    End1D22(12),
    End1H(13),
    End10M(14);

    private int index;
    public int getIndex(){
        return this.index;
    }
    
    RemindAlert(int id){
        index = id;
    }

    public String getDesc(){
        if (ordinal() > 14) {
            return "";
        }
        return ResUtils.getArrayString(R.array.remind_alerts)[ordinal()];
    }
}
