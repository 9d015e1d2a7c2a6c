/*
 * Immutable pair of an integer type code and its text.
 */
package com.gartanex.easeim.session.chat.bean

data class PassData(val type: Int, val text: String)
