/*
 * Bridges NodeModel's callback-based network calls to LiveData for node pages. Each public method
 * starts one request, and its NetResultDealer writes the outcome into a matching LiveData field
 * for the UI to observe. Feed results are routed by the request's history flag and page number
 * into refresh, history or load-more streams, so each stream carries only one kind of page.
 * Results are written with value rather than postValue, so the callbacks must arrive on the main
 * thread. Following a node also broadcasts the change over EventBus and FollowMessage.
 */
package com.brimemex.future.marble.moudle.allFuture.node

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.brimemex.future.marble.AHcommon.util.AHToastUtils
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.common.bean.ArtistObject
import com.brimemex.future.marble.moudle.allFuture.common.bean.FeedRequest
import com.brimemex.future.marble.moudle.allFuture.common.bean.NodeFeedRequest
import com.brimemex.future.marble.moudle.allFuture.common.bean.NodeInfo
import com.brimemex.future.marble.moudle.allFuture.common.bean.PageObject
import com.brimemex.future.marble.moudle.allFuture.common.bean.VenueObject
import com.brimemex.future.marble.moudle.allFuture.common.constant.Constant
import com.brimemex.future.marble.moudle.allFuture.common.model.MyBaseModel
import com.brimemex.future.marble.moudle.allFuture.mine.model.FollowMessage
import com.brimemex.future.marble.moudle.allFuture.mine.model.bean.ForceRefreshTidingAction
import com.brimemex.future.marble.moudle.allFuture.mine.model.bean.SaveUserFollowingRequest
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.FeedItem
import org.greenrobot.eventbus.EventBus

class NodeViewModel : ViewModel() {
    private val nodeModel = NodeModel()

    /**
     * Artist and venue lookups only publish successes. Their error callbacks do nothing, so a
     * failed lookup leaves any earlier value in place.
     */
    var artistInfoLiveData: MutableLiveData<ArtistObject> = MutableLiveData()
    var venueInfoLiveData: MutableLiveData<VenueObject> = MutableLiveData()
    var feedRefreshLiveData: MutableLiveData<PageObject<FeedItem>> = MutableLiveData()
    var feedHistoryLiveData: MutableLiveData<PageObject<FeedItem>> = MutableLiveData()
    var feedMoreLiveData: MutableLiveData<PageObject<FeedItem>> = MutableLiveData()
    /**
     * Carries the constant 1 as a failure signal. It is set when getNodeFeed fails on page 1 and
     * when getChannelNodeFeed fails on any page.
     */
    var feedErrorLiveData = MutableLiveData<Int>()
    var followLiveData = MutableLiveData<SaveUserFollowingRequest>()
    var followErrorLiveData = MutableLiveData<SaveUserFollowingRequest>()

    var nodePlayerInfoLiveData: MutableLiveData<List<NodeInfo>> = MutableLiveData()
    var nodePlayerInfoErrorLiveData = MutableLiveData<String>()

    fun getArtistInfo(id: Long) {
        nodeModel.getArtistInfo(id,
            object : MyBaseModel.NetResultDealer<ArtistObject> {
                override fun onSuccess(result: ArtistObject) {
                    artistInfoLiveData.value = (result)
                }

                override fun onError(err: String) {

                }
            })
    }

    fun getVenueInfo(id: Long) {
        nodeModel.getVenueInfo(id,
            object : MyBaseModel.NetResultDealer<VenueObject> {
                override fun onSuccess(result: VenueObject) {
                    venueInfoLiveData.value = (result)
                }

                override fun onError(err: String) {

                }
            })
    }

    /**
     * History requests always go to feedHistoryLiveData, whatever their page. Otherwise page 1
     * counts as a refresh and any other page as a load-more, so a non-history request for page 3
     * lands in feedMoreLiveData.
     */
    fun getNodeFeed(type: String, request: NodeFeedRequest) {
        nodeModel.getNodeFeed(type,
            request,
            object : MyBaseModel.NetResultDealer<PageObject<FeedItem>> {
                override fun onSuccess(result: PageObject<FeedItem>) {
                    if (request.isHistory) {
                        feedHistoryLiveData.value = (result)
                    } else {
                        if (request.page == 1) {
                            feedRefreshLiveData.value = (result)
                        } else {
                            feedMoreLiveData.value = (result)
                        }
                    }
                }

                // Failure routing looks only at the page, not at the history flag. A page-1
                // failure raises feedErrorLiveData, even for a history request; later pages only
                // show a server error toast.
                override fun onError(err: String) {
                    if (request.page == 1) {
                        feedErrorLiveData.value = 1
                    } else {
                        AHToastUtils.showToast(ResUtils.getString(R.string.server_error))
                    }
                }
            })
    }

    /**
     * Uses the same success routing as getNodeFeed, but against the channel endpoint. Every
     * failure, whatever the page, goes to feedErrorLiveData, and no toast is shown.
     */
    fun getChannelNodeFeed(request: FeedRequest) {
        nodeModel.getChannelNodeFeed(request, object : MyBaseModel.NetResultDealer<PageObject<FeedItem>> {
            override fun onSuccess(result: PageObject<FeedItem>) {
                if (request.isHistory) {
                    feedHistoryLiveData.value = (result)
                } else {
                    if (request.page == 1) {
                        feedRefreshLiveData.value = (result)
                    } else {
                        feedMoreLiveData.value = (result)
                    }
                }
            }

            override fun onError(err: String) {
                feedErrorLiveData.value = (1)
            }

        })
    }

    /**
     * On success the request is first echoed to followLiveData, then ForceRefreshTidingAction is
     * posted on the default EventBus, then FollowMessage is told whether this was a follow. Only
     * an unfollow shows a toast. On failure the same request goes to followErrorLiveData, so
     * observers can tell which change failed.
     */
    fun saveFollow(request: SaveUserFollowingRequest) {
        nodeModel.followNode(request, object : MyBaseModel.NetResultDealer<Void> {
            // relationType CUSTOM_RELATION_TYPE_CANCEL_FOLLOW is handled as an unfollow; any other value as a follow.
            override fun onSuccess(result: Void?) {
                followLiveData.value = request
                EventBus.getDefault().post(ForceRefreshTidingAction(request))
                if (request.relationType == Constant.CUSTOM_RELATION_TYPE_CANCEL_FOLLOW) {
                    AHToastUtils.showToast(ResUtils.getString(R.string.all_future_unfollow_success))
                    FollowMessage.getInstance().dispatchOther(false)
                } else {
                    FollowMessage.getInstance().dispatchOther(true)
                }
            }

            override fun onError(err: String) {
                followErrorLiveData.value = request
            }
        })
    }


    //获取球队 成员
    fun getTeamPlayers(teamId: Long) {
        // Success publishes the player list; failure publishes the model's error message
        // unchanged.
        nodeModel.getTeamPlayers(teamId, object : MyBaseModel.NetResultDealer<List<NodeInfo>> {
            override fun onSuccess(result: List<NodeInfo>) {
                nodePlayerInfoLiveData.value = (result)
            }

            override fun onError(err: String) {
                nodePlayerInfoErrorLiveData.value = (err)
            }

        })
    }
}
