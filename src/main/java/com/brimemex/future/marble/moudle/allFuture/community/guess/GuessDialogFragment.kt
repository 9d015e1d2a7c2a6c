/*
 * Shows a betting panel for a guess vote: the user picks a coin amount from a grid, sees an
 * estimated payout and confirms a bet for the option chosen before this screen opened. onCreate
 * asks GuessVoteViewModel for the coin amounts. initView registers observers, starts a ticker that
 * refreshes the countdown, wires the buttons and fills the grid with placeholders until
 * guessCoinList delivers real amounts to refreshCoinList. CoinAdapterDelegate.selectedIndex holds
 * the chosen amount. The grid click handler and refreshCoinList write it, and selected() reads it
 * to update the tips and button text. A successful bet posts the returned feed info on EventBus,
 * notifies listener and backs out.
 */
package com.brimemex.future.marble.moudle.allFuture.community.guess

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.basesdk.utils.StringUtils
import com.bratelor.dls.marble.baseui.helperkt.setItemClickListener
import com.bratelor.dls.marble.baseui.recyclerview.adapterdelegate.AdapterDelegate
import com.brimemex.future.marble.AHcommon.setBackgroundTintColor
import com.brimemex.future.marble.AHcommon.util.AHToastUtils
import com.brimemex.future.marble.R
import com.brimemex.future.marble.common.fragmentation.FutureSupportActivity
import com.brimemex.future.marble.common.fragmentation.FutureSupportFragment
import com.brimemex.future.marble.common.fragmentation.fragmentargument.argument
import com.brimemex.future.marble.moudle.allFuture.common.adapter.SimpleDelegationAdapter
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseViewHolder
import com.brimemex.future.marble.moudle.allFuture.common.bean.GuessRequest
import com.brimemex.future.marble.moudle.allFuture.common.bean.VoteInfo
import com.brimemex.future.marble.moudle.allFuture.common.myview.GridLayoutItemDecoration
import com.brimemex.future.marble.moudle.allFuture.common.report.KV
import com.brimemex.future.marble.moudle.allFuture.common.report.Report
import com.brimemex.future.marble.moudle.allFuture.common.util.attachRipple
import com.brimemex.future.marble.moudle.allFuture.common.util.inflate
import com.brimemex.future.marble.moudle.allFuture.common.util.TimeUtils
import com.brimemex.future.marble.moudle.allFuture.community.data.bean.CommunityFeedItem
import com.brimemex.future.marble.moudle.allFuture.community.viewmodel.GuessVoteViewModel
import com.brimemex.future.marble.moudle.allFuture.community.viewmodel.TickerViewModel
import com.brimemex.future.marble.moudle.allFuture.mine.UserManager
import com.brimemex.future.marble.moudle.allFuture.mine.gold.GoldFragment
import org.greenrobot.eventbus.EventBus

class GuessDialogFragment : FutureSupportFragment() {
    private val pageType: String = "guesspopup"
    /**
     * Both values are stored through the argument() delegate and set by newInstance. selectIndex
     * indexes guessData.voteInfo.options everywhere below, so it must be a valid option position.
     */
    private var guessData: CommunityFeedItem by argument()
    private var selectIndex: Int by argument()

    /**
     * These six "--" entries keep the grid filled before the server list arrives. getCoin turns
     * them into null, so they can be neither selected nor bet.
     */
    private var coinList = listOf("--", "--", "--", "--", "--", "--")
    private val delegate = CoinAdapterDelegate()

    private val guessVoteViewModel: GuessVoteViewModel by lazy {
        ViewModelProvider(this)[GuessVoteViewModel::class.java]
    }

    private val adapter = SimpleDelegationAdapter<List<String>>()
    private val ticker: TickerViewModel by lazy {
        ViewModelProvider(this)[TickerViewModel::class.java]
    }
    /**
     * This is read again from UserManager on each access, so click checks see the current balance.
     */
    private val myCoins: Long get() {
        return UserManager.getInstance().getUserInfoNative().coins
    }

    private var coinPage = false

    override fun getLayoutId(): Int {
        return R.layout.layout_all_fulter_guess_dialog
    }

    /**
     * An index that is out of range or holds a non-numeric entry yields null. For example, -1
     * falls back to "--" and gives null, which callers treat as "no valid amount".
     */
    private fun getCoin(index: Int): Int? {
        val coinStr = if (index in 0..coinList.lastIndex) coinList[index] else "--"
        return coinStr.toIntOrNull()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The request goes out before the view exists. Its result is handled by the guessCoinList
        // observer that initView registers through observe().
        guessVoteViewModel.getVoteCoinList()
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        observe()
        // Each tick of this ticker is handled in observe(), which recomputes the countdown text
        // from voteInfo.endTime.
        ticker.start(1000, 1000)

        requireView().findViewById<TextView>(R.id.tv_timeLeft).text = ResUtils.getString(
            R.string.all_future_guess_time_over,
            TimeUtils.getCountDownTime(guessData.voteInfo.endTime))
        requireView().findViewById<TextView>(R.id.tv_myChoice).text = ResUtils.getString(
            R.string.all_future_guess_my_choice,
            guessData.voteInfo.options[selectIndex].optionSummary
        )

        // Confirm does nothing when no valid amount is selected or the balance is too low.
        // Otherwise it checks the deadline against the device clock in milliseconds before sending
        // the bet, and shows a "bet finished" toast once the deadline has passed.
        requireView().findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            val coin = getCoin(delegate.selectedIndex)
            if (coin != null && myCoins >= coin) {
                if (System.currentTimeMillis() < guessData.voteInfo.endTimeLong) {
                    guessVoteViewModel.guess(GuessRequest().apply {
                        betAmount = coin
                        guessId = guessData.id
                        guessOptionId = guessData.voteInfo.options[selectIndex].id
                        guessOptionSummary = guessData.voteInfo.options[selectIndex].optionSummary
                    })
                } else {
                    AHToastUtils.showToast(ResUtils.getString(R.string.all_Future_guess_bet_finish2))
                }
            }
        }
        // The close icon and a tap on the root view both go back and tell the listener that the
        // panel closed.
        requireView().findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            _mActivity.onBackPressed()
            listener?.onClose()
        }
        view.setOnClickListener {
            _mActivity.onBackPressed()
            listener?.onClose()
        }
        // Reports the "get coins" click with the guess id and option summary, then opens
        // GoldFragment over this screen with horizontal animations.
        requireView().findViewById<TextView>(R.id.tv_gainCoin)
            .setOnClickListener {
                Report.addAction(pageType, reportGetCoinClickId,
                    KV("guessID", guessData.id.toString()),
                    KV("option", guessData.voteInfo.options[selectIndex].optionSummary))
                coinPage = true
                _mActivity.extraTransaction()
                    .setCustomAnimations(R.anim.h_fragment_enter, R.anim.fragment_empty_animation, 0, R.anim.h_fragment_exit)
                    .start(GoldFragment())
            }

        // The grid starts on the placeholder list. refreshCoinList swaps in the real amounts
        // later.
        adapter.items = coinList
        adapter.addAdapterDelegate(delegate)
        requireView().findViewById<RecyclerView>(R.id.rv_coins).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.rv_coins).addItemDecoration(
            GridLayoutItemDecoration(
                ResUtils.dp2pxInSize(12F),
                ResUtils.dp2pxInSize(16F),
                false
            )
        )
        // A tap is ignored if it repeats the current selection, lands on a placeholder or asks for
        // more coins than the balance. Otherwise both the old and new cells are re-bound so only
        // one stays highlighted.
        requireView().findViewById<RecyclerView>(R.id.rv_coins).setItemClickListener { position, _ ->
            if (delegate.selectedIndex == position) {
                return@setItemClickListener
            }

            val coin = getCoin(position) ?: return@setItemClickListener
            if (coin > myCoins) {
                return@setItemClickListener
            }

            // selectedIndex can be -1 (no selection), so the old cell is refreshed only when it is
            // a real position.
            if (adapter.items.size > delegate.selectedIndex && delegate.selectedIndex >= 0) {
                adapter.notifyItemChanged(delegate.selectedIndex)
            }
            delegate.selectedIndex = position
            adapter.notifyItemChanged(delegate.selectedIndex)

            selected(position)
            Report.addAction(pageType, reportOptionClick,
                KV("guessID", guessData.id.toString()),
                KV("option", guessData.voteInfo.options[selectIndex].optionSummary),
                KV("coinoption", coin.toString()))
        }
        // On first layout selectedIndex is still -1, so this returns at once. refreshCoinList
        // below sets the first real selection.
        selected(delegate.selectedIndex)

        refreshCoinList()
    }

    /**
     * Builds the price and the estimated payout for the amount at index, colours the payout inside
     * the tips text and puts the price on the confirm button. A negative index leaves the texts as
     * they are.
     */
    fun selected(index: Int) {
        if (index < 0) {
            return
        }
        val price = ResUtils.getString(R.string.all_future_coins, adapter.items[index])
        val reward = ResUtils.getString(
            R.string.all_future_coins,
            predicationReward(
                guessData.voteInfo,
                selectIndex,
                adapter.items[index].toInt()
            )
        )
        val tips = ResUtils.getString(R.string.all_future_guess_predicate_gain, reward)
        requireView().findViewById<TextView>(R.id.tv_tips).text =
            StringUtils.makeSpannableString(tips, reward, ResUtils.getColor(R.color.color_F77F00))
        requireView().findViewById<TextView>(R.id.tv_confirm).text =
            ResUtils.getString(R.string.all_future_guess_bet, price)
    }

    /**
     * Refreshes the balance line and resets the selection from the first amount in coinList. If
     * the balance cannot cover it, confirm turns grey and shows a "not enough coins" label with
     * nothing selected. Otherwise the first amount is preselected. Example: amounts 10,50,… with a
     * balance of 30 select index 0 and label the button with 10. A balance of 5 disables it.
     */
    private fun refreshCoinList() {
        requireView().findViewById<TextView>(R.id.tv_balance).text = StringUtils.makeSpannableString(
            ResUtils.getString(R.string.all_future_guess_balance, myCoins),
            myCoins.toString(),
            ResUtils.getColor(R.color.color_FF910F)
        )

        // While the list is still placeholders, getCoin(0) is null, so Int.MAX_VALUE forces the
        // disabled state and selectedIndex -1.
        val minCoin = getCoin(0) ?: Int.MAX_VALUE
        if (myCoins < minCoin) {
            requireView().findViewById<TextView>(R.id.tv_confirm).setBackgroundTintColor(ResUtils.getColor(R.color.color_E0E0E0))
            requireView().findViewById<TextView>(R.id.tv_confirm).text = ResUtils.getString(R.string.all_future_guess_no_enough_coins)
            delegate.selectedIndex = -1
        } else {
            requireView().findViewById<TextView>(R.id.tv_confirm).background?.clearColorFilter()
            requireView().findViewById<TextView>(R.id.tv_confirm).text =
                ResUtils.getString(R.string.all_future_guess_bet, minCoin)
            delegate.selectedIndex = 0
            requireView().findViewById<TextView>(R.id.tv_confirm).attachRipple(
                ResUtils.getColor(R.color.text_6)
            )
        }

        // Items must be replaced before selected() runs, because selected() reads adapter.items at
        // the new index.
        adapter.items = coinList
        selected(delegate.selectedIndex)
        adapter.notifyDataSetChanged()
    }

    private fun observe() {
        val reportGuessIdKey = "guessID"
        // Each result pairs the request that was sent with the server reply. The success toast
        // recomputes the payout from the request's betAmount, not from the current grid selection.
        guessVoteViewModel.guessResult.observe(this) {
            if (it.second.isSuccess) {
                Report.addAction(
                    pageType,
                    reportBetClickId,
                    KV(reportGuessIdKey, guessData.id.toString()),
                    KV("option", it.first.guessOptionSummary)
                )
                ToastWithTitle.show(ResUtils.getString(R.string.all_future_guess_bet_success),
                    ResUtils.getString(
                        R.string.all_future_guess_bet_success_tips,
                        predicationReward(guessData.voteInfo, selectIndex, it.first.betAmount)
                    )
                )

                EventBus.getDefault().post(it.second.socialFeedInfoVO)
                listener?.onSelected(it.second.socialFeedInfoVO)
                _mActivity.onBackPressed()
            } else {
                AHToastUtils.showToast("投注失败")
            }
        }
        // Amounts arrive as numbers and are stored as strings for the adapter. Every new list
        // resets the selection through refreshCoinList.
        guessVoteViewModel.guessCoinList.observe(this) {
            coinList = it.map { coin ->
                coin.toString()
            }
            refreshCoinList()
        }
        guessVoteViewModel.loadError.observe(this) {
            AHToastUtils.showToast(it)
        }
        ticker.tick.observe(this) {
            requireView().findViewById<TextView>(R.id.tv_timeLeft).text =
                ResUtils.getString(
                    R.string.all_future_guess_time_over,
                    TimeUtils.getCountDownTime(guessData.voteInfo.endTime)
                )
        }
    }
    /**
     * Set by the host. It is called when the panel is closed and after a successful bet with the
     * updated feed info.
     */
    var listener: GuessSelectDialogListener? = null

    // Expected payout: the stake plus a share of the other options' pool proportional to the bet
    private fun predicationReward(item: VoteInfo, selectIndex: Int, betCoins: Int): Int {
        val totalCoin = item.amount
        val coinCount = item.options[selectIndex].betAmount
        return (totalCoin - coinCount) * betCoins / (coinCount + betCoins) + betCoins
    }

    private val reportGetCoinClickId = "getcoinclick"
    private val reportBetClickId = "betclick"
    private val reportOptionClick = "optionclick"
    /**
     * Returning true consumes the back event. Instead of popping this fragment, the hosting
     * activity is finished with a vertical exit animation.
     */
    override fun onBackPressedSupport(): Boolean {
        _mActivity.finish()
        _mActivity.overridePendingTransition(0, R.anim.v_fragment_exit)
        return true
    }

    /**
     * This single delegate serves every grid cell. Its balance is read once when the delegate is
     * created along with the fragment. Cell colours therefore reflect that snapshot, while the
     * click and confirm checks use the live myCoins.
     */
    private class CoinAdapterDelegate : AdapterDelegate<List<String>>() {

        var selectedIndex = -1
        private var myCoins = UserManager.getInstance().getUserInfoNative().coins

        override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
            return BaseViewHolder(inflate(parent, R.layout.item_guess_coin, false))
        }

        override fun onBindViewHolder(
            items: List<String>,
            position: Int,
            holder: RecyclerView.ViewHolder,
            payloads: MutableList<Any>
        ) {
            val item = items[position]
            val textView = holder.itemView as TextView
            textView.text = ResUtils.getString(R.string.all_future_coins, item)
            // Selection styling is applied first. The check below can then override only the text
            // colour, so an unaffordable or placeholder cell shows grey text even when
            // highlighted.
            if (position == selectedIndex) {
                textView.setBackgroundTintColor(ResUtils.getColor(R.color.color_3975f6))
                textView.setTextColor(ResUtils.getColor(R.color.white))
            } else {
                textView.setBackgroundTintColor(ResUtils.getColor(R.color.color_F7F7F7))
                textView.setTextColor(ResUtils.getColor(R.color.text_3))
            }
            val coin = item.toIntOrNull()
            if (coin == null || myCoins < coin) {
                textView.setTextColor(ResUtils.getColor(R.color.color_BBBBBB))
            }
        }

        /**
         * Accepting every position makes this the only view type in the adapter.
         */
        override fun isForViewType(items: List<String>, position: Int): Boolean {
            return true
        }

    }

    companion object {

        /**
         * The argument-backed properties are assigned here, on the fresh instance, before it is
         * attached.
         */
        @JvmStatic
        fun newInstance(guessData: CommunityFeedItem, selectIndex: Int): GuessDialogFragment {
            return GuessDialogFragment().apply {
                this.guessData = guessData
                this.selectIndex = selectIndex
            }
        }

        @JvmStatic
        @Deprecated(
            message = "由于动画原因，使用GuessSelectActivity",
            replaceWith = ReplaceWith("com.brimemex.future.marble.moudle.allFuture.common.h5.GuessSelectActivity")
        )
        /**
         * Opens the panel with vertical animations and keeps the calling fragment visible
         * underneath. The annotation marks it deprecated in favour of GuessSelectActivity.
         */
        fun actionStart(activity: FutureSupportActivity, item: CommunityFeedItem, selectIndex: Int) {
            activity.extraTransaction()
                .setCustomAnimations(R.anim.v_fragment_enter, 0, 0, R.anim.v_fragment_exit)
                .startNotHideSelf(newInstance(item, selectIndex))
        }
    }
}
