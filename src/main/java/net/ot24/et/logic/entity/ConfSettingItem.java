package net.ot24.et.logic.entity;

import net.ot24.et.db.annotation.sqlite.Table;

/**
 * An activity entry of the setting page (ctx mer_cfg activity): a ConfDiscoveryItem kept in a table of its own.
 */
@Table(name = "confSettingItem")
public class ConfSettingItem extends ConfDiscoveryItem {
}
