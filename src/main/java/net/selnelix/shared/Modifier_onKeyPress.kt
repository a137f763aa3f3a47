/*
 * Adds Compose modifiers that run a callback only when a key event matches a set of keys, an event
 * type and the state of the modifier keys. The single-key variants wrap the key in a one-element
 * set and delegate to the set variants. onKeyPress hooks the normal key-event pass, while
 * onPreviewKeyPress hooks the preview pass, which reaches ancestors before the focused element.
 * Each modifier flag is tri-state: null ignores that modifier, and the default false requires it
 * to be released. The callback's return value decides whether the event is consumed.
 */
package net.selnelix.shared

import androidx.compose.ui.Modifier
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.isAltPressed
import androidx.compose.ui.input.key.isCtrlPressed
import androidx.compose.ui.input.key.isMetaPressed
import androidx.compose.ui.input.key.isShiftPressed
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type

public fun Modifier.onKeyPress(
  key: Key,
  enabled: Boolean = true,
  type: KeyEventType = KeyEventType.KeyDown,
  shiftPressed: Boolean? = false,
  altPressed: Boolean? = false,
  ctrlPressed: Boolean? = false,
  metaPressed: Boolean? = false,
  perform: () -> Boolean,
): Modifier = onKeyPress(
  keys = setOf(key),
  enabled, type, shiftPressed, altPressed, ctrlPressed, metaPressed, perform,
)

public fun Modifier.onKeyPress(
  keys: Set<Key>,
  enabled: Boolean = true,
  type: KeyEventType = KeyEventType.KeyDown,
  shiftPressed: Boolean? = false,
  altPressed: Boolean? = false,
  ctrlPressed: Boolean? = false,
  metaPressed: Boolean? = false,
  perform: () -> Boolean,
): Modifier = this.onKeyEvent { e ->
  if (!enabled) return@onKeyEvent false
  // The type is checked before anything else, so with the default KeyDown the key-up event of the
  // same key falls through unconsumed.
  if (e.type != type) return@onKeyEvent false
  if (e.key !in keys) return@onKeyEvent false
  // With shiftPressed = true, Shift+Enter matches but plain Enter returns false here; with null,
  // both match; with the default false, only plain Enter matches.
  if (shiftPressed != null && shiftPressed != e.isShiftPressed) return@onKeyEvent false
  if (altPressed != null && altPressed != e.isAltPressed) return@onKeyEvent false
  if (ctrlPressed != null && ctrlPressed != e.isCtrlPressed) return@onKeyEvent false
  if (metaPressed != null && metaPressed != e.isMetaPressed) return@onKeyEvent false
  // A false result from perform() leaves the event unconsumed, exactly as every earlier mismatch
  // does, so other handlers still receive it.
  return@onKeyEvent perform()
}

public fun Modifier.onPreviewKeyPress(
  key: Key,
  enabled: Boolean = true,
  type: KeyEventType = KeyEventType.KeyDown,
  shiftPressed: Boolean? = false,
  altPressed: Boolean? = false,
  ctrlPressed: Boolean? = false,
  metaPressed: Boolean? = false,
  perform: () -> Boolean,
): Modifier = onPreviewKeyPress(
  keys = setOf(key),
  enabled, type, shiftPressed, altPressed, ctrlPressed, metaPressed, perform,
)

public fun Modifier.onPreviewKeyPress(
  keys: Set<Key>,
  enabled: Boolean = true,
  type: KeyEventType = KeyEventType.KeyDown,
  shiftPressed: Boolean? = false,
  altPressed: Boolean? = false,
  ctrlPressed: Boolean? = false,
  metaPressed: Boolean? = false,
  perform: () -> Boolean,
): Modifier = this.onPreviewKeyEvent { e ->
  if (!enabled) return@onPreviewKeyEvent false
  // This is the same filter chain as the onKeyEvent variant, but it runs in the preview pass, so
  // it can claim the event before the focused element's own handler sees it.
  if (e.type != type) return@onPreviewKeyEvent false
  if (e.key !in keys) return@onPreviewKeyEvent false
  if (shiftPressed != null && shiftPressed != e.isShiftPressed) return@onPreviewKeyEvent false
  if (altPressed != null && altPressed != e.isAltPressed) return@onPreviewKeyEvent false
  if (ctrlPressed != null && ctrlPressed != e.isCtrlPressed) return@onPreviewKeyEvent false
  if (metaPressed != null && metaPressed != e.isMetaPressed) return@onPreviewKeyEvent false
  return@onPreviewKeyEvent perform()
}
