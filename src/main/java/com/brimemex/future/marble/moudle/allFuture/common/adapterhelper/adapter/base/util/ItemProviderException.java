/*
 * Message-only exception; because it extends NullPointerException, catch blocks for that type also
 * catch it.
 */
package com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.util;

public class ItemProviderException extends NullPointerException{

    public ItemProviderException(String message) {
        super(message);
    }

}
