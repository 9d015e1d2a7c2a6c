package com.brimemex.future.marble.moudle.allFuture.mine.model.bean;

/**
 * 宝宝信息（MineApi.getKidsInformation / saveKidsInformation）。
 */
public class KidsInformation {
}
