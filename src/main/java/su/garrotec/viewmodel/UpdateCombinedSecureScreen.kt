package su.garrotec.viewmodel

/** Combines the local secure-screen setting with the peer's. */
fun GarrotecViewModel.updateCombinedSecureScreen(peerSecure: Boolean) {
    // Either side enabling it is enough; both must be off to disable it.
    combinedSecureScreen = secureScreen || peerSecure
}
