// Stand-in for the host's theme: the text renderer names a colour by its key.
package fleet.compose.theme

import noria.model.ThemeKey

object Theme {
  fun <T> get(key: ThemeKey<T>): ThemeKey<T> = key
}

fun getTheme(): Theme = Theme
