/*
 * Maps AddrInfo to its concrete class AddrInfoImpl for Gson, so reads build an AddrInfoImpl and
 * writes emit that class's fields. GsonUtils registers it for the exact AddrInfo type.
 */
package com.galdarix.uhome.uplus.foundation.utils.creator;

import com.google.gson.InstanceCreator;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.galdarix.uhome.uplus.foundation.user.AddrInfo;
import com.galdarix.uhome.uplus.foundation.user.impl.AddrInfoImpl;

import java.lang.reflect.Type;

public class AddrInfoAdapter
        implements JsonDeserializer<AddrInfo>, JsonSerializer<AddrInfo>, InstanceCreator<AddrInfo> {

    /**
     * Supplies a new AddrInfoImpl whenever Gson has to construct an AddrInfo itself.
     */
    @Override
    public AddrInfo createInstance(Type type) {
        return new AddrInfoImpl();
    }

    /**
     * Re-dispatches to AddrInfoImpl; Gson returns null for a JSON null without calling this.
     */
    @Override
    public AddrInfo deserialize(JsonElement element, Type type, JsonDeserializationContext context)
            throws JsonParseException {
        return context.deserialize(element, AddrInfoImpl.class);

    }

    /**
     * Serializes as AddrInfoImpl, so info is expected to be an instance of that class.
     */
    @Override
    public JsonElement serialize(AddrInfo info, Type type, JsonSerializationContext context) {
        return context.serialize(info, AddrInfoImpl.class);
    }

}
