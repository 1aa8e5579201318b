/*
 * Keeps named LogicPatch objects and applies them to a page in descending priority order.
 * Registration puts each patch in a name map and in a list that is re-sorted after every change.
 * patchBusinessLogic walks that list, stops at the first patch that returns true, and then moves a
 * page still in the AUTO_PATCH stage on to LAUNCHER. Access to the list is synchronized on the
 * list itself; the map is not.
 */
package com.galdarix.uhome.vdn.autopatch;

import android.content.Context;

import com.galdarix.uhome.vdn.navigator.Page;
import com.galdarix.uhome.vdn.navigator.Stage;
import com.galdarix.uhome.vdn.util.Utils;
import com.galdarix.uhome.vdn.util.VdnLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class AutoPatcher {

    /**
     * A second patch under a used name replaces the map entry, while the list keeps both objects,
     * so both still run.
     */
    public void registerLogicPatch(LogicPatch logicPatch) {
        VdnLog.logger().info("AutoPatcher.registerLogicPatch() : patch = {}", logicPatch);
        if (Utils.isNull(logicPatch)) {
            throw new IllegalArgumentException("patch should not be null !");
        }
        logicPatchMap.put(logicPatch.getName(), logicPatch);
        synchronized (logicPatchList) {
            logicPatchList.add(logicPatch);
        }
        sortLogicPatchList();
    }

    public void initialize(Context application) {
    }

    /**
     * An unknown name removes nothing; the list is re-sorted either way.
     */
    public void unregisterLogicPatch(String name) {
        VdnLog.logger().info("AutoPatcher.unregisterLogicPatch() : name = '{}'", name);
        if (Utils.isEmptyString(name)) {
            VdnLog.logger().info("AutoPatcher.unregisterLogicPatch() : '{}' is not exists.", name);
            return;
        }
        LogicPatch logicPatch = logicPatchMap.remove(name);
        if (Utils.isNotNull(logicPatch)) {
            synchronized (logicPatchList) {
                logicPatchList.remove(logicPatch);
            }
        }
        sortLogicPatchList();
    }

    /**
     * Returns the live internal list, not a copy.
     */
    public List<LogicPatch> getPatchList() {
        return logicPatchList;
    }

    public LogicPatch getPatch(String name) {
        return logicPatchMap.get(name);
    }

    /**
     * removeTrigger follows every patch call, whatever it returned. An exception from patch
     * propagates and skips both removeTrigger and the stage move.
     */
    public Page patchBusinessLogic(Page page) throws Exception {
        VdnLog.logger().info("AutoPatcher.patchBusinessLogic() called with : page = [{}]", page);
        synchronized (logicPatchList) {
            for (LogicPatch logicPatch : logicPatchList) {
                if (logicPatch instanceof VdnLogicPatch) {
                    HashSet<String> schemes = ((VdnLogicPatch) logicPatch).patchSchemes();
                    // A VdnLogicPatch with a null or empty scheme set applies to every scheme.
                    if (schemes != null && !schemes.isEmpty() && !schemes.contains(page.getUri().getScheme())) {
                        continue;
                    }
                }
                if (logicPatch.isNeedPatch(page)) {
                    VdnLog.logger().info("patchBusinessLogic() : logicPatch = {}, priority = {}",
                            logicPatch.getName(), logicPatch.getPriority());
                    boolean patchResult = logicPatch.patch(page);
                    logicPatch.removeTrigger(page);
                    if (patchResult) {
                        break;
                    }
                }
            }
        }
        // Patches that already moved the page, e.g. back to VDNS, keep their stage.
        if (page.getStage() == Stage.AUTO_PATCH) {
            page.moveToStage(Stage.LAUNCHER);
        }
        VdnLog.logger().info("AutoPatcher.patchBusinessLogic() returned : page = {}", page);
        return page;
    }

    private void sortLogicPatchList() {
        synchronized (logicPatchList) {
            Collections.sort(logicPatchList, patchComparator);
        }
    }

    private class LogicPatchComparator implements Comparator<LogicPatch> {
        @Override
        public int compare(LogicPatch lhs, LogicPatch rhs) {
            // Descending order: priorities 20 and 10 give -10, putting 20 first. Collections.sort
            // is stable, so equal priorities keep registration order.
            return rhs.getPriority() - lhs.getPriority();
        }
    }

    private final Map<String, LogicPatch> logicPatchMap = new HashMap<>();
    private final List<LogicPatch> logicPatchList = new ArrayList<>();
    private final LogicPatchComparator patchComparator = new LogicPatchComparator();
}
