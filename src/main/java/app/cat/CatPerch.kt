/*
 * Holds one perch's id, bounds, sag, end alignment and kind.
 */
package app.cat

import androidx.compose.ui.geometry.Rect

data class CatPerch(val id:String,val bounds:Rect,val sagPx:Float,val alignEnd:Boolean,val kind:PerchKind)
