/*
 * Pairs an optional local URI string with a wrapped image list item.
 */
package com.brimemex.future.activity.profile.bean

import com.brimemex.future.marble.moudle.allFuture.common.bean.ImageObject

class AvatarImageObject(var localUri: String?, image: ImageObject?) : ImageWrapper(image)
