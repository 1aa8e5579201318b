/*
 * Refreshes the user's family list from the family data source, stores it and sends follow-up
 * events. When the settings disable the refresh, createOperation returns a SUCCESS result with no
 * data instead of calling the source. On success the fetched list is compared with the stored one
 * before it replaces it. onSuccess uses that comparison to hold back the success event when an
 * already announced list has not changed. onSuccess also records the completion flag and asks for
 * all family details to be refreshed.
 */
package com.galdarix.uhome.uplus.foundation.operator.family;

import com.galdarix.uhome.upbase.callback.UpBaseCode;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.uplus.foundation.UpCheckListBaseResult;
import com.galdarix.uhome.uplus.foundation.UpUserDomainLog;
import com.galdarix.uhome.uplus.foundation.UpUserDomainProvider;
import com.galdarix.uhome.uplus.foundation.UpUserDomainStore;
import com.galdarix.uhome.uplus.foundation.entity.Family;
import com.galdarix.uhome.uplus.foundation.event.Event;
import com.galdarix.uhome.uplus.foundation.event.EventHandlerManager;
import com.galdarix.uhome.uplus.foundation.operator.Operator;
import com.galdarix.uhome.uplus.foundation.operator.OperatorArgs;

import io.reactivex.Observable;

import java.util.List;

public class RefreshFamilyListOp extends Operator<List<Family>> {

    public static final String OP_KEY = "op-refresh_family_list";

    public RefreshFamilyListOp(UpUserDomainProvider userDomainProvider) {
        super(OP_KEY, userDomainProvider);
    }

    @Override
    public Observable<UpBaseResult<List<Family>>> createOperation(OperatorArgs operatorArgs) {
        boolean enabled = userDomainProvider.provideUpUseDomain()
                .getSettings()
                .isRefreshFamilyListEnabled();
        if (!enabled) {
            // The extra info string explains the short-circuit; this path makes no data-source
            // call and no store update.
            return Observable.just(new UpBaseResult(UpBaseCode.SUCCESS, null, null, "isRefreshFamilyListEnabled is false, RefreshFamilyListOp return SUCCESS"));
        }else{
            return userDomainProvider.provideFamilyDataSource()
                    .refreshFamilyList().map(a->{
                UpUserDomainLog.logger().debug("RefreshFamilyListOp.createOperation <-- {}", a);
                UpBaseResult<List<Family>> result;
                if(a.isSuccessful()) {
                    List localFamilyList = a.getExtraData();
                    // The comparison must come before updateFamilyList. Afterwards the store would
                    // hold the fetched list and would always compare equal with itself.
                    boolean checkFamilyEqual = userDomainProvider.provideUpUserDomainStore().checkFamilyEqual(localFamilyList);
                    userDomainProvider.provideUpUserDomainStore().updateFamilyList(localFamilyList);
                    // The returned data is the store's list after the update, not the raw fetched
                    // list, and the result carries the equality flag that onSuccess reads.
                    result = new UpCheckListBaseResult<>(a.getErrorCode(), userDomainProvider.provideUpUserDomainStore().getFamilyList(),
                            a.getExtraCode(), a.getExtraInfo(), checkFamilyEqual);
                } else {
                    result = new UpBaseResult(a.getErrorCode(), null, a.getExtraCode(), a.getExtraInfo());
                }
                return result;
            });
        }
    }

    @Override
    protected boolean supportMultiCallback() {
        return true;
    }

    @Override
    protected boolean onSuccess(UpBaseResult<List<Family>> result) {
        UpUserDomainStore upUserDomainStore = userDomainProvider.provideUpUserDomainStore();
        // The completed flag is written only while it is still false, so once a refresh has
        // succeeded it stays true. Failures before that keep writing false.
        if (!upUserDomainStore.isRefreshFamilyListCompleted()) {
            upUserDomainStore.setRefreshFamilyListCompleted(result.isSuccessful());
        }
        EventHandlerManager eventManager = userDomainProvider.provideEventManager();
        if(result.isSuccessful()) {
            eventManager.sendEvent(Event.OPERATE_REFRESH_ALL_FAMILY_DETAIL);
        }
        boolean notified = userDomainProvider.provideEventManager().isNotified(Event.NOTIFY_REFRESH_FAMILY_LIST_SUCCESS);
        // The changed-list check applies only to a successful UpCheckListBaseResult whose success
        // event was already notified; in that case an unchanged list sends nothing. Every other
        // case, such as the first success, the disabled short-circuit or a failure, sends the
        // success or failed event. Example: a second successful refresh returning the same
        // families sends no NOTIFY_REFRESH_FAMILY_LIST_SUCCESS.
        if(result instanceof UpCheckListBaseResult && result.isSuccessful() && notified) {
            if(!((UpCheckListBaseResult) result).isEqual()) {
                UpUserDomainLog.logger().debug("tryUpdateFamilyList: notify family list refreshed.");
                notifyRefreshFamilyList(result.isSuccessful());
            }
        } else {
            notifyRefreshFamilyList(result.isSuccessful());
        }
        return super.onSuccess(result);
    }

    /**
     * Maps the outcome to exactly one of the two family-list notify events.
     */
    void notifyRefreshFamilyList(boolean isSuccess) {
        EventHandlerManager eventManager = userDomainProvider.provideEventManager();
        if(isSuccess) {
            eventManager.sendEvent(Event.NOTIFY_REFRESH_FAMILY_LIST_SUCCESS);
        } else {
            eventManager.sendEvent(Event.NOTIFY_REFRESH_FAMILY_LIST_FAILED);
        }
    }

    @Override
    protected boolean onFailure(Throwable t) {
        // An error in the stream sends the same failed event as an unsuccessful result, before the
        // base handling runs.
        userDomainProvider.provideEventManager().sendEvent(Event.NOTIFY_REFRESH_FAMILY_LIST_FAILED);
        return super.onFailure(t);
    }

}
