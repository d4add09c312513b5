/*
 * Empty class with no members or behavior.
 */
package com.printer.poslibrary.utils;

public class JarVersion {
}
