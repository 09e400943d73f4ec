/*
 * Holds one snapshot of turns, crop frame, filter and brightness.
 */
package app.camera2

data class EditorSettings(val turns: Int, val frame: CropRatio, val filter: AdjustOption, val brightness: Float)
