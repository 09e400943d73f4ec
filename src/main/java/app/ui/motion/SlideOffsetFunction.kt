package app.ui.motion

/**
 * A slide's offset from the element's full height: kind 12 slides the comment reply bar in from half
 * its height below, kind 13 slides it out by half its height.
 */
class SlideOffsetFunction(private val kind: Int) : (Int) -> Int {
    override fun invoke(fullHeight: Int): Int = fullHeight / 2
}
