/*
 * Links one resource id to one condition id. Both are boxed and null until set, and with no
 * equals, two identical pairs are distinct objects.
 */
package com.galdarix.uhome.uplus.resource.domain;

/**
 * 条件与资源的对应关系. One row of ur_relations.
 */
public class UpResourceRelation {

    private Long resourceId;
    private Long conditionId;

    public Long getResourceId() {
        return resourceId;
    }

    public void setResourceId(Long resourceId) {
        this.resourceId = resourceId;
    }

    public Long getConditionId() {
        return conditionId;
    }

    public void setConditionId(Long conditionId) {
        this.conditionId = conditionId;
    }

    @Override
    public String toString() {
        return "UpResourceRelation{resourceId=" + resourceId + ", conditionId=" + conditionId + '}';
    }
}
