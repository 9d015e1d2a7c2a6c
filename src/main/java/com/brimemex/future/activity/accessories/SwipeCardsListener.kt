/*
 * Callback telling the host that the user has finished swiping all cards.
 */
package com.brimemex.future.activity.accessories

interface SwipeCardsListener {
    fun swipeOver()
}
