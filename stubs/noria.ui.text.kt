// Stand-in for the host's web link: pressing it opens the address in the stand-in browser.
package noria.ui.text

import noria.NoriaContext
import noria.windowManagement.api.WindowManager
import noria.windowManagement.extensions.openUrl

fun NoriaContext.WebLink(url: String, text: String) = button("$text <$url>") { openUrl(WindowManager(), url) }
