/*
 * The app's shared building blocks: cards, buttons, the confirm dialog, the text field, status
 * chips and badges, empty states, section headers and small text helpers.
 */
package com.jalvemex.staff.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Inbox
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.contentColorFor
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.jalvemex.staff.ui.theme.AppSpacing
import com.jalvemex.staff.ui.theme.Amber500
import com.jalvemex.staff.ui.theme.Emerald500
import com.jalvemex.staff.ui.theme.Rose500
import com.jalvemex.staff.ui.theme.Slate500

/** A padded card; clickable when onClick is given. */
@Composable
fun AppCard(
    modifier: Modifier = Modifier,
    onClick: (() -> Unit)? = null,
    containerColor: Color = MaterialTheme.colorScheme.surface,
    contentColor: Color = contentColorFor(containerColor),
    border: BorderStroke? = null,
    content: @Composable ColumnScope.() -> Unit
) {
    // Shape, colours and elevation are built once and shared by both Card branches, so clickable
    // and static cards look the same.
    val shape = RoundedCornerShape(AppSpacing.cardRadius)
    val colors = CardDefaults.cardColors(containerColor = containerColor, contentColor = contentColor)
    val elevation = CardDefaults.cardElevation(defaultElevation = AppSpacing.cardElevation)
    // Wraps the caller's content in a padded Column, so callers need no inner padding of their
    // own.
    val inner: @Composable ColumnScope.() -> Unit = { Column(Modifier.padding(AppSpacing.cardPadding), content = content) }
    // Material3 Card has a separate overload that takes onClick. A null onClick picks the
    // non-clickable overload, so a static card gets no click handling.
    if (onClick != null) {
        Card(onClick, modifier, shape = shape, colors = colors, elevation = elevation, border = border, content = inner)
    } else {
        Card(modifier, shape = shape, colors = colors, elevation = elevation, border = border, content = inner)
    }
}

/** Filled button; shows a spinner in place of the icon while isLoading. */
@Composable
fun PrimaryButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    icon: ImageVector? = null,
    enabled: Boolean = true,
    isLoading: Boolean = false,
    accentColor: Color = MaterialTheme.colorScheme.primary
) {
    // The minimum height keeps the button at least AppSpacing.minTouchTarget tall while still
    // letting taller content grow it.
    Button(
        onClick = onClick,
        modifier = modifier.heightIn(min = AppSpacing.minTouchTarget),
        enabled = enabled,
        shape = RoundedCornerShape(AppSpacing.buttonRadius),
        colors = ButtonDefaults.buttonColors(containerColor = accentColor, contentColor = contentColorFor(accentColor))
    ) {
        // Loading swaps the icon for a spinner but does not disable the button; pass enabled =
        // false to block taps.
        if (isLoading) {
            // LocalContentColor makes the spinner match the text colour that
            // contentColorFor(accentColor) chose.
            CircularProgressIndicator(Modifier.size(AppSpacing.iconSizeSmall), color = LocalContentColor.current, strokeWidth = 2.dp)
            Spacer(Modifier.width(AppSpacing.sm))
        } else if (icon != null) {
            Icon(icon, contentDescription = null, modifier = Modifier.size(AppSpacing.iconSizeSmall))
            Spacer(Modifier.width(AppSpacing.sm))
        }
        // The label stays on one line and ends with an ellipsis when it is too wide.
        Text(text, maxLines = 1, overflow = TextOverflow.Ellipsis)
    }
}

/** Outlined button in the given colour. */
@Composable
fun SecondaryButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    icon: ImageVector? = null,
    color: Color = MaterialTheme.colorScheme.primary
) {
    // The text and icon use color, and the border uses the same colour at half alpha.
    OutlinedButton(
        onClick = onClick,
        modifier = modifier.heightIn(min = AppSpacing.minTouchTarget),
        shape = RoundedCornerShape(AppSpacing.buttonRadius),
        colors = ButtonDefaults.outlinedButtonColors(contentColor = color),
        border = BorderStroke(1.dp, color.copy(alpha = 0.5f))
    ) {
        if (icon != null) {
            Icon(icon, contentDescription = null, modifier = Modifier.size(AppSpacing.iconSizeSmall))
            Spacer(Modifier.width(AppSpacing.sm))
        }
        Text(text, maxLines = 1, overflow = TextOverflow.Ellipsis)
    }
}

/** Alert dialog with a title, a scrolling content column and the two action slots. */
@Composable
fun ConfirmDialog(
    title: String,
    onDismiss: () -> Unit,
    confirmButton: @Composable () -> Unit,
    dismissButton: @Composable () -> Unit = {},
    content: @Composable ColumnScope.() -> Unit
) {
    // dismissButton defaults to an empty slot, which gives a single-action dialog. The body column
    // scrolls so that tall content still fits inside the dialog.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = confirmButton,
        dismissButton = dismissButton,
        title = { Text(title, style = MaterialTheme.typography.titleLarge) },
        text = { Column(Modifier.verticalScroll(rememberScrollState()), content = content) }
    )
}

/**
 * An outlined field that always fills the width, because fillMaxWidth is added after the caller's
 * modifier. Placeholder, leading icon and helper text are passed only when non-null, so no empty
 * slot is drawn. Its corners use the buttons' radius.
 */
@Composable
fun AppTextField(
    value: String,
    onValueChange: (String) -> Unit,
    label: String,
    modifier: Modifier = Modifier,
    placeholder: String? = null,
    leadingIcon: ImageVector? = null,
    trailingIcon: (@Composable () -> Unit)? = null,
    helperText: String? = null,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    singleLine: Boolean = true
) {
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier.fillMaxWidth(),
        label = { Text(label) },
        placeholder = placeholder?.let { { Text(it) } },
        leadingIcon = leadingIcon?.let { { Icon(it, contentDescription = null) } },
        trailingIcon = trailingIcon,
        supportingText = helperText?.let { { Text(it) } },
        visualTransformation = visualTransformation,
        keyboardOptions = keyboardOptions,
        singleLine = singleLine,
        shape = RoundedCornerShape(AppSpacing.buttonRadius)
    )
}

/** Small pill whose colour follows the status value (case-insensitive). */
@Composable
fun StatusChip(text: String, status: String) {
    // Matching uses only the lowercased status, so "Overdue" and "overdue" both get Rose500, while
    // an unlisted value such as "sold" falls to Slate500. text is what is displayed and need not
    // equal status.
    val color = when (status.lowercase()) {
        "active", "completed", "paid", "resolved", "cleared", "released" -> Emerald500
        "locked", "overdue", "rejected" -> Rose500
        "pending", "open", "in_progress" -> Amber500
        else -> Slate500
    }
    // The fill is the status colour at 15% alpha and the border at 40%; the text uses the full
    // colour.
    Surface(
        shape = RoundedCornerShape(AppSpacing.chipRadius),
        color = color.copy(alpha = 0.15f),
        border = BorderStroke(1.dp, color.copy(alpha = 0.4f))
    ) {
        Text(
            text,
            modifier = Modifier.padding(horizontal = AppSpacing.sm, vertical = AppSpacing.xxs),
            color = color,
            style = MaterialTheme.typography.labelSmall,
            fontWeight = FontWeight.Bold
        )
    }
}

/** Outlined label with an optional leading icon. */
@Composable
fun StatusBadge(text: String, imageVector: ImageVector? = null) {
    // Unlike StatusChip, the colour here is always the theme primary, whatever the text says.
    val color = MaterialTheme.colorScheme.primary
    Surface(
        shape = RoundedCornerShape(AppSpacing.chipRadius),
        color = color.copy(alpha = 0.12f),
        border = BorderStroke(1.dp, color.copy(alpha = 0.35f))
    ) {
        Row(
            modifier = Modifier.padding(horizontal = AppSpacing.sm, vertical = AppSpacing.xs),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The optional icon is drawn at 14dp in the same primary tint as the text.
            if (imageVector != null) {
                Icon(imageVector, contentDescription = null, tint = color, modifier = Modifier.size(14.dp))
                Spacer(Modifier.width(AppSpacing.xs))
            }
            Text(text, color = color, style = MaterialTheme.typography.labelSmall, fontWeight = FontWeight.Bold)
        }
    }
}

/**
 * Shows the icon and message stacked and centred, both in onSurfaceVariant. The default icon is
 * Inbox.
 */
@Composable
fun EmptyState(message: String, icon: ImageVector = Icons.Default.Inbox, modifier: Modifier = Modifier) {
    Column(
        modifier = modifier.padding(AppSpacing.xl),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(AppSpacing.sm)
    ) {
        Icon(icon, contentDescription = null, tint = MaterialTheme.colorScheme.onSurfaceVariant, modifier = Modifier.size(48.dp))
        Text(message, color = MaterialTheme.colorScheme.onSurfaceVariant, textAlign = TextAlign.Center, style = MaterialTheme.typography.bodyMedium)
    }
}

/** Section title with an optional count pill. */
@Composable
fun SectionHeader(
    title: String,
    count: Int? = null,
    color: Color = MaterialTheme.colorScheme.primary,
    modifier: Modifier = Modifier
) {
    // The count pill appears whenever count is non-null, including 0; pass null to hide it.
    Row(modifier = modifier.padding(vertical = AppSpacing.xs), verticalAlignment = Alignment.CenterVertically) {
        Text(title, style = MaterialTheme.typography.titleMedium, color = color, fontWeight = FontWeight.Bold)
        if (count != null) {
            Spacer(Modifier.width(AppSpacing.sm))
            Surface(shape = RoundedCornerShape(AppSpacing.chipRadius), color = color.copy(alpha = 0.15f)) {
                Text(
                    count.toString(),
                    modifier = Modifier.padding(horizontal = AppSpacing.sm, vertical = AppSpacing.xxs),
                    color = color,
                    style = MaterialTheme.typography.labelMedium
                )
            }
        }
    }
}

/**
 * Draws a 16dp icon in onSurfaceVariant before the text. style applies to the text only.
 */
@Composable
fun IconTextRow(icon: ImageVector, text: String, style: TextStyle = MaterialTheme.typography.bodyMedium) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Icon(icon, contentDescription = null, tint = MaterialTheme.colorScheme.onSurfaceVariant, modifier = Modifier.size(16.dp))
        Spacer(Modifier.width(AppSpacing.xs))
        Text(text, style = style)
    }
}

/** The customer's photo when photoUrl is set, else the name's initials on a tinted circle. */
@Composable
fun CustomerAvatar(photoUrl: String?, name: String, size: Dp) {
    // Both branches clip to a circle of the given size.
    val modifier = Modifier.size(size).clip(CircleShape)
    if (!photoUrl.isNullOrBlank()) {
        AsyncImage(model = photoUrl, contentDescription = name, modifier = modifier, contentScale = ContentScale.Crop)
    } else {
        // Splits on single spaces, drops blank pieces and takes the first letter of up to two
        // words. For example, "ana  maria lopez" gives "AM", "Rahim" gives "R", and a blank name
        // gives "" (an empty circle).
        val initials = name.split(" ").filter { it.isNotBlank() }.take(2).joinToString("") { it.take(1).uppercase() }
        Box(modifier.background(MaterialTheme.colorScheme.primaryContainer), contentAlignment = Alignment.Center) {
            // The font size is 36% of the avatar size, e.g. 40.dp gives 14.4sp.
            Text(initials, color = MaterialTheme.colorScheme.onPrimaryContainer, fontWeight = FontWeight.Bold, fontSize = (size.value * 0.36f).sp)
        }
    }
}

/** Rounded bordered surface; clickable when onClick is given. */
@Composable
fun PremiumSurface(
    modifier: Modifier = Modifier,
    backgroundColor: Color = MaterialTheme.colorScheme.surface,
    borderColor: Color = MaterialTheme.colorScheme.outline,
    onClick: (() -> Unit)? = null,
    content: @Composable () -> Unit
) {
    // Uses the same corner radius as AppCard, but with a 1dp outline and no inner padding.
    val shape = RoundedCornerShape(AppSpacing.cardRadius)
    val border = BorderStroke(1.dp, borderColor)
    // As with AppCard, the clickable Surface overload is used only when onClick is non-null.
    if (onClick != null) {
        Surface(onClick, modifier, shape = shape, color = backgroundColor, border = border, content = content)
    } else {
        Surface(modifier, shape = shape, color = backgroundColor, border = border, content = content)
    }
}

/**
 * A thin wrapper over Text. Explicit color, fontSize and fontWeight override the same values in
 * style, while Unspecified or null keep the style's own values.
 */
@Composable
fun AppText(
    text: String,
    modifier: Modifier = Modifier,
    style: TextStyle = LocalTextStyle.current,
    color: Color = Color.Unspecified,
    fontWeight: FontWeight? = null,
    fontSize: TextUnit = TextUnit.Unspecified
) {
    Text(text, modifier, color = color, fontSize = fontSize, fontWeight = fontWeight, style = style)
}
