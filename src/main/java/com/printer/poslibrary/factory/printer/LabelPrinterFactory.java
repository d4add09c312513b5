/*
 * Printer factory that returns a new LabelPrinter each time create() is called.
 */
package com.printer.poslibrary.factory.printer;

import com.printer.poslibrary.printer.LabelPrinter;
import com.printer.poslibrary.printer.PosPrinter;

public class LabelPrinterFactory extends PrinterFactory {
    @Override
    public PosPrinter create() {
        return new LabelPrinter();
    }
}
