/*
 * Playback states stored in CameraInfoForJSON's in-memory state field.
 */
package kr.co.welmevia.iotcam.model;

public enum camStateEnum {
    None,
    Stoped,
    Playing,
    Play,
    Paused
}
