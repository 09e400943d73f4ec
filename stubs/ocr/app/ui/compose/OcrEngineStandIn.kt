// STAND-IN, not the app's code: it stands in for the on-device OCR engine that ImportOcr
// (src/main/java/app/ui/compose/ImportOcr.kt) runs on each photo or video frame. No OCR library served
// here works on the JVM under Robolectric (Tika's OCR runs the tesseract program, which is not here, and
// no tesseract binding is served), so this stand-in recognizes no text: it answers "" for every image.
// A real engine is set through ImportOcr.recognize.
package app.ui.compose

import android.graphics.Bitmap

object OcrEngineStandIn {
    fun recognize(image: Bitmap): String = ""
}
