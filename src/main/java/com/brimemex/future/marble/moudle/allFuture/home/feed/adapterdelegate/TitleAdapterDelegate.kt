/*
 * Declares TitleAdapterDelegate as an empty class with no members.
 */
package com.brimemex.future.marble.moudle.allFuture.home.feed.adapterdelegate

class TitleAdapterDelegate
