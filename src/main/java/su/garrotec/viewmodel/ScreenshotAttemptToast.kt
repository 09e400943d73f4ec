package su.garrotec.viewmodel

/**
 * Shows a toast that [fromName] attempted to take a screenshot:
 * "$fromName попытался сделать снимок экрана".
 */
fun GarrotecViewModel.screenshotAttemptToast(fromName: String) {
    // Replaces any toast currently set; fromName is inserted as given.
    toast = "$fromName попытался сделать снимок экрана"
}
