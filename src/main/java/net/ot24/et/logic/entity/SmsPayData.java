package net.ot24.et.logic.entity;

/**
 * An SMS pay option.
 */
public class SmsPayData {
}
