/*
 * Routes each event to the factory registered under its exact name; registering the same name
 * again replaces the earlier factory.
 */
package com.brimemex.future.marble.moudle.webview.webNativeBridge

class JsCallFactoryDelegate:JsCallFactory{
    private val map = HashMap<String,JsCallFactory>()

    override fun createJsCall(event: String, data: String?, callbackName: String?): JsCall? {
        return map[event]?.createJsCall(event, data, callbackName)
    }

    fun addFactory(event: String, factory: JsCallFactory){
        map[event] = factory
    }
}
