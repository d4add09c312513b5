/*
 * Selects which printer model's status-response format to expect, from unknown and standard
 * through several model-specific variants.
 */
package com.printer.poslibrary.utils;

/**
 * 不同打印机返回的状态数据不同，需要指定对应的打印机类型
 */

public enum PrintStatusCmd {
    /**
     * 未知
     */
    cmd_UnKnow,
    /**
     * 标准
     */
    cmd_Normal,
    cmd_PrintFinish,
    /**
     * RPP02N返回数据不同
     */
    cmd_Print_RPP02N,
    cmd_print_RPP300,
    cmd_print_100402,
    cmd_print_RP310,
    cmd_print_label,
    cmd_print_RP326;
}
