/*
 * Annotation kept only in source, declaring no members or targets.
 */
package com.brimemex.future.marble.moudle.allFuture.template.v2

import kotlin.annotation.AnnotationRetention

@kotlin.annotation.Retention(AnnotationRetention.SOURCE)
annotation class GoldenPositionType
