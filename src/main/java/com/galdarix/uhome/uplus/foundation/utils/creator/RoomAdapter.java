/*
 * Maps Room to RoomImpl for Gson, so JSON is read into a RoomImpl and written from RoomImpl's
 * fields. GsonUtils registers it for the Room type only.
 */
package com.galdarix.uhome.uplus.foundation.utils.creator;

import com.google.gson.InstanceCreator;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.galdarix.uhome.uplus.foundation.family.Room;
import com.galdarix.uhome.uplus.foundation.family.impl.RoomImpl;

import java.lang.reflect.Type;

public class RoomAdapter implements JsonDeserializer<Room>, JsonSerializer<Room>, InstanceCreator<Room> {

    /**
     * Supplies a new RoomImpl whenever Gson must create a Room.
     */
    @Override
    public Room createInstance(Type type) {
        return new RoomImpl();
    }

    /**
     * Re-dispatches to RoomImpl, which Gson fills by reflection.
     */
    @Override
    public Room deserialize(JsonElement element, Type type, JsonDeserializationContext context) throws JsonParseException {
        return context.deserialize(element, RoomImpl.class);
    }

    /**
     * Serializes room as RoomImpl, so room is expected to be that class.
     */
    @Override
    public JsonElement serialize(Room room, Type type, JsonSerializationContext context) {
        return context.serialize(room, RoomImpl.class);
    }

}
