/*
 * Tracks the system default network through a ConnectivityManager callback and reports changes to
 * registered listeners on the main thread as DefaultNetworkState values. The callbacks update
 * currentNetwork and its blocked flag under the lock, build a state in update and pass it to
 * schedule. schedule keeps only the newest pending state and delays delivery by ROUTE_SETTLE_MS,
 * so brief route flaps collapse into one report. start records the current network as already
 * delivered, so listeners hear only later changes; stop discards pending work and unregisters the
 * callback.
 */
package su.garrotec.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.os.Handler
import android.os.Looper
import java.util.concurrent.CopyOnWriteArraySet

public class DefaultNetworkMonitor(context: Context) {

    public interface Listener {
        public fun onDefaultNetworkChanged(state: DefaultNetworkState)
    }

    /**
     * The !! throws during construction if the service lookup returns null.
     */
    private val connectivity =
        context.applicationContext.getSystemService(ConnectivityManager::class.java)!!
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Listeners can be added or removed from any thread while dispatchPending iterates over the
     * set, and registering the same listener twice has no extra effect.
     */
    private val listeners = CopyOnWriteArraySet<Listener>()

    // started/lastDeliveredState/pendingState/currentNetwork/currentBlocked меняются
    // только под synchronized(lock).
    private val lock = Any()
    private var started = false
    private var currentNetwork: Network? = null
    private var currentBlocked = false
    private var lastDeliveredState: DefaultNetworkState? = null
    private var pendingState: DefaultNetworkState? = null

    private val callback = object : ConnectivityManager.NetworkCallback() {
        // A new default network replaces the tracked one and resets the blocked flag, because that
        // status belonged to the previous network.
        override fun onAvailable(network: Network) {
            synchronized(lock) {
                if (!started) return
                currentNetwork = network
                currentBlocked = false
            }
            update(network)
        }

        override fun onBlockedStatusChanged(network: Network, blocked: Boolean) {
            synchronized(lock) {
                // Events for a network that is no longer the tracked default are ignored, so late
                // callbacks from an old network cannot overwrite the current state.
                if (!started || currentNetwork != network) return
                currentBlocked = blocked
            }
            update(network)
        }

        override fun onCapabilitiesChanged(
            network: Network,
            capabilities: NetworkCapabilities,
        ) {
            synchronized(lock) {
                if (!started || currentNetwork != network) return
            }
            update(network, capabilities)
        }

        override fun onLost(network: Network) {
            synchronized(lock) {
                if (!started || currentNetwork != network) return
                currentNetwork = null
                currentBlocked = false
            }
            // Losing the network produces an unavailable state with handle 0. This equals what
            // stateOf returns for a null network with no capabilities.
            schedule(
                DefaultNetworkState(
                    available = false,
                    isVpn = false,
                    validated = false,
                    networkHandle = 0L,
                ),
            )
        }
    }

    /**
     * Takes and clears the pending state under the lock and skips it if the monitor has stopped or
     * the state equals the last delivered one. Listeners are then called outside the lock, and an
     * exception thrown by one listener is swallowed so the others still receive the state.
     */
    private val dispatchPending = Runnable {
        val state = synchronized(lock) {
            val next = pendingState ?: return@Runnable
            pendingState = null
            if (!started || next == lastDeliveredState) return@Runnable
            lastDeliveredState = next
            next
        }
        listeners.forEach { listener ->
            runCatching { listener.onDefaultNetworkChanged(state) }
        }
    }

    private fun stateOf(
        network: Network?,
        capabilities: NetworkCapabilities?,
        blocked: Boolean,
    ): DefaultNetworkState {
        // available requires a network, the INTERNET capability and no block. For example, a
        // blocked VPN that has INTERNET gives available=false and isVpn=true.
        val internet = capabilities?.hasCapability(
            NetworkCapabilities.NET_CAPABILITY_INTERNET,
        ) == true
        return DefaultNetworkState(
            available = network != null && internet && !blocked,
            isVpn = capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_VPN) == true,
            validated = capabilities?.hasCapability(
                NetworkCapabilities.NET_CAPABILITY_VALIDATED,
            ) == true,
            networkHandle = network?.networkHandle ?: 0L,
        )
    }

    private fun update(
        network: Network,
        capabilities: NetworkCapabilities? = null,
    ) {
        val state = synchronized(lock) {
            // This is rechecked under the lock because the tracked network may have changed since
            // the callback checked it. When capabilities are not supplied they are fetched here,
            // and a null result gives an unavailable state.
            if (!started || currentNetwork != network) return
            stateOf(
                network,
                capabilities ?: connectivity.getNetworkCapabilities(network),
                currentBlocked,
            )
        }
        schedule(state)
    }

    private fun schedule(state: DefaultNetworkState) {
        synchronized(lock) {
            if (!started) return
            if (state == lastDeliveredState) {
                // Returning to the delivered state drops any intermediate state still pending.
                pendingState = null
                return
            }
            pendingState = state
        }
        // Each new state restarts the delay. States scheduled at 0 ms and 500 ms deliver only the
        // second one, at about 1200 ms.
        mainHandler.removeCallbacks(dispatchPending)
        mainHandler.postDelayed(dispatchPending, ROUTE_SETTLE_MS)
    }

    public fun addListener(listener: Listener) {
        listeners.add(listener)
    }

    public fun removeListener(listener: Listener) {
        listeners.remove(listener)
    }

    public fun start() {
        synchronized(lock) {
            if (started) return
            started = true
            val network = connectivity.activeNetwork
            currentNetwork = network
            currentBlocked = false
            // Seeds the delivered state without notifying listeners, so a callback that reports
            // the same network and capabilities is dropped by schedule.
            lastDeliveredState = stateOf(
                network,
                network?.let(connectivity::getNetworkCapabilities),
                blocked = false,
            )
        }
        try {
            connectivity.registerDefaultNetworkCallback(callback)
        } catch (failure: RuntimeException) {
            // If registration throws, started is reset so a later start can try again.
            synchronized(lock) { started = false }
        }
    }

    public fun stop() {
        synchronized(lock) {
            if (!started) return
            started = false
            // Once these are cleared, a dispatch that has not yet taken the lock returns without
            // calling listeners.
            pendingState = null
        }
        mainHandler.removeCallbacks(dispatchPending)
        // Ошибка при снятии каллбэка игнорируется.
        runCatching { connectivity.unregisterNetworkCallback(callback) }
    }

    private companion object {
        const val TAG = "GarrotecNetwork"
        const val ROUTE_SETTLE_MS = 700L
    }
}
