/*
 * Prints a receipt on a Bluetooth thermal printer over an RFCOMM socket on the IO dispatcher. It
 * wraps the given lines in ESC/POS commands for alignment, bold text, paper feed and cut. Any
 * exception ends up as a failed Result instead of being thrown, and the stream and socket are
 * closed on every path.
 */
package com.jalvemex.staff.util

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket
import java.io.OutputStream

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun printThermalReceipt(device: BluetoothDevice, lines: List<String>): Result<Unit> =
    withContext(Dispatchers.IO) {
        // These are nullable and declared outside try so finally can close whatever was opened; if
        // connect() throws, out stays null and only the socket is closed.
        var socket: BluetoothSocket? = null
        var out: OutputStream? = null
        try {
            // The socket connects to the service record named by PrintHelper.SPP_UUID.
            socket = device.createRfcommSocketToServiceRecord(PrintHelper.SPP_UUID)
            socket.connect()
            out = socket.outputStream

            // ESC/POS init
            out.write(byteArrayOf(0x1B, '@'.code.toByte()))
            out.write(byteArrayOf(0x1B, 'a'.code.toByte(), 1)) // center
            out.write(byteArrayOf(0x1B, 'E'.code.toByte(), 1)) // bold on
            out.write("JALVEMEX\n".toByteArray(Charsets.UTF_8))
            out.write(byteArrayOf(0x1B, 'E'.code.toByte(), 0)) // bold off
            out.write("".toByteArray(Charsets.UTF_8))
            out.write(byteArrayOf(0x1B, 'a'.code.toByte(), 0)) // left
            // Each line is UTF-8 encoded with a newline appended and printed left-aligned, as set
            // just before.
            for (line in lines) {
                out.write((line + "\n").toByteArray(Charsets.UTF_8))
            }
            out.write("".toByteArray(Charsets.UTF_8))
            out.write(byteArrayOf(0x1B, 'a'.code.toByte(), 1)) // center
            out.write("Thank you for choosing JalveMex!\n".toByteArray(Charsets.UTF_8))
            out.write(byteArrayOf(0x1B, 'd'.code.toByte(), 3)) // feed
            out.write(byteArrayOf(0x1D, 'V'.code.toByte(), 66, 0)) // cut
            // Flush runs before success is reported so buffered bytes are pushed to the socket
            // before finally closes it.
            out.flush()
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(e)
        } finally {
            // Close errors are swallowed so they never replace the Result already produced.
            try { out?.close() } catch (_: Exception) { }
            try { socket?.close() } catch (_: Exception) { }
        }
    }
