/*
 * Entry point of the family plugin, exposed as a single shared instance. When the instance is
 * built it registers itself with PluginActionManager as the init callback. It also hands every
 * action the user domain: either one set from outside or, failing that, one fetched from
 * UpUserDomainInjection the first time it is asked for. init() runs at most once and starts
 * logging. It then binds each family, room, floor and member action name to the constructor of the
 * action class that handles it.
 */
package com.galdarix.uhome.uplus.plugin.upfamily;

import com.galdarix.uhome.uplus.foundation.UpUserDomain;
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection;
import com.galdarix.uhome.uplus.plugin.basecore.ManagerInitInterface;
import com.galdarix.uhome.uplus.plugin.basecore.PluginActionManager;
import com.galdarix.uhome.uplus.plugin.upfamily.action.family.CreateFamilyAction;
import com.galdarix.uhome.uplus.plugin.upfamily.action.family.GetCurrentFamilyAction;
import com.galdarix.uhome.uplus.plugin.upfamily.action.family.GetFamilyMapAction;
import com.galdarix.uhome.uplus.plugin.upfamily.action.family.SetCurrentFamilyAction;
import com.galdarix.uhome.uplus.plugin.upfamily.action.family.UpdateFamilyInfoAction;
import com.galdarix.uhome.uplus.plugin.upfamily.action.floor.CreateFamilyFloorAction;
import com.galdarix.uhome.uplus.plugin.upfamily.action.floor.DeleteFamilyFloorAction;
import com.galdarix.uhome.uplus.plugin.upfamily.action.floor.EditFamilyFloorAction;
import com.galdarix.uhome.uplus.plugin.upfamily.action.member.ChangeFamilyAdminAction;
import com.galdarix.uhome.uplus.plugin.upfamily.action.member.DeleteFamilyAsAdminAction;
import com.galdarix.uhome.uplus.plugin.upfamily.action.member.DeleteMemberAsAdminAction;
import com.galdarix.uhome.uplus.plugin.upfamily.action.member.ExitFamilyAsAdminAction;
import com.galdarix.uhome.uplus.plugin.upfamily.action.member.ExitFamilyAsMemberAction;
import com.galdarix.uhome.uplus.plugin.upfamily.action.member.InviteMemberAsAdminAction;
import com.galdarix.uhome.uplus.plugin.upfamily.action.member.UpdateDeviceNameAction;
import com.galdarix.uhome.uplus.plugin.upfamily.action.room.AddFamilyRoomAction;
import com.galdarix.uhome.uplus.plugin.upfamily.action.room.MoveDevicesToOtherRoomAction;
import com.galdarix.uhome.uplus.plugin.upfamily.action.room.RemoveFamilyRoomAction;
import com.galdarix.uhome.uplus.plugin.upfamily.action.room.UpdateRoomListAction;
import com.galdarix.uhome.uplus.plugin.upfamily.action.room.UpdateRoomNameAction;
import com.galdarix.uhome.uplus.plugin.upfamily.util.FamilyPluginLogger;

import java.util.concurrent.atomic.AtomicBoolean;

public class UpFamilyPluginManager implements ManagerInitInterface {

    /**
     * Starts null and is filled either by setUpUserDomain or lazily by getUserDomain;
     * FamilyPluginBaseAction reads it on every execute.
     */
    private UpUserDomain userDomain;

    /**
     * Guards init so a second call is a no-op; getAndSet makes the check and the flag write a
     * single atomic step.
     */
    private AtomicBoolean hasInit = new AtomicBoolean(false);

    /**
     * Private so that only the Singleton holder creates it, which means this registration with
     * PluginActionManager happens exactly once, on the first getInstance call.
     */
    private UpFamilyPluginManager() {
        PluginActionManager.getInstance().setManagerInitInterface(this);
    }


    /**
     * Replaces whatever domain is held, including one already created lazily; later getUserDomain
     * calls return this value unless it is null.
     */
    public void setUpUserDomain(UpUserDomain userDomain) {
        this.userDomain = userDomain;
    }

    /**
     * Falls back to the injected default only while the field is null, then caches it, so a domain
     * set after this point still takes over.
     */
    public UpUserDomain getUserDomain() {
        if (userDomain == null) {
            userDomain = UpUserDomainInjection.provideUserDomain();
        }
        return userDomain;
    }



    /**
     * The holder class is loaded, and the instance built, on the first call here; the JVM's class
     * initialisation makes that construction happen once.
     */
    public static UpFamilyPluginManager getInstance() {
        return Singleton.INSTANCE;
    }

    @Override
    public void init() {
        // 防止初始化多次
        if (hasInit.getAndSet(true)) return;

        // Logging is started before any action is bound, so actions created afterwards can use
        // FamilyPluginLogger.
        FamilyPluginLogger.initLog();

        // Each call binds an action name to a constructor reference rather than to a built object;
        // the constructors all take a PluginPlatform.
        PluginActionManager.getInstance().appendAction("updateRoomNameForFamily", UpdateRoomNameAction::new);
        PluginActionManager.getInstance().appendAction("refreshRoomListForFamily", UpdateRoomListAction::new);
        PluginActionManager.getInstance().appendAction("familyAddRoomForFamily", AddFamilyRoomAction::new);
        PluginActionManager.getInstance().appendAction("familyRemoveRoomForFamily", RemoveFamilyRoomAction::new);
        PluginActionManager.getInstance().appendAction("moveDevicesToOtherRoomForFamily", MoveDevicesToOtherRoomAction::new);
        PluginActionManager.getInstance().appendAction("createFamilyFloorForFamily", CreateFamilyFloorAction::new);
        PluginActionManager.getInstance().appendAction("deleteFamilyFloorForFamily", DeleteFamilyFloorAction::new);
        PluginActionManager.getInstance().appendAction("editFamilyFloorForFamily", EditFamilyFloorAction::new);
        PluginActionManager.getInstance().appendAction("changeFamilyAdminForFamily", ChangeFamilyAdminAction::new);
        PluginActionManager.getInstance().appendAction("deleteFamilyAsAdminForFamily", DeleteFamilyAsAdminAction::new);
        PluginActionManager.getInstance().appendAction("adminDeleteMemberForFamily", DeleteMemberAsAdminAction::new);
        PluginActionManager.getInstance().appendAction("exitFamilyAsAdminForFamily", ExitFamilyAsAdminAction::new);
        PluginActionManager.getInstance().appendAction("exitFamilyAsMemberForFamily", ExitFamilyAsMemberAction::new);
        PluginActionManager.getInstance().appendAction("adminInviteMemberForFamily", InviteMemberAsAdminAction::new);
        PluginActionManager.getInstance().appendAction("updateDeviceNameForFamily", UpdateDeviceNameAction::new);
        // These five use the class's own ACTION constant, so the bound name is the same string
        // that getAction returns.
        PluginActionManager.getInstance().appendAction(CreateFamilyAction.ACTION, CreateFamilyAction::new);
        PluginActionManager.getInstance().appendAction(GetCurrentFamilyAction.ACTION, GetCurrentFamilyAction::new);
        PluginActionManager.getInstance().appendAction(GetFamilyMapAction.ACTION, GetFamilyMapAction::new);
        PluginActionManager.getInstance().appendAction(SetCurrentFamilyAction.ACTION, SetCurrentFamilyAction::new);
        PluginActionManager.getInstance().appendAction(UpdateFamilyInfoAction.ACTION, UpdateFamilyInfoAction::new);

    }

    //静态内部类实现单例
    private static final class Singleton {
        /**
         * Built when Singleton is first touched, which only getInstance does.
         */
        private static final UpFamilyPluginManager INSTANCE = new UpFamilyPluginManager();
    }
}
