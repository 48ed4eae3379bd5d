/*
 * Wraps a receiver lambda as a WindowHeaderBar, so header bars can be written inline.
 */
package fleet.authentication

import fleet.frontend.ui.layout.window.WindowHeaderBar
import kotlin.jvm.internal.FunctionAdapter
import noria.NoriaContext
import noria.StateCell

/**
 * Equality and hash come from the wrapped function, so two adapters around the same lambda
 * instance compare equal. The lambda accepts a nullable StateCell, but render always passes a
 * non-null one.
 */
private class WindowHeaderBarFunctionAdapter(private val function: Function2<NoriaContext, StateCell?, Unit>) : WindowHeaderBar, FunctionAdapter {
  public override fun render(context: NoriaContext, shownState: StateCell): Unit = function.invoke(context, shownState)
  public override fun getFunctionDelegate(): Function<*> = function

  public override fun equals(other: Any?): Boolean =
      other is WindowHeaderBar && other is FunctionAdapter && functionDelegate == other.functionDelegate

  public override fun hashCode(): Int = functionDelegate.hashCode()
}

fun WindowHeaderBar(function: NoriaContext.(StateCell?) -> Unit): WindowHeaderBar = WindowHeaderBarFunctionAdapter(function)
