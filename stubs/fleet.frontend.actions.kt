// Stand-in for the host's action registry.
package fleet.frontend.actions

import fleet.kernel.plugins.ContributionScope
import noria.model.Action
import noria.model.ActionBuilder
import noria.model.ActionId

fun ContributionScope.actions(actions: List<Action>) {
  actionList += actions
}

fun ContributionScope.actionOwners(owners: Map<ActionId, String>) {
  actionOwnerMap += owners
}

/** The stand-in host has no supervisor to allow. */
fun ActionBuilder.allowSupervisor() {}
