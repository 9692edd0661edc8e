/*
 * Lists the six editing tools that a tapped tool row can report.
 */
package com.ixlelin.photoedit.tools;

public enum EditingTool {
    BRUSH,
    TEXT,
    ERASER,
    FILTER,
    EMOJI,
    STICKER
}
