/*
 * Holds one IR command: a carrier frequency and a pattern whose unit is given by type.
 */
package com.infrared.control.command;

public class IrCommand {

    public final CommandType type;
    public final int frequency;
    public final int[] pattern;

    public IrCommand(CommandType type, int frequency, int[] pattern) {
        this.type = type;
        this.frequency = frequency;
        this.pattern = pattern;
    }
}
