package com.brimemex.future.marble.AHcommon.rich.upload

/**
 * Receives post results: on success a source and a JSON string, on failure a response message.
 */
interface RePostBack{
    fun onPost(source: String, toJSONString: String)
    fun onThrowable(responseMessage: String)
}
