package com.ralnodor.stickermakerapps.editor.tools;

/**
 * Tools of the editor's main row; ImageEditedActivity.onConstraintToolSelected runs each one.
 */
public enum ToolType {
    BRUSH,
    EMOJI,
    STICKER,
    ADDTEXT,
    EDITING,
    REMOVER,
    ERASER,
    BACKGROUND,
    ADD_IMAGE,
    TEXTSTYLE
}
