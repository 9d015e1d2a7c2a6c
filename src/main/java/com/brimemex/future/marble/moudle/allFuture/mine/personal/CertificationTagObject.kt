/*
 * Holds one certification tag: a type code matching the CERTIFICATION_TYPE constants, and its
 * display name.
 */
package com.brimemex.future.marble.moudle.allFuture.mine.personal

data class CertificationTagObject(
    val type: Int,
    val name: String
)
