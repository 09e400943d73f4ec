package lios

/** Signer name, public key and signature of a signed package; MAGIC marks the signed format. */
class SignedHeader(val name: String, val publicKey: ByteArray, val signature: ByteArray) {
    /**
     * The four ASCII bytes L, S, I, G mark a package as carrying this signed header.
     */
    companion object { val MAGIC = "LSIG".toByteArray(Charsets.US_ASCII) }
}
