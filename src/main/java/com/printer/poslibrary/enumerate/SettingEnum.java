/*
 * Three-way setting: enable, disable, or leave the current setting unchanged.
 */
package com.printer.poslibrary.enumerate;

public enum SettingEnum {
	Enable,Disable,NoSetting
}
