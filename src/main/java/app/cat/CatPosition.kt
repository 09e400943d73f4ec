package app.cat

/** Where the cat is drawn this frame, in the perch layer's pixels. */
data class CatPosition(val x: Float, val y: Float)
