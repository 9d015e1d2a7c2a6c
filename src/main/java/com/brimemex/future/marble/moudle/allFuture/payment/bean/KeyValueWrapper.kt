package com.brimemex.future.marble.moudle.allFuture.payment.bean

/**
 * One row of a key-value list: type 0 shows key and value, type 1 is a divider line.
 */
class KeyValueWrapper(val key: String?, val value: String?, val type: Int) {
    constructor(type: Int) : this(null, null, type)
}
