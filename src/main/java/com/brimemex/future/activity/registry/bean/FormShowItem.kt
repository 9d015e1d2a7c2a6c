/*
 * Holds a show-more flag and an optional list of registration content entries.
 */
package com.brimemex.future.activity.registry.bean

data class FormShowItem(
    var isShowMore: Boolean,
    var content: List<FormDetail.RegistrationContentBean>? = null
)
