/*
 * Empty request type that declares no fields, so its instances carry no data.
 */
package com.brimemex.future.marble.moudle.allFuture.home.search.data.bean;

public class RecordRequest {
}
