/*
 * Extension functions on EventItem that turn its quota, enrollment, status and related-user fields
 * into card text, colors and button choices. Counts come from the per-gender online and offline
 * registration fields checked against the per-gender caps, and relatedLocationInfo entries are
 * filtered by their type string. Status getters map server status strings to labels. The action
 * getters return CARD_ACTION_* codes, which getCardActionStr and getCardActionBtnStyle then turn
 * into a button label and style. The only outside state read is the logged-in user from
 * UserManager, and no function here writes to the event.
 */
package com.brimemex.future.marble.common.beanhelper

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.brimemex.future.marble.R
import com.brimemex.future.marble.common.bean.EventItem
import com.brimemex.future.marble.common.bean.EventRelatedUserInfo
import com.brimemex.future.marble.moudle.allFuture.mine.UserManager

/**
 * Only index 0 is examined: the first related entry is returned unless it is the EVENT_LOCATION
 * entry. A user further down the list is never returned, and a null or empty list gives null.
 */
fun <T : EventItem> T.checkTopUser(): EventRelatedUserInfo? {
    if (relatedLocationInfo == null || relatedLocationInfo!!.isEmpty()) return null
    val topItem = relatedLocationInfo!![0]
    return if (topItem.type != "EVENT_LOCATION") topItem else null
}

/**
 * Linear search by id. The first match wins if ids repeat, and no match or a null list gives null.
 */
fun <T : EventItem> T.checkTopActionUser(id: Long): EventRelatedUserInfo? {
    if (relatedLocationInfo == null || relatedLocationInfo!!.isEmpty()) return null
    for (info in relatedLocationInfo!!) {
        if (info.id == id) return info
    }
    return null
}

/**
 * One avatar per related entry, in list order and regardless of entry type. A null list gives an
 * empty list.
 */
fun <T : EventItem> T.getCardUserAvatar(): MutableList<String> {
    val users = mutableListOf<String>()
    relatedLocationInfo?.forEach { info ->
        users.add(info.avatar)
    }
    return users
}

// 报名者中没有未知性别
fun <T : EventItem> T.checkAllEnrolledGenderKnown(): Boolean {
    // Zero and negative secret counts both count as all genders known. Offline registrations have
    // no secret counter, so they never affect this.
    return registeredOnlineOfSecret <= 0
}

fun <T : EventItem> T.parseEnrolledGenderCount(): String {
    val sb = StringBuilder("已报名")
    val enrolled = when {
        // Any secret-gender enrollee makes a male/female split incomplete, so the total of all
        // five counters is shown instead. For example, secret 1, men 2 online plus 1 offline, and
        // women 3 gives "已报名7人".
        registeredOnlineOfSecret > 0 -> "${registeredOnlineOfSecret + registeredOnlineOfMen + registeredOnlineOfWomen + registeredOfflineOfMen + registeredOfflineOfWomen}人"
        else -> {
            val enrollMen = registeredOnlineOfMen + registeredOfflineOfMen
            val menStr = if (enrollMen > 0) "${enrollMen}男" else ""
            val enrollWomen = registeredOnlineOfWomen + registeredOfflineOfWomen
            val womenStr = if (enrollWomen > 0) "${enrollWomen}女" else ""
            // A gender with no enrollees is dropped, so 3 men and 0 women gives "已报名3男", and all
            // zeros leave only "已报名".
            menStr + womenStr
        }
    }
    return sb.append(enrolled).toString()
}

fun <T : EventItem> T.getMaxCount(): Int {
    // A total of zero means no cap was set in any of the three quotas.
    return maxOfMen + maxOfWomen + maxOfSecret
}

fun <T : EventItem> T.getAllRegCount(): Int {
    return registeredOnlineOfWomen + registeredOfflineOfWomen + registeredOnlineOfMen + registeredOfflineOfMen + registeredOnlineOfSecret
}

fun <T : EventItem> T.getAvailableCount(): String {
    val maxCount = maxOfMen + maxOfWomen + maxOfSecret
    val enrollCount = registeredOnlineOfWomen + registeredOfflineOfWomen +
            registeredOnlineOfMen + registeredOfflineOfMen + registeredOnlineOfSecret
    // Remaining places are total caps minus all five registration counters. With no caps set this
    // is zero or negative, so the function returns an empty string.
    val availableCount = maxCount - enrollCount
    if (availableCount <= 0) return ""
    val sb = StringBuilder("等")
    val enrolled = when {
        // When neither gender quota has places left, the remaining places are secret-only, so a
        // plain head count is shown. Example: men cap 5 with 3 enrolled and women cap 5 with 4
        // enrolled gives 3 available, and since men still have 2 places the result is "等2男1女".
        !availableGotGenderLimited() -> "${availableCount}人"
        else -> {
            val enrollMen = maxOfMen - registeredOfflineOfMen - registeredOnlineOfMen
            val menStr = if (enrollMen > 0) "${enrollMen}男" else ""
            val enrollWomen = maxOfWomen - registeredOfflineOfWomen - registeredOnlineOfWomen
            val womenStr = if (enrollWomen > 0) "${enrollWomen}女" else ""
            menStr + womenStr
        }
    }
    // The leading 等 is the marker that parseRelatedUsersDesc searches for to start its colored
    // span.
    return sb.append(enrolled).toString()
}

fun <T : EventItem> T.getAvailableMenCount(): Int {
    // Goes negative when a gender is over-enrolled, and callers compare the result against zero.
    return maxOfMen - registeredOfflineOfMen - registeredOnlineOfMen
}

fun <T : EventItem> T.getAvailableWomenCount(): Int {
    return maxOfWomen - registeredOfflineOfWomen - registeredOnlineOfWomen
}

fun <T : EventItem> T.getAvailableSecretCount(): Int {
    return maxOfSecret - registeredOnlineOfSecret
}

fun <T : EventItem> T.checkAvailableGenderSecret(): Boolean {
    // True only while secret online registrations are below the secret cap.
    return maxOfSecret > registeredOnlineOfSecret
}

// 是否有性别限制的名额
fun <T : EventItem> T.availableGotGenderLimited(): Boolean {
    // Uses places left rather than caps, so once both gender quotas are full this returns false
    // even though caps exist.
    return getAvailableMenCount() > 0 || getAvailableWomenCount() > 0
}

// 是否有限制名额
fun <T : EventItem> T.maxUserLimited(): Boolean {
    // Caps of zero in all three quotas count as unlimited.
    return maxOfMen > 0 || maxOfWomen > 0 || maxOfSecret > 0
}

// 是否有限制性别
fun <T : EventItem> T.genderConstrained(): Boolean {
    // The secret cap is ignored here, unlike in maxUserLimited.
    return maxOfMen > 0 || maxOfWomen > 0
}

fun <T : EventItem> T.getInterestedCount(): Int {
    // Counts only USER_INTERESTED entries, and a null or empty list gives 0.
    if (relatedLocationInfo == null || relatedLocationInfo!!.isEmpty()) return 0
    var count = 0
    relatedLocationInfo?.forEach { info ->
        if (info.type == "USER_INTERESTED") {
            count += 1
        }
    }
    return count
}

fun <T : EventItem> T.getEventInterestedUsers(): MutableList<EventRelatedUserInfo> {
    val interestedUsers = mutableListOf<EventRelatedUserInfo>()
    // Keeps USER_INTERESTED entries in their list order, and a null or empty list gives an empty
    // list.
    if (relatedLocationInfo == null || relatedLocationInfo!!.isEmpty()) return interestedUsers
    relatedLocationInfo?.forEach { info ->
        if (info.type == "USER_INTERESTED") {
            interestedUsers.add(info)
        }
    }
    return interestedUsers
}

fun <T : EventItem> T.hasStartRegistered(): Boolean {
    // Only these two statuses count, so a null or any other status gives false.
    return userRegisterSpecialStatus == "REGISTRATION" || userRegisterSpecialStatus == "SUCCESS"
}

fun <T : EventItem> T.parseRelatedUsersDesc(): SpannableStringBuilder {
    // Activity-sourced events describe interest, not registration, and return before the null
    // check on relatedLocationInfo.
    if (sourceType == "ACTIVITY") {
        val interestedCount = getInterestedCount()
        val userMsg = if (interestedCount <= 0) {
            "还没有人组团，快发起组团吧"
        } else {
            "${interestedCount}人想去，快发起组团吧"
        }
        return SpannableStringBuilder(userMsg)
    }
    // Outside activities, a null related list yields empty text even when registration counts
    // exist.
    if (relatedLocationInfo == null) {
        return SpannableStringBuilder("")
    }
    // Only online counters decide whether anyone has enrolled, so events with only offline
    // registrations take the count <= 0 branch.
    val count = registeredOnlineOfMen + registeredOnlineOfWomen + registeredOnlineOfSecret
    val hotStr = when {
        count <= 0 -> {
            if (!maxUserLimited()) {
                ResUtils.getString(R.string.enroll_hot)
            } else {
                // Example: no online enrollees, men cap 2, and no one enrolled gives enroll_hot
                // followed by "，等2男". If no places remain, enroll_hot is shown alone.
                var userMsg = getAvailableCount()
                if (userMsg.isNotEmpty())
                    "${ResUtils.getString(R.string.enroll_hot)}，${getAvailableCount()}"
                else
                    ResUtils.getString(R.string.enroll_hot)
            }
        }
        else -> {
            // With caps, the enrolled summary is followed by the places left. Without caps,
            // enroll_hot leads and the enrolled summary follows.
            if (maxUserLimited()) {
                var userMsg = getAvailableCount()
                if (userMsg.isNotEmpty())
                    "${parseEnrolledGenderCount()}，${getAvailableCount()}"
                else
                    parseEnrolledGenderCount()
            } else {
                "${ResUtils.getString(R.string.enroll_hot)}，${parseEnrolledGenderCount()}"
            }
        }
    }
    val spanBuilder = SpannableStringBuilder(hotStr)
    // Everything from the first 等, which getAvailableCount prefixes, to the end of the text is
    // colored with themecolor. Text without 等 stays uncolored.
    val celIndex = hotStr.indexOf("等")
    if (celIndex >= 0) {
        spanBuilder.setSpan(ForegroundColorSpan(ResUtils.getColor(R.color.themecolor)), celIndex, hotStr.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    return spanBuilder
}

fun <T : EventItem> T.merchantSelfEvent(): Boolean {
    // Only a logged-in merchant whose id matches the event's merchantId owns it. A missing
    // merchantInfo, or no logged-in user, gives false.
    val merchantInfo = UserManager.getInstance().userInfoNative?.merchantInfo
    return merchantInfo != null && merchantInfo.id == merchantId
}

fun <T : EventItem> T.selfPublished(): Boolean {
    // True if any USER_PUBLISH entry has the logged-in user's id, and a null related list gives
    // false.
    relatedLocationInfo?.forEach { info ->
        if (info.type == "USER_PUBLISH") {
            if (info.id == UserManager.getInstance().userInfoNative?.id) return true
        }
    }
    return false
}

fun <T : EventItem> T.getPublisher(): EventRelatedUserInfo? {
    // Returns the first USER_PUBLISH entry, or null if there is none.
    relatedLocationInfo?.forEach { info ->
        if (info.type == "USER_PUBLISH") {
            return info
        }
    }
    return null
}

val <T : EventItem> T.registrationStatusStr: String get() {
    // Unknown or null statuses map to an empty label.
    return when (userRegisterStatus) {
        "INIT" -> "待付款"
        "WAIT_AUDIT" -> "审核中"
        "GROUP_ING" -> "待成团"
        "GROUP_FAIL" -> "成团失败"
        "RETURN_ING" -> "待退款"
        "CANCEL" -> "已取消"
        "FINISH" -> "已完成"
        "RETURN_SUCCESS" -> "已退款"
        "RETURN_FAIL" -> "退款失败"
        "HIDDEN" -> "已下架"
        "REJECT" -> "已驳回"
        "WAIT_USE" -> "待使用"
        else -> ""
    }
}

val <T : EventItem> T.pubStatusStr: String get() {
    // A hidden event shows as off-shelf whatever its group status.
    if (activeStatus == "HIDDEN") return "已下架"
    return when {
        // NO_NEED events take their label from registrationStatus, and any unlisted value reads as
        // registration ended.
        groupStatus == "NO_NEED" -> {
            when (registrationStatus) {
                "FULL" -> "报名已满"
                "NOT_START" -> "报名未开始"
                "CAN_REGISTER" -> "报名中"
                else -> "报名结束"
            }
        }
        // A group still forming shows as waiting to form only when a minimum head count is set.
        // Otherwise it reads as registration open, so the order of these two branches matters.
        groupStatus == "GROUP_ING" && minOfPeople > 0 -> "待成团"
        groupStatus == "GROUP_ING" -> "报名中"
        groupStatus == "GROUP_SUCCESS" -> "已成团"
        groupStatus == "GROUP_FAIL" -> "成团失败"
        else -> ""
    }
}

fun <T : EventItem> T.isRegistrationStatusLightColor(): Boolean {
    // Light color covers statuses that still await payment, audit, grouping or refund. Finished,
    // cancelled, refunded, hidden and unknown statuses are not light.
    return when (userRegisterStatus) {
        "REJECT" -> true
        "INIT" -> true
        "RETURN_FAIL" -> true
        "WAIT_USE" -> true
        "WAIT_AUDIT" -> true
        "GROUP_ING" -> true
        "GROUP_FAIL" -> true
        "RETURN_ING" -> true
        "CANCEL" -> false
        "FINISH" -> false
        "RETURN_SUCCESS" -> false
        "HIDDEN" -> false
        else -> false
    }
}

fun <T : EventItem> T.isPubStatusLightColor(): Boolean {
    // Reads userRegisterStatus like isRegistrationStatusLightColor and gives the same answers,
    // except that RETURN_FAIL is false here.
    return when (userRegisterStatus) {
        "REJECT" -> true
        "INIT" -> true
        "WAIT_USE" -> true
        "WAIT_AUDIT" -> true
        "GROUP_ING" -> true
        "GROUP_FAIL" -> true
        "RETURN_ING" -> true
        "CANCEL" -> false
        "RETURN_SUCCESS" -> false
        "RETURN_FAIL" -> false
        "FINISH" -> false
        "HIDDEN" -> false
        else -> false
    }
}

val <T : EventItem> T.regBottomRightAction: Int get() {
    // Unknown statuses give -1, which getCardActionStr turns into an empty label. For WAIT_USE,
    // users with isOnlySelfFlag get contact support here, and others get enroll again.
    return when (userRegisterStatus) {
        "REJECT" -> CARD_ACTION_EDIT_INFO
        "INIT" -> CARD_ACTION_TO_PAY
        "WAIT_AUDIT" -> CARD_ACTION_CANCEL
        "WAIT_USE" -> if (isOnlySelfFlag) CARD_ACTION_CONTACT_CS else CARD_ACTION_ENROLL_AGAIN
        "GROUP_ING" -> CARD_ACTION_CANCEL
        "GROUP_FAIL" -> CARD_ACTION_CONTACT_CS
        "RETURN_ING" -> CARD_ACTION_CONTACT_CS
        "RETURN_FAIL" -> CARD_ACTION_CONTACT_CS
        "RETURN_SUCCESS" -> CARD_ACTION_CONTACT_CS
        "CANCEL" -> CARD_ACTION_CONTACT_CS
        "FINISH" -> CARD_ACTION_CONTACT_CS
        "HIDDEN" -> CARD_ACTION_CONTACT_CS
        else -> -1
    }
}

val <T : EventItem> T.regBottomLeftActions: List<Int> get() {
    // Whenever isOnlySelfFlag is set, ENROLL_AGAIN is left out of every branch. For WAIT_USE the
    // contact button sits here only when the flag is not set, because regBottomRightAction already
    // holds it for flagged users.
    return when (userRegisterStatus) {
        "REJECT" -> if (isOnlySelfFlag) listOf(CARD_ACTION_CANCEL, CARD_ACTION_CONTACT_CS) else listOf(CARD_ACTION_CANCEL, CARD_ACTION_CONTACT_CS, CARD_ACTION_ENROLL_AGAIN)
        "INIT" -> if (isOnlySelfFlag) listOf(CARD_ACTION_CONTACT_CS, CARD_ACTION_CANCEL) else listOf(CARD_ACTION_CONTACT_CS, CARD_ACTION_CANCEL, CARD_ACTION_ENROLL_AGAIN)
        "WAIT_AUDIT" -> if (isOnlySelfFlag) listOf(CARD_ACTION_CONTACT_CS) else listOf(CARD_ACTION_ENROLL_AGAIN, CARD_ACTION_CONTACT_CS)
        "WAIT_USE" -> if (!isOnlySelfFlag) listOf(CARD_ACTION_CONTACT_CS) else emptyList()
        "GROUP_ING" -> if (isOnlySelfFlag) listOf(CARD_ACTION_CONTACT_CS) else listOf(CARD_ACTION_CONTACT_CS, CARD_ACTION_ENROLL_AGAIN)
        "GROUP_FAIL" -> emptyList()
        "RETURN_ING" -> emptyList()
        "RETURN_FAIL" -> emptyList()
        "RETURN_SUCCESS" -> emptyList()
        "CANCEL" -> if (!isOnlySelfFlag) listOf(CARD_ACTION_ENROLL_AGAIN) else emptyList()
        "FINISH" -> if (!isOnlySelfFlag) listOf(CARD_ACTION_ENROLL_AGAIN) else emptyList()
        "HIDDEN" -> emptyList()
        else -> emptyList()
    }
}

val <T : EventItem> T.pubBottomRightAction: Int get() {
    // Re-publish is offered for hidden events and failed groups, and share is offered otherwise.
    return when (activeStatus) {
        "HIDDEN" -> CARD_ACTION_AGAIN_PUB
        else -> when (groupStatus) {
            "GROUP_FAIL" -> CARD_ACTION_AGAIN_PUB
            else -> CARD_ACTION_SHARE
        }
    }
}

val <T : EventItem> T.pubBottomLeftActions: List<Int> get() {
    // Team-build and offline-edit actions appear only for a forming group with a minimum head
    // count, which is the case pubStatusStr labels as waiting to form.
    return when (activeStatus) {
        "HIDDEN" -> emptyList()
        else -> when (groupStatus) {
            "GROUP_ING" -> if (minOfPeople > 0) listOf(CARD_ACTION_TEAM_BUILD, CARD_ACTION_MODIFY_OFFLINE, CARD_ACTION_OFF_SHELF, CARD_ACTION_AGAIN_PUB)
                            else listOf(CARD_ACTION_OFF_SHELF, CARD_ACTION_AGAIN_PUB)
            "GROUP_SUCCESS" -> listOf(CARD_ACTION_OFF_SHELF, CARD_ACTION_AGAIN_PUB)
            "NO_NEED" -> listOf(CARD_ACTION_OFF_SHELF, CARD_ACTION_AGAIN_PUB)
            else -> emptyList<Int>()
        }
    }
}

fun <T : EventItem> T.showSale(): Boolean {
    // True only for activity sources that carry a positive productId.
    return sourceType == "ACTIVITY" && productId > 0
}

fun EventRelatedUserInfo.getHeaderNameDesc(): String {
    // Shows "我" when the entry's id matches the logged-in user's id, and the entry's name
    // otherwise.
    return (if (id == UserManager.getInstance().userInfoNative?.id) "我" else name).toString()
}

fun EventRelatedUserInfo.getHeaderActionDesc(): String {
    // Unknown types give an empty action label.
    return when (type) {
        "USER_PUBLISH" -> "发布了"
        "USER_INTERESTED" -> "想去"
        "USER_REGISTERED" -> "已报名"
        else -> ""
    }
}

fun <T : EventItem> T.displayTitle(): String {
    // A null or empty eventTypeName leaves the bare title. Otherwise it is joined to the title
    // with a middle dot.
    return if (this.eventTypeName.isNullOrEmpty()) this.title else "${this.eventTypeName}·${this.title}"
}

fun getCardActionBtnStyle(action: Int): Int {
    // Returns style 1, 2 or 3, and unknown codes, including -1, fall back to 1.
    return when (action) {
        CARD_ACTION_SHARE -> 1
        CARD_ACTION_AGAIN_PUB -> 3
        CARD_ACTION_TO_PAY -> 1
        CARD_ACTION_EDIT_INFO -> 2
        CARD_ACTION_CANCEL -> 2
        CARD_ACTION_ENROLL_AGAIN -> 1
        CARD_ACTION_MODIFY_OFFLINE -> 1
        CARD_ACTION_CONTACT_CS -> 2
        CARD_ACTION_OFF_SHELF -> 1
        CARD_ACTION_TEAM_BUILD -> 1
        else -> 1
    }
}

fun getCardActionStr(action: Int): String {
    // Unknown codes, including the -1 from regBottomRightAction, give an empty label.
    return when (action) {
        CARD_ACTION_SHARE -> "分享"
        CARD_ACTION_AGAIN_PUB -> "一键重发"
        CARD_ACTION_TO_PAY -> "去付款"
        CARD_ACTION_EDIT_INFO -> "修改信息"
        CARD_ACTION_CANCEL -> "取消报名"
        CARD_ACTION_ENROLL_AGAIN -> "再次报名"
        CARD_ACTION_MODIFY_OFFLINE -> "修改线下已报名"
        CARD_ACTION_CONTACT_CS -> "联系客服"
        CARD_ACTION_OFF_SHELF -> "下架"
        CARD_ACTION_TEAM_BUILD -> "成团"
        else -> ""
    }
}

/**
 * Action codes are the distinct values 1 to 10. They must stay distinct because the when branches
 * in the two lookup functions match on them.
 */
const val CARD_ACTION_SHARE = 1

const val CARD_ACTION_OFF_SHELF = 2

const val CARD_ACTION_AGAIN_PUB = 3

const val CARD_ACTION_TEAM_BUILD = 4

const val CARD_ACTION_MODIFY_OFFLINE = 5

const val CARD_ACTION_CANCEL = 6

const val CARD_ACTION_ENROLL_AGAIN = 7

const val CARD_ACTION_CONTACT_CS = 8

const val CARD_ACTION_TO_PAY = 9

const val CARD_ACTION_EDIT_INFO = 10
