/*
 * Distinct integer codes 1 through 6, each naming one card layout, so each code selects exactly
 * one card style.
 */
package com.brimemex.future.marble.moudle.allFuture.common.constant;

public interface ViewType {

    int TYPE_VARIETY_SHOW_CARD = 1;// 综艺卡片
    int TYPE_VARIETY_COLLAPSE_CARD = 2;// 综艺折叠卡片
    int TYPE_CHANNEL_BANNER = 3;// 频道角标
    int TYPE_CONCERT_CARD = 4;// 演唱会卡片
    int TYPE_NO_SERVICE_CARD = 5;// 白屏卡片
    int TYPE_VARIETY_SHOW_CARD1 = 6;// 综艺卡片样式1
}
