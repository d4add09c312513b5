/*
 * Printer factory that returns a new ThermalPrinter each time create() is called.
 */
package com.printer.poslibrary.factory.printer;

import com.printer.poslibrary.printer.PosPrinter;
import com.printer.poslibrary.printer.ThermalPrinter;

public class ThermalPrinterFactory extends PrinterFactory {
    @Override
    public PosPrinter create() {
        return new ThermalPrinter();
    }
}
