/*
 * Maps UserLoginLog to UserLoginLogImpl for Gson: reads construct a UserLoginLogImpl and writes
 * emit that class's fields. GsonUtils registers it for the exact UserLoginLog type, so
 * UserLoginLogImpl keeps Gson's default reflective handling.
 */
package com.galdarix.uhome.uplus.foundation.utils.creator;

import com.google.gson.InstanceCreator;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.galdarix.uhome.uplus.foundation.user.UserLoginLog;
import com.galdarix.uhome.uplus.foundation.user.impl.UserLoginLogImpl;

import java.lang.reflect.Type;

public class UserLoginLogAdapter
        implements JsonDeserializer<UserLoginLog>, JsonSerializer<UserLoginLog>, InstanceCreator<UserLoginLog> {

    /**
     * Supplies a new UserLoginLogImpl when Gson needs a UserLoginLog.
     */
    @Override
    public UserLoginLog createInstance(Type type) {
        return new UserLoginLogImpl();
    }

    /**
     * Targets UserLoginLogImpl, which Gson fills field by field.
     */
    @Override
    public UserLoginLog deserialize(JsonElement element, Type type, JsonDeserializationContext context)
            throws JsonParseException {
        return context.deserialize(element, UserLoginLogImpl.class);
    }

    /**
     * Writes log as UserLoginLogImpl, so log is expected to be of that class.
     */
    @Override
    public JsonElement serialize(UserLoginLog log, Type type, JsonSerializationContext context) {
        return context.serialize(log, UserLoginLogImpl.class);
    }

}
