/*
 * Keeps the user as an entity whose fields are read-only delegates. Each field reads the value of
 * one companion Attribute from the entity store, so a JbaUser holds only its eid. The companion is
 * also the entity type behind all() and single(), and its attributes allow direct reads such as
 * Db.read.
 */
package fleet.authentication

import com.jetbrains.rhizomedb.Attribute
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import fleet.dock.connectors.LicenseData

/**
 * The signed-in JetBrains Account user; at most one exists.
 */
class JbaUser(override val eid: Int) : Entity {
  val name: String by NameAttr
  val email: String by EmailAttr
  val userId: String by UserIdAttr
  val jwtToken: String by JwtTokenAttr
  val licenses: Set<LicenseData> by LicensesAttr
  val licenseUpdateTime: Long by LicenseUpdateTimeAttr

  companion object : EntityType<JbaUser>(::JbaUser) {
    val NameAttr = Attribute<String>()
    val EmailAttr = Attribute<String>()
    val UserIdAttr = Attribute<String>()
    val JwtTokenAttr = Attribute<String>()
    val LicensesAttr = Attribute<Set<LicenseData>>()
    val LicenseUpdateTimeAttr = Attribute<Long>()
  }
}
