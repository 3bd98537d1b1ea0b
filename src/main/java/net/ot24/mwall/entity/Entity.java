package net.ot24.mwall.entity;

import java.io.Serializable;

/**
 * Marker base of the entities passed between screens as extras. It has no fields, because the DB
 * maps the fields of each subclass.
 */
public class Entity implements Serializable {
}
