/*
 * Holds the VelladexService passed at construction and returns that same object from getService;
 * it defines no transactions of its own.
 */
package com.velladex.service;

import android.os.Binder;

/**
 * Local binder that hands the bound client the service itself.
 */
public class VelladexServiceBinder extends Binder {

    private final VelladexService service;

    public VelladexServiceBinder(VelladexService service) {
        this.service = service;
    }

    public VelladexService getService() {
        return service;
    }
}
