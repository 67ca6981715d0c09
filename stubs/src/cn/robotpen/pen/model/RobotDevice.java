/*
 * Stand-in for the robot-pen SDK's RobotDevice (cn.robotpen.pen.model), not the real SDK: a
 * connected pen's name, MAC address and battery level.
 */
package cn.robotpen.pen.model;

public class RobotDevice {
    private final String name;
    private final String address;
    private final int battery;

    public RobotDevice(String name, String address, int battery) {
        this.name = name;
        this.address = address;
        this.battery = battery;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public Battery getBatteryEm() {
        return new Battery(battery);
    }
}
