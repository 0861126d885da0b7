/*
 * Serializable bean of six int fields, one per opening, each starting at 0 (closed) and read and
 * written through plain getters and setters.
 */
package com.tencent.wecarbase.carinfo.model;

import java.io.Serializable;

/**
 * Open (1) or closed (0) state of each door, the boot and the bonnet.
 */
public class DoorStatusModel implements Serializable {

    /**
     * Setters accept any int; nothing limits the values to 0 and 1. There is no serialVersionUID,
     * so adding, removing or retyping fields changes the computed id and stops older serialized
     * forms from being read.
     */
    private int leftFrontDoor = 0;
    private int rightFrontDoor = 0;
    private int leftRearDoor = 0;
    private int rightRearDoor = 0;
    private int trunk = 0;
    private int hood = 0;

    public int getLeftFrontDoor() {
        return leftFrontDoor;
    }

    public void setLeftFrontDoor(int leftFrontDoor) {
        this.leftFrontDoor = leftFrontDoor;
    }

    public int getRightFrontDoor() {
        return rightFrontDoor;
    }

    public void setRightFrontDoor(int rightFrontDoor) {
        this.rightFrontDoor = rightFrontDoor;
    }

    public int getLeftRearDoor() {
        return leftRearDoor;
    }

    public void setLeftRearDoor(int leftRearDoor) {
        this.leftRearDoor = leftRearDoor;
    }

    public int getRightRearDoor() {
        return rightRearDoor;
    }

    public void setRightRearDoor(int rightRearDoor) {
        this.rightRearDoor = rightRearDoor;
    }

    public int getTrunk() {
        return trunk;
    }

    public void setTrunk(int trunk) {
        this.trunk = trunk;
    }

    public int getHood() {
        return hood;
    }

    public void setHood(int hood) {
        this.hood = hood;
    }
}
