/*
 * Pairs a description text with the list of users it refers to. Both are stored and returned as
 * given, so either may be null when unset.
 */
package com.brimemex.future.activity.common.bean;

import java.util.List;

public class RelatedMembers {

    private String relatedDesc;
    private List<SimpleUserInfo> memberList;

    public String getRelatedDesc() {
        return relatedDesc;
    }

    public void setRelatedDesc(String relatedDesc) {
        this.relatedDesc = relatedDesc;
    }

    public List<SimpleUserInfo> getMemberList() {
        return memberList;
    }

    public void setMemberList(List<SimpleUserInfo> memberList) {
        this.memberList = memberList;
    }
}
