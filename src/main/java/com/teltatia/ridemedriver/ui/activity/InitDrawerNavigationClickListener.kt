/*
 * Click listener that opens the drawer layout's start-side drawer, the left one in left-to-right
 * layouts, on any click.
 */
package com.teltatia.ridemedriver.ui.activity

import android.view.View
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout

internal class InitDrawerNavigationClickListener(private val drawerLayout: DrawerLayout) : View.OnClickListener {
    override fun onClick(v: View) {
        drawerLayout.openDrawer(GravityCompat.START)
    }
}
