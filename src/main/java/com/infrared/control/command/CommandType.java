package com.infrared.control.command;

/**
 * Unit of an IrCommand's pattern.
 */
public enum CommandType {
    // durations in carrier cycles
    Cycles
}
