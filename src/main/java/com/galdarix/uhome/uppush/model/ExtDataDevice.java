package com.galdarix.uhome.uppush.model;

import java.util.HashMap;

/**
 * A device the message is about (extData.device), kept as the server sent it.
 */
public class ExtDataDevice extends HashMap<String, Object> {
}
