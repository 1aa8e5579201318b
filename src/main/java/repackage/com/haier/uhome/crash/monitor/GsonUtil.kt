/*
 * One lazily built Gson shared by the whole module; a Gson instance can be used from several
 * threads at once.
 */
package repackage.com.haier.uhome.crash.monitor

import com.google.gson.Gson
import java.lang.reflect.Type

/**
 * The Gson instance the module shares (Retrofit converter, stored startup records, report
 * dimensions).
 */
object GsonUtil {

    private val shared by lazy { Gson() }

    fun getGson(): Gson = shared

    fun toJson(value: Any?): String = shared.toJson(value)

    /**
     * T is unchecked: type must describe the target, such as a TypeToken's type for generic lists.
     */
    fun <T> fromJson(json: String, type: Type): T = shared.fromJson(json, type)
}
