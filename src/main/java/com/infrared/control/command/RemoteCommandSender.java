package com.infrared.control.command;

import com.infrared.control.config.RemoteConfig;
import com.infrared.control.device.IrDevice;
import com.infrared.control.device.IrSignal;

/**
 * Turns commands into signals. Signals are in microseconds for every device; IrManager converts
 * them for the transmitter it uses.
 */
public class RemoteCommandSender {

    public RemoteCommandSender(IrDevice device) {
    }

    public RemoteCommandSender(RemoteConfig config, IrDevice device) {
    }

    public IrSignal prepare(IrCommand command) {
        // CommandType.Cycles: carrier cycles to microseconds
        int[] micros = new int[command.pattern.length];
        for (int i = 0; i < micros.length; i++) {
            micros[i] = (int) Math.round(command.pattern[i] * 1000000.0 / command.frequency);
        }
        return new IrSignal(command.frequency, micros);
    }
}
