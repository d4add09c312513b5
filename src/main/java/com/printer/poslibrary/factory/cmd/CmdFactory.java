/*
 * Abstract factory whose subclasses each build one Cmd through create().
 */
package com.printer.poslibrary.factory.cmd;

import com.printer.poslibrary.cmd.Cmd;

public abstract class CmdFactory {
    //抽象产品工厂类
    public abstract Cmd create();
}
