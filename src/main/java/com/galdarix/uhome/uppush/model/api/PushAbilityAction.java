/*
 * Lists the actions a push can trigger; RegisterInfo carries sets of these to the server at
 * registration.
 */
package com.galdarix.uhome.uppush.model.api;

/**
 * What a push may make the app do; the push library's own abilities and the ones the app
 * registers are sent to the server with the push id.
 */
public enum PushAbilityAction {
    Action,
    Notification,
    Dialog,
    Toast,
    DeliverData,
    OpenApp,
    OpenPage,
    OpenLink,
    CallApi
}
