/*
 * Hosts a HomeWebFragment inside a plain container so the node list's web page can be shown as its
 * own fragment. newInstance stores the url as an argument, and initView passes it with a
 * default-constructed Channel.
 */
package com.brimemex.future.activity.node

import android.os.Bundle
import android.view.View
import com.brimemex.future.activity.R
import com.brimemex.future.marble.common.fragmentation.FutureSupportFragment
import com.brimemex.future.marble.common.fragmentation.fragmentargument.argument
import com.brimemex.future.marble.moudle.allFuture.home.feed.HomeWebFragment
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.Channel

/**
 * <pre>
 *     desc   : 节点列表的h5页面拆分
 * </pre>
 */
class NodeWebFragment : FutureSupportFragment() {
    /**
     * Assigned only in newInstance; initView reads it when building the child fragment.
     */
    private var url: String by argument()

    override fun initView(view: View, savedInstanceState: Bundle?) {
        loadRootFragment(R.id.container, HomeWebFragment.newInstance(Channel(), url))
    }

    override fun getLayoutId(): Int = R.layout.fragment_container

    companion object {
        fun newInstance(url: String): NodeWebFragment {
            return NodeWebFragment().apply {
                this.url = url
            }
        }
    }
}
