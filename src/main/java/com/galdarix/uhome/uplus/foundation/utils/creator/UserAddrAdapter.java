/*
 * Binds UserAddr to UserAddrImpl for Gson's deserialization, serialization and instance creation.
 * GsonUtils registers it for the exact UserAddr type.
 */
package com.galdarix.uhome.uplus.foundation.utils.creator;

import com.google.gson.InstanceCreator;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.galdarix.uhome.uplus.foundation.user.UserAddr;
import com.galdarix.uhome.uplus.foundation.user.impl.UserAddrImpl;

import java.lang.reflect.Type;

public class UserAddrAdapter
        implements JsonDeserializer<UserAddr>, JsonSerializer<UserAddr>, InstanceCreator<UserAddr> {

    /**
     * Returns a new UserAddrImpl whenever Gson needs a UserAddr.
     */
    @Override
    public UserAddr createInstance(Type type) {
        return new UserAddrImpl();
    }

    /**
     * Deserializes into UserAddrImpl; Gson returns null for a JSON null before this runs.
     */
    @Override
    public UserAddr deserialize(JsonElement element, Type type, JsonDeserializationContext context)
            throws JsonParseException {
        return context.deserialize(element, UserAddrImpl.class);

    }

    /**
     * Writes addr with UserAddrImpl's field layout, which relies on addr being a UserAddrImpl.
     */
    @Override
    public JsonElement serialize(UserAddr addr, Type type, JsonSerializationContext context) {
        return context.serialize(addr, UserAddrImpl.class);
    }

}
