// Stand-in for the host's text components, rendered as lines of text.
package fleet.compose.theme.components

import fleet.compose.theme.text.NoriaParagraphStyle
import noria.NoriaContext

class ThemedStringBuilder {
  val builder = StringBuilder()

  fun text(text: String, color: Any? = null) {
    builder.append(text)
  }
}

fun buildThemedAnnotatedString(body: ThemedStringBuilder.() -> Unit): String =
  ThemedStringBuilder().apply(body).builder.toString()

fun NoriaContext.UiText(text: String, paragraphStyle: NoriaParagraphStyle? = null) = text(text)
