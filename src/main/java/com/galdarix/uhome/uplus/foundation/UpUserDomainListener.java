/*
 * A single method, so it can be a lambda as in UpUserDomainInjection; the domain passes itself in.
 */
package com.galdarix.uhome.uplus.foundation;

/**
 * Receives the user domain's actions, such as "onRefreshUserSuccess" or "onLogOut" (see
 * event/NotifyEventHandler for the names).
 */
public interface UpUserDomainListener {

    void onReceived(String action, UpUserDomain upUserDomain);
}
