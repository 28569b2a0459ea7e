/*
 * Lists the three states a load can be in: success, loading and error.
 */
package com.syneria.machonmeirapp.entities.newapi.viewmodel;

public enum Status {
    SUCCESS,
    LOADING,
    ERROR
}
