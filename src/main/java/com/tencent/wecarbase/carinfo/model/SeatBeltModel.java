/*
 * Serializable holder for one seat-belt state code: -1 until setSeatBelt stores a value, 0 for off
 * and 1 for on, with any other int stored unchecked.
 */
package com.tencent.wecarbase.carinfo.model;

import java.io.Serializable;

/**
 * 安全带信息
 */
public class SeatBeltModel implements Serializable {
		
    private static final long serialVersionUID = 324387521053544029L;
	public static final int SEAT_BELT_STATE_NONE = -1;
	public static final int SEAT_BELT_STATE_OFF  =  0;
	public static final int SEAT_BELT_STATE_ON    =  1;

	//记录小灵当安全带状态
	private int mSeatBelt = SEAT_BELT_STATE_NONE;

	public int getSeatBelt() {
		return mSeatBelt;
	}

	public void setSeatBelt(int seatBelt) {
		mSeatBelt = seatBelt;
	}
}
