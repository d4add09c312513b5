/*
 * Abstract factory; each subclass returns a new PosPrinter of its own kind.
 */
package com.printer.poslibrary.factory.printer;

import com.printer.poslibrary.printer.PosPrinter;

public abstract class PrinterFactory {
    //抽象产品工厂类
    public abstract PosPrinter create();
}
