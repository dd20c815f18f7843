/*
 * Small icon lambdas for slot parameters. Three are decorative 16 dp icons with no content
 * description. The clear icon is announced to accessibility services.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.History
import androidx.compose.material.icons.filled.People
import androidx.compose.material.icons.filled.VerifiedUser
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * A null content description marks the icon as decorative, so accessibility services skip it and
 * nearby text has to carry the meaning.
 */
private val verifiedUserIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.VerifiedUser,
            contentDescription = null,
            modifier = Modifier.size(16.dp)
        )
    }

/**
 * Uses the same fixed 16 dp size as the other two decorative icons, so all three match.
 */
private val historyIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.History,
            contentDescription = null,
            modifier = Modifier.size(16.dp)
        )
    }

/**
 * Also decorative and 16 dp, like the other two above.
 */
private val peopleIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.People,
            contentDescription = null,
            modifier = Modifier.size(16.dp)
        )
    }

/**
 * Has a content description and no size modifier, so it is announced as "Clear" and drawn at the
 * default icon size.
 */
private val clearIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Close,
            contentDescription = "Clear"
        )
    }
