/*
 * Supplies a fresh EscCmd, with its own empty buffer, on each create call.
 */
package com.printer.poslibrary.cmd;

import com.printer.poslibrary.factory.cmd.CmdFactory;

public class EscFactory extends CmdFactory {
    @Override
    public Cmd create() {
        return new EscCmd();
    }
}
