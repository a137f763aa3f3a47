/*
 * Gives composables access to four shared app objects through composition locals: a root calls
 * ProvideSharedCompositionLocals once with them, and code below it reads them through the locals.
 */
package net.selnelix.shared

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.compositionLocalOf
import net.selnelix.libblip.Core
import net.selnelix.libblip.Flavor
import net.selnelix.libblip.HardwareInfo
import net.selnelix.libblip.SystemPaths
import net.selnelix.libblip.frontend.State
import net.selnelix.libblip.log

/**
 * Each default factory runs only when no provider encloses the read, and passes a message naming
 * the missing local to log.throwing.
 */
val LocalFlavor = compositionLocalOf<Flavor> { log.throwing("CompositionLocal LocalFlavor not present") }
val LocalSystemPaths = compositionLocalOf<SystemPaths> { log.throwing("CompositionLocal LocalSystemPaths not present") }
val LocalHardwareInfo = compositionLocalOf<HardwareInfo> { log.throwing("CompositionLocal LocalHardwareInfo not present") }
val LocalCore = compositionLocalOf<Core> { log.throwing("CompositionLocal LocalCore not present") }

/**
 * Collects the core's state as Compose state, so a composable reading this recomposes whenever
 * that state changes.
 */
val ProvidableCompositionLocal<Core>.currentState: State @Composable get() = current.state.collectAsState().value

@Composable
fun ProvideSharedCompositionLocals(
    flavor: Flavor,
    systemPaths: SystemPaths,
    hardwareInfo: HardwareInfo,
    core: Core,
    content: @Composable () -> Unit,
) {
    CompositionLocalProvider(
        LocalFlavor provides flavor,
        LocalSystemPaths provides systemPaths,
        LocalHardwareInfo provides hardwareInfo,
        LocalCore provides core,
        content = content,
    )
}
