/*
 * Sex and role codes; getTuitionInterestInfo matches only ROLE_PARENT and ROLE_WORKER and gives
 * every other role the student list.
 */
package com.brimemex.future.marble.moudle.allFuture.home.tuition

const val SEX_MALE = "MALE"

const val SEX_FEMALE = "FEMALE"

const val ROLE_PARENT = "PARENT" //家长

const val ROLE_STUDENT = "STUDENT" //学生

const val ROLE_WORKER = "WORKER" //职场人
