/*
 * Sends Gson's reading, writing and construction of UserTerm to UserTermImpl. It is registered in
 * GsonUtils for the UserTerm type only.
 */
package com.galdarix.uhome.uplus.foundation.utils.creator;

import com.google.gson.InstanceCreator;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.galdarix.uhome.uplus.foundation.user.UserTerm;
import com.galdarix.uhome.uplus.foundation.user.impl.UserTermImpl;

import java.lang.reflect.Type;

public class UserTermAdapter
        implements JsonDeserializer<UserTerm>, JsonSerializer<UserTerm>, InstanceCreator<UserTerm> {

    /**
     * Returns a new UserTermImpl whenever Gson must construct a UserTerm.
     */
    @Override
    public UserTerm createInstance(Type type) {
        return new UserTermImpl();
    }

    /**
     * Deserializes into UserTermImpl; Gson returns null for a JSON null without calling this.
     */
    @Override
    public UserTerm deserialize(JsonElement element, Type type, JsonDeserializationContext context)
            throws JsonParseException {
        return context.deserialize(element, UserTermImpl.class);
    }

    /**
     * Serializes term as UserTermImpl, so it relies on term being that class.
     */
    @Override
    public JsonElement serialize(UserTerm term, Type type, JsonSerializationContext context) {
        return context.serialize(term, UserTermImpl.class);
    }

}
