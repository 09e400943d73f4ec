package host

/**
 * A screen that hosts web content. [isStarted] follows the owner's lifecycle: WebLifecycleObserver
 * sets it on ON_START and clears it on ON_STOP.
 */
class WebScreenHost {
    @Volatile
    var isStarted: Boolean = false
}
