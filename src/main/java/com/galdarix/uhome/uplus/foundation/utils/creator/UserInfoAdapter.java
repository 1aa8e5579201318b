/*
 * Routes Gson's handling of UserInfo to UserInfoImpl, so parsed JSON becomes a UserInfoImpl and
 * output comes from its fields. GsonUtils registers this adapter for UserInfo.
 */
package com.galdarix.uhome.uplus.foundation.utils.creator;

import com.google.gson.InstanceCreator;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.galdarix.uhome.uplus.foundation.user.UserInfo;
import com.galdarix.uhome.uplus.foundation.user.impl.UserInfoImpl;

import java.lang.reflect.Type;

public class UserInfoAdapter
        implements JsonDeserializer<UserInfo>, JsonSerializer<UserInfo>, InstanceCreator<UserInfo> {

    /**
     * Gives Gson a fresh UserInfoImpl whenever a UserInfo must be created.
     */
    @Override
    public UserInfo createInstance(Type type) {
        return new UserInfoImpl();
    }

    /**
     * Delegates to UserInfoImpl, a separate type for Gson, so this method is not re-entered.
     */
    @Override
    public UserInfo deserialize(JsonElement element, Type type, JsonDeserializationContext context)
            throws JsonParseException {
        return context.deserialize(element, UserInfoImpl.class);
    }

    /**
     * Serializes as UserInfoImpl, so info should be an instance of that class.
     */
    @Override
    public JsonElement serialize(UserInfo info, Type type, JsonSerializationContext context) {
        return context.serialize(info, UserInfoImpl.class);
    }

}
