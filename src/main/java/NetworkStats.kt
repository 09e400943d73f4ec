/**
 * The doctor's recovery plan: what [lios.DoctorRepair.buildRecoveryPlan] proposes to remove and
 * [lios.DoctorRepair.applyPlan] removes once the user confirms.
 */
object NetworkStats {

    /** One step of a recovery plan; [path] is what the step removes. */
    sealed class PlanItem {
        abstract val path: String
    }

    /** A single file: an unreadable vault file, a saved session of a removed app or a stale temp file. */
    data class PlanFileItem(override val path: String) : PlanItem()

    /** A data directory of an app that is no longer installed. */
    data class PlanDirItem(override val path: String) : PlanItem()

    /** The data directory of an installed app whose files no longer decrypt (ends with "lios_data/<appId>/"). */
    data class PlanDataItem(override val path: String) : PlanItem()

    class RepairPlan(val actions: List<PlanItem>)
}
