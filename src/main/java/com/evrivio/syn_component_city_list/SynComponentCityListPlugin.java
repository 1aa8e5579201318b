/*
 * Links the Flutter method channel "syn_component_city_list" to Android: it returns the OS
 * version, and it opens the location settings screen through the attached activity. While the
 * plugin is attached to an engine, it registers a receiver for location provider changes. On each
 * change the receiver reads whether the GPS provider is enabled and passes that state on as a JSON
 * string through MessageFlutterUtil's local broadcast. The activity binding has to arrive through
 * onAttachedToActivity before jumpToLocationSettings can succeed.
 */
package com.evrivio.syn_component_city_list;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;

import androidx.annotation.NonNull;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.MethodChannel.Result;
import io.flutter.plugin.common.PluginRegistry.Registrar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SynComponentCityListPlugin
 */
public class SynComponentCityListPlugin implements FlutterPlugin, MethodCallHandler, ActivityAware {
    /**
     * Set on activity attach and on reattach, and never cleared; only jumpToLocationSettings reads
     * it.
     */
    private ActivityPluginBinding mActivityPluginBinding;
    private static final String TAG = SynComponentCityListPlugin.class.getSimpleName();
    private static final String GPS_ACTION = "android.location.PROVIDERS_CHANGED";

    /**
     * This inner receiver belongs to this plugin instance; the field is null between a detach and
     * the next attach.
     */
    private GpsStatusReceiver mGpsStatusReceiver;
    private MethodChannel mChannel;

    @Override
    public void onAttachedToEngine(FlutterPluginBinding flutterPluginBinding) {
        SynComponentCityListPluginLogHook.debug(TAG, "onAttachedToEngine -> mGpsStatusReceiver = " + mGpsStatusReceiver);
        mChannel = new MethodChannel(flutterPluginBinding.getFlutterEngine().getDartExecutor(), "syn_component_city_list");
        mChannel.setMethodCallHandler(this);
        // If a receiver is left over from an earlier attach, it is unregistered before the same
        // instance is registered again below.
        if (mGpsStatusReceiver == null)
            mGpsStatusReceiver = new GpsStatusReceiver();
        else
            flutterPluginBinding.getApplicationContext().unregisterReceiver(mGpsStatusReceiver);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(GPS_ACTION);
        flutterPluginBinding.getApplicationContext().registerReceiver(mGpsStatusReceiver, intentFilter);
    }

    // Registration through the legacy plugin API.
    public static void registerWith(Registrar registrar) {
        // This path only installs the call handler on a fresh instance: no GPS receiver is
        // registered and no activity binding is set, so jumpToLocationSettings answers false here.
        final MethodChannel channel = new MethodChannel(registrar.messenger(), "syn_component_city_list");
        channel.setMethodCallHandler(new SynComponentCityListPlugin());
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull Result result) {
        // The call is chosen by its method name; any other name gets notImplemented.
        if (call.method.equals("getPlatformVersion")) {
            result.success("Android " + android.os.Build.VERSION.RELEASE);
        } else if (call.method.equals("jumpToLocationSettings")) {
            SynComponentCityListPluginLogHook.debug(TAG, "call.method.equals(\"jumpToLocationSettings\")");
            Intent intent = new Intent();
            intent.setAction("android.settings.LOCATION_SOURCE_SETTINGS");
            // Any exception gives false rather than a channel error, for example when no activity
            // is attached yet (null binding) or no settings activity exists.
            try {
                mActivityPluginBinding.getActivity().startActivity(intent);
                result.success(true);
            } catch (Exception e) {
                result.success(false);
            }
        } else {
            result.notImplemented();
        }
    }


    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        // The receiver field is cleared after unregistering, so a later attach creates and
        // registers a new one.
        mChannel.setMethodCallHandler(null);
        // The guard covers a detach without a matching attach having left a receiver.
        if (mGpsStatusReceiver != null) {
            binding.getApplicationContext().unregisterReceiver(mGpsStatusReceiver);
            mGpsStatusReceiver = null;
        }
    }

    @Override
    public void onAttachedToActivity(@NonNull ActivityPluginBinding activityPluginBinding) {
        SynComponentCityListPluginLogHook.debug(TAG, "onAttachedToActivity");
        mActivityPluginBinding = activityPluginBinding;
    }

    /**
     * The binding is kept across a configuration change and replaced on reattach.
     */
    @Override
    public void onDetachedFromActivityForConfigChanges() {

    }

    @Override
    public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding activityPluginBinding) {
        mActivityPluginBinding = activityPluginBinding;
    }

    @Override
    public void onDetachedFromActivity() {

    }

    /**
     * Reports only the GPS provider; a device with only network location enabled returns false.
     */
    private boolean getGpsStatus(Context context) {
        LocationManager locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        // 判断GPS模块是否开启
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * The payload looks like {"gps_status_changed":"true"} and goes out under the message name
     * KEY_MESSAGE; a JSON failure is only printed, and nothing is sent.
     */
    private void sendBroadcast(Context context, String gpsStatus) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(MessageFlutterUtil.KEY_GPS_STATE_CHANGED, gpsStatus);
            SynComponentCityListPluginLogHook.debug(TAG, "sendBroadcast = " + jsonObject.toString());
            MessageFlutterUtil.sendLocalBroadcast(context, MessageFlutterUtil.KEY_MESSAGE, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public class GpsStatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is checked because the same receiver could be handed other intents; a
            // null action would throw here.
            if (intent != null && intent.getAction().equals(GPS_ACTION)) {
                boolean gpsStatus = getGpsStatus(context);
                GpsStatusReceiverLogHook.debug(TAG, "onReceive -> gpsStatus=" + gpsStatus + ", mGpsStatusReceiver = " + this.hashCode());
                // Concatenation turns the boolean into the text "true" or "false" for the JSON
                // value.
                sendBroadcast(context, gpsStatus + "");
            }
        }
    }
}
