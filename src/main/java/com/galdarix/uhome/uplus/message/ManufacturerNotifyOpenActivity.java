/*
 * Makes the jpushchannel manufacturer-notification activity available under this package, with no
 * behavior of its own.
 */
package com.galdarix.uhome.uplus.message;

public class ManufacturerNotifyOpenActivity extends com.galdarix.uhome.jpushchannel.ManufacturerNotifyOpenActivity {

}
