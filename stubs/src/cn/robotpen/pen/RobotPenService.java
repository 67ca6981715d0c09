/*
 * Stand-in for the robot-pen SDK's RobotPenService (cn.robotpen.pen), not the real SDK: starting
 * and binding the pen service.
 */
package cn.robotpen.pen;

import android.content.Context;
import android.content.ServiceConnection;

public interface RobotPenService {
    void bindRobotPenService(Context context, ServiceConnection connection);

    /** @throws IllegalArgumentException when the connection is not bound */
    void unBindRobotPenService(Context context, ServiceConnection connection);

    void startRobotPenService(Context context, boolean showNotification);
}
