/*
 * Package bytes with named data entries and a signature that may be null.
 */
package lios

class Payload(val pkg: ByteArray, val data: HashMap<String, ByteArray>, val signature: ByteArray?)
