/*
 * Runs guess, vote and coin-list requests in viewModelScope and publishes what comes back through
 * LiveData for observers. Each public method launches a coroutine and asks the private
 * GuessVoteModel for a Result. On Success it writes to that method's own LiveData, and every Error
 * writes to the shared loadError. Guess and vote replies are paired with the request that produced
 * them, so observers can match a reply to its item.
 */
package com.brimemex.future.marble.moudle.allFuture.community.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.brimemex.dls.marble.common.integration.RepositoryManager
import com.brimemex.dls.marble.common.net.retrofit.coroutinerequest.Result
import com.brimemex.dls.marble.common.net.retrofit.coroutinerequest.SafeApiRequest
import com.brimemex.future.marble.common.base.BaseViewModel
import com.brimemex.future.marble.moudle.allFuture.common.bean.GuessRequest
import com.brimemex.future.marble.moudle.allFuture.common.bean.VoteInfo
import com.brimemex.future.marble.moudle.allFuture.common.bean.VoteRequest
import com.brimemex.future.marble.moudle.allFuture.community.data.bean.GuessVoteResult
import com.brimemex.future.marble.moudle.allFuture.community.data.net.CommunityNetApis
import com.brimemex.future.marble.moudle.allFuture.mine.UserManager
import com.brimemex.future.marble.moudle.allFuture.mine.saveCoins
import kotlinx.coroutines.launch

class GuessVoteViewModel : BaseViewModel(){

    private val model = GuessVoteModel()

    /**
     * Holds the request next to the server reply, so an observer knows which guess a reply belongs
     * to.
     */
    val guessResult = MutableLiveData<Pair<GuessRequest,GuessVoteResult>>()
    val voteResult = MutableLiveData<Pair<VoteRequest,VoteInfo>>()
    val guessCoinList = MutableLiveData<List<Int>>()
    /**
     * All three calls share this field, so a value here does not say which request failed.
     */
    val loadError = MutableLiveData<String>()

    //竞猜
    fun guess(request: GuessRequest) {
        viewModelScope.launch {
            val result = model.guess(request)
            when (result) {
                is Result.Success -> {
                    // Coins are saved only when the server reports success. The result is still
                    // published below either way, so observers also see guesses that failed.
                    if (result.data.isSuccess){
                        UserManager.getInstance().saveCoins(result.data.coinCount)
                    }
                    // Setting value directly works here because viewModelScope runs on the main
                    // thread.
                    guessResult.value = Pair(request,result.data)
                }
                is Result.Error -> {
                    loadError.value = result.exception.responseMessage
                }
            }
        }
    }

    fun getVoteCoinList(){
        viewModelScope.launch {
            val result = model.getVoteCoinList()
            when (result) {
                is Result.Success -> {
                    guessCoinList.value = result.data
                }
                is Result.Error -> {
                    loadError.value = result.exception.responseMessage
                }
            }
        }
    }


    //投票
    fun vote(request: VoteRequest) {
        viewModelScope.launch {
            val result = model.vote(request)
            when (result) {
                is Result.Success -> {
                    voteResult.value = Pair(request,result.data)
                }
                is Result.Error -> {
                    loadError.value = result.exception.responseMessage
                }
            }
        }
    }


    /**
     * Each call fetches the CommunityNetApis service from RepositoryManager and wraps it in
     * apiRequest. That returns the Result.Success or Result.Error that the when blocks above
     * branch on.
     */
    private class GuessVoteModel : SafeApiRequest() {

        suspend fun guess(request: GuessRequest): Result<GuessVoteResult> =
            apiRequest {
                RepositoryManager.getInstance().obtainRetrofitService(CommunityNetApis::class.java).guessVote(request)
            }

        suspend fun vote(voteRequest: VoteRequest): Result<VoteInfo> =
            apiRequest {
                RepositoryManager.getInstance().obtainRetrofitService(CommunityNetApis::class.java).vote(voteRequest)
            }

        suspend fun getVoteCoinList(): Result<List<Int>> =
            apiRequest {
                RepositoryManager.getInstance().obtainRetrofitService(CommunityNetApis::class.java).getVoteCoinList()
            }
    }
}
