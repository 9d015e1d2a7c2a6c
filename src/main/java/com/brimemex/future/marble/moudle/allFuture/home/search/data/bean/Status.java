package com.brimemex.future.marble.moudle.allFuture.home.search.data.bean;

/**
 * The answer to saving or deleting search history; callers only tell success from failure.
 */
public class Status {
}
