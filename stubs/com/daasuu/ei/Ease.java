// Stand-in for com.daasuu.ei.Ease (EasingInterpolator library, not served; ShineButton 0.1.7 uses it):
// the easing curves. ShineButton only asks for QUART_OUT.
package com.daasuu.ei;

public enum Ease {
    QUART_OUT
}
