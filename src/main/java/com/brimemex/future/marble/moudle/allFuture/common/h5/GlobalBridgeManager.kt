/*
 * Keeps one shared registry of JS-call factory classes and the action names each one handles. The
 * action lists are keyed by each factory's position in `factories`.
 */
package com.brimemex.future.marble.moudle.allFuture.common.h5

import com.alibaba.fastjson.JSONObject
import com.brimemex.future.marble.moudle.webview.webNativeBridge.CoroutineJsCallFactory

class GlobalBridgeManager {
    companion object {
        val INSTANCE = GlobalBridgeManager()
    }

    val factories = mutableListOf<Class<out CoroutineJsCallFactory<JSONObject>>>()
    val actionMaps = hashMapOf<Int, MutableList<String>>()

    /**
     * A class already in the list is ignored, along with any new actions passed with it. Otherwise
     * its index is its new position, so the third class added gets key 2. Passing no actions
     * leaves no map entry.
     */
    fun addFactory(factory: Class<out CoroutineJsCallFactory<JSONObject>>,vararg args:String) {
        if (!factories.contains(factory)) {
            factories.add(factory)
            val index = factories.size - 1
            for(action in args){
                if(actionMaps.containsKey(index)){
                    actionMaps[index]!!.add(action)
                }else{
                    actionMaps[index] = mutableListOf(action)
                }
            }
        }
    }
}
