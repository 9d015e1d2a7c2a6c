/*
 * Two public serializable fields, a topic id and its name, both null until set.
 */
package com.brimemex.future.marble.AHcommon.rich.bean;

import java.io.Serializable;

/**
 * 话题
 */
public class TagBean implements Serializable {
    public String topicId;
    public String topicName;
}
