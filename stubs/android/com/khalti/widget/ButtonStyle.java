/* Stand-in for the Khalti checkout SDK widgets (not reachable here): the look of a KhaltiButton. */
package com.khalti.widget;

public enum ButtonStyle {
    BASIC
}
