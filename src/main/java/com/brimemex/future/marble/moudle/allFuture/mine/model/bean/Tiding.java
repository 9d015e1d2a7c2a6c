package com.brimemex.future.marble.moudle.allFuture.mine.model.bean;

/**
 * 一条动态（用户动态列表 MineApi.getTidings 的一项）。
 */
public class Tiding {
}
