/*
 * Unchecked exception with no message or cause; callers need not declare it.
 */
package com.syneria.machonmeirapp.entities.newapi;

public class ServiceLocatorException extends RuntimeException {
    public ServiceLocatorException() {
        super();
    }
}
