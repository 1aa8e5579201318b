/*
 * Gson model splitting families into those created and those joined, each a list of FamilyBean.
 */
package com.galdarix.uhome.uplus.foundation.source.remote.family;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 家庭列表信息.
 */
public class FamilyListBean implements Serializable {

    /**
     * Keys are all lowercase, createfamilies and joinfamilies; either list is null when its key is
     * absent.
     */
    @SerializedName("createfamilies")
    private List<FamilyBean> createFamilyList;//创建的家庭

    @SerializedName("joinfamilies")
    private List<FamilyBean> joinFamilyList;//参与的家庭

    public List<FamilyBean> getCreateFamilyList() {
        return createFamilyList;
    }

    public void setCreateFamilyList(List<FamilyBean> createFamilyList) {
        this.createFamilyList = createFamilyList;
    }

    public List<FamilyBean> getJoinFamilyList() {
        return joinFamilyList;
    }

    public void setJoinFamilyList(List<FamilyBean> joinFamilyList) {
        this.joinFamilyList = joinFamilyList;
    }
}
