/*
 * Stand-in for the robot-pen SDK's DevicePoint (cn.robotpen.model), not the real SDK: one pen
 * point in device coordinates, mapped onto a display area of another size.
 */
package cn.robotpen.model;

public class DevicePoint {
    private final int x;
    private final int y;
    private final int deviceWidth;
    private final int deviceHeight;

    private DevicePoint(int x, int y, int deviceWidth, int deviceHeight) {
        this.x = x;
        this.y = y;
        this.deviceWidth = deviceWidth;
        this.deviceHeight = deviceHeight;
    }

    /**
     * @param x            point x on the pen's writing area
     * @param y            point y on the pen's writing area
     * @param deviceWidth  width of the pen's writing area
     * @param deviceHeight height of the pen's writing area
     * @param state        pen state (leave, hover, press); not needed for the mapping
     */
    public static DevicePoint obtain(int x, int y, int deviceWidth, int deviceHeight, byte state) {
        return new DevicePoint(x, y, deviceWidth, deviceHeight);
    }

    /** Width of the pen's writing area. */
    public float getWidth() {
        return deviceWidth;
    }

    /** Height of the pen's writing area. */
    public float getHeight() {
        return deviceHeight;
    }

    /** The point's x on a display area of the given width spanning the whole writing area. */
    public float getWindowX(float windowWidth) {
        return deviceWidth == 0 ? 0 : x * windowWidth / deviceWidth;
    }

    /** The point's y on a display area of the given height spanning the whole writing area. */
    public float getWindowY(float windowHeight) {
        return deviceHeight == 0 ? 0 : y * windowHeight / deviceHeight;
    }
}
