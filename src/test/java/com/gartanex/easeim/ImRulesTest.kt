/*
 * Calls GroupDetailViewModel and SiteViewModel directly against the started backend, with no
 * screens, and checks what they report through their LiveData. The group test logs in first as
 * owner 201 and then as member 203 of group 3002. It expects each forbidden request to set an
 * error and to leave the owner and members unchanged. The site test checks a nearby query and a
 * name search.
 */
package com.gartanex.easeim

import backend.Backend
import com.brimemex.future.marble.MainLooperWait.waitUntil
import com.gartanex.easeim.session.chat.bean.DeleteAndLeaveRequest
import com.gartanex.easeim.session.chat.bean.DisbandGroupRequest
import com.gartanex.easeim.session.detail.viewmodel.GroupDetailViewModel
import com.gartanex.easeim.session.location.bean.SiteRequest
import com.gartanex.easeim.session.location.viewmodel.SiteViewModel
import com.hyphenate.chat.EMClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The rules of groups and of locations in IM: a group's owner can't leave it, and only the owner disbands it or
 * removes members; the sites offered for a place are those near it, nearest first, or those named.
 */
@RunWith(RobolectricTestRunner::class)
class ImRulesTest {

    @After
    fun logOut() = ImSession.logOut()

    @Test
    fun onlyTheOwnerDisbandsOrRemovesMembersAndTheOwnerStays() {
        Backend.start()
        // 201 owns group 3002, so its attempt to leave must fail.
        ImSession.logIn(201)
        val owner = GroupDetailViewModel()
        owner.exitGroup(DeleteAndLeaveRequest().apply { groupId = "3002" })
        // The refusal comes back asynchronously as a value on error.
        waitUntil { owner.error.value != null }

        ImSession.logIn(203)
        val member = GroupDetailViewModel()
        member.destroyGroup(DisbandGroupRequest().apply { groupId = "3002" })
        waitUntil { member.error.value != null }
        // With kicked set and 201 listed, this is a removal request; its refusal is reported on
        // kickError instead of error.
        member.exitGroup(DeleteAndLeaveRequest().apply { groupId = "3002"; kicked = true; memberList = listOf("201") })
        waitUntil { member.kickError.value != null }
        val group = EMClient.getInstance().groupManager().getGroup("3002")
        // Neither request changed the group: 201 still owns it and 203 is still a member.
        assertEquals("201", group.owner)
        assertTrue(group.members.contains("203"))
    }

    @Test
    fun offersTheSitesNearAPlaceNearestFirstOrThoseNamed() {
        Backend.start()
        val sites = SiteViewModel()
        // A point with a distance of 5000; the reply must list only the two sites within it,
        // nearer first.
        sites.getSites(SiteRequest().apply { lat = 31.2304; lon = 121.4737; distance = 5000 })
        waitUntil { sites.siteResult.value != null }
        assertEquals(listOf("滨江音乐厅", "未来艺术中心"), sites.siteResult.value!!.content!!.map { it.name })
        // A name search matches part of a site's name.
        sites.searchSites(SiteRequest().apply { name = "草坪" })
        waitUntil { sites.siteSearchResult.value != null }
        assertEquals(listOf("西湖草坪剧场"), sites.siteSearchResult.value!!.content!!.map { it.name })
    }
}
