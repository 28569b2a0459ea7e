package com.syneria.machonmeirapp.entities.newapi;

/**
 * simple extend of NewEntity
 */
public class NewCategory extends NewEntity {
}
