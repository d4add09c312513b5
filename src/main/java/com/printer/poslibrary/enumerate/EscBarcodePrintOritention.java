/*
 * Three barcode rotation choices: none, 90 degrees, or 270 degrees.
 */
package com.printer.poslibrary.enumerate;

    public enum EscBarcodePrintOritention {
        Rotate0,Rotate90 ,Rotate270
        }
