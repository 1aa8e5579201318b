/*
 * Modifies a user address through the user data source, then patches the matching address in the
 * local store with the request's values. createOperation keeps the UserAddrArgs in a field, and
 * onSuccess reads it back through createUserAddrByArg. That method finds the stored address with
 * the same id and copies each argument map entry onto it and its AddrInfo. onSuccess passes the
 * result to modifyAddressById and sends NOTIFY_REFRESH_USER_SUCCESS.
 */
package com.galdarix.uhome.uplus.foundation.operator.user;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.uplus.foundation.UpUserDomainLog;
import com.galdarix.uhome.uplus.foundation.UpUserDomainProvider;
import com.galdarix.uhome.uplus.foundation.event.Event;
import com.galdarix.uhome.uplus.foundation.operator.OperatorArgs;
import com.galdarix.uhome.uplus.foundation.operator.args.UserAddrArgs;
import com.galdarix.uhome.uplus.foundation.user.UserAddr;
import com.galdarix.uhome.uplus.foundation.user.impl.AddrInfoImpl;
import com.galdarix.uhome.uplus.foundation.user.impl.UserAddrImpl;

import io.reactivex.Observable;

import java.util.Map;

public class ModifyAddressOp extends UserCenterOp<String> {

    public static final String OP_KEY = "op-modify_address";
    /**
     * Written by createOperation and read later by onSuccess and createUserAddrByArg; null before
     * the first operation.
     */
    private UserAddrArgs userAddrArgs;

    public ModifyAddressOp(UpUserDomainProvider userDomainProvider) {
        super(OP_KEY, userDomainProvider);
    }

    @Override
    protected boolean supportMultiCallback() {
        return false;
    }

    @Override
    public Observable<UpBaseResult<String>> createOperation(OperatorArgs args) {
        this.userAddrArgs = (UserAddrArgs) args;
        return userDomainProvider.provideUserDataSource().modifyAddress(userAddrArgs);
    }


    @Override
    protected boolean onSuccess(UpBaseResult<String> result) {


        if (result.isSuccessful()) {
            // NOTIFY_REFRESH_USER_SUCCESS is sent for every successful result, even when the args
            // are missing or no stored address matched.
            if (this.userAddrArgs != null) {

                UserAddr userAddr = this.createUserAddrByArg();
                if (userAddr != null) {
                    userDomainProvider.provideUpUserDomainStore().modifyAddressById(userAddr.getAddrId(), userAddr);
                }
            }
            userDomainProvider.provideEventManager().sendEvent(Event.NOTIFY_REFRESH_USER_SUCCESS);
        }
        return super.onSuccess(result);
    }

    /**
     * Returns null when there are no args or no stored address has the requested id. Otherwise it
     * edits the UserAddr taken from the store's user info directly, so the changes are on that
     * object before modifyAddressById receives it.
     */
    UserAddr createUserAddrByArg() {
        if (this.userAddrArgs == null) {
            return null;
        }
        UserAddr userAddres = null;
        try {
            // Takes the first stored address whose id equals the id in the args.
            for (UserAddr userAddr : userDomainProvider.provideUpUserDomainStore().getUser().getInfo().getAddrList()) {
                if (UpBaseHelper.equals(userAddr.getAddrId(), this.userAddrArgs.getAddrId())) {
                    userAddres = userAddr;
                    break;
                }
            }
            if (userAddres == null) {
                return null;
            }
            UserAddrImpl userAddrImpl = (UserAddrImpl) userAddres;
            Map<String, String> map = this.userAddrArgs.getArgMap();
            // Each map key is passed to paramReplace together with the matching setter; a key
            // absent from the map gives null from map.get.
            paramReplace(map.get("arg-addr-user-id"), userAddrImpl::setUserId);
            paramReplace(map.get("arg-addr-tag"), userAddrImpl::setTag);
            paramReplace(map.get("arg-addr-source"), userAddrImpl::setSource);
            paramReplace(map.get("arg-addr-receiver-mobile"), userAddrImpl::setReceiverMobile);
            paramReplace(map.get("arg-addr-receiver-name"), userAddrImpl::setReceiverName);
            // The two flags are not passed as text: each is the result of comparing the raw map
            // value with "1", so "1" gives true and a value such as "0" gives false.
            paramReplace(UpBaseHelper.equals(map.get("arg-addr-is-service"), "1"), userAddrImpl::setService);
            paramReplace(UpBaseHelper.equals(map.get("arg-addr-is-default"), "1"), userAddrImpl::setDefault);
            paramReplace(map.get("arg-addr-email"), userAddrImpl::setEmail);

            // The AddrInfo is cast to its implementation so its setters can be called, and its
            // fields are patched the same way.
            AddrInfoImpl addrInfoImpl = (AddrInfoImpl) userAddrImpl.getAddrInfo();

            paramReplace(map.get("arg-addr-city"), addrInfoImpl::setCity);
            paramReplace(map.get("arg-addr-city-id"), addrInfoImpl::setCityId);
            paramReplace(map.get("arg-addr-country-code"), addrInfoImpl::setCountryCode);
            paramReplace(map.get("arg-addr-district"), addrInfoImpl::setDistrict);
            paramReplace(map.get("arg-addr-district-id"), addrInfoImpl::setDistrictId);
            paramReplace(map.get("arg-addr-line-1"), addrInfoImpl::setLine1);
            paramReplace(map.get("arg-addr-line-2"), addrInfoImpl::setLine2);
            paramReplace(map.get("arg-addr-postcode"), addrInfoImpl::setPostcode);
            paramReplace(map.get("arg-addr-province"), addrInfoImpl::setProvince);
            paramReplace(map.get("arg-addr-province-id"), addrInfoImpl::setProvinceId);
            paramReplace(map.get("arg-addr-town"), addrInfoImpl::setTown);
            paramReplace(map.get("arg-addr-town-id"), addrInfoImpl::setTownId);


        } catch (Throwable t) {
            UpUserDomainLog.logger().error("createUserAddrByArg error", t);
        }
        return userAddres;
    }

    @Override
    protected String getKey() {
        return OP_KEY;
    }
}
