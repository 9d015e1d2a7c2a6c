package com.brimemex.future.marble.moudle.allFuture.template.base.bean;

/**
 * The home's recommendation banner of a region, as HomeViewModel.queryRecommendBanner loads it. No
 * screen reads its fields.
 */
public class RecommendBanner {
}
