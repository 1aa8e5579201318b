/*
 * Binds FamilyInfo to FamilyInfoImpl for Gson in both directions and for instance creation.
 * GsonUtils registers it under FamilyInfo only, so FamilyInfoImpl itself is still handled by
 * Gson's default reflective path.
 */
package com.galdarix.uhome.uplus.foundation.utils.creator;

import com.google.gson.InstanceCreator;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.galdarix.uhome.uplus.foundation.family.FamilyInfo;
import com.galdarix.uhome.uplus.foundation.family.impl.FamilyInfoImpl;

import java.lang.reflect.Type;

public class FamilyInfoAdapter
        implements JsonDeserializer<FamilyInfo>, JsonSerializer<FamilyInfo>, InstanceCreator<FamilyInfo> {

    /**
     * Returns a new FamilyInfoImpl when Gson must create a FamilyInfo.
     */
    @Override
    public FamilyInfo createInstance(Type type) {
        return new FamilyInfoImpl();
    }

    /**
     * Deserializes into FamilyInfoImpl, which Gson treats as a separate type, so this adapter is
     * not re-entered.
     */
    @Override
    public FamilyInfo deserialize(JsonElement element, Type type, JsonDeserializationContext context)
            throws JsonParseException {
        return context.deserialize(element, FamilyInfoImpl.class);
    }

    /**
     * Writes info using the field layout of FamilyInfoImpl, so it relies on info being that class.
     */
    @Override
    public JsonElement serialize(FamilyInfo info, Type type, JsonSerializationContext context) {
        return context.serialize(info, FamilyInfoImpl.class);
    }

}
