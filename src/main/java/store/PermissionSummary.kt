/*
 * Splits an app's permission rows into required and not-required, and names the permission groups
 * search can avoid.
 */
package store

import lios.AppCapability

/** Полномочия приложения, разделённые на нужные и ненужные. */
data class PermissionSummary(val required: ArrayList<Line>, val notRequired: ArrayList<Line>) {
    companion object {
        /**
         * Avoiding a group drops every app that needs any of its capabilities; an empty set drops
         * none.
         */
        val categories: List<Pair<String, Set<AppCapability>>> =
            listOf(
                "камера" to setOf(AppCapability.CAMERA_CAPTURE, AppCapability.MEDIA_CREATE),
                "микрофон" to setOf(AppCapability.MICROPHONE_RECORD),
                "контакты" to setOf(),
                "местоположение" to setOf(AppCapability.LOCATION_REQUEST),
                "интернет" to setOf(AppCapability.NETWORK_INTERNET),
            )
    }
}
