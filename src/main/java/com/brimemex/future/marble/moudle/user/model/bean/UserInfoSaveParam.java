/*
 * Request body for one profile save. It holds ten string fields with plain setters and no checks,
 * and every field is null until set. Nothing in the class ties type to the field that carries the
 * value, so keeping the two consistent is up to whoever fills it.
 */
package com.brimemex.future.marble.moudle.user.model.bean;

/**
 * Body of a user-info save: type names the one field being saved ("NAME", "IMAGE", ...), which is
 * the only other field set.
 */
public class UserInfoSaveParam {

    /**
     * Setting type neither clears nor checks the other fields. Reusing one instance for a second
     * save keeps the field set for the first save, unless the caller resets it.
     */
    private String type;
    private String language;
    private String name;
    private String image;
    private String background;
    private String gender;
    private String birthday;
    private String address;
    private String occupation;
    private String signature;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getOccupation() {
        return occupation;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }
}
