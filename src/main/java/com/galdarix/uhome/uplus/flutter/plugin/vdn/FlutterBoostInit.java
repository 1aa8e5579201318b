/*
 * Sets up FlutterBoost for the application with a delegate that opens each pushed Flutter route in
 * a FlutterBoostActivity on the cached engine. It then makes FlutterPageLauncher the VDN default
 * launcher, so VDN urls reach the same kind of container.
 */
package com.galdarix.uhome.uplus.flutter.plugin.vdn;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.galdarix.uhome.vdn.VirtualDomain;
import com.galdarix.uhome.vdn.exception.PageLauncherExistException;
import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.FlutterBoostDelegate;
import com.idlefish.flutterboost.FlutterBoostRouteOptions;
import com.idlefish.flutterboost.containers.FlutterBoostActivity;

/**
 * Starts FlutterBoost once for the app: its shared engine (which attaches the app's Flutter
 * plugins) and the route delegate that shows a Flutter page in a container Activity; then lets VDN
 * open "flutter://" pages. VDN is set up before this (UpKitInit runs first).
 */
public class FlutterBoostInit {

    public static void initFlutterBoost(Application application) {
        FlutterBoost.instance().setup(application, new FlutterBoostDelegate() {
            @Override
            public void pushFlutterRoute(FlutterBoostRouteOptions options) {
                Activity top = FlutterBoost.instance().currentActivity();
                // Starts from the top Activity when there is one, otherwise from the Application.
                Context context = top != null ? top : application;
                Intent intent = new FlutterBoostActivity.CachedEngineIntentBuilder(FlutterBoostActivity.class)
                        .url(options.pageName())
                        .urlParams(options.arguments())
                        .build(context);
                // An Application context cannot start an Activity without FLAG_ACTIVITY_NEW_TASK,
                // so the flag is added only in that case.
                if (top == null) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            }
        }, null);
        // setDefaultLauncher throws PageLauncherExistException when a default launcher is already
        // set, so a second call leaves the first launcher in place.
        try {
            VirtualDomain.getInstance().getSettings().setDefaultLauncher(new FlutterPageLauncher());
        } catch (PageLauncherExistException e) {
            // Set up already: FlutterBoost keeps its engine and VDN its flutter launcher.
        }
    }
}
