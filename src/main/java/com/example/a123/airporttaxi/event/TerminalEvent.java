/*
 * Holds one TerminalData reference, passed in at construction and replaceable through
 * setTerminalInfo; getTerminalInfo returns the stored instance itself, not a copy.
 */
package com.example.a123.airporttaxi.event;

import com.example.a123.airporttaxi.data.TerminalData;

public class TerminalEvent {

    private TerminalData terminalInfo ;

    public TerminalEvent(TerminalData terminalinformation) {
        this.terminalInfo = terminalinformation;
    }

    public TerminalData getTerminalInfo() {
        return terminalInfo;
    }

    public void setTerminalInfo(TerminalData terminalInfo) {
        this.terminalInfo = terminalInfo;
    }
}
