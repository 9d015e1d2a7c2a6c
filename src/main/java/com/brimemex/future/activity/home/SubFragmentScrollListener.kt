/*
 * Lets a child page report its vertical scroll offset to its host.
 */
package com.brimemex.future.activity.home

interface SubFragmentScrollListener {
    fun onChildScroll(childPos: Int, scrollY: Int)
}
