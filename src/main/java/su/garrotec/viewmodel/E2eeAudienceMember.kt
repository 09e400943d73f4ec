/*
 * Pairs a user key with a crypto public key, visible only within its module.
 */
package su.garrotec.viewmodel

internal data class E2eeAudienceMember(
    val userPk: String,
    val cryptoPubkey: String,
)
