package com.infrared.control.command;

import java.util.ArrayList;

/**
 * A code of a known protocol as a carrier frequency and a mark/space pattern in carrier cycles.
 */
public class ProtocolCode {

    public int frequency;
    public int[] pattern;
    private final ArrayList<Integer> micros = new ArrayList<Integer>();

    private ProtocolCode(int frequency) {
        this.frequency = frequency;
    }

    // Appends a mark or space, joining it to the previous one of the same level
    private void add(boolean mark, int us) {
        int n = micros.size();
        if (n == 0 && !mark) return;
        if (n > 0 && (n % 2 == 1) == mark) micros.set(n - 1, micros.get(n - 1) + us);
        else micros.add(us);
    }

    // Manchester bit of two halves
    private void bit(boolean markFirst, int half) {
        add(markFirst, half);
        add(!markFirst, half);
    }

    // Ends with a space, so the pattern has an even length, and converts it to cycles
    private ProtocolCode end(int gap) {
        add(false, gap);
        pattern = new int[micros.size()];
        for (int i = 0; i < pattern.length; i++) {
            pattern[i] = (int) Math.round(micros.get(i) * (double) frequency / 1000000);
        }
        return this;
    }

    /** RC5: start bits 1 1, toggle 0, 5 address and 6 command bits; a 1 is space then mark. */
    public static ProtocolCode rc5(int freq, int code) {
        ProtocolCode p = new ProtocolCode(freq);
        int bits = 3 << 12 | (code >> 8 & 0x1F) << 6 | code & 0x3F;
        for (int i = 13; i >= 0; i--) p.bit((bits >> i & 1) == 0, 889);
        return p.end(89000);
    }

    /** RC6 mode 0: leader, start bit, mode 000, toggle 0 of double width, 8 address and 8 command bits. */
    public static ProtocolCode rc6(int freq, int code) {
        ProtocolCode p = new ProtocolCode(freq);
        p.add(true, 2666);
        p.add(false, 889);
        p.bit(true, 444);
        for (int i = 0; i < 3; i++) p.bit(false, 444);
        p.bit(false, 889);
        for (int i = 15; i >= 0; i--) p.bit((code >> i & 1) == 1, 444);
        return p.end(83000);
    }

    /** NEC at 38 kHz: address, ~address, command, ~command, LSB first; code is address << 8 | command. */
    public static ProtocolCode nec(int code) {
        ProtocolCode p = new ProtocolCode(38000);
        int address = code >> 8 & 0xFF, command = code & 0xFF;
        int bits = address | (~address & 0xFF) << 8 | command << 16 | (~command & 0xFF) << 24;
        p.add(true, 9000);
        p.add(false, 4500);
        for (int i = 0; i < 32; i++) {
            p.add(true, 562);
            p.add(false, (bits >>> i & 1) == 1 ? 1687 : 562);
        }
        p.add(true, 562);
        return p.end(40000);
    }
}
