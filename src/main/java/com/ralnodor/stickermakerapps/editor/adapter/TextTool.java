/*
 * Names the text-editing tools that a tool row can report when it is tapped.
 */
package com.ralnodor.stickermakerapps.editor.adapter;

public enum TextTool {
    TEXT_ADD,
    TEXT_COLOR,
    TEXT_FONT,
    TEXT_BACKGROUND_COLOR,
    TEXT_SHADOW,
    TEXT_NEON,
    TEXT_GRADIENT,
    TEXT_STROKE,
    TEXT_GRAVITY,
    TEXT_SPACING,
    TEXT_SCALING,
    TEXT_PUNCH
}
