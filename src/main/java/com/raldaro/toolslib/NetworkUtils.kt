package com.raldaro.toolslib

import java.net.Inet4Address
import java.net.NetworkInterface

/** Network facts of this device. */
object NetworkUtils {
    /** The first non-loopback IPv4 address of an interface that is up, or null. */
    fun getIpAddress(): String? = try {
        NetworkInterface.getNetworkInterfaces()?.toList().orEmpty()
            .filter { it.isUp && !it.isLoopback }
            .flatMap { it.inetAddresses.toList() }
            .firstOrNull { it is Inet4Address && !it.isLoopbackAddress }
            ?.hostAddress
    } catch (e: Exception) {
        null
    }
}
