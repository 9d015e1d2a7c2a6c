/*
 * Results come as LiveData posted to the main thread. Groups are read from the IM client's group
 * manager; member profiles come through EaseImHelper.
 */
package com.gartanex.easeim.common.repositories

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.gartanex.easeim.EaseImHelper
import com.gartanex.easeim.common.net.Resource
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMGroup
import com.hyphenate.easeui.domain.EaseUser
import kotlin.concurrent.thread

/**
 * The logged-in user's groups and a group's members, with their profiles.
 */
class EMGroupManagerRepository {

    /**
     * Each read builds a new LiveData, so observers of one read never see a later result.
     */
    val allGroups: LiveData<Resource<List<EMGroup>>>
        get() = MutableLiveData<Resource<List<EMGroup>>>().apply {
            postValue(Resource.success(EMClient.getInstance().groupManager().allGroups))
        }

    /** Owner, admins and members, each with the nickname and avatar the server gives. */
    fun getGroupAllMembers(groupId: String): LiveData<Resource<List<EaseUser>>> {
        val result = MutableLiveData<Resource<List<EaseUser>>>()
        val group = EMClient.getInstance().groupManager().getGroup(groupId)
        if (group == null) {
            result.postValue(Resource.error("群组不存在"))
            return result
        }
        // Owner first, then admins, then members. A name found in two lists appears twice.
        val names = listOf(group.owner) + group.adminList + group.members
        // Runs on a worker thread because fetchUsers blocks. Afterwards getUserInfo finds cached
        // profiles; any still missing come back with only the name and start a background fetch.
        thread {
            EaseImHelper.getInstance().fetchUsers(names)
            result.postValue(Resource.success(names.map { EaseImHelper.getInstance().getUserInfo(it) }))
        }
        return result
    }
}
