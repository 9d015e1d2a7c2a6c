/*
 * Holds one topic tag inside post text: its name, id, start offset and length in characters.
 * toLinkItem converts it to a LinkItem whose range covers exactly the tagged characters.
 */
package com.brimemex.future.marble.AHcommon.rich.bean;

import com.bratelor.dls.marble.baseui.textRelated.linktextview.bean.LinkItem;

import java.io.Serializable;

public class PostTagBean implements Serializable {

    /**
     * topicName : 话题测试
     * topicId : 1c38d91b-68f6-11e5-965f-00163e00099d
     * paramOffset : 31
     * wordLength : 4
     */

    private String topicName;
    private String topicId;
    private int paramOffset;
    private int wordLength;

    public String getTopicName() {
        return topicName;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public int getParamOffset() {
        return paramOffset;
    }

    public void setParamOffset(int paramOffset) {
        this.paramOffset = paramOffset;
    }

    public int getWordLength() {
        return wordLength;
    }

    public void setWordLength(int wordLength) {
        this.wordLength = wordLength;
    }

    /**
     * Stores the values as given, with no range checks on offset or length.
     */
    public PostTagBean(String topicName, String topicId, int paramOffset, int wordLength) {
        this.topicName = topicName;
        this.topicId = topicId;
        this.paramOffset = paramOffset;
        this.wordLength = wordLength;
    }

    public PostTagBean() {
    }

    public LinkItem toLinkItem() {
        LinkItem linkItem = new LinkItem();
        linkItem.setId(topicId);
        linkItem.setName(topicName);
        linkItem.setPositionStart(paramOffset);
        // The end position is inclusive: start plus length minus one. For example, offset 31 and
        // length 4 give start 31 and end 34. A length of 0 would give an end before the start.
        linkItem.setPositionEnd(paramOffset - 1 + wordLength);

        return linkItem;
    }
}
