package su.garrotec.viewmodel

import app.attachment.SafetyNumbers

/**
 * The user compared the security code with contact [pk] and confirms it: the contact's current crypto
 * key is recorded as verified, so keyStatus reads VERIFIED until the key changes. Throws when no key of
 * the contact is known, as there is nothing to confirm.
 */
fun GarrotecViewModel.confirmHandshake(pk: String) {
    val key = friendCryptoKeys[pk].orEmpty()
    check(key.isNotBlank()) { "no crypto key known for $pk" }
    SafetyNumbers.markVerified(appCtx, pk, key)
}

/**
 * The user confirmed the security code of contact [pk] in the chat: the contact's current crypto key,
 * when one is known, is recorded as verified. Unlike [confirmHandshake] it does not throw; with no
 * known key nothing changes and keyStatus keeps saying so.
 */
fun GarrotecViewModel.verifyPeerKey(pk: String) {
    val key = friendCryptoKeys[pk].orEmpty()
    if (key.isNotBlank()) SafetyNumbers.markVerified(appCtx, pk, key)
}
