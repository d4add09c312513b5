/*
 * Printer factory that returns a new PinPrinter each time create() is called.
 */
package com.printer.poslibrary.factory.printer;

import com.printer.poslibrary.printer.PinPrinter;
import com.printer.poslibrary.printer.PosPrinter;

/**
 * 描述	针式打印机
 */

public class PinPrinterFactory extends PrinterFactory {

    @Override
    public PosPrinter create() {
        return new PinPrinter();
    }
}
