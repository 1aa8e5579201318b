/*
 * Accessor interface through which stores, operators and event handlers reach shared collaborators
 * instead of building their own: the event and operator managers, the store, the three data
 * sources, the scheduler, the clock and the domain itself. The implementor owns these objects, and
 * callers only obtain them.
 */
package com.galdarix.uhome.uplus.foundation;

import com.galdarix.uhome.upbase.rx.UpScheduler;
import com.galdarix.uhome.uplus.foundation.delegate.TimeDelegate;
import com.galdarix.uhome.uplus.foundation.event.EventHandlerManager;
import com.galdarix.uhome.uplus.foundation.operator.OperatorManager;
import com.galdarix.uhome.uplus.foundation.source.DeviceDataSource;
import com.galdarix.uhome.uplus.foundation.source.FamilyDataSource;
import com.galdarix.uhome.uplus.foundation.source.UserDataSource;

/**
 * Hands the domain's parts to the stores, operators and event handlers it creates.
 */
public interface UpUserDomainProvider {

    EventHandlerManager provideEventManager();

    OperatorManager provideOperatorManager();

    UpUserDomainStore provideUpUserDomainStore();

    UserDataSource provideUserDataSource();

    FamilyDataSource provideFamilyDataSource();

    DeviceDataSource provideDeviceDataSource();

    UpScheduler provideUpScheduler();

    TimeDelegate provideTimeDelegate();

    UpUserDomain provideUpUseDomain();
}
