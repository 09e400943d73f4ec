/*
 * Pairs an encoded public key with the private-key seed it belongs to.
 */
package app.devicekeys

class KemKeyPair(val publicKey: ByteArray, val seed: ByteArray)
