package fleet.authentication

/**
 * Moving between groups logs the user out.
 */
enum class RegionGroup {
  CHINA,
  GLOBAL
}
