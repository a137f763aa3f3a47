// Stand-in for the app's core library net.selnelix.libblip: logging, flow and platform helpers.
package net.selnelix.libblip

import kotlin.time.TimeSource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

@Suppress("ClassName")
object log {
    fun e(tag: String, message: String) = System.err.println("E/$tag: $message")

    fun e(tag: String, vararg pairs: Pair<String, Any?>) =
        e(tag, pairs.joinToString { (key, value) -> "$key=$value" })

    /** Logs [message], then throws it. */
    fun throwing(message: String): Nothing {
        e("throwing", message)
        throw IllegalStateException(message)
    }
}

/** Passes a value on, then drops those that arrive within [millis] of the last one passed. */
fun <T> Flow<T>.throttle(millis: Long): Flow<T> = flow {
    var lastPassed: TimeSource.Monotonic.ValueTimeMark? = null
    collect { value ->
        if (lastPassed == null || lastPassed!!.elapsedNow().inWholeMilliseconds >= millis) {
            lastPassed = TimeSource.Monotonic.markNow()
            emit(value)
        }
    }
}

enum class Platform {
    Android, Ios, MacOS, Windows, Linux;

    companion object
}

/** The platform running now: on the JVM, the desktop system it runs on. */
fun getCurrent(platform: Platform.Companion): Platform {
    val os = System.getProperty("os.name").lowercase()
    return when {
        System.getProperty("java.vendor").contains("Android") -> Platform.Android
        os.startsWith("mac") -> Platform.MacOS
        os.startsWith("windows") -> Platform.Windows
        else -> Platform.Linux
    }
}
