/*
 * Wraps a receiver lambda as a WindowHeaderPopup; render invokes it on the given context.
 */
package fleet.authentication

import fleet.frontend.ui.layout.window.WindowHeaderPopup
import kotlin.jvm.internal.FunctionAdapter
import noria.NoriaContext

private class WindowHeaderPopupFunctionAdapter(private val function: Function1<NoriaContext, Unit>) : WindowHeaderPopup, FunctionAdapter {
  public override fun render(context: NoriaContext): Unit = function.invoke(context)
  public override fun getFunctionDelegate(): Function<*> = function

  /**
   * Only objects that are both a WindowHeaderPopup and a FunctionAdapter can match, and only when
   * they wrap an equal function. hashCode uses that same function, so it stays consistent with
   * equals.
   */
  public override fun equals(other: Any?): Boolean =
      other is WindowHeaderPopup && other is FunctionAdapter && functionDelegate == other.functionDelegate

  public override fun hashCode(): Int = functionDelegate.hashCode()
}

fun WindowHeaderPopup(function: NoriaContext.() -> Unit): WindowHeaderPopup = WindowHeaderPopupFunctionAdapter(function)
