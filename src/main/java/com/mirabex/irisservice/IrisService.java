/*
 * An Android Service subclass that defines nothing beyond an empty constructor and an onBind
 * override.
 */
package com.mirabex.irisservice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

public class IrisService extends Service {
    public IrisService() {
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported.
        return null;
    }
}
