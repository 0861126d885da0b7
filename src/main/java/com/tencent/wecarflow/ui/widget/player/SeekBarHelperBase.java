/*
 * An empty base class that SeekBarViewHelper extends.
 */
package com.tencent.wecarflow.ui.widget.player;

public class SeekBarHelperBase {
}
