/*
 * Stand-in for Firebase JobDispatcher's JobParameters, which no registry here serves: the job's
 * extras.
 */
package com.firebase.jobdispatcher;

import android.os.Bundle;

public class JobParameters {

    private final Bundle extras;

    public JobParameters(Bundle extras) {
        this.extras = extras;
    }

    public Bundle getExtras() {
        return extras;
    }
}
