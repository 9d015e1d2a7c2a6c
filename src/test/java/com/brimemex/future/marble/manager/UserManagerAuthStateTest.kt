package com.brimemex.future.marble.manager

import com.brimemex.future.marble.moudle.user.model.bean.UserInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Logged in means user info is stored (partial auth); full auth also needs a phone.
 */
@RunWith(RobolectricTestRunner::class)
class UserManagerAuthStateTest {

    private val manager = UserManager.getInstance()

    @Test
    fun authStatesFollowTheStoredUser() {
        manager.clearUserInfoNative()
        assertFalse(manager.isAuthedPartial)
        assertNull(manager.userInfoNative)

        manager.newUserLogin(UserInfo().apply { userId = "7" })
        assertTrue(manager.isAuthedPartial)
        assertFalse(manager.isAuthedFully)

        // Callers get copies, so changing one does not change the stored user.
        manager.userInfoNative.phone = "13800000000"
        assertFalse(manager.isAuthedFully)
        manager.saveUserInfoNative(manager.userInfoNative.apply { phone = "13800000000" })
        assertTrue(manager.isAuthedFully)
        assertEquals("7", manager.userInfoNative.userId)

        assertTrue(manager.logout())
        assertFalse(manager.isAuthedPartial)
        assertFalse(manager.isAuthedFully)
    }
}
