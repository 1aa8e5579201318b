package com.galdarix.uhome.uplus.resource.domain;

/**
 * 条件与资源的对应关系. One row of ur_relations.
 */
public class UpResourceRelation {

    private long resourceId;
    private long conditionId;

    public long getResourceId() {
        return resourceId;
    }

    public void setResourceId(long resourceId) {
        this.resourceId = resourceId;
    }

    public long getConditionId() {
        return conditionId;
    }

    public void setConditionId(long conditionId) {
        this.conditionId = conditionId;
    }

    @Override
    public String toString() {
        return "UpResourceRelation{resourceId=" + resourceId + ", conditionId=" + conditionId + '}';
    }
}
