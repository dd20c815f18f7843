/*
 * Shows a portfolio summary for the devices in the shop state and offers two exports from the same
 * data. The totals are summed from the device list and shared by the summary card and the PDF
 * export, so both show the same figures. The CSV export writes a file into the app cache and hands
 * it to a share chooser through a FileProvider URI. The PDF export passes the shop, the devices
 * and the totals to PrintHelper. Both exports run when their button is clicked.
 */
package com.jalvemex.staff.ui.screens

import android.content.Context
import android.content.Intent
import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.FileDownload
import androidx.compose.material.icons.filled.PictureAsPdf
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.core.content.FileProvider
import com.jalvemex.staff.model.Device
import com.jalvemex.staff.ui.components.AppCard
import com.jalvemex.staff.ui.components.PrimaryButton
import com.jalvemex.staff.ui.components.SecondaryButton
import com.jalvemex.staff.ui.components.SectionHeader
import com.jalvemex.staff.ui.theme.AppSpacing
import com.jalvemex.staff.util.PrintHelper
import com.jalvemex.staff.viewmodel.ShopUiState
import java.io.File
import java.io.FileOutputStream

@Composable
fun ReportsScreen(uiState: ShopUiState) {
    val context = LocalContext.current
    val devices = uiState.devices

    // Each sum is cached and recomputed only when the devices key changes, not on every
    // recomposition.
    val totalFinanced = remember(devices) { devices.sumOf { it.totalAmount } }
    val totalCollected = remember(devices) { devices.sumOf { it.paidAmount } }
    val totalOutstanding = remember(devices) { devices.sumOf { it.remainingAmount } }
    // The totals are Doubles, so the division keeps its fraction before scaling. For example, 750
    // collected of 1000 financed gives 0.75 × 100 = 75, and 2 of 3 gives 66.6…, which toInt
    // truncates to 66. A total of zero or below yields 0 instead of dividing by zero.
    val collectionRate = if (totalFinanced > 0) ((totalCollected / totalFinanced) * 100).toInt() else 0

    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .padding(AppSpacing.screenPadding),
        verticalArrangement = Arrangement.spacedBy(AppSpacing.md)
    ) {
        item {
            AppCard(
                modifier = Modifier.fillMaxWidth(),
                containerColor = MaterialTheme.colorScheme.surfaceVariant
            ) {
                Text(text = "Portfolio Summary", style = MaterialTheme.typography.titleMedium)
                // The amounts use Double's default formatting, such as 1500.0, with no currency or
                // rounding.
                Text(text = "Total Financed: $totalFinanced")
                Text(text = "Total Collected: $totalCollected")
                Text(text = "Total Outstanding: $totalOutstanding")
                Text(text = "Collection Rate: $collectionRate%")
            }
        }

        item {
            SectionHeader(title = "Export & Sharing")
            Spacer(modifier = Modifier.height(AppSpacing.xs))
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(AppSpacing.sm),
                verticalAlignment = Alignment.Top
            ) {
                PrimaryButton(
                    text = "Export CSV",
                    icon = Icons.Default.FileDownload,
                    modifier = Modifier.weight(1f),
                    onClick = { exportCsv(context, devices) }
                )
                SecondaryButton(
                    text = "Export PDF",
                    icon = Icons.Default.PictureAsPdf,
                    modifier = Modifier.weight(1f),
                    onClick = {
                        exportPdf(
                            context, uiState, devices,
                            totalFinanced, totalCollected, totalOutstanding
                        )
                    }
                )
            }
        }
    }
}

private fun exportCsv(context: Context, devices: List<Device>) {
    try {
        // mkdirs' result is ignored because the folder usually exists already. If it truly can't
        // be created, opening the stream below throws into the catch.
        val reportsDir = File(context.cacheDir, "reports")
        reportsDir.mkdirs()
        // The millisecond timestamp gives each export its own file name. Nothing here deletes
        // older reports from the cache.
        val csvFile = File(reportsDir, "JalveMex_Portfolio_Report_${System.currentTimeMillis()}.csv")
        // A quote inside a text field is doubled, so the field stays one column.
        val q = { text: String -> "\"${text.replace("\"", "\"\"")}\"" }
        // use closes the stream even if a write throws, before the exception reaches the catch.
        FileOutputStream(csvFile).use { fos ->
            val header = "Customer,Phone,Brand,Model,IMEI1,TotalAmount,DownPayment,Paid,Remaining,DueDate,Status\n"
            fos.write(header.toByteArray())
            devices.forEach { d ->
                val row = "${q(d.customerName)},${q(d.customerPhone)},${q(d.brand)},${q(d.model)},${q(d.imei1)},${d.totalAmount},${d.downPayment},${d.paidAmount},${d.remainingAmount},${q(d.nextDueDate)},${q(if (d.locked) "LOCKED" else d.status)}\n"
                fos.write(row.toByteArray())
            }
        }

        // getUriForFile throws if this authority or the reports folder isn't configured for the
        // FileProvider. The catch below then tells the user, and no chooser appears.
        val authority = "${context.packageName}.fileprovider"
        val fileUri = FileProvider.getUriForFile(context, authority, csvFile)
        // The read-grant flag lets the receiving app open the cache file through the content URI
        // without broader storage access.
        val shareIntent = Intent(Intent.ACTION_SEND).apply {
            type = "text/csv"
            putExtra(Intent.EXTRA_STREAM, fileUri)
            putExtra(Intent.EXTRA_SUBJECT, "JalveMex Shop Portfolio Report")
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        context.startActivity(Intent.createChooser(shareIntent, "Export CSV Report"))
    } catch (e: Exception) {
        e.printStackTrace()
        Toast.makeText(context, "Export failed: ${e.message}", Toast.LENGTH_SHORT).show()
    }
}

private fun exportPdf(
    context: Context,
    uiState: ShopUiState,
    devices: List<Device>,
    totalFinanced: Double,
    totalCollected: Double,
    totalOutstanding: Double
) {
    // The totals computed on screen are passed along, so the PDF uses the same figures as the
    // summary card.
    PrintHelper.printPortfolioReport(
        context, uiState.shop, devices,
        totalFinanced, totalCollected, totalOutstanding
    )
}
