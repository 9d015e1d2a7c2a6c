/*
 * Certification data: an official flag with a name and type, and a talent flag with a list of
 * talent names. Flags and detail fields are set independently, so nothing here keeps a name
 * present when its flag is true.
 */
package com.brimemex.future.marble.moudle.allFuture.common.bean;

import java.util.List;

public class CertificationInfo {

    //官方
    private boolean official;

    private String officialName;

    private String officialType;

    //达人
    private boolean talent;

    /**
     * Left null until set; there is no empty-list default.
     */
    private List<String> talentNames;



    public boolean isOfficial() {
        return official;
    }

    public void setOfficial(boolean official) {
        this.official = official;
    }

    public String getOfficialName() {
        return officialName;
    }

    public void setOfficialName(String officialName) {
        this.officialName = officialName;
    }

    public String getOfficialType() {
        return officialType;
    }

    public void setOfficialType(String officialType) {
        this.officialType = officialType;
    }

    public boolean isTalent() {
        return talent;
    }

    public void setTalent(boolean talent) {
        this.talent = talent;
    }

    public List<String> getTalentNames() {
        return talentNames;
    }

    public void setTalentNames(List<String> talentNames) {
        this.talentNames = talentNames;
    }
}
