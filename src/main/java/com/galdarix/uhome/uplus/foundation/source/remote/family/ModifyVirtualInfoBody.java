/*
 * Carries the new details of a virtual member in five fields that callers fill through setters,
 * and no value is checked or derived.
 */
package com.galdarix.uhome.uplus.foundation.source.remote.family;

/**
 * New details of a virtual member.
 */
public class ModifyVirtualInfoBody {

    private String id;

    /**
     * nickName and creater have setters but no getters, so Java code can write them but can never
     * read them back.
     */
    private String nickName;

    private String avatarUrl;

    private boolean creater;

    private String birthday;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setCreater(boolean creater) {
        this.creater = creater;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }
}
