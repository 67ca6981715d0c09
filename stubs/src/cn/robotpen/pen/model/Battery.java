/*
 * Stand-in for the robot-pen SDK's Battery (cn.robotpen.pen.model), not the real SDK: a pen's
 * battery level.
 */
package cn.robotpen.pen.model;

public class Battery {
    public final int value;

    public Battery(int value) {
        this.value = value;
    }
}
