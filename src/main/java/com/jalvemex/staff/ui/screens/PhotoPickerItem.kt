/*
 * Shows a centered passport-style photo picker row for the customer form and writes each chosen
 * photo back into two shared state holders. The picker gets the current bitmap to display and a
 * fallback label taken from the name state. Its selection callback stores the bitmap for display
 * and the raw bytes separately.
 */
package com.jalvemex.staff.ui.screens

import android.graphics.Bitmap
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.jalvemex.staff.util.PassportPhotoPicker

internal class PhotoPickerItem(
    private val customerPhotoBitmap: MutableState<Bitmap?>,
    private val fullName: MutableState<String>,
    private val customerPhotoBytes: MutableState<ByteArray?>,
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
                                Row(
                                    modifier = Modifier.fillMaxWidth(),
                                    horizontalArrangement = Arrangement.Center,
                                    verticalAlignment = Alignment.Top,
                                ) {
                                    // Default initials when no name has been entered yet
                                    val initials = fullName.value.let {
                                        // A blank or whitespace-only name gives "AL"; any other
                                        // name is passed whole, not shortened, so a two-word name
                                        // reaches the picker unchanged.
                                        if (it.isBlank()) "AL" else it
                                    }
                                    // Both states are set in the same callback, so the stored
                                    // bitmap and bytes always come from one selection.
                                    PassportPhotoPicker(
                                        currentPhotoBitmap = customerPhotoBitmap.value,
                                        initials = initials,
                                        onPhotoSelected = { bitmap, bytes ->
                                            customerPhotoBitmap.value = bitmap
                                            customerPhotoBytes.value = bytes
                                        },
                                    )
                                }
    }
}
