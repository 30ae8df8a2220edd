/*
 * Enumerates which way a camera faces: back or front.
 */
package com.calterio.scan.core.camera.open

enum class CameraFacing {
    BACK,
    FRONT
}
