package com.infrared.control.device;

/**
 * A signal ready to send: carrier frequency in Hz and a mark/space pattern in microseconds.
 */
public class IrSignal {

    public final int frequency;
    public final int[] pattern;

    public IrSignal(int frequency, int[] pattern) {
        this.frequency = frequency;
        this.pattern = pattern;
    }
}
