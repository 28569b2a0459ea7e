package com.syneria.utils;

/**
 * Implemets distance between Objects of the same type.
 */

public interface DistanceEvaluable <T> {
    /**
     * distance of this class from the <object >
     * @param object - the object that this class is compared to
     * @return distance
     */
    int evaluateDistanceFrom(T object);
}
