/*
 * Connects FloorInfo to its concrete FloorInfoImpl for Gson, so JSON flows in and out through
 * FloorInfoImpl's fields. GsonUtils registers it for FloorInfo.
 */
package com.galdarix.uhome.uplus.foundation.utils.creator;

import com.google.gson.InstanceCreator;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.galdarix.uhome.uplus.foundation.family.FloorInfo;
import com.galdarix.uhome.uplus.foundation.family.impl.FloorInfoImpl;

import java.lang.reflect.Type;

public class FloorInfoAdapter
        implements JsonDeserializer<FloorInfo>, JsonSerializer<FloorInfo>, InstanceCreator<FloorInfo> {

    /**
     * Hands Gson a new FloorInfoImpl whenever a FloorInfo must be created.
     */
    @Override
    public FloorInfo createInstance(Type type) {
        return new FloorInfoImpl();
    }

    /**
     * Re-dispatches with FloorInfoImpl as the target type, which Gson fills by reflection.
     */
    @Override
    public FloorInfo deserialize(JsonElement element, Type type, JsonDeserializationContext context)
            throws JsonParseException {
        return context.deserialize(element, FloorInfoImpl.class);
    }

    /**
     * Uses FloorInfoImpl as the declared type, so info should be that class.
     */
    @Override
    public JsonElement serialize(FloorInfo info, Type type, JsonSerializationContext context) {
        return context.serialize(info, FloorInfoImpl.class);
    }

}
