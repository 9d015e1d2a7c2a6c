package com.brimemex.future.marble.AHcommon.rich.span

import android.text.style.ForegroundColorSpan

import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.brimemex.future.marble.AHcommon.rich.bean.PostTagBean
import com.brimemex.future.marble.R

/**
 * A foreground color span that keeps the PostTagBean it colors, so the tag can be read back from
 * the span.
 */
class PostTagSpan(val tag: PostTagBean) : ForegroundColorSpan(ResUtils.getColor(R.color.color_546EF7)) {
}
