/*
 * Exercises NodeViewModel against the test server with no UI, as user 1. The figure's header is
 * loaded and read back from LiveData. A follow request is then saved and the header loaded again.
 * Each wait runs the main looper until the LiveData holds the expected value.
 */
package com.brimemex.future.marble.moudle.allFuture.node;

import static com.brimemex.future.marble.MainLooperWait.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brimemex.future.marble.manager.Cookie.AHCookieManager;
import com.brimemex.future.marble.moudle.allFuture.common.bean.ArtistObject;
import com.brimemex.future.marble.moudle.allFuture.mine.model.bean.SaveUserFollowingRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

/**
 * Through the star page's view model, the figure's header comes from the server, a follow
 * is stored there and the figure then reads as followed.
 */
@RunWith(RobolectricTestRunner.class)
public class NodeFollowTest {

    @Test
    public void loadsAFigureAndFollowsIt() throws Exception {
        Backend.start();
        AHCookieManager.getInstance().saveCookie(Backend.get().newSession(1));
        NodeViewModel viewModel = new NodeViewModel();
        viewModel.getArtistInfo(501);
        // The reply arrives later through LiveData, so the test waits until a value is posted.
        waitUntil(() -> viewModel.getArtistInfoLiveData().getValue() != null);
        ArtistObject artist = viewModel.getArtistInfoLiveData().getValue();
        assertEquals("林未来", artist.getName());
        assertFalse(artist.isHasFollowed());

        SaveUserFollowingRequest follow = new SaveUserFollowingRequest();
        follow.setToId(501L);
        follow.setAttentionType(1);
        follow.setRelationType(1);
        viewModel.saveFollow(follow);
        // On success the same request object is posted back, so a check by identity marks the save
        // as done.
        waitUntil(() -> viewModel.getFollowLiveData().getValue() == follow);
        viewModel.getArtistInfo(501);
        // The reload is detected by a different object from the first reply, not by its content.
        waitUntil(() -> viewModel.getArtistInfoLiveData().getValue() != artist);
        assertTrue(viewModel.getArtistInfoLiveData().getValue().isHasFollowed());
    }
}
