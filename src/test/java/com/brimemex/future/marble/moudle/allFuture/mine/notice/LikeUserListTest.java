/*
 * Tests the likers list through NoticeViewModel alone, with no screen. A session for user 1 is
 * saved first so the requests are signed in. Both the list and the follow result arrive as
 * LiveData values, and the test waits for each value to change. After following, the same query is
 * repeated to show the relation stored on the server.
 */
package com.brimemex.future.marble.moudle.allFuture.mine.notice;

import static com.brimemex.future.marble.MainLooperWait.waitUntil;
import static org.junit.Assert.assertEquals;

import com.brimemex.future.marble.manager.Cookie.AHCookieManager;
import com.brimemex.future.marble.moudle.allFuture.common.bean.PageObject;
import com.brimemex.future.marble.moudle.allFuture.mine.model.bean.FavorUser;
import com.brimemex.future.marble.moudle.allFuture.mine.model.bean.SaveUserFollowingRequest;
import com.brimemex.future.marble.moudle.allFuture.mine.viewmodel.NoticeViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

/**
 * The who-liked list through the view model its screen (route /likeUsersList) uses: the users
 * the server has as likers of the message, and one of them followed from the list.
 */
@RunWith(RobolectricTestRunner.class)
public class LikeUserListTest {

    @Test
    public void listsTheLikersAndFollowsOne() throws Exception {
        Backend.start();
        AHCookieManager.getInstance().saveCookie(Backend.get().newSession(1));
        NoticeViewModel viewModel = new NoticeViewModel();
        // Asks for page 1 with up to 20 likers of message "701".
        viewModel.getFavorUsers(1, 20, "701");
        waitUntil(() -> viewModel.getFavorUserLiveData().getValue() != null);
        PageObject<FavorUser> page = viewModel.getFavorUserLiveData().getValue();
        assertEquals(2, page.getTotalElements());
        assertEquals("小林", page.getList().get(0).getUsername());
        // Relation type 0 before following; after the follow below it becomes 1.
        assertEquals(0, page.getList().get(0).getRelationType());

        SaveUserFollowingRequest follow = new SaveUserFollowingRequest();
        follow.setToId(page.getList().get(0).getUserid());
        // The follow is sent with attention type 0 and relation type 1 for the first liker.
        follow.setAttentionType(0);
        follow.setRelationType(1);
        viewModel.saveUserFollow(follow, 0);
        waitUntil(() -> viewModel.getFollowLiveData().getValue() != null);
        viewModel.getFavorUsers(1, 20, "701");
        // The old page stays as the LiveData value until the reload lands, so the test waits on a
        // different object rather than on a non-null value.
        waitUntil(() -> viewModel.getFavorUserLiveData().getValue() != page);
        assertEquals(1, viewModel.getFavorUserLiveData().getValue().getList().get(0).getRelationType());
    }
}
