/*
 * Edits a family's name, position and location through the family data source and, on success,
 * copies the same values into the cached family before notifying that the family list was
 * refreshed. onSuccess walks the cached families and mutates the matching one's FamilyInfoImpl and
 * FamilyLocationImpl in place from the argument map. It writes the full info list back with
 * updateFamilyList only when a match was found.
 */
package com.galdarix.uhome.uplus.foundation.operator.family;

import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.uplus.foundation.UpUserDomainProvider;
import com.galdarix.uhome.uplus.foundation.entity.Family;
import com.galdarix.uhome.uplus.foundation.event.Event;
import com.galdarix.uhome.uplus.foundation.family.FamilyInfo;
import com.galdarix.uhome.uplus.foundation.family.impl.FamilyInfoImpl;
import com.galdarix.uhome.uplus.foundation.family.impl.FamilyLocationImpl;
import com.galdarix.uhome.uplus.foundation.operator.Operator;
import com.galdarix.uhome.uplus.foundation.operator.OperatorArgs;
import com.galdarix.uhome.uplus.foundation.operator.args.FamilyInfoArgs;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class EditFamilyInfoOp extends Operator<String> {

    public static final String OP_KEY = "op-edit_family_info";

    public EditFamilyInfoOp(UpUserDomainProvider userDomainProvider) {
        super(OP_KEY, userDomainProvider);
    }

    @Override
    public Observable<UpBaseResult<String>> createOperation(OperatorArgs operatorArgs) {
        return userDomainProvider.provideFamilyDataSource().editFamilyInfo((FamilyInfoArgs) operatorArgs);
    }

    @Override
    protected boolean supportMultiCallback() {
        return false;
    }

    @Override
    protected boolean onSuccess(UpBaseResult<String> stringUpBaseResult) {
        if(!stringUpBaseResult.isSuccessful()){
            return super.onSuccess(stringUpBaseResult);
        }

        //本地有相应家庭信息，则更新缓存中相应数据
        FamilyInfoArgs familyInfoArgs = (FamilyInfoArgs)this.operatorArgs;
        List<Family> oldFamilyList = userDomainProvider.provideUpUserDomainStore().getFamilyList();
        boolean familyExist = false;
        List<FamilyInfo> familyInfoList = new ArrayList<>();
        for (Family family : oldFamilyList) {
            familyInfoList.add(family.getInfo());
            if(family.familyId().equals(familyInfoArgs.getFamilyId())) {
                familyExist = true;
                // The casts assume the store holds FamilyInfoImpl and FamilyLocationImpl
                // instances; any other implementation throws ClassCastException.
                FamilyInfoImpl familyInfo = (FamilyInfoImpl) family.getInfo();
                // Each field is overwritten with whatever the map holds, so a key missing from the
                // argument map sets that field to null rather than keeping the old value.
                familyInfo.setFamilyName(familyInfoArgs.getArgMap().get("arg-family-name"));
                familyInfo.setFamilyPosition(familyInfoArgs.getArgMap().get("arg-family-position"));
                FamilyLocationImpl familyLocation = (FamilyLocationImpl) familyInfo.getFamilyLocation();
                familyLocation.setCityCode(familyInfoArgs.getArgMap().get("arg-family-city-code"));
                familyLocation.setLatitude(familyInfoArgs.getArgMap().get("arg-family-latitude"));
                familyLocation.setLongitude(familyInfoArgs.getArgMap().get("arg-family-longitude"));
                // The location object was already changed in place, so this sets back the same
                // instance it was read from.
                familyInfo.setFamilyLocation(familyLocation);
            }
        }

        if (familyExist) {
            userDomainProvider.provideUpUserDomainStore().updateFamilyList(familyInfoList);
        }

        // Sent after any successful edit, even when the family was not in the cache.
        userDomainProvider.provideEventManager().sendEvent(Event.NOTIFY_REFRESH_FAMILY_LIST_SUCCESS);

        return super.onSuccess(stringUpBaseResult);
    }
}
