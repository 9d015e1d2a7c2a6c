/*
 * Declares no members, so implementing it only marks a shared type.
 */
package com.brimemex.future.marble.moudle.allFuture.community.data.bean

interface ICommunityItem {
}
