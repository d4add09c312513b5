package com.printer.poslibrary.printer;

/**
 * 通用打印机
 */
public class UniversalPrinter extends ThermalPrinter {
}
