/*
 * Printer factory that returns a new UniversalPrinter each time create() is called.
 */
package com.printer.poslibrary.factory.printer;

import com.printer.poslibrary.printer.PosPrinter;
import com.printer.poslibrary.printer.UniversalPrinter;

public class UniversalPrinterFactory extends PrinterFactory {

    @Override
    public PosPrinter create() {
        return new UniversalPrinter();
    }
}
