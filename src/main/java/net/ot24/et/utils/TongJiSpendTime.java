package net.ot24.et.utils;

/** Timing statistics helper; only held as a field type. */
public class TongJiSpendTime {
}
