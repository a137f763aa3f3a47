package net.selnelix.shared

/**
 * Runs [action], passing it a function to register deferred actions. The registered actions
 * are run in reverse order of registration once [action] has finished, even if it threw.
 */
fun <T> withDefer(
    action: (defer: ((() -> Unit) -> Unit)) -> T,
): T {
    val actions = mutableListOf<() -> Unit>()
    try {
        return action(actions::add)
    } finally {
        // A throwing deferred action skips the rest and replaces any exception from action.
        actions.asReversed().forEach { deferredAction -> deferredAction() }
    }
}
