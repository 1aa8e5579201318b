/*
 * Turns the remote "Verification" function toggle into startup work. initialize asks
 * isDisableInitialize first, and that call also fills the toggle field. When the feature is not
 * disabled it sets up VerificationInjection, copies the toggle's timeout settings into it,
 * installs a SynVerificationConfig, and then registers the verification patch and page launcher
 * with VirtualDomain. When the feature is disabled it only logs.
 */
package com.galdarix.uhome.sybird.application.init;

import android.app.Application;

import com.google.gson.Gson;
import com.galdarix.uhome.componentinit.IUpInit;
import com.galdarix.uhome.sybird.application.entity.VerificationToggle;
import com.galdarix.uhome.sybird.features.upverification.SynVerificationConfig;
import com.galdarix.uhome.upconfig.UpConfigManager;
import com.galdarix.uhome.uplus.log.Log;
import com.galdarix.uhome.uplus.upverification.VerificationInjection;
import com.galdarix.uhome.uplus.upverification.vdn.VerificationLauncher;
import com.galdarix.uhome.uplus.upverification.vdn.VerificationPatch;
import com.galdarix.uhome.vdn.VirtualDomain;

public class UpVerificationInit implements IUpInit {
    /**
     * Set only as a side effect of isDisableInitialize. It stays null when the config has no
     * "Verification" entry or its JSON fails to parse, and the timeout block in initialize is then
     * skipped.
     */
    private VerificationToggle toggle = null;

    @Override
    public void preInit(Application application) {

    }

    @Override
    public void initialize(Application application) {

        // Initialization is skipped only when a toggle parsed and its disableInitialize is true. A
        // missing config or a parse failure counts as enabled.
        if (isDisableInitialize()) {
            Log.logger().debug("UpVerificationInit VerificationToggle is close!");
        } else {
            Log.logger().debug("UpVerificationInit VerificationToggle is open!");
            VerificationInjection.initialize(application);

            // This depends on isDisableInitialize having run just above, since that call is what
            // fills toggle.
            if(toggle != null) {
                boolean upAuthTimeoutDisable = toggle.upAuthTimeoutDisable;
                int jgAuthTimeout = toggle.jgAuthTimeout;
                int upAuthTimeout = toggle.upAuthTimeout;
                Log.logger().debug("UpVerificationInit upAuthTimeoutDisable=" + upAuthTimeoutDisable +
                        ",jgAuthTimeout=" + jgAuthTimeout + ",upAuthTimeout=" + upAuthTimeout);
                // The disable flag is always forwarded, even when false. Each timeout is applied
                // only when it is greater than zero, so a value of 0 or less leaves whatever
                // VerificationInjection already holds.
                VerificationInjection.getInstance().setUpAuthTimeoutDisable(upAuthTimeoutDisable);
                if (jgAuthTimeout > 0) {
                    VerificationInjection.getInstance().setJgAuthTimeout(jgAuthTimeout);
                }
                if (upAuthTimeout > 0) {
                    VerificationInjection.getInstance().setUpAuthTimeout(upAuthTimeout);
                }
            }

            // This runs after VerificationInjection.initialize, on the instance that call
            // prepared.
            VerificationInjection.getInstance().
                    setVerificationConfig(new SynVerificationConfig(application));

            initVdn();
        }
    }

    private boolean isDisableInitialize() {
        // The toggle object's toString() is handed to Gson as JSON text, so that string has to be
        // a JSON object with the VerificationToggle fields.
        Object functionToggle = UpConfigManager.getInstance().optFunctionToggle("Verification");
        boolean disableInitialize = false;
        if (functionToggle != null) {
            try {
                // Any parse exception is caught and logged, and toggle keeps its previous value,
                // which is null on the first call.
                toggle = new Gson().fromJson(functionToggle.toString(), VerificationToggle.class);
            } catch(Exception e) {
                Log.logger().error("UpVerificationInit exception: {}", e.toString());
            }
            if (toggle != null) {
                disableInitialize = toggle.disableInitialize;
            } else {
                Log.logger().debug("UpVerificationInit toggle is null!");
            }
        } else {
            Log.logger().debug("UpVerificationInit functionToggle is null!");
        }
        return disableInitialize;
    }

    private void initVdn() {
        // Changes the process-wide VirtualDomain settings, so the patch and launcher apply to
        // every later VDN navigation.
        final VirtualDomain.Settings settings = VirtualDomain.getInstance().getSettings();
        settings.registerLogicPatch(new VerificationPatch());
        settings.appendPageLauncher(new VerificationLauncher());
    }

}
