/*
 * Lets Gson treat MemberInfo as MemberInfoImpl when reading JSON, writing JSON and creating
 * instances. GsonUtils registers it for the MemberInfo type.
 */
package com.galdarix.uhome.uplus.foundation.utils.creator;

import com.google.gson.InstanceCreator;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.galdarix.uhome.uplus.foundation.family.MemberInfo;
import com.galdarix.uhome.uplus.foundation.family.impl.MemberInfoImpl;

import java.lang.reflect.Type;

public class MemberInfoAdapter
        implements JsonDeserializer<MemberInfo>, JsonSerializer<MemberInfo>, InstanceCreator<MemberInfo> {

    /**
     * Asks Gson to build a MemberInfoImpl from the element; that type is not the registered one,
     * so the call does not recurse here.
     */
    @Override
    public MemberInfo deserialize(JsonElement element, Type type, JsonDeserializationContext context)
            throws JsonParseException {
        return context.deserialize(element, MemberInfoImpl.class);
    }

    /**
     * Writes info through MemberInfoImpl's fields, so info is expected to be a MemberInfoImpl.
     */
    @Override
    public JsonElement serialize(MemberInfo info, Type type, JsonSerializationContext context) {
        return context.serialize(info, MemberInfoImpl.class);
    }

    /**
     * Gives Gson a new MemberInfoImpl for each MemberInfo it has to construct.
     */
    @Override
    public MemberInfo createInstance(Type type) {
        return new MemberInfoImpl();
    }

}
