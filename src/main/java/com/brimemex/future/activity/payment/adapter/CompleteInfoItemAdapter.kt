package com.brimemex.future.activity.payment.adapter

/**
 * The fields of one person's required information: the mall's list of them.
 */
typealias CompleteInfoItemAdapter = com.brimemex.future.marble.moudle.allFuture.payment.adapter.CompleteInfoItemAdapter
