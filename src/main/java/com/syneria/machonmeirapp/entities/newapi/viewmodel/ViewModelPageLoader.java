/*
 * Declares an empty package-private final class with no members.
 */
package com.syneria.machonmeirapp.entities.newapi.viewmodel;

final class ViewModelPageLoader {
}
