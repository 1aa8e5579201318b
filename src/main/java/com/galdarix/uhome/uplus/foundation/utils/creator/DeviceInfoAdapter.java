/*
 * Lets Gson handle DeviceInfo by working on DeviceInfoImpl instead: incoming JSON becomes a
 * DeviceInfoImpl, and outgoing objects are written from that class's fields. It is registered in
 * GsonUtils for the DeviceInfo type only.
 */
package com.galdarix.uhome.uplus.foundation.utils.creator;

import com.google.gson.InstanceCreator;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.galdarix.uhome.uplus.foundation.device.DeviceInfo;
import com.galdarix.uhome.uplus.foundation.device.impl.DeviceInfoImpl;

import java.lang.reflect.Type;

public class DeviceInfoAdapter
        implements JsonDeserializer<DeviceInfo>, JsonSerializer<DeviceInfo>, InstanceCreator<DeviceInfo> {

    /**
     * Gives Gson a fresh DeviceInfoImpl whenever it needs a new DeviceInfo.
     */
    @Override
    public DeviceInfo createInstance(Type type) {
        return new DeviceInfoImpl();
    }

    /**
     * Hands the element to Gson with DeviceInfoImpl as the target, which Gson fills by reflection.
     */
    @Override
    public DeviceInfo deserialize(JsonElement element, Type type, JsonDeserializationContext context)
            throws JsonParseException {
        return context.deserialize(element, DeviceInfoImpl.class);
    }

    /**
     * Uses DeviceInfoImpl as the declared type, so info should be a DeviceInfoImpl.
     */
    @Override
    public JsonElement serialize(DeviceInfo info, Type type, JsonSerializationContext context) {
        return context.serialize(info, DeviceInfoImpl.class);
    }

}
