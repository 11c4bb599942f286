/*
 * Callback through which FilterToolAdapter reports a tool picked by a tap or by selectTool.
 */
package com.ralnodor.stickermakerapps.adjustlevel;

public interface AdjustListener {
    void onToolSelected(FilterToolAdapter.FilterTool tool);
}
