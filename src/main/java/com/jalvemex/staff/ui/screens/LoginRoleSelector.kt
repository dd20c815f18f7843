/*
 * Draws the two-tab role switch on the login screen: a white rounded card slides between the left
 * and right halves to mark the chosen role, and two equal-width tabs sit on top of it. The card's
 * position comes from roleOffset. Each tab's colour and text style come from comparing
 * selectedRole against "shop" or "agent". Taps go to SelectShopRole or SelectAgentRole, each built
 * with the same view model and role state.
 */
package com.jalvemex.staff.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Shield
import androidx.compose.material.icons.filled.Storefront
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.jalvemex.staff.ui.theme.loginRoleTabActiveStyle
import com.jalvemex.staff.ui.theme.loginRoleTabStyle
import com.jalvemex.staff.ui.theme.roleTabInactive
import com.jalvemex.staff.ui.theme.tabShadowSpot
import com.jalvemex.staff.viewmodel.AuthViewModel

/**
 * Holds state objects rather than plain values, so reading their value inside invoke lets Compose
 * recompose the tabs whenever the offset, role or accent colour changes.
 */
internal class LoginRoleSelector(
    private val roleOffset: State<Float>,
    private val authViewModel: AuthViewModel,
    private val selectedRole: MutableState<String>,
    private val accentPrimary: State<Color>,
) {
    @Composable
    operator fun invoke(scope: BoxWithConstraintsScope) {
        // The card is half the available width and is shifted right by halfWidth times roleOffset.
        // With maxWidth 320.dp, an offset of 0 puts it at 0.dp under the shop tab, 1 puts it at
        // 160.dp under the agent tab, and 0.5 leaves it midway at 80.dp.
        val halfWidth: Dp = scope.maxWidth / 2
        // Sliding highlight behind the selected role tab
        Box(
            modifier = Modifier.width(halfWidth).fillMaxHeight().offset(
                x = halfWidth * roleOffset.value, y = 0.dp
            ).shadow(elevation = 3.dp, shape = RoundedCornerShape(12.dp), spotColor = tabShadowSpot)
                .clip(RoundedCornerShape(12.dp)).background(Color.White)
        )
        // Emitted after the card so the tabs draw above it; fillMaxSize plus weight(1f) on each
        // child gives both tabs exactly halfWidth, which lines them up with the card.
        Row(
            modifier = Modifier.fillMaxSize(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // A null indication with a remembered interaction source removes the ripple, so the
            // sliding card is the only visual feedback for a tap.
            Row(
                modifier = Modifier.weight(1f).fillMaxHeight().clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = SelectShopRole(authViewModel, selectedRole)
                ),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Only the exact string "shop" activates this tab; any other value keeps the icon
                // and label in roleTabInactive.
                Icon(
                    imageVector = Icons.Default.Storefront,
                    contentDescription = null,
                    modifier = Modifier.size(17.dp),
                    tint = if (selectedRole.value == "shop"
                    ) accentPrimary.value else roleTabInactive
                )
                Spacer(modifier = Modifier.width(6.dp))
                Text(
                    text = "Log in as Shop",
                    color = if (selectedRole.value == "shop"
                    ) accentPrimary.value else roleTabInactive,
                    style = if (selectedRole.value == "shop"
                    ) loginRoleTabActiveStyle else loginRoleTabStyle
                )
            }
            // Mirrors the shop tab for "agent"; if selectedRole holds neither string, both tabs
            // render inactive while the card still follows roleOffset.
            Row(
                modifier = Modifier.weight(1f).fillMaxHeight().clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = SelectAgentRole(authViewModel, selectedRole)
                ),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    imageVector = Icons.Default.Shield,
                    contentDescription = null,
                    modifier = Modifier.size(17.dp),
                    tint = if (selectedRole.value == "agent"
                    ) accentPrimary.value else roleTabInactive
                )
                Spacer(modifier = Modifier.width(6.dp))
                Text(
                    text = "Log in as Agent",
                    color = if (selectedRole.value == "agent"
                    ) accentPrimary.value else roleTabInactive,
                    style = if (selectedRole.value == "agent"
                    ) loginRoleTabActiveStyle else loginRoleTabStyle
                )
            }
        }
    }
}
