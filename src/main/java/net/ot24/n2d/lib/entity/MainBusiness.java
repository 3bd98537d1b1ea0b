package net.ot24.n2d.lib.entity;

/**
 * 发现里的主营业务项
 */
public class MainBusiness {
}
