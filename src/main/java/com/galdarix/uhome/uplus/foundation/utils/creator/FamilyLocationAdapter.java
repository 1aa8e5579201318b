/*
 * Maps FamilyLocation to FamilyLocationImpl for Gson: serialization writes FamilyLocationImpl's
 * fields and deserialization produces a FamilyLocationImpl. GsonUtils registers this adapter for
 * the FamilyLocation type.
 */
package com.galdarix.uhome.uplus.foundation.utils.creator;

import com.google.gson.InstanceCreator;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.galdarix.uhome.uplus.foundation.family.FamilyLocation;
import com.galdarix.uhome.uplus.foundation.family.impl.FamilyLocationImpl;

import java.lang.reflect.Type;

public class FamilyLocationAdapter
        implements JsonDeserializer<FamilyLocation>, JsonSerializer<FamilyLocation>, InstanceCreator<FamilyLocation> {

    /**
     * Produces a new FamilyLocationImpl whenever Gson has to construct a FamilyLocation.
     */
    @Override
    public FamilyLocation createInstance(Type type) {
        return new FamilyLocationImpl();
    }

    /**
     * Serializes location as FamilyLocationImpl, so it expects location to be of that class.
     */
    @Override
    public JsonElement serialize(FamilyLocation location, Type type, JsonSerializationContext context) {
        return context.serialize(location, FamilyLocationImpl.class);
    }

    /**
     * Targets FamilyLocationImpl; Gson returns null for a JSON null before reaching here.
     */
    @Override
    public FamilyLocation deserialize(JsonElement element, Type type, JsonDeserializationContext context)
            throws JsonParseException {
        return context.deserialize(element, FamilyLocationImpl.class);
    }
}
