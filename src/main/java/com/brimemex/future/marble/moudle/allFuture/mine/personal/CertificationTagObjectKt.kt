@file:JvmName("CertificationTagObjectKt")

package com.brimemex.future.marble.moudle.allFuture.mine.personal

//认证类型 PERSON: 个人；ORGANIZATION: 机构
const val CERTIFICATION_OFFICIAL_ORG = "ORGANIZATION"
const val CERTIFICATION_OFFICIAL_PERSON = "PERSON"

//认证类型 1: 机构  2: 个人 3: 达人
const val CERTIFICATION_TYPE_ORGANIZATION = 1
/**
 * Only 2 and 3 get their own icon in CertificationTagAdapter.
 */
const val CERTIFICATION_TYPE_PERSON = 2
const val CERTIFICATION_TYPE_TALENT = 3
