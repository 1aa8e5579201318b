/*
 * Connects WorkOrder to WorkOrderImpl for Gson, so JSON is read into and written from
 * WorkOrderImpl's fields. GsonUtils registers this adapter for the exact WorkOrder type.
 */
package com.galdarix.uhome.uplus.foundation.utils.creator;

import com.google.gson.InstanceCreator;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.galdarix.uhome.uplus.foundation.user.WorkOrder;
import com.galdarix.uhome.uplus.foundation.user.impl.WorkOrderImpl;

import java.lang.reflect.Type;

public class WorkOrderAdapter
        implements JsonDeserializer<WorkOrder>, JsonSerializer<WorkOrder>, InstanceCreator<WorkOrder> {

    /**
     * Hands Gson a new WorkOrderImpl for each WorkOrder it must create.
     */
    @Override
    public WorkOrder createInstance(Type type) {
        return new WorkOrderImpl();
    }

    /**
     * Re-dispatches to WorkOrderImpl; since that type has no adapter of its own, Gson handles it
     * reflectively.
     */
    @Override
    public WorkOrder deserialize(JsonElement element, Type type, JsonDeserializationContext context)
            throws JsonParseException {
        return context.deserialize(element, WorkOrderImpl.class);
    }

    /**
     * Uses WorkOrderImpl as the declared type, so order should be a WorkOrderImpl.
     */
    @Override
    public JsonElement serialize(WorkOrder order, Type type, JsonSerializationContext context) {
        return context.serialize(order, WorkOrderImpl.class);
    }

}
