package app.log

import android.telephony.TelephonyCallback
import android.telephony.TelephonyDisplayInfo

/** Refines a 4G type through the display info: 5G NSA (10) when the network is overridden so, else 4G (5). */
class TelephonyListener(private val monitor: NetworkMonitor) : TelephonyCallback(), TelephonyCallback.DisplayInfoListener {
    override fun onDisplayInfoChanged(info: TelephonyDisplayInfo) {
        val override = info.overrideNetworkType
        val nsa = override == TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NR_NSA ||
            override == TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NR_NSA_MMWAVE ||
            override == TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NR_ADVANCED
        NetworkMonitor.update(monitor, if (nsa) 10 else 5)
    }
}
