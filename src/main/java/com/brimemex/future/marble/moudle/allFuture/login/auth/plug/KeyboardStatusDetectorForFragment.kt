/*
 * Detects when the soft keyboard shows or hides by watching global layout on the window's decor
 * view and comparing the view's height with the visible display frame. register attaches the
 * layout listener and a lifecycle observer that calls unRegister on destroy, and setListener
 * supplies the callback. The callback fires only on a change of state and only while the owner is
 * at least RESUMED. Changes seen earlier still update mIsSoftKeyboardShowing, so they are not
 * replayed later.
 */
package com.brimemex.future.marble.moudle.allFuture.login.auth.plug

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.bratelor.dls.marble.basesdk.utils.WindowUtils

class KeyboardStatusDetectorForFragment {
    private var mVisibilityListener: KeyboardVisibilityListener? = null
    var mIsSoftKeyboardShowing = false
    private lateinit var  lifecycleOwner: LifecycleOwner
    private var mObseverView: View?=null
    /**
     * 注册监听器
     *
     * @param lifecycleOwner 观察soft keyboard变化的Activity或Fragment
     * @return 监听器KeyboardStatusDetector
     */
    fun register(lifecycleOwner: LifecycleOwner): KeyboardStatusDetectorForFragment {
        this.lifecycleOwner=lifecycleOwner
        // A Fragment that is not yet attached gives a null view, so nothing is observed. An owner
        // that is neither a Fragment nor an Activity fails the cast.
        mObseverView =if (lifecycleOwner is Fragment)lifecycleOwner.activity?.window?.decorView else (lifecycleOwner as Activity).window.decorView
        mObseverView?.viewTreeObserver?.addOnGlobalLayoutListener(mLayoutChangeListener)
        lifecycleOwner.lifecycle.addObserver(object :DefaultLifecycleObserver{
            override fun onDestroy(owner: LifecycleOwner) {
                unRegister()
            }
        })
        return this
    }

    fun setListener(listener: KeyboardVisibilityListener?): KeyboardStatusDetectorForFragment {
        mVisibilityListener = listener
        return this
    }

    fun unRegister() {
        // A second call does nothing, because mObseverView is nulled here.
        mObseverView?.viewTreeObserver?.removeOnGlobalLayoutListener(mLayoutChangeListener)
        mObseverView = null
        mVisibilityListener = null
    }

    /**
     * 键盘状态变化监听器
     */
    fun interface KeyboardVisibilityListener {
        fun onVisibilityChanged(keyboardVisible: Boolean, height: Int)
    }

    /**
     * Layout发生变化的事件监听器
     */
    private val mLayoutChangeListener: ViewTreeObserver.OnGlobalLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener  {
        // Example: with a decor height of 2000 and a frame bottom of 1200, keyboardHeight is 2000
        // - 1200 = 800. With a screen height of 1800, the threshold is 600, so the keyboard counts
        // as visible.
        override fun onGlobalLayout() {
            val r = Rect()
            /**
             * decorView是window中的最顶层view，可以从window中通过getDecorView获取到decorView。
             * 通过decorView获取到程序显示的区域，包括标题栏，但不包括状态栏。
             */
            mObseverView!!.getWindowVisibleDisplayFrame(r)
            //获取屏幕的高度
            val screenHeight = mObseverView!!.height
            //计算软盘键的高度
            val keyboardHeight = screenHeight - r.top - (r.bottom - r.top)

            /**
             * 猜测键盘可见的高度，SOFT_KEY_BOARD_MIN_HEIGHT 设置为屏幕高度的1/3。
             * 可以根据不同机型进行适当调整。
             */
            val visible: Boolean = keyboardHeight > SOFT_KEY_BOARD_MIN_HEIGHT

            /**
             * 只有状态发生变化了，才能触发mVisibilityListener
             */
            if ((mIsSoftKeyboardShowing && !visible) || (!mIsSoftKeyboardShowing && visible)) {
                mIsSoftKeyboardShowing = visible
                if (mVisibilityListener != null) {
                    val lifecycle = lifecycleOwner.lifecycle

                    if(lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)){
                        mVisibilityListener?.onVisibilityChanged(mIsSoftKeyboardShowing, keyboardHeight)
                    }
                }

            }
        }
    }

    /**
     * The threshold is read once, when the class is first initialized, from the screen height.
     */
    companion object {
        /**
         * 最小的键盘高度，这里设置为屏幕高度的 1/3
         */
        private val SOFT_KEY_BOARD_MIN_HEIGHT = WindowUtils.getScreenHeight() / 3
    }
}
