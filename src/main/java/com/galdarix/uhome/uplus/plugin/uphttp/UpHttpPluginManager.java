/*
 * Holds the HTTP plugin's single shared manager. On construction it registers itself with
 * PluginActionManager. It keeps replaceable scheduler, file, database, OkHttp and DNS delegates,
 * which actions fetch through the getters. init(Context) sets up logging, the cache database and
 * the DNS delegate, then registers each action name with a constructor. The DNS delegate stays
 * null until init(Context) runs, so DNS lookups depend on that call order. The package-private
 * setters let code in the same package swap delegates.
 */
package com.galdarix.uhome.uplus.plugin.uphttp;

import android.content.Context;

import com.galdarix.uhome.uplus.plugin.basecore.ManagerInitInterface;
import com.galdarix.uhome.uplus.plugin.basecore.PluginActionManager;
import com.galdarix.uhome.uplus.plugin.uphttp.action.DomainTransformToIPAction;
import com.galdarix.uhome.uplus.plugin.uphttp.action.file.FileDelegate;
import com.galdarix.uhome.uplus.plugin.uphttp.action.file.HttpFileDelegate;
import com.galdarix.uhome.uplus.plugin.uphttp.action.file.UploadFileAction;
import com.galdarix.uhome.uplus.plugin.uphttp.action.file.UploadMediaFilesAction;
import com.galdarix.uhome.uplus.plugin.uphttp.action.request.DeleteRequestAction;
import com.galdarix.uhome.uplus.plugin.uphttp.action.request.GetCacheRequestAction;
import com.galdarix.uhome.uplus.plugin.uphttp.action.request.GetRequestAction;
import com.galdarix.uhome.uplus.plugin.uphttp.action.request.PostRequestAction;
import com.galdarix.uhome.uplus.plugin.uphttp.action.request.PutRequestAction;
import com.galdarix.uhome.uplus.plugin.uphttp.database.DatabaseDelegate;
import com.galdarix.uhome.uplus.plugin.uphttp.database.HttpCacheDao;
import com.galdarix.uhome.uplus.plugin.uphttp.okhttp.DnsDelegate;
import com.galdarix.uhome.uplus.plugin.uphttp.okhttp.OkHttpDelegate;
import com.galdarix.uhome.uplus.plugin.uphttp.okhttp.OkHttpDelegateImpl;
import com.galdarix.uhome.uplus.plugin.uphttp.okhttp.OkHttpDns;
import com.galdarix.uhome.uplus.plugin.uphttp.util.HttpPluginLogger;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Http插件管理类
 *
 */
public class UpHttpPluginManager implements ManagerInitInterface {

    /**
     * Instantiates a new Up http plugin manager.
     */
    private UpHttpPluginManager() {
        //通知ActionManager使用扩展
        PluginActionManager.getInstance().setManagerInitInterface(this);
    }

    /**
     * Gets instance.
     *
     * @return the instance
     */
    public static UpHttpPluginManager getInstance() {
        return Singleton.INSTANCE;
    }

    /**
     * Holder-class idiom: INSTANCE is built when getInstance first touches this class, and class
     * initialization guarantees it is built once.
     */
    private static final class Singleton {
        private static final UpHttpPluginManager INSTANCE = new UpHttpPluginManager();
    }

    /**
     * Becomes true on the first init(Context) call, and every later call returns early.
     */
    private AtomicBoolean hasInit = new AtomicBoolean(false);

    /**
     * 外部指定，用于异步任务指定在什么线程池中执行
     */
    private HttpScheduler scheduler = new HttpPluginScheduler();

    private FileDelegate fileDelegate = new HttpFileDelegate();

    private DatabaseDelegate databaseDelegate = new HttpCacheDao();

    private OkHttpDelegate okHttpDelegateImpl = new OkHttpDelegateImpl();

    /**
     * Null until init(Context) assigns OkHttpDns, so getDnsDelegate returns null before that.
     */
    private DnsDelegate dnsDelegate;

    public HttpScheduler getScheduler() {
        return scheduler;
    }

    /**
     * Actions read the scheduler each time they subscribe, so a replacement applies to actions
     * that start afterwards.
     */
    public void setScheduler(HttpScheduler scheduler) {
        this.scheduler = scheduler;
    }

    public FileDelegate getFileDelegate() {
        return fileDelegate;
    }

    /**
     * The delegate setters are package-private, so only code in this package can swap delegates,
     * for example to substitute test doubles.
     */
    void setFileDelegate(FileDelegate fileDelegate) {
        this.fileDelegate = fileDelegate;
    }

    public DatabaseDelegate getDatabaseDelegate() {
        return databaseDelegate;
    }

    void setDatabaseDelegate(DatabaseDelegate databaseDelegate) {
        this.databaseDelegate = databaseDelegate;
    }

    public OkHttpDelegate getOkHttpDelegate() {
        return okHttpDelegateImpl;
    }

    void setOkHttpDelegate(OkHttpDelegate okHttpDelegateImpl) {
        this.okHttpDelegateImpl = okHttpDelegateImpl;
    }

    public DnsDelegate getDnsDelegate() {
        return dnsDelegate;
    }

    void setDnsDelegate(DnsDelegate dnsDelegate) {
        this.dnsDelegate = dnsDelegate;
    }

    /**
     * 初始化插件管理类
     *
     * @param context the context
     */
    public void init(Context context) {
        //防止多次初始化
        if (hasInit.getAndSet(true)) {
            // getAndSet checks and sets the flag in one atomic step, so a second or concurrent
            // caller leaves here without repeating the setup.
            return;
        }
        //初始化 HTTP Log
        HttpPluginLogger.initLog();
        //初始化缓存数据库
        HttpCacheDao.init(context);
        //初始化dns
        dnsDelegate = OkHttpDns.getInstance(context);
        //初始化Action
        init();
    }

    /**
     * 初始化Action
     *
     */
    @Override
    public void init() {
        //添加自定义扩展
        PluginActionManager.getInstance()
                .appendAction(DomainTransformToIPAction.ACTION, DomainTransformToIPAction::new);
        // Each appendAction maps a caller-facing action name to a constructor reference that
        // receives the PluginPlatform. The DNS action uses its ACTION constant as its key, and the
        // rest use literal names.
        PluginActionManager.getInstance()
                .appendAction("uploadFileForHTTP", UploadFileAction::new);
        PluginActionManager.getInstance().
                appendAction("uploadFileWithProgressForHTTP", UploadMediaFilesAction::new);
        PluginActionManager.getInstance()
                .appendAction("getForHTTP", GetRequestAction::new);
        PluginActionManager.getInstance()
                .appendAction("getCacheForHTTP", GetCacheRequestAction::new);
        PluginActionManager.getInstance()
                .appendAction("postForHTTP", PostRequestAction::new);
        PluginActionManager.getInstance()
                .appendAction("putForHTTP", PutRequestAction::new);
        PluginActionManager.getInstance()
                .appendAction("deleteForHTTP", DeleteRequestAction::new);
    }
}
