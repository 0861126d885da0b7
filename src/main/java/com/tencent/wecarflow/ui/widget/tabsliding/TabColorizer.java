/*
 * The strip asks per tab position, so each tab may get its own indicator and divider colours.
 */
package com.tencent.wecarflow.ui.widget.tabsliding;

/**
 * Gives the tab strip the colour of the selected-tab indicator and of the divider after each tab.
 */
public interface TabColorizer {
    int getIndicatorColor(int position);

    int getDividerColor(int position);
}
