/*
 * Renders a staff screen that lists every device in the shop state as a contract card and lets
 * staff print contracts through PrintHelper. Data flows one way. ShopUiState supplies the devices,
 * customers and shop, each device is matched to its customer by id, and button taps hand those
 * objects to PrintHelper.printContract. The optional onLogPrint callback is never called directly.
 * It is wrapped in the onContractPrinted lambda given to PrintHelper, so logging happens only when
 * PrintHelper invokes that lambda. The screen holds no state of its own and redraws from whatever
 * uiState it receives.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.Language
import androidx.compose.material.icons.filled.Print
import androidx.compose.material.icons.filled.Security
import androidx.compose.material.icons.filled.SimCard
import androidx.compose.material.icons.filled.VerifiedUser
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jalvemex.staff.ui.components.EmptyState
import com.jalvemex.staff.ui.components.SectionHeader
import com.jalvemex.staff.ui.components.SecondaryButton
import com.jalvemex.staff.ui.components.StatusBadge
import com.jalvemex.staff.ui.theme.AppSpacing
import com.jalvemex.staff.ui.theme.Blue
import com.jalvemex.staff.ui.theme.BorderColor
import com.jalvemex.staff.ui.theme.Card_bg
import com.jalvemex.staff.ui.theme.Red
import com.jalvemex.staff.ui.theme.White
import com.jalvemex.staff.util.PrintHelper
import com.jalvemex.staff.viewmodel.ShopUiState

/**
 * onLogPrint defaults to null so callers can leave logging out. Every call site uses a safe call,
 * so a null callback does nothing. Its arguments are customerId, deviceId, memberNo, language and
 * isBlank, and blank prints pass null for the first three.
 */
@Composable
fun DigitalContractsScreen(
    uiState: ShopUiState,
    onLogPrint: ((customerId: String?, deviceId: String?, memberNo: String?, language: String, isBlank: Boolean) -> Unit)? = null
) {
    // The context is read here because CompositionLocal values can only be read in composable
    // scope, not inside onClick. The click lambdas capture it.
    val ctx = LocalContext.current
    val allDevices = uiState.devices
    // shop may be null. It is passed to PrintHelper as is, and the blank-form language falls back
    // to "bn" in that case.
    val shop = uiState.shop

    Column(modifier = Modifier.fillMaxSize().padding(AppSpacing.screenPadding), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
            // The count is the size of the whole device list with no filter, so released devices
            // are counted too. weight(1f) lets the header take the spare width, which keeps the
            // button at the row's end.
            SectionHeader(title = "Digital Financing Contracts", count = allDevices.size, modifier = Modifier.weight(1f))
            // A blank form prints with no customer or device and isBlank true. Its language is the
            // shop default, or "bn" when shop or its default is null. The log call evaluates the
            // same expression again instead of reusing lang.
            SecondaryButton(
                text = "Blank Form",
                icon  = Icons.Default.Print,
                onClick = {
                    val lang = shop?.defaultContractLanguage ?: "bn"
                    PrintHelper.printContract(
                        context          = ctx,
                        shop             = shop,
                        customer         = null,
                        device           = null,
                        language         = lang,
                        isBlank          = true,
                        onContractPrinted = {
                            onLogPrint?.invoke(null, null, null, shop?.defaultContractLanguage ?: "bn", true)
                        }
                    )
                }
            )
        }

        Spacer(Modifier.height(AppSpacing.sm))

        // An empty device list shows EmptyState in place of the list. Devices with no customer
        // records still get cards.
        if (allDevices.isEmpty()) {
            EmptyState("No active customer contracts enrolled.", icon = Icons.Default.Description, modifier = Modifier.fillMaxWidth())
        } else {
            // fillMaxSize lets the list scroll within the height left under the header row.
            LazyColumn(modifier = Modifier.fillMaxSize(), verticalArrangement = Arrangement.spacedBy(AppSpacing.sm)) {
                // Items have no key, so each card is tied to its position in the list. Inside,
                // find returns the first customer whose id equals dev.customerId, or null. This is
                // a linear scan for each composed item.
                items(allDevices) { dev ->
                    val matchingCust = uiState.customers.find { it.id == dev.customerId }
                    // Each card shows one device: a title row, a customer line, status badges, a
                    // divider and the print buttons.
                    Card(
                        colors    = CardDefaults.cardColors(containerColor = Card_bg),
                        border    = BorderStroke(1.dp, BorderColor),
                        shape     = RoundedCornerShape(AppSpacing.cardRadius),
                        modifier  = Modifier.fillMaxWidth()
                    ) {
                        Column(modifier = Modifier.padding(AppSpacing.cardPadding), verticalArrangement = Arrangement.spacedBy(AppSpacing.sm)) {
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                Icon(imageVector = Icons.Default.Security, contentDescription = null, tint = Blue, modifier = Modifier.size(18.dp))
                                Spacer(Modifier.width(AppSpacing.sm))
                                // The title joins brand and model with a middle dot. For example,
                                // brand "A" and model "B" show "A · B".
                                Text("${dev.brand} · ${dev.model}", color = White, fontWeight = FontWeight.Bold, fontSize = 15.sp)
                            }
                            // Shows "Unknown Customer" when matchingCust is null. The customer id
                            // then, and the member number always, come from the device.
                            Text(buildString { append(matchingCust?.name ?: "Unknown Customer"); append(" (CID: ${matchingCust?.id ?: dev.customerId}) — Member "); append(dev.memberNo) }, style = MaterialTheme.typography.bodyMedium)

                            // The badges sit side by side with small gaps.
                            Row(horizontalArrangement = Arrangement.spacedBy(AppSpacing.sm)) {
                                // simEnabled is a string compared with "true". Any other value,
                                // including "True" or null, shows "SIM Locked". The fully paid
                                // badge shows once the device is released.
                                StatusBadge(if (dev.simEnabled == "true") "SIM Enabled" else "SIM Locked", imageVector = Icons.Default.SimCard)
                                // For example, a released device whose simEnabled is "true" shows
                                // two badges, "SIM Enabled" and "Fully Paid — OTP Received". An
                                // unreleased device shows only its SIM badge.
                                if (dev.isReleased) StatusBadge("Fully Paid — OTP Received", imageVector = Icons.Default.VerifiedUser)
                            }

                            // The divider separates the device details from the print actions.
                            HorizontalDivider(color = BorderColor, thickness = 1.dp)

                            // Both language buttons are pushed to the right edge of the card.
                            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End, verticalAlignment = Alignment.CenterVertically) {
                                // The Bangla print always uses "bn", whatever the shop default is.
                                // matchingCust may be null, yet isBlank stays false. The log takes
                                // customerId and id from the device, not from the customer lookup,
                                // and memberNo is turned into text to fit the String parameter.
                                OutlinedButton(
                                    onClick  = {
                                        PrintHelper.printContract(
                                            context          = ctx,
                                            shop             = shop,
                                            customer         = matchingCust,
                                            device           = dev,
                                            language         = "bn",
                                            isBlank          = false,
                                            onContractPrinted = {
                                                onLogPrint?.invoke(dev.customerId, dev.id, dev.memberNo.toString(), "bn", false)
                                            }
                                        )
                                    },
                                    colors   = ButtonDefaults.outlinedButtonColors(contentColor = Red),
                                    border   = BorderStroke(1.dp, Red.copy(alpha = 0.4f)),
                                    shape    = RoundedCornerShape(8.dp),
                                    contentPadding = ButtonDefaults.ContentPadding
                                ) {
                                    // The icon has no content description, and the text label next
                                    // to it carries the meaning.
                                    Icon(Icons.Default.Language, null, Modifier.size(14.dp))
                                    Spacer(Modifier.width(5.dp))
                                    Text("বাংলা (BN)", fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
                                }
                                // The spacer keeps the two language buttons apart.
                                Spacer(Modifier.width(AppSpacing.sm))
                                // The English button matches the Bangla one with "en" passed to
                                // both the print and the log. It has white content and the neutral
                                // border instead of the red accent.
                                OutlinedButton(
                                    onClick  = {
                                        PrintHelper.printContract(
                                            context          = ctx,
                                            shop             = shop,
                                            customer         = matchingCust,
                                            device           = dev,
                                            language         = "en",
                                            isBlank          = false,
                                            onContractPrinted = {
                                                onLogPrint?.invoke(dev.customerId, dev.id, dev.memberNo.toString(), "en", false)
                                            }
                                        )
                                    },
                                    colors   = ButtonDefaults.outlinedButtonColors(contentColor = White),
                                    border   = BorderStroke(1.dp, BorderColor),
                                    shape    = RoundedCornerShape(8.dp),
                                    contentPadding = ButtonDefaults.ContentPadding
                                ) {
                                    Icon(Icons.Default.Language, null, Modifier.size(14.dp))
                                    Spacer(Modifier.width(5.dp))
                                    Text("EN", fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
