/*
 * Registers a local-only Account and Region settings entry. It shows a region drop-down bound to
 * the stored region id, with dimmed help text and a documentation link. Choosing a different
 * region writes its external id back through the region settings. If a signed-in user would move
 * between the China and global region groups, a confirmation dialog runs in a saga first, and the
 * user is logged out before the id is stored.
 */
package fleet.authentication

import com.jetbrains.rhizomedb.exists
import fleet.common.region.getRegionSettings
import fleet.common.settings.SettingsLocation
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.buildThemedAnnotatedString
import fleet.compose.theme.getTheme
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.text.NoriaParagraphStyle
import fleet.dock.connectors.region.Region
import fleet.dock.connectors.region.Regions
import fleet.frontend.layout.showAlertDialog
import fleet.frontend.settings.CustomSettingsProperty
import fleet.frontend.settings.SettingsGroups
import fleet.frontend.settings.settings
import fleet.frontend.ui.layout.window.LocalWindowEntity
import fleet.frontend.ui.settings.dropDownListWithCustomMapping
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.noriaCollectAsState
import noria.ui.core.AlertDialogAction
import noria.ui.core.AlertDialogActionType
import noria.ui.text.WebLink

/**
 * Takes pluginScope because the region settings come from its coroutine context and the
 * confirmation saga is launched in it, not in the settings UI's own scope.
 */
fun ContributionScope.registerUserAccountSettings(pluginScope: PluginScope) {
    settings {
        customSettingProperty(
            SettingsGroups.accountAndRegion,
            CustomSettingsProperty(
                name = SettingsGroups.accountAndRegion.presentableName,
                locations = setOf(SettingsLocation.LOCAL)
            ) { _, textMatcher, _ ->

                val selectedRegionStateFlow =
                    pluginScope.coroutineContext.getRegionSettings().selectedRegionId
                // Collecting the flow as state makes the drop-down recompose whenever the stored
                // id changes, so selectedRegion is derived again each time.
                val regionIdState = selectedRegionStateFlow.noriaCollectAsState(this)
                // Both selectedValue and onValueChange capture this value, so a pick is compared
                // against the region shown at the latest recomposition.
                val selectedRegion = Regions.fromExternalId(regionIdState.value)
                // Read during composition because the saga below runs outside it and still needs
                // the window for the dialog.
                val windowEntity = getCurrent(LocalWindowEntity)

                // Each region is shown by its display name, and labelText places the help text and
                // link under the label.
                dropDownListWithCustomMapping("Region",
                                              textMatcher,
                                              items = Regions.all.associateWith { it.displayName },
                                              labelText = {
                                                  val color =
                                                      getTheme().get(ThemeKeys.textDimmed)
                                                  Column {
                                                      Row {
                                                          UiText(
                                                              buildThemedAnnotatedString {
                                                                  text(
                                                                      "Select a region to ensure that licensing, AI Assistant, and other region-specific features work correctly.",
                                                                      color = color,
                                                                  )
                                                              },
                                                              paragraphStyle = NoriaParagraphStyle.multiline
                                                          )
                                                      }
                                                      Row {
                                                          WebLink(
                                                              REGION_DOCUMENTATION_URL,
                                                              "Learn more"
                                                          )
                                                      }
                                                  }
                                              },
                                              selectedValue = { selectedRegion },
                                              onValueChange = { region ->
                                                  if (region != selectedRegion) {
                                                      // A pick of the already selected region does
                                                      // nothing. Only an Authenticated status yields a
                                                      // user; any other status leaves activeUser null, so
                                                      // the new id is stored without asking.
                                                      val authStatus = jbaAuthenticationStatus()
                                                      val activeUser = (authStatus as? JbaAuthenticationStatus.Authenticated)?.user

                                                      // Moving to another region group logs the user out, so ask first
                                                      if (activeUser != null && region.regionGroup() != selectedRegion.regionGroup()
                                                      ) {
                                                          // The dialog suspends, so the switch runs in a saga
                                                          // on the plugin scope, and the id is written only
                                                          // after Confirm.
                                                          pluginScope.saga {
                                                              val chosenAction = showAlertDialog(
                                                                  "Confirm Region Switch",
                                                                  "Switching regions will require you to log out. You will need to log in again after changing regions.",
                                                                  windowEntity,
                                                                  arrayOf(
                                                                      AlertDialogAction.Confirm("Switch Region", isDefault = true),
                                                                      AlertDialogAction.Cancel(),
                                                                  ),
                                                              )
                                                              // Any result other than Confirm, including Cancel,
                                                              // leaves both the region and the login unchanged.
                                                              if (chosenAction.type != AlertDialogActionType.Confirm)
                                                                  return@saga
                                                              // The user entity is checked again because it may no
                                                              // longer exist once the dialog closes. The region is
                                                              // switched either way.
                                                              if (activeUser.exists()) logOutJBA(activeUser)
                                                              pluginScope.coroutineContext.getRegionSettings().setRegionId(region.externalId)
                                                          }
                                                      } else {
                                                          // This branch covers a move within the same group,
                                                          // or a switch with no signed-in user. The session is
                                                          // kept and the id is stored at once.
                                                          pluginScope.coroutineContext.getRegionSettings().setRegionId(region.externalId)
                                                      }
                                                  }

                                              })
            })
    }
}

private const val REGION_DOCUMENTATION_URL = "https://docs.example/help/installation.html#configuring-language-and-region-settings"

/**
 * Only Regions.china maps to CHINA, and every other region maps to GLOBAL. A move from China to
 * any other region therefore counts as a group change and triggers the logout prompt.
 */
private fun Region.regionGroup(): RegionGroup = when (this) {
    Regions.china -> RegionGroup.CHINA
    else -> RegionGroup.GLOBAL
}
