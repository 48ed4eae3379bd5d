// Stand-in for the host's layouts: the text renderer puts their parts one line after another.
package androidx.compose.foundation.layout

import noria.NoriaContext

fun NoriaContext.Column(body: NoriaContext.() -> Unit) = body()

fun NoriaContext.Row(body: NoriaContext.() -> Unit) = body()
