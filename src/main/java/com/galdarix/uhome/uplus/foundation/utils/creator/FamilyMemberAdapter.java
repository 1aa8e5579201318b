/*
 * Sends Gson's reading, writing and construction of FamilyMember to FamilyMemberImpl. Because
 * GsonUtils registers it only for the exact FamilyMember type, the delegated calls with
 * FamilyMemberImpl.class go through Gson's default reflective handling.
 */
package com.galdarix.uhome.uplus.foundation.utils.creator;

import com.google.gson.InstanceCreator;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.galdarix.uhome.uplus.foundation.family.FamilyMember;
import com.galdarix.uhome.uplus.foundation.family.impl.FamilyMemberImpl;

import java.lang.reflect.Type;

public class FamilyMemberAdapter
        implements JsonDeserializer<FamilyMember>, JsonSerializer<FamilyMember>, InstanceCreator<FamilyMember> {

    /**
     * Converts the element into a FamilyMemberImpl and returns it as a FamilyMember.
     */
    @Override
    public FamilyMember deserialize(JsonElement element, Type type, JsonDeserializationContext context)
            throws JsonParseException {
        return context.deserialize(element, FamilyMemberImpl.class);
    }

    /**
     * Writes member using FamilyMemberImpl's fields, so member is expected to be a
     * FamilyMemberImpl.
     */
    @Override
    public JsonElement serialize(FamilyMember member, Type type, JsonSerializationContext context) {
        return context.serialize(member, FamilyMemberImpl.class);
    }

    /**
     * Supplies a new FamilyMemberImpl for Gson whenever it needs a FamilyMember instance.
     */
    @Override
    public FamilyMember createInstance(Type type) {
        return new FamilyMemberImpl();
    }

}
