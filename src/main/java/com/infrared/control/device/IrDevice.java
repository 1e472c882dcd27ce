package com.infrared.control.device;

/**
 * The IR transmitter a phone has.
 */
public enum IrDevice {
    Platform, Htc, None
}
