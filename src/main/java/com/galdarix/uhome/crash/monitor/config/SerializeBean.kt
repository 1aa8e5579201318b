/*
 * Declares an empty marker interface whose implementers gain no members.
 */
package com.galdarix.uhome.crash.monitor.config

interface SerializeBean
