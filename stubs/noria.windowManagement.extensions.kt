// Stand-in for the host's browser: an opened address is printed.
package noria.windowManagement.extensions

import noria.windowManagement.api.WindowManager

fun openUrl(windowManager: WindowManager, url: String) = println("Opened in browser: $url")
