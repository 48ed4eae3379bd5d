// Stand-in for the host's theme keys.
package fleet.compose.theme.keys

import noria.model.ThemeKey

object ThemeKeys {
  val textDimmed = ThemeKey<Any>("text.dimmed")
}
