/*
 * Declares a lookup that returns a LiveData for the rabbi with a given id.
 */
package com.syneria.machonmeirapp.entities.newapi.viewmodel;

import android.arch.lifecycle.LiveData;

import com.syneria.machonmeirapp.entities.newapi.NewRabbi;

public interface RabbiDetails {
    LiveData<NewRabbi> getRabbi(int rabbiId);
}
