package com.jalvemex.staff.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier

import com.jalvemex.staff.model.Customer
import com.jalvemex.staff.ui.components.AppTextField
import com.jalvemex.staff.ui.components.ConfirmDialog
import com.jalvemex.staff.ui.components.PrimaryButton
import com.jalvemex.staff.ui.components.SecondaryButton
import com.jalvemex.staff.ui.theme.AppSpacing

/**
 * Edits stay local until Save. Cancel or dismiss drops them, and copy keeps every field not listed
 * here from the passed customer.
 */
@Composable
private fun EditCustomerDialog(
    customer: Customer,
    onDismiss: () -> Unit,
    onSave: (Customer) -> Unit
) {
    // remember has no key, so these fields are seeded from customer only when the dialog first
    // enters composition. A different customer passed in later does not reset them.
    var name by remember { mutableStateOf(customer.name) }
    var phone by remember { mutableStateOf(customer.phone) }
    var email by remember { mutableStateOf(customer.email) }
    var street by remember { mutableStateOf(customer.street) }
    var city by remember { mutableStateOf(customer.city) }
    var province by remember { mutableStateOf(customer.province) }
    var postalCode by remember { mutableStateOf(customer.postalCode) }
    var identification by remember { mutableStateOf(customer.identification) }

    ConfirmDialog(
        title = "Edit Customer",
        onDismiss = onDismiss,
        confirmButton = {
            PrimaryButton(
                text = "Save Changes",
                onClick = {
                    onSave(
                        customer.copy(
                            name = name,
                            phone = phone,
                            email = email,
                            street = street,
                            city = city,
                            province = province,
                            postalCode = postalCode,
                            identification = identification,
                            nameLowercase = name.trim().lowercase(),
                            phoneLowercase = phone.trim().lowercase()
                        )
                    )
                }
            )
        },
        dismissButton = { SecondaryButton(text = "Cancel", onClick = onDismiss) }
    ) {
        AppTextField(
            name,
            { name = it },
            "Full Name",
            Modifier.fillMaxWidth(),
            "John Doe"
        )
        Spacer(Modifier.height(AppSpacing.sm))
        AppTextField(
            email,
            { email = it },
            "Email",
            Modifier.fillMaxWidth(),
            "john@example.com"
        )
        Spacer(Modifier.height(AppSpacing.sm))
        AppTextField(
            phone,
            { phone = it },
            "Phone Number",
            Modifier.fillMaxWidth(),
            "+1 800-555-0199"
        )
        Spacer(Modifier.height(AppSpacing.sm))
        AppTextField(
            street,
            { street = it },
            "Street Address",
            Modifier.fillMaxWidth(),
            "123 Main St"
        )
        Spacer(Modifier.height(AppSpacing.sm))
        // Both fields take weight 1f, so city and province split the row width equally after the
        // sm gap.
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(AppSpacing.sm)) {
            AppTextField(
                city,
                { city = it },
                "City",
                Modifier.weight(1f),
                "Toronto"
            )
            AppTextField(
                province,
                { province = it },
                "Province",
                Modifier.weight(1f),
                "ON"
            )
        }
        Spacer(Modifier.height(AppSpacing.sm))
        AppTextField(
            postalCode,
            { postalCode = it },
            "Postal Code",
            Modifier.fillMaxWidth(),
            "M1A 1A1"
        )
        Spacer(Modifier.height(AppSpacing.sm))
        AppTextField(
            identification,
            { identification = it },
            "Identification",
            Modifier.fillMaxWidth(),
            "license/passport number"
        )
    }
}

/**
 * The typed text goes to onConfirm exactly as entered, untrimmed and case intact. This dialog
 * never compares it with customer.name, and the delete button is never disabled.
 */
@Composable
fun DeleteCustomerConfirmationDialog(
    customer: Customer,
    onDismiss: () -> Unit,
    onConfirm: (String) -> Unit
) {
    // The confirmation text always starts empty when the dialog enters composition, so no earlier
    // attempt is prefilled.
    var confirmationName by remember { mutableStateOf("") }

    ConfirmDialog(
        title = "Delete Customer",
        onDismiss = onDismiss,
        confirmButton = {
            PrimaryButton(
                text = "Delete Customer",
                onClick = { onConfirm(confirmationName) },
                icon = Icons.Default.Delete,
                accentColor = MaterialTheme.colorScheme.error
            )
        },
        dismissButton = { SecondaryButton(text = "Cancel", onClick = onDismiss) }
    ) {
        Text(
            text = "To delete customer \"${customer.name}\", type their exact full name below to confirm.",
            style = MaterialTheme.typography.bodyMedium
        )
        Spacer(Modifier.height(AppSpacing.xs))
        Text(
            text = "This is a soft delete. The customer will be hidden from customer lists and auto-fill, but all contracts, payment history, and storage files remain preserved.",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall
        )
        Spacer(Modifier.height(AppSpacing.sm))
        AppTextField(
            confirmationName,
            { confirmationName = it },
            "Confirmation Name",
            Modifier.fillMaxWidth(),
            "Type exact customer name..."
        )
    }
}
