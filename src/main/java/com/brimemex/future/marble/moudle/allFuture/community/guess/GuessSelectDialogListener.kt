/*
 * Callback for a guess selection dialog: onSelected hands back the chosen feed item, and onClose
 * is called when it closes.
 */
package com.brimemex.future.marble.moudle.allFuture.community.guess

import com.brimemex.future.marble.moudle.allFuture.community.data.bean.CommunityFeedItem

interface GuessSelectDialogListener {

    fun onSelected(item: CommunityFeedItem)

    fun onClose()
}
