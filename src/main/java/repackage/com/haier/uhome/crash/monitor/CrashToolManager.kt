/*
 * Holds lazily created clients that reach a ToolsInterface in the crash-collection component, one
 * by binding a service and one through a content provider. Each client is built from
 * AppHolder.application on first access and then reused. Both clients use the main looper and turn
 * the received IBinder into ToolsInterface through the Stub.
 */
package repackage.com.haier.uhome.crash.monitor

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.IBinder
import android.os.Looper
import com.galdarix.uhome.crash.monitor.tools.CrashCollectProvider
import com.galdarix.uhome.crash.monitor.tools.CrashCollectService

/**
 * 崩溃收集服务及Provider的客户端
 */
internal class CrashToolManager {

    /**
     * Built on first access, so AppHolder.application must be available by then.
     */
    private val serviceClientLazy by lazy {
        CrashCollectServiceClient(context = AppHolder.application)
    }

    private val providerClientLazy by lazy {
        CrashCollectProviderClient(context = AppHolder.application)
    }

    val providerClient get() = providerClientLazy
    /**
     * serviceClient, crashServiceClient and service all return this same instance.
     */
    val serviceClient get() = serviceClientLazy
    val crashServiceClient get() = serviceClientLazy
    val service get() = serviceClientLazy

    /**
     * 绑定CrashCollectService获取ToolsInterface的客户端
     */
    internal class CrashCollectServiceClient(
        context: Context,
    ) : ServiceClient<ToolsInterface>(
        context,
        "CrashCollectService",
        context.mainLooper,
        definition = object : ServiceConnector<ToolsInterface>(context = context, name = "CrashCollectService") {

            override fun getLooper(): Looper {
                return Looper.getMainLooper()
            }

            override fun asInterface(binder: IBinder?): ToolsInterface? {
                // A null binder logs hash 0, through Kotlin's nullable hashCode.
                Logger.d("CrashToolClient",
                    "asInterface, binder: ${binder.hashCode()}")
                return ToolsInterface.Stub.asInterface(binder)
            }

            override fun getBindIntent(): Intent {
                // Only the action is set, so the target service is matched by its action alone.
                val intent = Intent()
                intent.action = CrashCollectService.action
                return intent
            }
        }
    )

    /**
     * 通过CrashCollectProvider获取ToolsInterface的客户端
     */
    internal class CrashCollectProviderClient(
        context: Context,
    ) : ProviderClient<ToolsInterface>(
        context,
        serviceName = "CrashCollectProvider",
    ),
        ClientStateListener {

        init {
            // Registers itself so that connection state changes are logged by name.
            setStateListener(this)
        }

        override fun onStateChanged(state: Int) {
            Logger.d("CrashToolClient",
                "$serviceName onStateChanged: ${ServiceConnector.stateName(state)}")
        }

        override fun getProviderUri(): Uri {
            // The authority is CrashCollectProvider.action, and the path is crash.
            return Uri.parse("content://${CrashCollectProvider.action}/crash")
        }

        override fun getLooper(): Looper {
            return Looper.getMainLooper()
        }

        override fun asInterface(binder: IBinder?): ToolsInterface? {
            return ToolsInterface.Stub.asInterface(binder)
        }
    }
}
