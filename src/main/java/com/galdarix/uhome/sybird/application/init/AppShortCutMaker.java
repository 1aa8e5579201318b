/*
 * Turns a shortcut request from either system plugin into a pinned launcher shortcut. Each
 * interface's createShortCut unpacks its own bean type into the same pin method. pin checks the
 * page url, builds the view intent, picks an icon and asks the launcher to pin. Calls share no
 * state beyond the prefix constant, so each request stands alone.
 */
package com.galdarix.uhome.sybird.application.init;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.URLUtil;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.galdarix.uhome.sybird.PageLauncherActivity;
import com.galdarix.uhome.uplus.plugin.upalbumplugin.util.UpAlbumUtil;
import com.galdarix.uhome.uplus.plugin.upsystemplugin.IShortCutProvider;
import com.galdarix.uhome.uplus.plugin.upsystemplugin.log.UpSystemLog;
import com.galdarix.uhome.uplus.plugin.upsystemplugin.model.ShortcutBean;
import com.galdarix.uhome.uplus.plugins.system.business.CreateShortCutDelegate;
import com.galdarix.uhome.uplus.plugins.system.business.ShortCutBean;

/**
 * The app's desktop shortcut maker, handed to both system plugins by UpPluginsInit. It pins a
 * launcher shortcut whose intent is the app's own link as PageLauncherActivity receives it
 * (sybird://target/x, which the launcher opens through VDN as flutter://x); answers "000000" when
 * the shortcut is pinned, else "000001". The callers check id, name, image and detailUrl first;
 * it logs through the system plugin's log, which UpSystemPluginManager.init starts before.
 */
public class AppShortCutMaker implements CreateShortCutDelegate, IShortCutProvider {
    /**
     * Prefix that detailUrl must carry; its length is cut off to form the path of the app link.
     */
    private static final String FLUTTER = "flutter://";

    @Override
    public String createShortCut(Context context, ShortCutBean shortCut) {
        // ShortCutBean and ShortcutBean are two distinct bean types, one per plugin; both give the
        // same five values to pin.
        return pin(context, shortCut.getId(), shortCut.getName(), shortCut.getImageStr(), shortCut.getDetailUrl());
    }

    @Override
    public String createShortCut(Context context, ShortcutBean shortcutBean) {
        return pin(context, shortcutBean.getId(), shortcutBean.getName(), shortcutBean.getImageStr(), shortcutBean.getDetailUrl());
    }

    /**
     * detailUrl and image are read without null checks, so both must be non-null.
     */
    private String pin(Context context, String id, String name, String image, String detailUrl) {
        // The launcher's links open flutter:// pages only; another page could not be reached.
        if (!detailUrl.startsWith(FLUTTER)) {
            UpSystemLog.logger().warn("AppShortCutMaker: the launcher cannot open {}", detailUrl);
            return "000001";
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("sybird://target/" + detailUrl.substring(FLUTTER.length())),
                context, PageLauncherActivity.class);
        // The image as Base64 (of a data URL, the part after the comma); an image URL is not
        // loaded (the callers answer at once), so it, like an undecodable image, gets the app's icon.
        Bitmap bitmap = URLUtil.isNetworkUrl(image) ? null : UpAlbumUtil.decodeBitmapFromBase64(image.substring(image.indexOf(',') + 1));
        // An application without its own icon resource reports 0, so the platform's default app
        // icon is used instead.
        int appIcon = context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon : android.R.drawable.sym_def_app_icon;
        IconCompat icon = bitmap != null ? IconCompat.createWithBitmap(bitmap) : IconCompat.createWithResource(context, appIcon);
        // The id identifies the shortcut to the launcher; name is its visible label.
        ShortcutInfoCompat shortcut = new ShortcutInfoCompat.Builder(context, id)
                .setShortLabel(name).setIcon(icon).setIntent(intent).build();
        // The null IntentSender means no callback when the user confirms. true only says the
        // launcher accepted the request, not that the user pinned it.
        boolean pinned = ShortcutManagerCompat.requestPinShortcut(context, shortcut, null);
        UpSystemLog.logger().info("AppShortCutMaker: shortcut {} -> {} pinned={}", id, intent.getData(), pinned);
        return pinned ? "000000" : "000001";
    }
}
