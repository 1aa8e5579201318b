/*
 * Routes Gson's work on LastLoginInfo to LastLoginInfoImpl: reads yield a LastLoginInfoImpl and
 * writes emit that class's fields. GsonUtils registers it under the exact LastLoginInfo type, so
 * LastLoginInfoImpl is left to Gson's defaults.
 */
package com.galdarix.uhome.uplus.foundation.utils.creator;

import com.google.gson.InstanceCreator;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.galdarix.uhome.uplus.foundation.user.LastLoginInfo;
import com.galdarix.uhome.uplus.foundation.user.impl.LastLoginInfoImpl;

import java.lang.reflect.Type;

public class LastLoginInfoAdapter
        implements JsonDeserializer<LastLoginInfo>, JsonSerializer<LastLoginInfo>, InstanceCreator<LastLoginInfo> {

    /**
     * Returns a new LastLoginInfoImpl when Gson needs a LastLoginInfo.
     */
    @Override
    public LastLoginInfo createInstance(Type type) {
        return new LastLoginInfoImpl();
    }

    /**
     * Deserializes into LastLoginInfoImpl; Gson returns null for a JSON null without calling this.
     */
    @Override
    public LastLoginInfo deserialize(JsonElement element, Type type, JsonDeserializationContext context)
            throws JsonParseException {
        return context.deserialize(element, LastLoginInfoImpl.class);
    }

    /**
     * Serializes as LastLoginInfoImpl, which assumes info is an instance of that class.
     */
    @Override
    public JsonElement serialize(LastLoginInfo info, Type type, JsonSerializationContext context) {
        return context.serialize(info, LastLoginInfoImpl.class);
    }

}
