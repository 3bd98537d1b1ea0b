/*
 * Factory whose createHolder returns a fresh holder for each banner page.
 */
package net.ot24.n2d.lib.ui.banner.holder;

/**
 * 创建 Holder 用的
 */
public interface ViewHolderCreator<Holder> {
    Holder createHolder();
}
