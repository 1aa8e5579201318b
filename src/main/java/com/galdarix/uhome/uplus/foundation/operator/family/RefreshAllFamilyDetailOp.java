/*
 * Refreshes the detail of every family the current user holds, one family at a time in the
 * background, and reports the overall outcome through events. createOperation starts the paced
 * refresh and at once returns a SUCCESS result with no data, so the caller does not wait for the
 * families. The background subscription is kept in an atomic reference so that dispose can cancel
 * any refreshes still pending.
 */
package com.galdarix.uhome.uplus.foundation.operator.family;

import com.galdarix.uhome.upbase.callback.UpBaseCode;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.upbase.rx.UpScheduler;
import com.galdarix.uhome.uplus.foundation.UpUserDomainLog;
import com.galdarix.uhome.uplus.foundation.UpUserDomainProvider;
import com.galdarix.uhome.uplus.foundation.entity.Family;
import com.galdarix.uhome.uplus.foundation.event.Event;
import com.galdarix.uhome.uplus.foundation.operator.Operator;
import com.galdarix.uhome.uplus.foundation.operator.OperatorArgs;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

public class RefreshAllFamilyDetailOp extends Operator<List<Family>> {

    public static final String OP_KEY = "op-refresh_all_family_detail";

    public RefreshAllFamilyDetailOp(UpUserDomainProvider userDomainProvider) {
        super(OP_KEY, userDomainProvider);
    }

    /**
     * Holds the subscription of the latest background refresh. It is set at the end of each
     * trigger and read by dispose.
     */
    private final AtomicReference<Disposable> allFamilyInfoDisposableRef = new AtomicReference<>();

    @Override
    public Observable<UpBaseResult<List<Family>>> createOperation(OperatorArgs operatorArgs) {
        triggerRefreshFamilyDelayed(userDomainProvider.provideUpUseDomain().getUser().getFamilyList());
        // This result is built before any family is refreshed. The outcome for the families
        // arrives later as a NOTIFY_REFRESH_FAMILY_DETAIL_SUCCESS or
        // NOTIFY_REFRESH_FAMILY_DETAIL_FAILED event.
        return Observable.just(new UpBaseResult(UpBaseCode.SUCCESS, null, null, null));
    }

    @Override
    protected boolean supportMultiCallback() {
        return true;
    }

    private void triggerRefreshFamilyDelayed(List<Family> familyList) {
        UpUserDomainLog.logger().debug("triggerRefreshFamilyDelayed begin --> {}", familyList);
        UpScheduler upScheduler = userDomainProvider.provideUpScheduler();
        String familyRefreshDisposableTag = UUID.randomUUID().toString();
        // The map is keyed by family id and created fresh on each trigger, so outcomes of separate
        // runs never mix. When its size reaches the list size, every family has answered.
        Map<String, Boolean> refreshResultMap = new HashMap<>();
        // Zipping with a 200 ms interval releases one family per tick: for three families the
        // refreshes start at about 200, 400 and 600 ms. An empty list emits nothing, so no result
        // event is sent.
        Disposable disposable = Observable.zip(
                Observable.fromIterable(familyList),
                Observable.interval(200, TimeUnit.MILLISECONDS), (f, l) -> f)
                .subscribeOn(upScheduler.io())
                .doOnDispose(this::doOnDispose)
                .subscribe(
                        (f) -> {
                            UpUserDomainLog.logger().debug("triggerRefreshFamilyDelayed for family: {}", f);
                            f.refreshFamilyInfo(r -> {
                                UpUserDomainLog.logger().debug("triggerRefreshFamilyDelayed: refresh family info from list. {}", r);
                                refreshResultMap.put(f.familyId(), r.isSuccessful());
                                // Only the callback that brings the map to the list size sends the
                                // summary event, and a single false among the results turns it
                                // into the failure event. Example: results true, false, true for
                                // three families send NOTIFY_REFRESH_FAMILY_DETAIL_FAILED.
                                if (refreshResultMap.size() == familyList.size()) {
                                    boolean refreshFailed = refreshResultMap.containsValue(false);
                                    UpUserDomainLog.logger().debug("triggerRefreshFamilyDelayed: refresh family info notify result isFailed. {}", refreshFailed);
                                    if (refreshFailed) {
                                        userDomainProvider.provideEventManager().sendEvent(Event.NOTIFY_REFRESH_FAMILY_DETAIL_FAILED);
                                    } else {
                                        userDomainProvider.provideEventManager().sendEvent(Event.NOTIFY_REFRESH_FAMILY_DETAIL_SUCCESS);
                                    }
                                }
                            });
                        },
                        (e) -> {
                            // An error from the paced stream, or one thrown while starting a
                            // family's refresh, reports failure for the whole run and is logged.
                            userDomainProvider.provideEventManager().sendEvent(Event.NOTIFY_REFRESH_FAMILY_DETAIL_FAILED);
                            UpUserDomainLog.logger().error(e.getMessage(), e);
                        }
                );
        //加入延迟刷新任务
        allFamilyInfoDisposableRef.set(disposable);
    }

    @Override
    protected void dispose() {
        // Base cleanup runs first. The background refresh is then cancelled if it is still active,
        // so families not yet reached are skipped.
        super.dispose();
        Disposable disposable = allFamilyInfoDisposableRef.get();
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

}
