package com.jalvemex.staff.ui.screens
